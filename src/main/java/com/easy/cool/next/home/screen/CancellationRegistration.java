/*
 * A closable handle that, on its first close, removes itself from its owning
 * CancellationTokenSource and drops its references; later closes do nothing.
 */
package com.easy.cool.next.home.screen;

import java.io.Closeable;

public class CancellationRegistration implements Closeable {
    /**
     * 是否已关闭
     */
    private boolean closed;
    private Object lock = new Object();
    private Runnable onClose;
    private CancellationTokenSource owner;

    public CancellationRegistration() {
    }

    CancellationRegistration(CancellationTokenSource owner, Runnable onClose) {
        this.owner = owner;
        this.onClose = onClose;
    }

    @Override
    public void close(){
        synchronized (this.lock){
            // The closed flag makes close idempotent, and owner and onClose are nulled so a closed
            // handle keeps neither of them alive.
            if (!this.closed){
                this.closed=true;
                //把本注册从 CancellationTokenSource 中移除掉
                if (this.owner != null) {
                    this.owner.unregister(this);
                }
                this.owner=null;
                this.onClose=null;
            }
        }
    }
}
