/*
 * Shows a centred guide card asking the user to grant the call-assistant permissions, then fades
 * itself out and finishes. buildGuideView assembles the card from GuideViewBuilder styles. Its
 * action button starts the request through PermissionHelper, and the results return through
 * onRequestPermissionsResult (request code 21) or onActivityResult (request code 1234), each
 * ending in dismiss(). Touches that reach the activity, or a tap on the icon, also dismiss it.
 */
package com.easy.cool.next.home.screen.screenflash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.PermissionCompat;
import com.easy.cool.next.home.screen.GuideButtonStyle;
import com.easy.cool.next.home.screen.GuideTextStyle;
import com.easy.cool.next.home.screen.GuideViewBuilder;
import com.easy.cool.next.home.screen.PermissionHelper;
import com.easy.cool.next.home.screen.PermissionUtils;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.view.RevealFlashButton;

public class CallAssistantGuideActivity extends BaseActivity {

    private FrameLayout rootLayout;

    /**
     * Set by dismiss(); once true, activity touches and the action button no longer act, though
     * the icon and the permission callbacks still call dismiss.
     */
    private boolean dismissed;

    /**
     * Comes from the launch intent, defaulting to -1; the value 3 logs the floating-show event,
     * and the value is passed to PermissionHelper.requestPermissions.
     */
    private int accessType = -1;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.it);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        rootLayout = findViewById(R.id.im);
        // The card is 310dp wide, converted to pixels, wraps its height and is centred in the root
        // layout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DisplayUtils.dpToPx(310f), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        rootLayout.setBackgroundResource(R.color.a7);
        rootLayout.addView(buildGuideView(this), layoutParams);

        accessType = getIntent().getIntExtra("intent_call_assistant_guide_access_type", -1);
        if (accessType == 3) {
            Analytics.logEvent("CallAssistant_Floating_Show", true);
        }
    }

    /**
     * All permissions granted: mark them and dismiss. Only the float-window permission still
     * missing: open the overlay request and stay open. Otherwise: report the guide as dismissed
     * and close. For request code 21 the result is always forwarded to PermissionCompat
     * afterwards.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 21: {
                if (PermissionHelper.hasRequiredPermissions(this)) {
                    PermissionHelper.markPermissionsGranted();
                    dismiss();
                } else if (PermissionHelper.needsFloatWindowPermission(this)) {
                    PermissionUtils.requestOverlay(this, true);
                } else {
                    PermissionUtils.onGuideDismissed();
                    dismiss();
                }
                PermissionCompat.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
            }
            break;
        }
    }

    /**
     * Returning from request 1234 always dismisses; permissions are marked granted only if the
     * required ones are now held.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1234: {
                if (PermissionHelper.hasRequiredPermissions(this)) {
                    PermissionHelper.markPermissionsGranted();
                }
                dismiss();
            }
            break;
        }
    }

    /**
     * Only touches the card does not consume reach here, so tapping outside the card starts the
     * fade once.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (!dismissed) {
            dismiss();
        }

        return false;
    }

    /**
     * The flag is set before the 400 ms fade so callers that check it stop repeat work; finish()
     * runs only when the fade ends.
     */
    private void dismiss() {
        dismissed = true;
        rootLayout.animate().alpha(0).setDuration(400)
                .setInterpolator(new AccelerateDecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
    }


    private ViewGroup buildGuideView(final Context context) {

        ViewGroup wrapperView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.hx, null);

        LinearLayout linearLayout = wrapperView.findViewById(R.id.ts);
        ((ViewGroup.MarginLayoutParams) linearLayout.getLayoutParams()).topMargin = 0;

        ImageView iconImgView = wrapperView.findViewById(R.id.tz);
        iconImgView.setImageResource(R.drawable.aqb);

        iconImgView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        // Consumes every touch on the card so it never reaches onTouchEvent, which would dismiss
        // the guide.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        final RevealFlashButton actionBtn = wrapperView.findViewById(R.id.ty);
        GuideButtonStyle actionBtnStyle = new GuideButtonStyle(R.color.eo, 0, 0, 0, R.drawable.a3l, R.color.dq);

        float ratio;
        TypedValue ratioValue = new TypedValue();
        // Text sizes come from dimension resources converted to pixels with the current display
        // metrics; one TypedValue is reused for both reads.
        context.getResources().getValue(R.dimen.iq, ratioValue, true);
        ratio = ratioValue.getDimension(context.getResources().getDisplayMetrics());
        GuideTextStyle titleTextStyle = new GuideTextStyle(context.getResources().getString(R.string.n8),
                context.getResources().getColor(R.color.g1), ratio);

        context.getResources().getValue(R.dimen.im, ratioValue, true);
        ratio = ratioValue.getDimension(context.getResources().getDisplayMetrics());
        GuideTextStyle subtitleTextStyle = new GuideTextStyle(context.getResources().getString(R.string.n5),
                context.getResources().getColor(R.color.fz), ratio);

        GuideViewBuilder.setup(wrapperView, context, actionBtnStyle, titleTextStyle, subtitleTextStyle, null, 0);

        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // When already fully authorized, the fade starts but requestPermissions is still
                // called with accessType.
                if (!dismissed) {
                    if (PermissionHelper.isFullyAuthorized(context)) {
                        dismiss();
                    }
                    PermissionHelper.requestPermissions(accessType);
                }
            }
        });

        // Three flash animations are posted at 1.5 s, 3 s and 4.5 s; posting on the button runs
        // them on the UI thread.
        actionBtn.postDelayed(new Runnable() {
            @Override public void run() {
                actionBtn.startFlashAnimation();
            }
        }, 1500);

        actionBtn.postDelayed(new Runnable() {
            @Override public void run() {
                actionBtn.startFlashAnimation();
            }
        }, 3000);

        actionBtn.postDelayed(new Runnable() {
            @Override public void run() {
                actionBtn.startFlashAnimation();
            }
        }, 4500);

        return wrapperView;
    }

}
