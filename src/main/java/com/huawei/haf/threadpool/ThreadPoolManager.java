/*
 * Runs tasks on a ThreadPoolExecutor that is extended with an unbounded overflow queue, per-tag
 * serial chains and tag-based removal, with ThreadPoolManager as the front end. Each submission
 * passes through HealthWrapExecutionHandler, which queues the task as a HealthRunnable and feeds
 * it into the base pool until the pool rejects one. Tasks that are left over wait until a worker
 * starts a task and drains the queue again. Serial tasks that share a tag are linked behind the
 * one task of that tag that is queued or running. HealthSerialExecutionHandler then runs those
 * followers inline on the same worker, calling beforeExecute and afterExecute around each one, and
 * those two callbacks keep the counters and the optional TaskStatistics hook up to date. A
 * process-wide default instance is sized by whether the process is the main one, and it refuses to
 * be shut down.
 */
package com.huawei.haf.threadpool;

import android.text.TextUtils;

import com.huawei.haf.common.log.LogUtil;
import com.huawei.haf.common.os.ProcessUtil;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Implements Executor by forwarding to one HealthThreadPoolExecutor; null tasks are ignored, and
 * plain Runnables are wrapped in HealthRunnable so that removal and shutdown can later match and
 * unwrap them.
 */
public final class ThreadPoolManager implements Executor
{
    /**
     * Creates the worker threads for one pool, naming them from a pool number taken when the
     * factory is built plus a per-factory thread number.
     */
    public static final class HealthThreadFactory implements ThreadFactory
    {
        /**
         * Shared by all factories in the process, so each new pool gets the next number, starting
         * at 1.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        private final ThreadGroup mGroup;

        private final String mNamePrefix;

        private final AtomicInteger mThreadNumber = new AtomicInteger(1);

        public HealthThreadFactory()
        {
            SecurityManager s = System.getSecurityManager();
            // Workers join the security manager's thread group when one is installed; otherwise
            // they join the group of the thread that builds the pool.
            mGroup = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // For example, the third factory created names its threads haf-tp-3-th-1,
            // haf-tp-3-th-2 and so on.
            mNamePrefix = "haf-tp-" + POOL_NUMBER.getAndIncrement() + "-th-";
        }

        @Override
        public Thread newThread(Runnable runnable)
        {
            // A stack size of 0 leaves the choice to the runtime. A new thread inherits daemon
            // status from its creator, so the check below keeps workers non-daemon even when the
            // pool is built from a daemon thread.
            Thread t = new Thread(mGroup, runnable, mNamePrefix + mThreadNumber.getAndIncrement(), 0);
            if (t.isDaemon())
            {
                t.setDaemon(false);
            }
            return t;
        }

        @Override
        public String toString()
        {
            return mNamePrefix + mGroup.getName();
        }
    }

    /**
     * ThreadPoolExecutor whose execute, remove and shutdown go through the overflow queue of
     * HealthWrapExecutionHandler and the serial chains of HealthSerialExecutionHandler; the swap
     * methods let those handlers reach the base class behaviour directly.
     */
    public static final class HealthThreadPoolExecutor extends ThreadPoolExecutor
    {
        private static final int MIN_BLOCKING_QUEUE_LEN = 1;

        private static final int SHIFT_OPERATOR_ONE = 1;

        private static final long THREAD_KEEP_ALIVE_TIME = 30;

        /**
         * Kept here rather than taken from the base class, because serial tasks run inline by
         * runSerialTask pass through afterExecute without being counted by the base pool.
         */
        private final AtomicLong mCompletedTaskCount = new AtomicLong(0);

        private String mName;

        /**
         * This one instance is both the pool's rejection handler and the owner of the overflow
         * queue; draining depends on the same object being passed to super and kept here.
         */
        private final HealthWrapExecutionHandler mSwapExecutionHandler;

        /**
         * Tasks between beforeExecute and afterExecute, including serial tasks run inline on a
         * worker.
         */
        private final AtomicInteger mTaskRunNum = new AtomicInteger(0);

        private TaskStatistics mTaskStatistics;

        private final HealthSerialExecutionHandler mSerialExecutionHandler;

        /**
         * Written by setTaskStatistical from any thread and copied into mTaskStatistics only when
         * a task starts.
         */
        private TaskStatistics mTmpTaskStatistics;

        public HealthThreadPoolExecutor(int coreThreadNum, int poolThreadNum)
        {
            this(coreThreadNum, poolThreadNum, THREAD_KEEP_ALIVE_TIME);
        }

        public HealthThreadPoolExecutor(int coreThreadNum, int poolThreadNum, long keepAliveTime)
        {
            this(coreThreadNum, poolThreadNum, calcCoreQueueSize(coreThreadNum), keepAliveTime);
        }

        public HealthThreadPoolExecutor(int coreThreadNum, int poolThreadNum, int coreQueueSize, long keepAliveTime)
        {
            this(coreThreadNum, poolThreadNum, coreQueueSize, keepAliveTime, new HealthWrapExecutionHandler());
        }

        private HealthThreadPoolExecutor(int coreThreadNum, int poolThreadNum, int coreQueueSize, long keepAliveTime,
                HealthWrapExecutionHandler swapExecutionHandler)
        {
            // The bounded core queue holds at least one task even when a size of 0 or less is
            // asked for; submissions the pool cannot take stay in the wrap handler's overflow
            // queue.
            super(coreThreadNum, poolThreadNum, keepAliveTime, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(Math
                    .max(coreQueueSize, MIN_BLOCKING_QUEUE_LEN)), new HealthThreadFactory(), swapExecutionHandler);
            mSwapExecutionHandler = swapExecutionHandler;
            mSerialExecutionHandler = new HealthSerialExecutionHandler(this);
            // Idle core threads also exit after keepAliveTime seconds; the base class throws
            // IllegalArgumentException here if keepAliveTime is 0 or less.
            allowCoreThreadTimeOut(true);
        }

