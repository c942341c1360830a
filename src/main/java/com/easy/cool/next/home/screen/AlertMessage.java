package com.easy.cool.next.home.screen;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message the message alert shows: who sent it, what kind it is (1 SMS, 2 a WhatsApp and 3 a
 * Messenger notification) and its entries (the texts, or the notifications it came with).
 */
public abstract class AlertMessage implements Serializable {
    public static final int TYPE_SMS = 1;
    public static final int TYPE_NOTIFICATION = 2;

    public int type;
    public String address;
    public final List<Object> entries = new ArrayList<>();
    public boolean replying;

    public void setReplying(boolean replying) {
        this.replying = replying;
    }
}
