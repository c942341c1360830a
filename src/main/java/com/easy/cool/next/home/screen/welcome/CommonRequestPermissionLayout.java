package com.easy.cool.next.home.screen.welcome;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.RevealCallback;
import com.easy.cool.next.home.screen.WelcomeHost;

/**
 * The welcome's access step: asks for the phone, call log and contacts permissions that the
 * desktop's call and contact features read. Allow asks the system (request code 20, which the
 * flow hands back to onRequestPermissionsResult); skip, or any answer, closes the step.
 */
public class CommonRequestPermissionLayout extends FrameLayout {
    static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS,
    };

    private WelcomeHost host;
    private RevealCallback dismissListener;

    public CommonRequestPermissionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True when every permission of the step is granted already.
     */
    public static boolean hasPermissions(Context context) {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.welcome_permission_allow).setOnClickListener(v -> {
            Analytics.logEvent("Opening_AccessPage_Allow_Clicked", true);
            ActivityCompat.requestPermissions((Activity) host.getContext(), PERMISSIONS, 20);
        });
        findViewById(R.id.welcome_permission_skip).setOnClickListener(v -> dismiss());
    }

    void setHost(WelcomeHost host) {
        this.host = host;
    }

    void setOnDismissListener(RevealCallback listener) {
        dismissListener = listener;
    }

    void show() {
        setAlpha(0f);
        animate().alpha(1f).setDuration(300).start();
    }

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        dismiss();
    }

    private void dismiss() {
        if (dismissListener != null) {
            RevealCallback listener = dismissListener;
            dismissListener = null;
            listener.onDismissing();
            listener.onHide();
        }
    }

    /**
     * Nothing underneath reacts while the step is up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