        /**
         * Does not adopt a pending object, so a task's after callback goes to whatever object the
         * most recent task start adopted.
         */
        private TaskStatistics afterTaskStatistics()
        {
            return mTaskStatistics;
        }

        /**
         * Adopts the pending object from setTaskStatistical, including null, which turns
         * statistics off from the next task start onward.
         */
        private TaskStatistics beforeTaskStatistics()
        {
            TaskStatistics tmpTaskStatistics = mTaskStatistics;
            if (tmpTaskStatistics != mTmpTaskStatistics)
            {
                mTaskStatistics = tmpTaskStatistics = mTmpTaskStatistics;
            }
            return tmpTaskStatistics;
        }

        private static int calcCoreQueueSize(int coreThreadNum)
        {
            // Half the core count rounded down, plus one: 10 core threads give a queue of 6, 5
            // give 3, and 0 give 1.
            return (coreThreadNum >> SHIFT_OPERATOR_ONE) + SHIFT_OPERATOR_ONE;
        }

        @Override
        public void afterExecute(Runnable r, Throwable t)
        {
            super.afterExecute(r, t);
            mTaskRunNum.getAndDecrement();
            mCompletedTaskCount.getAndIncrement();

            TaskStatistics taskStatistics = afterTaskStatistics();
            if (taskStatistics != null)
            {
                taskStatistics.afterExecute(r, t);
            }
            // Must come last, because it may run the next serial task inline on this thread, and
            // that run calls beforeExecute and afterExecute again re-entrantly.
            mSerialExecutionHandler.trySerialExecute(r, t, mSwapExecutionHandler);
        }

        @Override
        public void beforeExecute(Thread t, Runnable r)
        {
            // A worker is about to take a task, so capacity may have freed up; this tries to move
            // waiting overflow tasks into the pool, and returns at once if none wait.
            mSwapExecutionHandler.wrapExecute(null, this);
            mTaskRunNum.getAndIncrement();

            TaskStatistics taskStatistics = beforeTaskStatistics();
            if (taskStatistics != null)
            {
                taskStatistics.beforeExecute(t, r);
            }
            super.beforeExecute(t, r);
        }

        @Override
        public void execute(Runnable command)
        {
            // A serial task whose tag already has a head is only appended to that chain, and the
            // method returns here. Otherwise the task becomes the head and is submitted like any
            // other task. After shutdown the task skips the chain and is dropped by wrapExecute.
            if (command instanceof HealthSerialRunnable)
            {
                if (!isShutdown()
                        && mSerialExecutionHandler.putSerialTask((HealthSerialRunnable) command))
                {
                    return;
                }
            }
            // Every submission that is not chained, including the FutureTask built by submit,
            // enters the overflow queue first and is then drained into the pool.
            mSwapExecutionHandler.wrapExecute(command, this);
        }

        @Override
        public long getCompletedTaskCount()
        {
            return mCompletedTaskCount.get();
        }

        public int getCoreQueueWaitNum()
        {
            return getQueue().size();
        }

        public String getName()
        {
            // A pool that was never named gets an unknow(...) name, built from its thread factory,
            // on first access.
            if (TextUtils.isEmpty(mName))
            {
                setName(null);
            }
            return mName;
        }

        public int getSerialQueueWaitNum()
        {
            return mSerialExecutionHandler.serialQueueSize();
        }

        public String getSimpleName(Runnable command)
        {
            String simpleName;
            if (command instanceof HealthRunnable)
            {
                simpleName = ((HealthRunnable) command).getSimpleName();
            }
            else
            {
                simpleName = command == null ? "" : command.toString();
            }
            return simpleName;
        }

        @Override
        public long getTaskCount()
        {
            // Completed tasks, plus active ones, plus everything still waiting in the core queue,
            // the overflow queue and the serial chains.
            return getCompletedTaskCount() + getActiveCount() + getTaskWaitRunNum();
        }

        public int getTaskRunNum()
        {
            return mTaskRunNum.intValue();
        }

        public int getTaskWaitRunNum()
        {
            // Chained serial tasks are in neither queue, so they are added separately.
            return mSwapExecutionHandler.wrapQueueSize(this) + mSerialExecutionHandler.serialQueueSize();
        }

        @Override
        public boolean remove(Runnable command)
        {
            // A serial task is matched by tag and by wrapped runnable; it is either unlinked from
            // its chain or taken out of the queues, in which case its successor is started.
            if (command instanceof HealthSerialRunnable)
            {
                return mSerialExecutionHandler.removeSerialTask((HealthSerialRunnable) command,
                        mSwapExecutionHandler);
            }
            // Any other task is first matched against the head of each serial chain, so removing a
            // plain wrapper of a head's runnable still advances that chain. If nothing matches, or
            // that removal fails, the task is removed from the core or overflow queue.
            HealthSerialRunnable serialTask = mSerialExecutionHandler.findSerialTask(command);
            if (serialTask != null
                    && mSerialExecutionHandler.removeSerialTask(serialTask, mSwapExecutionHandler))
            {
                return true;
            }
            return mSwapExecutionHandler.wrapRemove(command, this);
        }

