/*
 * Runs work on one shared thread pool and sends follow-up work to the main thread through a
 * Handler bound to the main Looper. The background part always finishes on the pool thread before
 * its foreground part is posted. For a Task, the value returned by onDoInBackground is passed to
 * onPostExecuteForeground on the main thread.
 */
package com.lorvenor.beidou_android.utils.task;

import android.os.Handler;
import android.os.Looper;

/**
 * <p/>
 * 后台任务调度器
 *
 * 更严谨规范一点的使用调用 {@link #execute(com.lorvenor.beidou_android.utils.task.Task)}方法
 *
 * @see ThreadPool
 */
public class TaskScheduler {
    //基本线程池,用于执行后台任务
    private static ThreadPool mThreadPool = new ThreadPool("task_scheduler");
    //将UI操作放置到主线程
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 执行后台任务,支持前台回调
     *
     * @param backgroundRunnable 在后台进行的操作，不允许涉及UI操作
     * @param foregroundRunnable 在后台操作执行完毕后回调到主线程(UI线程)的执行
     */
    public static void execute(final Runnable backgroundRunnable, final Runnable foregroundRunnable) {
        mThreadPool.addTask(new Runnable() {
            @Override
            public void run() {
                // Either runnable may be null. If backgroundRunnable throws, the foreground
                // runnable is never posted.
                if (null != backgroundRunnable) {
                    backgroundRunnable.run();
                }
                if (null != foregroundRunnable) {
                    mHandler.post(foregroundRunnable);
                }
            }
        });
    }

    /**
     * 执行后台任务
     *
     * @param runnable a task will be execute in background.
     */
    public static void execute(Runnable runnable) {
        // A null runnable is ignored, and nothing is queued.
        if (null != runnable) {
            mThreadPool.addTask(runnable);
        }
    }

    /**
     * A nested TaskScheduler.Task argument picks this more specific overload. Both overloads end
     * in exec.
     */
    @Deprecated
    public static <IN, OUT> void execute(Task<IN, OUT> task) {
        exec(task);
    }

    /**
     * 执行后台任务 实现好了后台任务具体执行和其UI回调
     */
    public static <IN, OUT> void execute(com.lorvenor.beidou_android.utils.task.Task<IN, OUT> task) {
        exec(task);
    }

    private static <IN, OUT> void exec(final com.lorvenor.beidou_android.utils.task.Task<IN, OUT> task) {
        if (null != task) {
            mThreadPool.addTask(new Runnable() {
                @Override
                public void run() {
                    // onDoInBackground is called directly with mInput, so workInBackground is not
                    // used. Its output, even null, is handed over.
                    final OUT output = task.onDoInBackground(task.mInput);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onPostExecuteForeground(output);
                        }
                    });
                }
            });
        }
    }
    @Deprecated
    public static abstract class Task<Input, Output> extends com.lorvenor.beidou_android.utils.task.Task<Input, Output> {

        public Task(Input input) {
            super(input);
        }

    }

}
