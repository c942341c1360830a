// Stand-in for the app framework's GDPR policy page: shows the policy address handed in the "url"
// extra with Accept and Decline buttons; the choice goes to the callback and the page closes.
package com.tormerio.app.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GdprConsentReadActivity extends Activity {
    public interface AlertCallback {
        void onAccept();

        void onDecline();
    }

    private AlertCallback callback;

    public void setCallback(AlertCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView policy = new TextView(this);
        policy.setText(getIntent().getStringExtra("url"));
        root.addView(policy);
        root.addView(button("Accept", true));
        root.addView(button("Decline", false));
        setContentView(root);
    }

    private Button button(String text, final boolean accept) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    if (accept) {
                        callback.onAccept();
                    } else {
                        callback.onDecline();
                    }
                }
                finish();
            }
        });
        return button;
    }
}