        public int removeSerialTask(String serialTag)
        {
            return mSerialExecutionHandler.removeSerialTask(serialTag, mSwapExecutionHandler);
        }

        public int removeTagTask(String tag)
        {
            return mSwapExecutionHandler.wrapRemoveTagTask(tag, this);
        }

        public void setName(String poolTag)
        {
            // For example, setName("default") gives default(haf-tp-1-th-<group>), while an empty
            // or null tag gives unknow(haf-tp-1-th-<group>).
            mName = (TextUtils.isEmpty(poolTag) ? "unknow(" : poolTag + "(") + getThreadFactory() + ")";
        }

        @Override
        public void setRejectedExecutionHandler(RejectedExecutionHandler handler)
        {
            // The wrap handler must remain the rejection handler, because its rejectedExecution
            // sets the flag that ends a drain and leaves the rejected task in the overflow queue.
            throw new UnsupportedOperationException("Unsupported setRejectedExecutionHandler");
        }

        public void setTaskStatistical(TaskStatistics statistics)
        {
            mTmpTaskStatistics = statistics;
        }

        @Override
        public void shutdown()
        {
            // Tasks already in the core queue still run, but the overflow queue and every task
            // chained behind a serial head are discarded without running.
            mSwapExecutionHandler.wrapShutdown(this);
            mSerialExecutionHandler.removeAllSerialTask(null);
        }

        @Override
        public List<Runnable> shutdownNow()
        {
            // The list holds core queue tasks, then overflow tasks, then chained serial tasks.
            // Chain heads are not added a second time, since a head is either running or already
            // in one of the queues.
            List<Runnable> tasks = mSwapExecutionHandler.wrapShutdownNow(this);
            mSerialExecutionHandler.removeAllSerialTask(tasks);
            return tasks;
        }

        /**
         * Bypasses the overridden execute, so the wrap handler can hand tasks to the base pool
         * without queuing them again.
         */
        public void swapExecute(HealthRunnable command)
        {
            super.execute(command);
        }

        /**
         * The core queue compares entries using the argument's equals, so a fresh wrapper of the
         * same runnable finds the queued one.
         */
        public boolean swapRemove(HealthRunnable command)
        {
            return super.remove(command);
        }

        public void swapShutdown()
        {
            super.shutdown();
        }

        public List<Runnable> swapShutdownNow()
        {
            return super.shutdownNow();
        }

        @Override
        public void terminated()
        {
            super.terminated();
            LogUtil.i(TAG, "health thread pool terminated, ", getThreadFactory().toString());
        }

        @Override
        public String toString()
        {
            StringBuilder sb = new StringBuilder(128);
            // Produces name, state{[max, core, largest], poolSize=…, activeCount=…, runNum=…,
            // waitNum=(all waiting, core queue, serial chains), cmpNum=…
            sb.append(getName()).append(", state{[").append(getMaximumPoolSize()).append(", ")
                    .append(getCorePoolSize()).append(", ").append(getLargestPoolSize()).append("], poolSize=")
                    .append(getPoolSize()).append(", activeCount=").append(getActiveCount()).append(", runNum=")
                    .append(getTaskRunNum()).append(", waitNum=(").append(getTaskWaitRunNum()).append(", ")
                    .append(getCoreQueueWaitNum()).append(", ").append(getSerialQueueWaitNum()).append("), cmpNum=")
                    .append(getCompletedTaskCount());
            return sb.toString();
        }
    }

    /**
     * Wrapper that carries every task through the pool; equality follows the wrapped runnable,
     * which is how removal finds a queued task from a new wrapper.
     */
    public static class HealthRunnable implements Runnable
    {
        public String getSimpleName()
        {
            return getSimpleName(mRunnable.getClass().getName());
        }

        private String getSimpleName(String className)
        {
            // An anonymous class name loses its package, so com.example.Foo$1 becomes Foo$1; other
            // classes keep their full name.
            if (mRunnable.getClass().isAnonymousClass())
            {
                int anonyInnerLen = className.lastIndexOf(".");
                if (anonyInnerLen > 0)
                {
                    className = className.substring(anonyInnerLen + 1);
                }
            }
            return className;
        }

        private final Runnable mRunnable;

        public HealthRunnable(Runnable runnable)
        {
            if (runnable == null)
            {
                throw new IllegalArgumentException("runnable == null");
            }
            mRunnable = runnable;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            // Any HealthRunnable subclass can match here, so a plain wrapper equals a tagged or
            // serial wrapper of the same runnable when the call is made on the plain one.
            if (o instanceof HealthRunnable)
            {
                HealthRunnable ro = (HealthRunnable) o;
                return mRunnable.equals(ro.mRunnable);
            }
            return false;
        }

        public Runnable getRunnable()
        {
            return mRunnable;
        }

        @Override
        public int hashCode()
        {
            return mRunnable.hashCode() + super.hashCode();
        }

        @Override
        public void run()
        {
            mRunnable.run();
        }

        @Override
        public String toString()
        {
            // Applies the same package stripping to the runnable's text; for example, an anonymous
            // class using the default toString gives Foo$1@<hash>.
            return getSimpleName(mRunnable.toString());
        }
    }

    /**
     * Task that carries a removal tag; the one-argument constructor builds a matcher that equals
     * any tagged task with the same tag.
     */
    public static class HealthTagRunnable extends HealthRunnable
    {
        /**
         * Sentinel that equals compares by identity; its run body is empty.
         */
        private static final Runnable MATCH_RUNNABLE = new Runnable()
        {
            @Override
            public void run()
            {
            }
        };

