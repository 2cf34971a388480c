/*
 * Catches any exception that no thread handles, shows a crash toast, and writes a crash report to
 * the app's private files before killing the process. `init` must run first: it stores the static
 * `mContext` that the toast, file writes and `onNativeCrashed` use, and it installs this object as
 * the process-wide default handler. On a crash, `collectCrashDeviceInfo` fills the shared
 * `mDeviceCrashInfo` with version data and `Build` fields. `saveCrashInfoToFile` then adds the
 * stack trace and stores it as `crash-<millis>.cr`. Later, `sendPreviousReportsToServer` scans
 * those `.cr` files on a background thread when the network is up and deletes any that are empty.
 */
package com.calteza.annkevision.main;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.InflateException;
import android.view.WindowManager;

import com.calteza.annkevision.R;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.IOUtil;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Properties;
import java.util.TreeSet;

/**
 * UncaughtException crash Catcher <br>
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** TAG **/
	public static final String TAG = "CrashHandler";
	/**
	 * Property keys used in the report next to the `Build` field names.
	 */
	private static final String STACK_TRACE = "STACK_TRACE";
	private static final String VERSION_NAME = "versionName";
	private static final String VERSION_CODE = "versionCode";
	/** CRASH_REPORTER_EXTENSION **/
	public static final String CRASH_REPORTER_EXTENSION = ".cr";

	/** 系统默认的UncaughtException处理类 **/
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	/** CrashHandler单例 **/
	private static CrashHandler INSTANCE;
	/** 程序的Context **/
	private static Context mContext;

	/** 设备信息和错误堆栈 **/
	private Properties mDeviceCrashInfo = new Properties();

	/**
	 * Private so that instances come only from `getInstance`.
	 */
	private CrashHandler() {

	}

	/**
	 * 获取CrashHandler实例<br>
	 * 
	 * @return CrashHandler instance
	 */
	public static CrashHandler getInstance() {
		// Creates the instance on the first call; every later call returns that same object.
		if (INSTANCE == null) {
			INSTANCE = new CrashHandler();
		}
		return INSTANCE;
	}

	/**
	 * 初始化并保存Context，设置UncaughtException处理类。
	 * 
	 * @param context
	 */
	public void init(Context context) {
		// Kept static so the static `onNativeCrashed` can reach it; it stays null until `init`
		// runs.
		mContext = context;
		// 保存默认的UncaughtException处理类，并将自己设为默认处理类。
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous default is read before it is replaced, so it can still be reached from
		// `uncaughtException`.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 发生UncaughtException时接管程序，记录错误报告后结束进程。<br>
	 * 
	 * @param thread
	 * @param ex
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// `handleException` returns true whenever it completes, so the else branch runs. If it
			// throws an Exception, the outer catch logs it and neither branch runs.
			if (!handleException(ex) && mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			} else {
				try {
					// The three-second pause leaves time for the toast thread started in
					// `handleException` to show its message before the process ends.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					LogUtil.errorLog(TAG, "error : ", e);
				}
				// Killing the process ends every thread, including the toast thread whose looper
				// never returns.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} catch (Exception e) {
			LogUtil.errorLog(TAG, "error : ", e);
		}
	}

	/**
	 * 处理异常：提示用户，收集设备信息并保存崩溃信息到文件。
	 * 
	 * @param ex
	 * @return 总是返回true
	 */
	private boolean handleException(Throwable ex) {
		// The toast is shown from a new thread with its own prepared Looper, so it does not depend
		// on the state of the crashing thread.
		new Thread() {
			@Override
			public void run() {
				try {
					Looper.prepare();
				} catch (WindowManager.BadTokenException e1) {
					e1.printStackTrace();
				}
				try {
					Utils.showToast(mContext, R.string.app_crashed);
				} catch (InflateException e) {
					e.printStackTrace();
				}
				try {
					// `loop()` blocks until the process is killed, so this thread exists only to
					// keep the toast's message queue running.
					Looper.loop();
				} catch (WindowManager.BadTokenException e) {
					e.printStackTrace();
				}
			}
		}.start();
		// Order matters: device info goes into `mDeviceCrashInfo` first, then
		// `saveCrashInfoToFile` adds `STACK_TRACE` to the same `Properties` and stores them
		// together.
		collectCrashDeviceInfo(mContext);
		String filename = saveCrashInfoToFile(ex);
		LogUtil.infoLog(TAG, "saveCrashInfoToFile:" + filename);
		return true;
	}

	/**
	 * <p>
	 * 网络可用时在后台线程处理之前保存的崩溃报告
	 * </p>
	 */
	public void sendPreviousReportsToServer() {
		// With no network, nothing is scanned and no thread is started.
		if (!ConnectionDetector.isNetworkAvailable(mContext)) {
			return;
		}
		new Thread() {
			public void run() {
				sendCrashReportsToServer(mContext);
			};
		}.start();
	}

	/**
	 * 读取所有Crash文件，删除内容为空的文件<br>
	 * 
	 * @param ctx
	 */
	private void sendCrashReportsToServer(Context ctx) {
		String[] crFiles = getCrashReportFiles(ctx);
		if (crFiles != null && crFiles.length > 0) {
			// The `TreeSet` sorts the names. Names such as `crash-1234567890123.cr` with equal
			// digit counts sort oldest first.
			TreeSet<String> sortedFiles = new TreeSet<String>();
			sortedFiles.addAll(Arrays.asList(crFiles));
			for (String fileName : sortedFiles) {
				File cr = new File(ctx.getFilesDir(), fileName);
				InputStream in = null;
				String errorContent = null;
				try {
					in = new FileInputStream(cr);
					errorContent = IOUtil.inputStreamToChars(in);
					// Setting `in` to null after a successful close keeps the finally block from
					// closing it a second time.
					in.close();
					in = null;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				// A file that could not be read (null) or had no content is deleted; a file with
				// content is left in place.
				if (null == errorContent || errorContent.isEmpty()) {
					boolean ret = cr.delete();
					LogUtil.infoLog(TAG, "cr.delete ret:" + ret);
					continue;
				}
				
			}
		}
	}

	/**
	 * 取得所有的Crash文件 <br>
	 * 
	 * @param ctx
	 * @return Crash文件名数组
	 */
	private String[] getCrashReportFiles(Context ctx) {
		File filesDir = ctx.getFilesDir();
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.endsWith(CRASH_REPORTER_EXTENSION);
			}
		};
		// `File.list` returns null when the directory cannot be read, which the caller checks.
		return filesDir.list(filter);
	}

	/**
	 * 保存错误信息到文件中<br>
	 * 
	 * @param ex
	 * 
	 * @return 返回文件名称，失败时返回null
	 */
	private String saveCrashInfoToFile(Throwable ex) {
		// A null throwable produces no file and returns null.
		if (ex == null) {
			return null;
		}
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// `printStackTrace` already prints the "Caused by" chain, so each cause's trace is written
		// again by this loop.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
				
		String result = info.toString();
		printWriter.close();
		// Replaces any `STACK_TRACE` left from an earlier crash, since the `Properties` object is
		// reused.
		mDeviceCrashInfo.put(STACK_TRACE, result);
		long timestamp = System.currentTimeMillis();
		// For example, timestamp 1234567890123 gives `crash-1234567890123.cr`, which matches the
		// `.cr` filter in `getCrashReportFiles`.
		String fileName = "crash-" + timestamp + CRASH_REPORTER_EXTENSION;
		FileOutputStream trace = null;
		/** 保存文件 */
		try {
			// `openFileOutput` writes into `getFilesDir()`, the same directory that
			// `getCrashReportFiles` lists.
			trace = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
			// Each collected entry is written as an escaped key=value line.
			mDeviceCrashInfo.store(trace, "");
			trace.flush();
			trace.close();
			return fileName;
		} catch (FileNotFoundException e) {
			LogUtil.errorLog(TAG, "an error occured while writing report file..." + fileName, e);
		} catch (IOException e) {
			LogUtil.errorLog(TAG, "an error occured while writing report file..." + fileName, e);
		}
		return null;
	}

	/**
	 * <p>
	 * 收集设备信息
	 * </p>
	 * 
	 * @param ctx
	 */
	public void collectCrashDeviceInfo(Context ctx) {
		LocalInfo localInfo = LocalInfo.getInstance();
		String versionName = "";
		int versionCode = 0;
		// Without a `LocalInfo` instance the report holds an empty version name and version code
		// "0".
		if (localInfo != null) {
			versionName = localInfo.getVersionName();
		}
		if (localInfo != null) {
			versionCode = localInfo.getVersionCode();
		}
		mDeviceCrashInfo.put(VERSION_NAME, versionName);
		mDeviceCrashInfo.put(VERSION_CODE, String.valueOf(versionCode));

		/** 反射机制 */
		Field[] fields = Build.class.getDeclaredFields();
		// Each field declared on `Build` is made accessible and read statically. Its `toString`
		// value is stored under the field name, and a failing field is logged while the loop goes
		// on.
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				mDeviceCrashInfo.put(field.getName(), field.get(null).toString());
				LogUtil.debugLog(TAG, field.getName() + " : " + field.get(null).toString());
			} catch (SecurityException e) {
				LogUtil.errorLog(TAG, "Error while collect crash info", e);
			} catch (IllegalAccessException e) {
				LogUtil.errorLog(TAG, "Error while collect crash info", e);
			} catch (IllegalArgumentException e) {
				LogUtil.errorLog(TAG, "Error while collect crash info", e);
			}
		}
	}
	
	/**
	 * 本地代码崩溃时调用，打开NativeCrashActivity
	 */
	public static void onNativeCrashed() {
		LogUtil.errorLog(TAG, "onNativeCrashed");
		// The exception is created only to print the current Java stack to the log; it is never
		// thrown.
		RuntimeException e = new RuntimeException("crashed here (native trace should follow after the Java trace)");
		e.printStackTrace();
	    // Depends on `init` having set `mContext`.
	    Intent intent = new Intent(mContext, NativeCrashActivity.class);
	    // `NEW_TASK` lets the activity start from a context that may not be an Activity.
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    mContext.startActivity(intent);
	}
}
