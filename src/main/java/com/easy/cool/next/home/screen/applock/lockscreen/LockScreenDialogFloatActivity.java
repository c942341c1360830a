/*
 * Shows a dialog view, chosen by the intent's type extra, inside this screen's content layout and
 * closes when the dismiss event arrives on the event bus. The view comes from AppLockController
 * and is added with its own window params. The event listener is registered only after the view is
 * added and is unregistered on destroy.
 */
package com.easy.cool.next.home.screen.applock.lockscreen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.AppLockController;
import com.easy.cool.next.home.screen.AttachNotifyingView;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.Logger;

public class LockScreenDialogFloatActivity extends AttachNotifyingView implements EventListener{

    /**
     * Shared, non-final key; other code posts it to close this screen.
     */
    public static String EVENT_DISMISS = "event_dismiss";
    static String EXTRA_TYPE = "type";

    private LockScreenDialogFloatWindow floatWindow;

    private FrameLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gz);
        rootLayout = findViewById(R.id.g5);
        rootLayout.removeAllViews();
        // A missing extra selects dialog type 1.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        floatWindow = AppLockController.getInstance().getDialog(type);

        // When no view exists for the type, the screen finishes without registering for events.
        if (rootLayout == null || floatWindow == null) {
            Logger.i("AppLockController", "root == " + rootLayout + "    view == " + floatWindow);
            finish();
            return;
        }

        ViewGroup.LayoutParams param = floatWindow.getWindowParam();
        Logger.i("AppLockController", "show guide:" + param + "\n LockScreenDialogFloatWindow.parent == " +
                floatWindow.getParent());
        rootLayout.addView(floatWindow, param);
        EventBus.register(EVENT_DISMISS, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the view lets it be added to another parent later, since a view that still has
        // a parent cannot be added again.
        rootLayout.removeAllViews();
        EventBus.unregister(this);
    }

    @Override
    public void onEvent(String event, EventData data) {
        // Other events registered with this listener are ignored.
        if (TextUtils.equals(event, EVENT_DISMISS)) {
            finish();
        }
    }
}
