package com.lorvenor.live.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Desc : 线程池工具类
 */


public class ThreadPoolUtils {

    /**
     * Created lazily under the double-checked lock below; volatile, so no thread sees a partly
     * built executor.
     */
    private static volatile ExecutorService executor;// 单例线程池

    /**
     * 线程池-单例
     */
    public static ExecutorService getSingleExecutor() {
        if (null == executor) {
            synchronized (ThreadPoolUtils.class) {
                if (null == executor) // 再次核对，防止重复创建
                    executor = Executors.newCachedThreadPool();
            }
        }
        return executor;
    }

    /**
     * 线程池-单例-执行任务
     */
    public void execute(Runnable task){
        if (null == task){
            throw new IllegalArgumentException("task must not be null !!");
        }
        if (null == executor){
            getSingleExecutor();
        }
        // The shared pool is never recreated once shut down; every later task is rejected with
        // this exception.
        if (executor.isShutdown()){
           throw new IllegalStateException("this ThreadPool has been shutdown!!");
        }

        executor.execute(task);
    }
}