        private final String mTag;

        public HealthTagRunnable(String tag)
        {
            super(MATCH_RUNNABLE);
            if (tag == null)
            {
                throw new IllegalArgumentException("tag == null");
            }
            mTag = tag;
        }

        public HealthTagRunnable(String tag, Runnable runnable)
        {
            super(runnable);
            if (tag == null)
            {
                throw new IllegalArgumentException("tag == null");
            }
            mTag = tag;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o instanceof HealthTagRunnable)
            {
                HealthTagRunnable hro = (HealthTagRunnable) o;
                if (mTag.equals(hro.mTag))
                {
                    // With the same tag, a matcher on either side makes the two equal whatever
                    // runnables they wrap; without a matcher, the wrapped runnables must also be
                    // equal.
                    return getRunnable() == MATCH_RUNNABLE || hro.getRunnable() == MATCH_RUNNABLE || super.equals(o);
                }
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            return mTag.hashCode() + super.hashCode();
        }

        @Override
        public String toString()
        {
            return "tag=(" + mTag + "), " + super.toString();
        }
    }

    /**
     * Task that runs only after every earlier task with the same serial tag; mNextTask forms a
     * singly linked chain hanging off the head held by HealthSerialExecutionHandler.
     */
    public static class HealthSerialRunnable extends HealthRunnable
    {
        /**
         * The next waiting task of the same tag, or null at the end of the chain; it is changed
         * only while the handler's map lock is held.
         */
        private HealthSerialRunnable mNextTask;

        private final String mSerialTag;

        public HealthSerialRunnable(String serialTag, Runnable runnable)
        {
            super(runnable);
            if (serialTag == null)
            {
                throw new IllegalArgumentException("serialTag == null");
            }
            mSerialTag = serialTag;
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o instanceof HealthSerialRunnable)
            {
                HealthSerialRunnable hro = (HealthSerialRunnable) o;
                // Equal only when both the serial tag and the wrapped runnable are equal.
                if (mSerialTag.equals(hro.mSerialTag))
                {
                    return super.equals(o);
                }
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            return mSerialTag.hashCode() + super.hashCode();
        }

        @Override
        public String toString()
        {
            return "serialTag=(" + mSerialTag + "), " + super.toString();
        }
    }

    /**
     * Keeps at most one task per serial tag in the pool at a time. The map holds the head, which
     * is queued or running, and later tasks wait in its mNextTask chain until the head is done.
     */
    public static final class HealthSerialExecutionHandler
    {
        private final HealthThreadPoolExecutor mExecutor;

        /**
         * Marks a worker that is already running a chain inline, so the nested afterExecute calls
         * from runSerialTask do not start a second loop.
         */
        private final ThreadLocal<Boolean> mIsInSerialExecute = new ThreadLocal<Boolean>();

        /**
         * Maps each tag to its current head; a tag has no entry when none of its tasks is queued,
         * running or waiting. Guarded by synchronizing on the map itself.
         */
        private final HashMap<String, HealthSerialRunnable> mSerialTaskMap = new HashMap<>();

        /**
         * Tasks waiting behind heads; heads are not counted.
         */
        private final AtomicInteger mWaitRunSerialTaskNum = new AtomicInteger(0);

        public HealthSerialExecutionHandler(HealthThreadPoolExecutor executor)
        {
            mExecutor = executor;
        }

        /**
         * The map lock is held across the queue removal, so the chain cannot advance in between.
         */
        public boolean removeSerialTask(HealthSerialRunnable command,
                HealthWrapExecutionHandler swapExecutionHandler)
        {
            synchronized (mSerialTaskMap)
            {
                boolean isRemove = swapExecutionHandler.wrapRemove(command, mExecutor);

                HealthSerialRunnable serialTask = mSerialTaskMap.get(command.mSerialTag);
                if (serialTask != null)
                {
                    if (isRemove)
                    {
                        // Removing the queued head must promote and submit the next chained task,
                        // or that chain would never run again; getNextSerialTask also drops the
                        // map entry when there is no successor. If some other task of the tag was
                        // removed, true is returned and the chain is left as it is.
                        if (serialTask.equals(command) && (serialTask = getNextSerialTask(serialTask.mSerialTag)) != null)
                        {
                            swapExecutionHandler.wrapExecute(serialTask, mExecutor);
                        }
                        return true;
                    }
                    // The task was not in the queues, so it is either running or waiting in the
                    // chain. The loop unlinks it from behind the head; a running head itself is
                    // never matched here.
                    while (serialTask.mNextTask != null)
                    {
                        if (serialTask.mNextTask.equals(command))
                        {
                            serialTask.mNextTask = serialTask.mNextTask.mNextTask;
                            mWaitRunSerialTaskNum.getAndDecrement();
                            return true;
                        }
                        serialTask = serialTask.mNextTask;
                    }
                    return false;
                }

                // With no chain for the tag, the result only says whether a queue held the task.
                return isRemove;
            }
        }

