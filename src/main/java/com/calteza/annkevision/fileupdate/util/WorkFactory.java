/*
 * Runs queued work on background threads: a singleton factory keeps named WorkerTeams, each a
 * fixed set of WorkThreads draining one shared list of WorkTasks. Callers assemble a team by
 * identity, start it, then add, remove or clear tasks by that identity; add, remove, clear,
 * suspend and dissolve calls on an unknown identity change nothing. Each worker pauses 100 ms per
 * pass, checks its exit and suspend flags under its own monitor, blocks on the shared list while
 * it is empty, and runs the head task's taskBegin, taskOn and taskEnd in that order outside the
 * list lock.
 */
package com.calteza.annkevision.fileupdate.util;

import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工作工厂,作为一个单例存在 状态控制
 * 
 * 
 */

public class WorkFactory
{
    private static final String TAG = "WorkFactory";

    /**
     * Created lazily by getInstance.
     */
    private static WorkFactory uniqueInstance = null;

    /**
     * 多个组成员存储
     */
    private HashMap<String, WorkerTeam> teamMap = null;

    private WorkFactory()
    {
        super();
        teamMap = new HashMap<String, WorkFactory.WorkerTeam>();
    }

    /**
     * 获取唯一实例
     * 
     * @return
     */
    public synchronized static WorkFactory getInstance()
    {
        // getInstance is a synchronized static method, so two first calls cannot build two
        // factories.
        if (uniqueInstance == null)
        {
            uniqueInstance = new WorkFactory();
        }
        return uniqueInstance;
    }

    /**
     * 解散工厂
     */
    public void dissolveFactoy()
    {
    }

    /**
     * 暂停工厂
     */
    public void suspendFactoy()
    {
    }

    /**
     * 组一支团队
     * 
     * @param identity 工人的标识id
     * @param workerCount 生产的工人个数
     * @return
     */
    public WorkerTeam assembleTeam(String identity, int workerCount)
    {
        WorkerTeam w = null;
        // A null identity returns null; an existing identity returns its team unchanged, so
        // workerCount only takes effect the first time an identity is assembled.
        if (identity != null)
        {
            synchronized (teamMap)
            {
                if (!teamMap.containsKey(identity))
                {
                    w = new WorkerTeam(identity, workerCount);
                    teamMap.put(identity, w);
                }
                w = teamMap.get(identity);
            }
        }
        return w;
    }

    /**
     * 往某个团队增加一个工作
     * 
     * @param identity
     * @param task
     */
    public void addWorkTask(String identity, WorkTask task)
    {
        // Tasks for an unknown identity are dropped without notice.
        if (identity != null && task != null)
        {
            synchronized (teamMap)
            {
                if (teamMap.containsKey(identity))
                {
                    teamMap.get(identity).addWorkTask(task);
                }
            }
        }
    }

    /**
     * 团队移除一个工作
     * 
     * @param identity
     * @param task
     * @return 0 删除成功，-1 无对应标识或未删除，-2 无工人
     */
    public int removeWorkTask(String identity, WorkTask task)
    {
        if (identity != null && task != null)
        {
            synchronized (teamMap)
            {
                if (teamMap.containsKey(identity))
                {
                    // Passes on the team's code: 0 removed, -1 not in the line, -2 team has no
                    // line; an unknown identity or a null argument gives -1.
                    return teamMap.get(identity).removeWorkTask(task);
                }
            }
        }
        return -1;
    }

    /**
     * 清理任务线程
     * 
     * @param identity
     */
    public void clearWorkTask(String identity)
    {
        if (identity != null)
        {
            synchronized (teamMap)
            {
                if (teamMap.containsKey(identity))
                {
                    // Only waiting tasks are cleared; a task a worker already took keeps running.
                    teamMap.get(identity).clearWorkTask();
                }
            }
        }
    }

    /**
     * 暂停团队
     * 
     * @param identity
     * @return 对应的团队，无对应id时返回null
     */
    public WorkerTeam suspendTeam(String identity)
    {
        WorkerTeam t = null;
        synchronized (teamMap)
        {
            if (identity != null && teamMap.containsKey(identity))
            {
                t = teamMap.get(identity);
                // Workers see the flag on their next pass, so a task already running finishes
                // first.
                t.suspendTeam();
            }
        }
        return t;
    }

