/*
 * Tracks whether cancellation was requested, the registrations, and an optional scheduled cancel
 * task, all guarded by one lock. After close has run, isCancellationRequested and unregister throw
 * IllegalStateException, while a second close does nothing.
 */
package com.easy.cool.next.home.screen;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

public class CancellationTokenSource implements Closeable {
    /**
     * 是否已请求撤销
     */
    private boolean cancellationRequested;
    /**
     * 是否已关闭
     */
    private boolean closed;
    /**
     * 延时撤销任务
     */
    private ScheduledFuture<?> cancelTask;
    /**
     * 所有注册，close时逐一关闭后清空
     */
    private List<CancellationRegistration> registrations = new ArrayList<>();
    /**
     * 同步锁
     */
    private final Object lock = new Object();


    /**
     * 是否已经撤销了
     */
    public boolean isCancellationRequested() {
        synchronized (this.lock) {
            this.ensureNotClosed();
            return this.cancellationRequested;
        }
    }

    @Override
    public void close(){
        synchronized (this.lock) {
            if (!this.closed) {
                //先取消延时撤销任务
                this.cancelScheduledTask();
                //逐一关闭所有注册
                for (CancellationRegistration registration : new ArrayList<>(this.registrations)) {
                    // Iterates over a copy because each registration's close calls back
                    // unregister, which removes it from registrations during the loop.
                    registration.close();
                }
                this.registrations.clear();
                // Set only after the loop, so ensureNotClosed inside unregister, reached from each
                // registration's close on this same thread, still passes; the lock is reentrant.
                this.closed = true;
            }
        }
    }

    /**
     * 移除一个注册
     */
    void unregister(CancellationRegistration cancellationRegistration) {
        synchronized (this.lock) {
            this.ensureNotClosed();
            this.registrations.remove(cancellationRegistration);
        }
    }

    @Override
    public String toString() {
        // Goes through isCancellationRequested, so calling toString on a closed source throws
        // IllegalStateException.
        return String.format(Locale.US, "%s@%s[cancellationRequested=%s]", new Object[]{this.getClass().getName(), Integer.toHexString(this.hashCode()), Boolean.toString(this.isCancellationRequested())});
    }

    private void ensureNotClosed() {
        if (this.closed) {
            throw new IllegalStateException("Object already closed");
        }
    }
    /**
     * 取消延时撤销任务
     */
    private void cancelScheduledTask() {
        if (this.cancelTask != null) {
            // cancel(true) also interrupts the task if it is already running; clearing the field
            // makes a second call do nothing.
            this.cancelTask.cancel(true);
            this.cancelTask = null;
        }
    }
}