        /**
         * Drops the head if it is queued, plus every waiting task, and returns the count; for
         * example, a queued head with two followers gives 1 + 2 = 3. A head that is already
         * running finishes, and its successor lookup then finds nothing.
         */
        public int removeSerialTask(String serialTag, HealthWrapExecutionHandler swapExecutionHandler)
        {
            int removeNum = 0;
            synchronized (mSerialTaskMap)
            {
                HealthSerialRunnable nextSerialTask = mSerialTaskMap.get(serialTag);
                if (nextSerialTask != null)
                {
                    if (swapExecutionHandler.wrapRemove(nextSerialTask, mExecutor))
                    {
                        removeNum = 1;
                    }
                    nextSerialTask = getNextSerialTask(serialTag);
                    while (nextSerialTask != null)
                    {
                        removeNum++;
                        nextSerialTask = getNextSerialTask(serialTag);
                    }
                }
            }
            return removeNum;
        }

        /**
         * Advances a chain after its head is done or removed: the head leaves the map, and its
         * successor, if there is one, becomes the new head and leaves the waiting count. Returns
         * the new head, or null with the entry gone. The caller must hold the map lock.
         */
        private HealthSerialRunnable getNextSerialTask(String serialTag)
        {
            HealthSerialRunnable nextSerialTask = mSerialTaskMap.remove(serialTag);
            if (nextSerialTask != null)
            {
                nextSerialTask = nextSerialTask.mNextTask;
                if (nextSerialTask != null)
                {
                    mSerialTaskMap.put(nextSerialTask.mSerialTag, nextSerialTask);
                    mWaitRunSerialTaskNum.getAndDecrement();
                }
            }
            return nextSerialTask;
        }

        private HealthSerialRunnable getNextSerialTaskSafe(String serialTag)
        {
            synchronized (mSerialTaskMap)
            {
                return getNextSerialTask(serialTag);
            }
        }

        private void removeAllSerialTask(List<Runnable> tasks)
        {
            synchronized (mSerialTaskMap)
            {
                if (!mSerialTaskMap.isEmpty())
                {
                    // Keys are copied first, because getNextSerialTask removes and re-puts entries
                    // while the loop runs.
                    String[] packageNames = mSerialTaskMap.keySet()
                            .toArray(new String[mSerialTaskMap.size()]);
                    HealthSerialRunnable nextSerialTask;
                    for (String s : packageNames)
                    {
                        // The first call discards the head, which is either running or reported
                        // from its queue, so only followers are added to tasks.
                        nextSerialTask = getNextSerialTask(s);
                        while (nextSerialTask != null)
                        {
                            if (tasks != null)
                            {
                                tasks.add(nextSerialTask);
                            }
                            nextSerialTask = getNextSerialTask(s);
                        }
                    }
                }
            }
        }

        /**
         * Runs a chained task on the current worker the way the base pool would, so counters,
         * statistics and chain advancing all go through the same beforeExecute and afterExecute.
         */
        private void runSerialTask(Thread t, Runnable r)
        {
            Throwable thrown = null;
            mExecutor.beforeExecute(t, r);
            try
            {
                r.run();
            }
            catch (RuntimeException x)
            {
                thrown = x;
                throw x;
            }
            catch (Error x)
            {
                thrown = x;
                throw x;
            }
            catch (Throwable x)
            {
                thrown = x;
                // Checked throwables are recorded first and then wrapped in Error, so afterExecute
                // sees the original throwable while the caller gets an unchecked one.
                throw new Error(x);
            }
            finally
            {
                mExecutor.afterExecute(r, thrown);
            }
        }

        /**
         * Runs each successor of the finished task on this thread until the chain is empty. The
         * lock is taken only for each step, so other threads can append while a task runs. An
         * exception ends this loop, but by then afterExecute has already submitted the next task
         * to the pool.
         */
        private void serialExecute(HealthSerialRunnable r)
        {
            HealthSerialRunnable nextSerialTask = getNextSerialTaskSafe(r.mSerialTag);
            while (nextSerialTask != null)
            {
                runSerialTask(Thread.currentThread(), nextSerialTask);
                nextSerialTask = getNextSerialTaskSafe(nextSerialTask.mSerialTag);
            }
        }

        /**
         * Returns true when the task was appended behind an existing head and must not be
         * submitted. Returns false when it became the head, and the caller must then submit it.
         */
        public boolean putSerialTask(HealthSerialRunnable command)
        {
            synchronized (mSerialTaskMap)
            {
                HealthSerialRunnable serialTask = mSerialTaskMap.get(command.mSerialTag);
                if (serialTask != null)
                {
                    while (serialTask.mNextTask != null)
                    {
                        serialTask = serialTask.mNextTask;
                    }
                    serialTask.mNextTask = command;
                    mWaitRunSerialTaskNum.getAndIncrement();
                    return true;
                }
                else
                {
                    mSerialTaskMap.put(command.mSerialTag, command);
                }
                return false;
            }
        }

        public int serialQueueSize()
        {
            return mWaitRunSerialTaskNum.intValue();
        }

        /**
         * Checks chain heads only: a HealthRunnable is compared with its own equals, and a plain
         * Runnable is compared with the head's wrapped runnable.
         */
        private HealthSerialRunnable findSerialTask(Runnable command)
        {
            synchronized (mSerialTaskMap)
            {
                for (HealthSerialRunnable serialTask : mSerialTaskMap.values())
                {
                    if (command instanceof HealthRunnable ? command.equals(serialTask)
                            : command.equals(serialTask.getRunnable()))
                    {
                        return serialTask;
                    }
                }
                return null;
            }
        }

