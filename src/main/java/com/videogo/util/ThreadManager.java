/*
 * Hands out lazily created, named thread pools for long tasks, downloads, playback, pre-connection
 * and per-name serial queues, all guarded by one static lock. Each ThreadPoolProxy builds its
 * ThreadPoolExecutor on first use and discards it on stop. This lets stopAll halt everything at
 * logout while later submissions simply get a new executor. Threads are daemon, and even core
 * threads time out after the keep-alive, so an idle pool holds no threads.
 */
package com.videogo.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池管理
 */
public class ThreadManager {

	private static final String DEFAULT_SINGLE_POOL_NAME = "DEFAULT_SINGLE_POOL_NAME";

	/**
	 * One lock covers all the pool fields and the HashMap, which is not thread-safe by itself.
	 */
	private static final Object mLock = new Object();

	private static ThreadPoolProxy mLongPool = null;
	private static ThreadPoolProxy mDownloadPool = null;
	private static ThreadPoolProxy mPlayPool = null;
	private static ThreadPoolProxy mPrePlayPool = null;
	private static Map<String, ThreadPoolProxy> mSinglePoolMap = new HashMap<String, ThreadPoolProxy>();

	/**
	 * 耗时任务（网络请求等）的线程池
	 */
	public static ThreadPoolProxy getLongPool() {
		synchronized (mLock) {
			if (mLongPool == null) {
				mLongPool = new ThreadPoolProxy("long", 5, 5, 5L);
			}
			return mLongPool;
		}
	}

	/**
	 * 下载的线程池
	 */
	public static ThreadPoolProxy getDownloadPool() {
		synchronized (mLock) {
			if (mDownloadPool == null) {
				mDownloadPool = new ThreadPoolProxy("download", 3, 3, 5L);
			}
			return mDownloadPool;
		}
	}

	/**
	 * 播放的线程池
	 */
	public static ThreadPoolProxy getPlayPool() {
		synchronized (mLock) {
			if (mPlayPool == null) {
				mPlayPool = new ThreadPoolProxy("play", 4, 4, 5L);
			}
			return mPlayPool;
		}
	}

	/**
	 * 预连接的线程池
	 */
	public static ThreadPoolProxy getPrePlayPool() {
		synchronized (mLock) {
			if (mPrePlayPool == null) {
				mPrePlayPool = new ThreadPoolProxy("preplay", 3, 3, 5L);
			}
			return mPrePlayPool;
		}
	}

	/**
	 * 默认的单线程池
	 */
	public static ThreadPoolProxy getSinglePool() {
		return getSinglePool(DEFAULT_SINGLE_POOL_NAME);
	}

	/**
	 * 按名称获取单线程池，同名共用一个
	 */
	public static ThreadPoolProxy getSinglePool(String name) {
		synchronized (mLock) {
			ThreadPoolProxy pool = mSinglePoolMap.get(name);
			if (pool == null) {
				// One thread with an unbounded queue runs tasks sharing a name one at a time, in
				// submission order.
				pool = new ThreadPoolProxy(name, 1, 1, 5L);
				mSinglePoolMap.put(name, pool);
			}
			return pool;
		}
	}

	/**
	 * 停止所有线程池中的任务（注销时调用），之后再提交任务时重新创建线程
	 */
	public static void stopAll() {
		synchronized (mLock) {
			// Single pools are stopped but stay in the map, so the same proxy rebuilds its
			// executor on next use.
			ThreadPoolProxy[] pools = {mLongPool, mDownloadPool, mPlayPool, mPrePlayPool};
			for (ThreadPoolProxy pool : pools) {
				if (pool != null) {
					pool.stop();
				}
			}
			for (ThreadPoolProxy pool : mSinglePoolMap.values()) {
				pool.stop();
			}
		}
	}

	/**
	 * 线程池代理，线程池在第一次使用时创建，stop后再使用时重新创建
	 */
	public static class ThreadPoolProxy {
		private final String mName;
		private final int mCorePoolSize;
		private final int mMaximumPoolSize;
		private final long mKeepAliveTime;
		private ThreadPoolExecutor mPool = null;

		private ThreadPoolProxy(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime) {
			mName = name;
			mCorePoolSize = corePoolSize;
			mMaximumPoolSize = maximumPoolSize;
			mKeepAliveTime = keepAliveTime;
		}

		/**
		 * 获取线程池
		 */
		public synchronized ThreadPoolExecutor getThreadPool() {
			// isShutdown also catches an executor shut down through the returned
			// ThreadPoolExecutor rather than through stop.
			if (mPool == null || mPool.isShutdown()) {
				// Thread numbering restarts at 1 for each rebuilt executor, giving names such as
				// "pool-long-1".
				final AtomicInteger count = new AtomicInteger(1);
				// With an unbounded queue, no threads beyond the core size are ever created; extra
				// tasks wait in the queue.
				mPool = new ThreadPoolExecutor(mCorePoolSize, mMaximumPoolSize, mKeepAliveTime, TimeUnit.SECONDS,
						new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
							@Override
							public Thread newThread(Runnable r) {
								Thread thread = new Thread(r, "pool-" + mName + "-" + count.getAndIncrement());
								thread.setDaemon(true);
								return thread;
							}
						});
				mPool.allowCoreThreadTimeOut(true);
			}
			return mPool;
		}

		public void execute(Runnable run) {
			if (run != null) {
				getThreadPool().execute(run);
			}
		}

		public Future<?> submit(Runnable run) {
			if (run == null) {
				// A null task yields null instead of a Future, so callers must check the result.
				return null;
			}
			return getThreadPool().submit(run);
		}

		/**
		 * 停止线程池，中断正在执行的任务
		 */
		public synchronized void stop() {
			if (mPool != null) {
				// shutdownNow interrupts running tasks and drops queued ones; a task that ignores
				// interruption keeps running.
				mPool.shutdownNow();
				mPool = null;
			}
		}
	}
}
