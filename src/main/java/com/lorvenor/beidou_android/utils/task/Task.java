package com.lorvenor.beidou_android.utils.task;

/**
 * <p/>
 * 用于执行后台任务的任务类
 * Input:输入参数
 * Output:输出参数
 */
public abstract class Task<Input, Output> {


    /**
     * 后台任务的输入参数
     */
    public Input mInput;

    /**
     * @param input 输入的参数
     */
    public Task(Input input) {
        // Stored so the scheduler can pass it back to onDoInBackground when the task runs.
        mInput = input;
    }

    /**
     * 后台执行的任务
     *
     * @param input 输入的参数
     */
    protected abstract Output onDoInBackground(Input input);

    /**
     * 后台执行的任务
     *
     * @param input 输入的参数
     */
    public Output workInBackground(Input input) {
        return onDoInBackground(input);
    }

    /**
     * 后台任务完成时需要在前台处理的逻辑
     */
    protected abstract void onPostExecuteForeground(Output output);

    /**
     * Runs on whatever thread calls it; only TaskScheduler posts the callback to the main thread.
     */
    public void workInForeground(Output output) {
        onPostExecuteForeground(output);
    }

}