    /**
     * 解散团队
     * 
     * @param identity
     * @return 0
     */
    public int dissolveTeam(String identity)
    {
        synchronized (teamMap)
        {
            if (identity != null && teamMap.containsKey(identity))
            {
                WorkerTeam t = teamMap.get(identity);
                // Stops the team's threads before dropping it from the map; returns 0 whether or
                // not the identity existed.
                t.dissolve();
                teamMap.remove(identity);
            }
        }
        return 0;
    }

    /**
     * 获取团队的运行状态
     * 
     * @return
     */
    public boolean isWaitBusiness()
    {
        return false;
    }

    /**
     * 工人团队
     * 
     * 
     */
    public class WorkerTeam
    {
        private int workerCount = 0;
        /**
         * One list shared by every worker of the team; it is both the task queue and the object
         * workers wait on and are notified through.
         */
        private List<WorkTask> processLine = null;
        private List<WorkThread> workers = null;
        public String identity = null;

        public WorkerTeam(String identity, int workerCount)
        {
            super();
            this.workerCount = workerCount;
            this.identity = identity;
            // A count of 0 or less leaves processLine and workers null; such a team answers adds
            // with -1, removals with -2, clears with -1, and start does nothing.
            if (this.workerCount > 0)
            {
                processLine = new ArrayList<WorkFactory.WorkTask>();
                workers = new ArrayList<WorkThread>();
                // Each worker gets the same processLine, so any idle worker can take the next
                // task.
                for (int i = this.workerCount; i > 0; i--)
                {
                    workers.add(new WorkThread(this, processLine));
                }
            }
        }

        /**
         * 团队是否有任务请求
         * 
         * @return
         */
        public boolean isWaitWork()
        {
            return false;
        }

        /**
         * 添加一个工作任务
         * 
         * @param task
         * @return 如果为0则添加成功，-1则没有工作线程
         */
        public int addWorkTask(WorkTask task)
        {
            int isWorking = 0;
            if (processLine == null)
            {
                isWorking = -1;
            }
            else
            {
                synchronized (processLine)
                {
                    processLine.add(task);
                    // Wakes workers blocked on the empty list; tasks are appended while workers
                    // take index 0, so they run first-in first-out.
                    processLine.notifyAll();
                }
            }
            return isWorking;
        }

        /**
         * 移除一个工作任务
         * 
         * @return 如果为0则删除成功，-1则没有删除，-2则没有线程不存在
         */
        public int removeWorkTask(WorkTask task)
        {
            int removed = -1;
            if (processLine == null)
            {
                removed = -2;
            }
            else
            {
                synchronized (processLine)
                {
                    // 0 only when the task was still waiting; a task a worker already took gives
                    // -1.
                    if (processLine.contains(task))
                    {
                        boolean flg = processLine.remove(task);
                        if (flg)
                        {
                            removed = 0;
                        }
                    }
                }
            }

            return removed;
        }

        /**
         * 清空在等待执行的任务
         */
        public int clearWorkTask()
        {
            int cleared = 0;
            if (processLine == null)
            {
                cleared = -1;
            }
            else
            {
                synchronized (processLine)
                {
                    processLine.clear();
                }
            }
            return cleared;
        }

        /**
         * 解散团队,通知所有工人退出，清空工人列表和任务队列。
         */
        public void dissolve()
        {
            if (processLine != null && workers != null)
            {
                for (WorkThread work : workers)
                {
                    synchronized (work)
                    {
                        // Clearing the flag and notifying under the worker's monitor wakes a
                        // worker paused in its suspend wait so it can see the exit.
                        work.setRunning(false);
                        work.notify();
                    }
                }

                workers.clear();

                synchronized (processLine)
                {
                    processLine.clear();
                    // notifyAll wakes workers waiting on the empty list; they find it empty, start
                    // a new pass and leave on the cleared running flag.
                    processLine.notifyAll();
                }
            }
        }

        /**
         * 暂停团队
         */
        public void suspendTeam()
        {
            if (processLine != null && workers != null)
            {
                for (WorkThread worker : workers)
                {
                    synchronized (worker)
                    {
                        // Only sets the flag; a worker blocked on an empty list stays there until
                        // a task arrives.
                        worker.suspendWork();
                    }
                }
            }
        }

        /**
         * 恢复团队
         */
        public void continueTeam()
        {
            if (processLine != null && workers != null)
            {
                for (WorkThread worker : workers)
                {
                    synchronized (worker)
                    {
                        // Clears the flag and notifies, waking a worker paused in its suspend
                        // wait.
                        worker.continueWork();
                    }
                }
            }
        }

