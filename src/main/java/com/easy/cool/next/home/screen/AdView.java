package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltaria.assistant.ui.CallIdleAlertActivity;
import com.eltaria.assistant.ui.MarkAsSpamActivity;

/**
 * The after-call screen's view: what kind of call ended, the contact or number, the talk time,
 * the number's spam tag, a button that opens MarkAsSpamActivity and a close button, over the area
 * where the after-call ad goes (R.id.call_alert_ad_container, inside R.id.root_view).
 */
public class AdView extends FrameLayout {

    public enum CloseReason {
        BACK, CLOSE_BUTTON, ACTIVITY_DESTROY
    }

    private final Activity activity;
    private final String phoneNumber;
    private final TextView spamTagView;
    private boolean closed;

    public AdView(Activity activity, CallIdleAlertActivity.AlertData data) {
        super(activity);
        this.activity = activity;
        this.phoneNumber = data.phoneNumber;
        LayoutInflater.from(activity).inflate(R.layout.call_alert_view, this, true);

        int title;
        switch (data.alertType) {
            case 2:
                title = R.string.call_alert_missed;
                break;
            case 1:
                title = R.string.call_alert_outgoing_ended;
                break;
            default:
                title = R.string.call_alert_ended;
                break;
        }
        ((TextView) findViewById(R.id.call_alert_title)).setText(title);
        ((TextView) findViewById(R.id.call_alert_number)).setText(
                TextUtils.isEmpty(data.contactName) ? data.phoneNumber : data.contactName);
        ((TextView) findViewById(R.id.call_alert_duration)).setText(
                DateUtils.formatElapsedTime(data.durationSeconds));
        spamTagView = findViewById(R.id.call_alert_spam_tag);

        findViewById(R.id.call_alert_mark_spam).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdView.this.activity.startActivity(new Intent(AdView.this.activity, MarkAsSpamActivity.class));
            }
        });
        findViewById(R.id.call_alert_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close(CloseReason.CLOSE_BUTTON);
            }
        });
        showSpamTag();
    }

    /** Back from MarkAsSpamActivity, the number shows its new tag. */
    public void onResume() {
        showSpamTag();
    }

    /**
     * Closes the screen, unless the screen is being destroyed anyway. A second close does nothing.
     */
    public void close(CloseReason reason) {
        if (closed) {
            return;
        }
        closed = true;
        if (reason != CloseReason.ACTIVITY_DESTROY) {
            activity.finish();
        }
    }

    private void showSpamTag() {
        String tag = CallAssistant.getInstance().getSpamTag(phoneNumber);
        if (TextUtils.isEmpty(tag)) {
            spamTagView.setVisibility(GONE);
        } else {
            spamTagView.setText(getResources().getString(R.string.call_alert_tagged, tag));
            spamTagView.setVisibility(VISIBLE);
        }
    }
}
