package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.settings.PasswordSetActivity;

/**
 * Base activity that launches the password setup and handles its result.
 */
public class PasswordSetBaseActivity extends ThemedActivity {

    /**
     * Callbacks kept between starting the password setup and handling its result. Each path below
     * clears the ones it has used, so a callback runs at most once per launch.
     */
    private Runnable onSetCancel;
    private Runnable onSetSuccess;
    private Runnable onResumeAction;
    private Runnable onResumeFallback;

    // Intent extra key telling that the result comes from the password setup.
    private static final String INTENT_EXTRA_RESULT_FROM_PASSWORD_SET = "INTENT_EXTRA_RESULT_FROM_PASSWORD_SET";
    // Intent extra key telling whether to retry setting the password.
    private static final String INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD = "INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD";
    // Intent extra key telling that the activity was launched from the float window.
    protected static final String INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW = "INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW";
    // Intent extra key telling that the forget password hint dialog should pop up.
    protected static final String INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG = "INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Uses the same label as exit in onStop, so every start is paired with a stop.
        ScreenTracker.enter("UsefulFeature");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ScreenTracker.exit("UsefulFeature");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResumeAction runs only when registerLanguageObserver() returns true; otherwise
        // onResumeFallback runs. Both are then cleared, so only one of the pair runs, and only on
        // the first resume that finds either set.
        if (onResumeAction != null && registerLanguageObserver()) {
            onResumeAction.run();
            onResumeAction = null;
            onResumeFallback = null;
        } else if (onResumeFallback != null) {
            onResumeFallback.run();
            onResumeAction = null;
            onResumeFallback = null;
        }
    }

    /**
     * Starts the password setup.
     *
     * @param onSuccess   Action to do after successfully set password.
     * @param onCancel    Action to do after cancel set password.
     * @param multiThread Whether the setup forwards its result instead of being started for a result.
     */
    public void launchPasswordSet(Runnable onSuccess, Runnable onCancel, boolean multiThread) {
        // Clears the resume actions so that none left from an earlier launch run when the user
        // comes back from this one.
        onSetSuccess = onSuccess;
        onResumeAction = null;
        onSetCancel = onCancel;
        onResumeFallback = null;
        startPasswordSet(false, multiThread);
    }

    private void startPasswordSet(boolean retryIfNotSet, boolean multiThread) {
        // The first launch never offers a retry, and its result comes back with request code 4444.
        startPasswordSetActivity(retryIfNotSet, multiThread, null, 4444);
    }

    /**
     * @param retryIfNotSet whether to offer a retry when the user returns without setting a password
     * @param multiThread   whether the setup forwards its result instead of being started for a result
     * @param extrasBundle  extras passed on to the password setup
     * @param resultCode    request code used when the setup is started for a result
     */
    private void startPasswordSetActivity(boolean retryIfNotSet, boolean multiThread, Bundle extrasBundle, int resultCode) {
        Intent intent = new Intent(this, PasswordSetActivity.class);
        if (extrasBundle == null) {
            extrasBundle = new Bundle();
        }
        extrasBundle.putBoolean(INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD, retryIfNotSet);
        intent.putExtras(extrasBundle);
        // FLAG_ACTIVITY_FORWARD_RESULT passes the setup's result to whoever started this activity,
        // so onActivityResult here does not see it. Only the startActivityForResult branch returns
        // a result to this activity.
        if (multiThread) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
        } else {
            startActivityForResult(intent, resultCode);
        }
        // Must be called right after starting the activity to replace its default transition.
        overridePendingTransition(R.anim.v, R.anim.x);
    }

    /**
     * Decides whether onResumeAction or onResumeFallback runs in onResume. Subclasses may override
     * it. Here it returns whether app lock is enabled.
     */
    protected boolean registerLanguageObserver() {
        return AppLockProvider.isAppLockEnabled();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests also deliver results here, such as the 6635 lock screen in
        // AppLockGuardActivity. Any result without this marker extra, or with no data, is ignored,
        // whatever its request code.
        if (data == null || !data.getBooleanExtra(INTENT_EXTRA_RESULT_FROM_PASSWORD_SET, false)) {
            return;
        }
        // Drops the cancel and fallback paths so that a later result cannot run them after a
        // success.
        if (Activity.RESULT_OK == resultCode) {
            if (onSetSuccess != null) {
                onSetSuccess.run();
            }
            onSetCancel = null;
            onResumeFallback = null;
        } else {
            // The retry flag is read back from the result intent. The setup activity must return
            // it for the retry dialog to appear.
            final boolean retryIfNotSet = data.getBooleanExtra(
                    INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD, false);
            // Without a retry, cancel runs once and every pending callback is cleared.
            if (!retryIfNotSet) {
                if (onSetCancel != null) {
                    onSetCancel.run();
                }
                onSetCancel = null;
                onSetSuccess = null;
                onResumeAction = null;
            } else {
                showDialog(new AlertDialog.Builder(this).setMessage(getString(R.string.e7))
                        .setPositiveButton(getString(R.string.e8), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A retry always starts the setup for a result (multiThread
                                // false), with the extras that came back and the same request
                                // code. Its result therefore returns to this method, and the retry
                                // offer can repeat.
                                startPasswordSetActivity(retryIfNotSet, false, data.getExtras(),
                                        requestCode);
                                // Dismisses only while WindowStyler.isActivityInvalid reports
                                // false for this activity.
                                if (!WindowStyler.isActivityInvalid(PasswordSetBaseActivity.this)) {
                                    dialog.dismiss();
                                }
                            }
                        }).setNegativeButton(getString(R.string.e6), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining the retry runs cancel and then the fallback, and clears all
                        // four callbacks.
                        if (onSetCancel != null) {
                            onSetCancel.run();
                        }
                        if (onResumeFallback != null) {
                            onResumeFallback.run();
                        }
                        onSetCancel = null;
                        onResumeFallback = null;
                        onSetSuccess = null;
                        onResumeAction = null;
                        if (!WindowStyler.isActivityInvalid(PasswordSetBaseActivity.this)) {
                            dialog.dismiss();
                        }
                    }
                }).create());
            }
        }
    }

    @Override
    protected void tintToolbar() {
        WindowStyler.setStatusBarColorCompat(this, ContextCompat.getColor(this, R.color.b0));
    }
}