        public void trySerialExecute(Runnable r, Throwable t, HealthWrapExecutionHandler executionHandler)
        {
            if (r instanceof HealthSerialRunnable)
            {
                // After a failure the chain is not continued inline; instead its next task is
                // submitted to the pool, so one throwing task does not stop the tag's later tasks.
                if (t != null)
                {
                    HealthSerialRunnable nextSerialTask = getNextSerialTaskSafe(((HealthSerialRunnable) r).mSerialTag);
                    if (nextSerialTask != null)
                    {
                        executionHandler.wrapExecute(nextSerialTask, mExecutor);
                    }
                    return;
                }

                // Only the outermost afterExecute on this thread starts the inline loop, and
                // nested calls from runSerialTask skip it. The flag is reset even when a task
                // throws.
                Boolean inSerialTask = mIsInSerialExecute.get();
                if (inSerialTask == null || !inSerialTask)
                {
                    mIsInSerialExecute.set(Boolean.TRUE);
                    try
                    {
                        serialExecute((HealthSerialRunnable) r);
                    }
                    finally
                    {
                        mIsInSerialExecute.set(Boolean.FALSE);
                    }
                }
            }
        }
    }

    /**
     * Overflow stage between callers and the base pool: every task is queued in mQueue and moved
     * into the pool in order until the pool rejects one, which then stays at the front for a later
     * drain.
     */
    public static class HealthWrapExecutionHandler implements RejectedExecutionHandler
    {
        private final BlockingQueue<HealthRunnable> mQueue = new LinkedBlockingQueue<>();

        /**
         * True when no thread is draining or when the last hand-off was rejected. Submitters start
         * a drain only when it is true, so while a drain runs they just enqueue and leave their
         * task to it.
         */
        private volatile boolean mIsExecuteFullFlag = true;

        private HealthWrapExecutionHandler()
        {
            super();
        }

        public void wrapExecute(Runnable command, HealthThreadPoolExecutor executor)
        {
            // Called with null from beforeExecute to retry a drain; there is nothing to do when
            // nothing waits.
            if (command == null && mQueue.isEmpty())
            {
                return;
            }
            // After shutdown, a new command is dropped without logging and no drain is attempted.
            if (!executor.isShutdown())
            {
                // offer fails only if the queue, bounded at Integer.MAX_VALUE, is full.
                if (command != null && !mQueue.offer(wrapRunnable(command)))
                {
                    LogUtil.w(TAG, "task rejected:", command.toString());
                }
                if (mIsExecuteFullFlag)
                {
                    wrapExecute(executor);
                }
            }
        }

        /**
         * The lock keeps drains apart from removal and shutdown on this handler. Because finally
         * resets the flag to true, a drain that stops on a rejection or an exception lets the next
         * submitter or starting worker try again.
         */
        private synchronized /* BEWARE: Thread Lock */ void wrapExecute(HealthThreadPoolExecutor executor)
        {
            try
            {
                mIsExecuteFullFlag = false;
                HealthRunnable task = peekOrReopen();
                while (task != null)
                {
                    executor.swapExecute(task);
                    // 线程池拒绝时标志被置位, 任务保留在等待队列中
                    if (mIsExecuteFullFlag)
                    {
                        break;
                    }
                    // The head is dropped only after the pool has accepted it, so a rejected task
                    // keeps its place at the front.
                    mQueue.poll();
                    task = peekOrReopen();
                }
            }
            finally
            {
                mIsExecuteFullFlag = true;
            }
        }

        /**
         * Setting the flag before the second peek closes a gap: a submitter that enqueued after
         * the first peek either has its task seen by the second peek, or read the flag as true and
         * drains the queue itself.
         */
        private HealthRunnable peekOrReopen()
        {
            HealthRunnable task = mQueue.peek();
            if (task == null)
            {
                mIsExecuteFullFlag = true;
                task = mQueue.peek();
                if (task != null)
                {
                    mIsExecuteFullFlag = false;
                }
            }
            return task;
        }

        private HealthRunnable wrapRunnable(Runnable command)
        {
            return command instanceof HealthRunnable ? (HealthRunnable) command : new HealthRunnable(command);
        }

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor)
        {
            // The base pool calls this when it cannot take a task, including after shutdown. It
            // only ends the current drain loop, since the task is still in mQueue.
            mIsExecuteFullFlag = true;
        }

        public synchronized int wrapQueueSize(HealthThreadPoolExecutor executor)
        {
            // Core queue plus overflow queue; running tasks and tasks chained behind serial heads
            // are not counted.
            return executor.getQueue().size() + mQueue.size();
        }

        public synchronized /* BEWARE: Thread Lock */ boolean wrapRemove(Runnable command,
                HealthThreadPoolExecutor executor)
        {
            HealthRunnable wrapTask = wrapRunnable(command);
            // The core queue is tried first. Each queue compares entries using the argument's
            // equals, so wrapping a plain runnable still finds its queued wrapper.
            return executor.swapRemove(wrapTask) || mQueue.remove(wrapTask);
        }

        public synchronized /* BEWARE: Thread Lock */ int wrapRemoveTagTask(String tag,
                HealthThreadPoolExecutor executor)
        {
            int removeNum = 0;
            // This matcher equals every HealthTagRunnable with the tag, so each remove call takes
            // out one matching task until none is left.
            HealthTagRunnable wrapTask = new HealthTagRunnable(tag);
            BlockingQueue<Runnable> coreQueue = executor.getQueue();
            while (coreQueue.remove(wrapTask))
            {
                removeNum++;
            }
            while (mQueue.remove(wrapTask))
            {
                removeNum++;
            }
            return removeNum;
        }

        public synchronized /* BEWARE: Thread Lock */ void wrapShutdown(HealthThreadPoolExecutor executor)
        {
            // Overflow tasks are discarded and never run, unlike the tasks already in the core
            // queue.
            executor.swapShutdown();
            mQueue.clear();
        }

