/*
 * Callback given a finished Task3; its return value becomes the next task's result.
 */
package com.easy.cool.next.home.screen;

/**
 * 任务完成后执行的回调
 * TTaskResult:前一任务的结果类型
 * TContinuationResult：回调返回的类型
 */
public interface Continuation<TTaskResult, TContinuationResult> {
    TContinuationResult then(Task3<TTaskResult> task) throws Exception;

}
