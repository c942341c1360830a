package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RestartingProgressDialogTest {

    private static ActivityController<Activity> host() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(R.style.el);
        return controller.setup();
    }

    @Test
    public void createShowsTheProgressDialog() {
        Activity activity = host().get();
        RestartingProgressDialog fragment = RestartingProgressDialog.create(activity.getFragmentManager());
        activity.getFragmentManager().executePendingTransactions();

        Dialog dialog = fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findProgressBar(dialog));
    }

    @Test
    public void createAfterStateIsSavedShowsNothing() {
        ActivityController<Activity> controller = host();
        controller.pause().saveInstanceState(new Bundle()).stop();
        Activity activity = controller.get();
        RestartingProgressDialog fragment = RestartingProgressDialog.create(activity.getFragmentManager());
        activity.getFragmentManager().executePendingTransactions();

        assertNull(fragment.getDialog());
        assertNull(activity.getFragmentManager().findFragmentByTag("RestartingAppProgressDialog"));
    }

    private static ProgressBar findProgressBar(Dialog dialog) {
        return findFirst(dialog.getWindow().getDecorView());
    }

    private static ProgressBar findFirst(android.view.View view) {
        if (view instanceof ProgressBar) {
            return (ProgressBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ProgressBar found = findFirst(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