        public synchronized /* BEWARE: Thread Lock */ List<Runnable> wrapShutdownNow(
                HealthThreadPoolExecutor executor)
        {
            // Overflow tasks are appended, in their order, to the base list of unstarted core
            // queue tasks.
            List<Runnable> shutdownNow = executor.swapShutdownNow();
            shutdownNow.addAll(mQueue);
            mQueue.clear();
            return shutdownNow;
        }
    }

    /**
     * Optional hook called from the pool's beforeExecute and afterExecute for every task,
     * including chained serial tasks run inline.
     */
    public interface TaskStatistics
    {
        void afterExecute(Runnable r, Throwable t);

        void beforeExecute(Thread t, Runnable r);
    }

    /**
     * Sizes of the default pool outside the main process.
     */
    private static final int MAX_CORE_THREAD_NUM = 5;

    private static final int MAX_POOL_THREAD_NUM = 20;

    /**
     * Sizes of the default pool in the main process.
     */
    private static final int MAX_UI_CORE_THREAD_NUM = 10;

    private static final int MAX_UI_POOL_THREAD_NUM = 50;

    private static final String TAG = "HAF_ThreadPoolManager";

    /**
     * Default pool, published once by getInstance; it is volatile so the unlocked read sees a
     * fully built instance.
     */
    private static volatile ThreadPoolManager sInstance;

    /**
     * 构造并创建一个实例 ThreadPoolManager
     * 
     * @param coreThreadNum int, 线程池核心线程数
     */

    public static ThreadPoolManager make(int coreThreadNum, int poolThreadNum)
    {
        return new ThreadPoolManager(coreThreadNum, poolThreadNum);
    }

    /**
     * 构造并创建一个实例 ThreadPoolManager
     * 
     * @param coreThreadNum int, 线程池核心线程数
     * @param poolThreadNum int, 线程池最大线程数
     * @param keepAliveTime long, 线程保持存活的时间, 单位: 秒
     */

    public static ThreadPoolManager make(int coreThreadNum, int poolThreadNum, long keepAliveTime)
    {
        return new ThreadPoolManager(coreThreadNum, poolThreadNum, keepAliveTime);
    }

    /**
     * 构造并创建一个实例 ThreadPoolManager
     * 
     * @param coreThreadNum int, 线程池核心线程数
     * @param poolThreadNum int, 线程池最大线程数
     * @param coreQueueSize int, 线程池队列尺寸
     * @param keepAliveTime long, 线程保持存活的时间, 单位: 秒
     */

    public static ThreadPoolManager make(int coreThreadNum, int poolThreadNum, int coreQueueSize, long keepAliveTime)
    {
        return new ThreadPoolManager(coreThreadNum, poolThreadNum, coreQueueSize, keepAliveTime);
    }

    final HealthThreadPoolExecutor mThreadPoolExecutor;

    /**
     * 构造并创建一个实例 ThreadPoolManager
     * 
     * @param coreThreadNum
     */

    private ThreadPoolManager(int coreThreadNum, int poolThreadNum)
    {
        super();
        mThreadPoolExecutor = new HealthThreadPoolExecutor(coreThreadNum, poolThreadNum);
    }

    /**
     * 构造并创建一个实例 ThreadPoolManager
     * 
     * @param coreThreadNum
     * @param keepAliveTime
     */

    private ThreadPoolManager(int coreThreadNum, int poolThreadNum, long keepAliveTime)
    {
        super();
        mThreadPoolExecutor = new HealthThreadPoolExecutor(coreThreadNum, poolThreadNum, keepAliveTime);
    }

    /**
     * 构造并创建一个实例 ThreadPoolManager
     * 
     * @param coreThreadNum
     * @param coreQueueSize
     * @param keepAliveTime
     */

    private ThreadPoolManager(int coreThreadNum, int poolThreadNum, int coreQueueSize, long keepAliveTime)
    {
        super();
        mThreadPoolExecutor = new HealthThreadPoolExecutor(coreThreadNum, poolThreadNum, coreQueueSize, keepAliveTime);
    }

    /**
     * 创建（或获取）一个默认的线程池管理实例, 默认线程池实例不可关闭
     * 
     * @return ThreadPoolManager 线程池实例
     */
    public static ThreadPoolManager getInstance()
    {
        // Double-checked creation: the lock is taken only while no default exists.
        if (sInstance == null)
        {
            synchronized (ThreadPoolManager.class)
            {
                if (sInstance == null)
                {
                    boolean isMainProcess = ProcessUtil.isMainProcess();
                    // The main process gets 10 core and 50 maximum threads with a core queue of 6;
                    // other processes get 5 and 20 with a queue of 3. Both use a 30 second
                    // keep-alive.
                    ThreadPoolManager threadPoolManager = make(isMainProcess ? MAX_UI_CORE_THREAD_NUM
                            : MAX_CORE_THREAD_NUM, isMainProcess ? MAX_UI_POOL_THREAD_NUM : MAX_POOL_THREAD_NUM);
                    threadPoolManager.setName("default");
                    sInstance = threadPoolManager;
                }
            }
        }
        return sInstance;
    }

    @Override
    public void execute(Runnable command)
    {
        // HealthRunnable subclasses pass through unchanged, so their tag or serial behaviour is
        // kept; a null command is ignored without error.
        if (command instanceof HealthRunnable)
        {
            mThreadPoolExecutor.execute(command);
        }
        else if (command != null)
        {
            mThreadPoolExecutor.execute(new HealthRunnable(command));
        }
    }