        /**
         * 启动团队工作
         */
        public void start()
        {
            if (processLine != null && workers != null)
            {
                LogUtil.errorLog(TAG, identity + "  start workers");
                for (WorkThread work : workers)
                {
                    // Thread.start may run only once per thread and throws
                    // IllegalThreadStateException otherwise, so started workers are skipped and
                    // repeated start calls do nothing for them.
                    if (!work.isStarted())
                    {
                        LogUtil.errorLog(TAG, identity + "  worker " + workers.indexOf(work) + " start work");
                        work.start();
                        work.setStart(true);
                    }
                }
            }
        }
    }

    public class WorkThread extends Thread
    {
        /**
         * Set by the team right after Thread.start so start is not called twice on this thread.
         */
        private boolean isStarted = false;
        // true 表示仍在运行，false 表示需要退出
        private boolean isRunning = false;
        /**
         * While true, a pass waits on this thread's monitor until continueWork or dissolve
         * notifies.
         */
        private boolean isSuspend = false;
        private WorkerTeam team = null;
        private List<WorkTask> processLine = null;

        public WorkThread(WorkerTeam team, List<WorkTask> processLine)
        {
            super();
            this.team = team;
            this.processLine = processLine;
            // Begins in the running state; dissolve clears it to end the loop.
            setRunning(true);
        }

        /**
         * 线程暂停
         */
        public void suspendWork()
        {
            synchronized (this)
            {
                isSuspend = true;
            }
        }

        /**
         * 线程继续
         */
        public void continueWork()
        {
            synchronized (this)
            {
                isSuspend = false;
                notify();
            }
        }

        /**
         * 设置线程运行标识，false 表示需要退出
         * 
         * @param isRunning
         */
        public void setRunning(boolean isRunning)
        {
            synchronized (this)
            {
                this.isRunning = isRunning;
            }
        }

        /**
         * 设置start标识
         */
        public void setStart(boolean isStart)
        {
            synchronized (this)
            {
                this.isStarted = isStart;
            }
        }

        /**
         * 判断是否仍在运行，由外部解散后为 false
         * 
         * @return
         */
        public boolean isRunning()
        {
            synchronized (this)
            {
                return isRunning;
            }
        }

        /**
         * 判断是否开始过。
         * 
         * @return
         */
        public boolean isStarted()
        {
            synchronized (this)
            {
                return isStarted;
            }
        }

        @Override
        public void run()
        {
            WorkTask workTask = null;
            while (true)
            {
                try
                {
                    // Each pass pauses 100 ms before checking the flags; an interrupt only cuts
                    // the pause short.
                    sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // The exit and suspend flags are read under this thread's monitor, the same one
                // setRunning, suspendWork and continueWork lock.
                synchronized (this)
                {
                    if (!isRunning)
                    {
                        break;
                    }
                    if (isSuspend)
                    {
                        try
                        {
                            // After a normal wake-up the pass goes straight on to the work line;
                            // the running flag is rechecked here only if wait throws.
                            wait();
                        }
                        catch (Exception e)
                        {
                            if (!isRunning)
                            {
                                break;
                            }
                        }
                    }
                }

                synchronized (processLine)
                {
                    // Waits only if the line is empty and the thread should still run; addWorkTask
                    // and dissolve wake it through notifyAll.
                    if (processLine.size() == 0 && isRunning())
                    {
                        try
                        {
                            processLine.wait();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // The line can still be empty after a wake-up, e.g. after dissolve or when
                    // another worker took the task, so the pass starts over.
                    if (processLine.size() == 0)
                    {
                        continue;
                    }
                    // Taken from the head under the list lock so no two workers get the same task.
                    workTask = processLine.get(0);
                    processLine.remove(0);
                }
                if (workTask != null)
                {
                    // The three callbacks run in order on this worker thread, outside the list
                    // lock, so new tasks can be added meanwhile.
                    workTask.taskBegin(team, workTask);
                    workTask.taskOn(team, workTask);
                    workTask.taskEnd(team, workTask);
                }
            }

        }
    }

    /**
     * 工作接口标准
     * 
     * 
     */
    public interface WorkTask
    {
        /**
         * Called on a worker thread; for one task taskBegin, taskOn and taskEnd follow each other,
         * each given the team and the task itself.
         */
        void taskBegin(WorkerTeam team, WorkTask task);

        void taskOn(WorkerTeam team, WorkTask task);

        void taskEnd(WorkerTeam team, WorkTask task);
    }
}
