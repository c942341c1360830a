package com.easy.cool.next.home.screen;

import android.content.Intent;
import android.provider.Telephony;
import android.text.TextUtils;

/**
 * The SMS a received-SMS broadcast carries: its parts joined into one text, from the sender of
 * the first part.
 */
public class SmsInfo extends SmsMessage {

    public SmsInfo(Intent intent) {
        android.telephony.SmsMessage[] parts = null;
        try {
            parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        } catch (Exception e) {
            // Malformed PDUs: the message stays empty.
        }
        if (parts == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (android.telephony.SmsMessage part : parts) {
            if (part == null) {
                continue;
            }
            if (address == null) {
                address = part.getDisplayOriginatingAddress();
                timestamp = part.getTimestampMillis();
            }
            if (part.getDisplayMessageBody() != null) {
                text.append(part.getDisplayMessageBody());
            }
        }
        body = text.toString();
        entries.add(body);
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(address) || TextUtils.isEmpty(body);
    }
}