    /**
     * 尝试删除等待执行的任务
     * 
     * @param r Runnable
     * @return true—已被删除; false—可能等待已被执行或已被删除
     */
    public boolean remove(Runnable r)
    {
        boolean state;
        if (r instanceof HealthRunnable)
        {
            state = mThreadPoolExecutor.remove(r);
        }
        else if (r != null)
        {
            // A new wrapper equals a queued wrapper of the same runnable, so it can find the task.
            state = mThreadPoolExecutor.remove(new HealthRunnable(r));
        }
        else
        {
            state = false;
        }
        return state;
    }

    /**
     * 尝试根据串行事务标签删除等待执行的任务
     * 
     * @param serialTag String, 串行事务标签
     * @param r Runnable
     * @return int 被删除的任务数
     */
    public int removeSerialTask(String serialTag, Runnable r)
    {
        if (serialTag == null)
        {
            throw new IllegalArgumentException("serialTag is null");
        }

        int removeNum;
        if (r != null)
        {
            // Matches only a task with this serial tag and an equal runnable, so the result is 0
            // or 1.
            removeNum = mThreadPoolExecutor.remove(new HealthSerialRunnable(serialTag, r)) ? 1 : 0;
        }
        else
        {
            // A null runnable removes the tag's queued head and every task waiting behind it.
            removeNum = mThreadPoolExecutor.removeSerialTask(serialTag);
        }
        return removeNum;
    }

    /**
     * 尝试根据任务标签删除等待执行的任务
     * 
     * @param tag String, 任务标签
     * @param r Runnable
     * @return int 被删除的任务数
     */
    public int removeTagTask(String tag, Runnable r)
    {
        if (tag == null)
        {
            throw new IllegalArgumentException("tag is null");
        }

        int removeNum;
        if (r != null)
        {
            // Only a tagged task with this tag and an equal runnable matches, so at most one task
            // is removed.
            removeNum = mThreadPoolExecutor.remove(new HealthTagRunnable(tag, r)) ? 1 : 0;
        }
        else
        {
            // A null runnable removes every queued task with this tag from both queues.
            removeNum = mThreadPoolExecutor.removeTagTask(tag);
        }
        return removeNum;
    }

    /**
     * 将Runnable添加到串行任务中
     * 
     * @param tag String, 串行标签
     * @param r Runnable
     */
    public void serialExecute(String tag, Runnable r)
    {
        if (r == null)
        {
            return;
        }
        if (tag == null)
        {
            throw new IllegalArgumentException("serialTag is null");
        }
        // A null runnable returns before the tag is checked, so a null tag is only rejected when
        // there is a task.
        execute(new HealthSerialRunnable(tag, r));
    }

    /**
     * 设置线程池的名称
     * 
     * @param name 名称
     */
    public void setName(String name)
    {
        mThreadPoolExecutor.setName(name);
    }

    /**
     * 设置统计任务耗时接口
     * 
     * @param statistics TaskStatistics
     */
    public void setTaskStatistical(TaskStatistics statistics)
    {
        mThreadPoolExecutor.setTaskStatistical(statistics);
    }

    /**
     * 关闭线程池(默认线程池不可关闭)
     */
    public void shutdown()
    {
        // Calling this on any manager creates the default pool first if it does not exist yet.
        if (this == getInstance())
        {
            LogUtil.w(TAG, "shutdown");
            throw new UnsupportedOperationException("Unsupported shutdown default thread pool");
        }
        else
        {
            mThreadPoolExecutor.shutdown();
        }
    }

    /**
     * 立即关闭线程池和所有任务(默认线程池不可关闭)
     * 
     * @return List<Runnable> 返回未执行的任务
     */
    public List<Runnable> shutdownNow()
    {
        if (this == getInstance())
        {
            LogUtil.w(TAG, "shutdownNow");
            throw new UnsupportedOperationException("Unsupported shutdownNow default thread pool");
        }
        else
        {
            // Wrappers are replaced by the callers' own runnables; tasks that came from submit
            // come back as FutureTask objects.
            List<Runnable> unfinishTasks = mThreadPoolExecutor.shutdownNow();
            Runnable task;
            for (int i = 0; i < unfinishTasks.size(); i++)
            {
                task = unfinishTasks.get(i);
                if (task instanceof HealthRunnable)
                {
                    unfinishTasks.set(i, ((HealthRunnable) task).getRunnable());
                }
            }
            return unfinishTasks;
        }
    }

    /**
     * 将Runnable添加到标签型任务中
     * 
     * @param tag String, 任务标签
     * @param r Runnable
     */
    public void tagExecute(String tag, Runnable r)
    {
        if (r == null)
        {
            return;
        }
        if (tag == null)
        {
            throw new IllegalArgumentException("tag is null");
        }
        execute(new HealthTagRunnable(tag, r));
    }

    public <T> Future<T> submit(Callable<T> callable)
    {
        // The resulting FutureTask goes through the executor's overridden execute, which wraps it
        // and sends it through the overflow queue; it is never treated as a tagged or serial task.
        return mThreadPoolExecutor.submit(callable);
    }

    public <T> Future<T> submit(Runnable task, T result)
    {
        return mThreadPoolExecutor.submit(task, result);
    }

    public Future<?> submit(Runnable task)
    {
        return mThreadPoolExecutor.submit(task);
    }

    @Override
    public String toString()
    {
        return mThreadPoolExecutor.getName();
    }

}
