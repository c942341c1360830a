package com.easy.cool.next.home.screen;

/**
 * An SMS in the message alert: the sender's number, the text and when it came.
 */
public class SmsMessage extends AlertMessage {
    public String body = "";
    public long timestamp;

    public SmsMessage() {
        type = TYPE_SMS;
    }
}
