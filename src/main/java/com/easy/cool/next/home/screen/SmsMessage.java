package com.easy.cool.next.home.screen;

import android.content.Intent;

/**
 * An SMS in the message alert: the sender's number, the text and when it came.
 */
public class SmsMessage extends AlertMessage {
    public String body = "";
    public long timestamp;
    /** The intent a reply to this SMS reports its sending with; null when nobody asked. */
    public transient Intent sentIntent;

    public SmsMessage() {
        type = TYPE_SMS;
    }

    public Intent getSentIntent() {
        return sentIntent;
    }
}
