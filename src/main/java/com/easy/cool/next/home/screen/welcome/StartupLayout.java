/*
 * Shows a static start page with a start button and privacy and terms links, with no video and no
 * entrance animation. onFinishInflate styles the views and lifts them above the navigation bar.
 * This layout is the click listener for all three views and dispatches by view id in onClick. The
 * start button calls the RevealCallback passed to setOnDismissListener, so that callback must be
 * set before the start button is clicked.
 */
package com.easy.cool.next.home.screen.welcome;

import android.content.Context;
import com.easy.cool.next.home.screen.LocalConfig;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.DeviceInfo;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.LauncherApplication;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.RevealCallback;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.view.WebViewActivity;
import com.tormerio.chargingreport.views.TypefacedTextView;

public class StartupLayout extends RelativeLayout implements View.OnClickListener {

    private RevealCallback listener;
    private Context context;

    public StartupLayout(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;

        // Logged once per construction, before inflation finishes.
        Analytics.logEvent("Opening_OpenStartPage_Showed", true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ImageView logo = findViewById(R.id.at4);
        LinearLayout bottomLayout = findViewById(R.id.at6);
        TypefacedTextView tv = findViewById(R.id.at5);
        TypefacedTextView privacyButton = findViewById(R.id.at7);
        TypefacedTextView termsButton = findViewById(R.id.at8);

        // The start button background is white in one launcher variant and dark grey in another;
        // in any other variant it keeps the inflated background.
        if (LauncherApplication.isLauncherNut()) {
            tv.setBackground(DrawableFactory.create(0xFFFFFFFF, DisplayUtils.dpToPx(22f), true));
        } else if (LauncherApplication.isLauncherLollipop()) {
            tv.setBackground(DrawableFactory.create(0xFF212121, DisplayUtils.dpToPx(22f), true));
        }
        // OR-ing with the existing flags adds the underline without dropping flags the text view
        // has already set.
        privacyButton.getPaint().setFlags(privacyButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        termsButton.getPaint().setFlags(termsButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        int navHeight = DisplayUtils.getNavigationBarHeight(context);
        // With no navigation bar the margins are left unchanged; otherwise the bottom row, the
        // start button and the logo are all raised by the bar's height.
        if (navHeight != 0) {
            RelativeLayout.LayoutParams bottomLp = (LayoutParams) bottomLayout.getLayoutParams();
            bottomLp.bottomMargin += navHeight;

            RelativeLayout.LayoutParams startLp = (LayoutParams) tv.getLayoutParams();
            startLp.bottomMargin += navHeight;

            RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) logo.getLayoutParams();
            logoLp.bottomMargin += navHeight;

        }

        tv.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        termsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.at5:
                // onHide follows onDismissing straight away, with no exit animation. The
                // default-launcher check runs on the UI thread here.
                listener.onDismissing();
                listener.onHide();
                Analytics.logEvent("Opening_Start_Clicked");
                if (DefaultLauncherChecker.isDefaultLauncher()) {
                    Analytics.logEvent("Opening_Start_SetAsHome_Default", true);
                    if (DeviceInfo.IS_HUAWEI) {
                        Analytics.logEvent("Opening_Start_SetAsHome_Default_Huawei", true);
                    }
                }
                break;

            case R.id.at7:
                String privacyPolicyUrl = LocalConfig.getString("", new String[]{"Application", "PrivacyPolicyURL"});
                // Unlike the terms link, the privacy link logs no event. Both links fall back to
                // an empty URL when config has none and start the activity from the constructor's
                // context.
                Intent webIntent = WebViewActivity.createIntent(privacyPolicyUrl, false, false);
                context.startActivity(webIntent);
                break;
            case R.id.at8:
                Analytics.logEvent("LauncherSettings_TermsOfService_Clicked");
                String termsUri = LocalConfig.getString("", new String[]{"Application", "TermsOfServiceURL"});
                Intent termsIntent = WebViewActivity.createIntent(termsUri, false, false);
                context.startActivity(termsIntent);
                break;

            default:
                break;
        }
    }


    public void setOnDismissListener(final RevealCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still handles the event, but returning true stops every touch at this layout.
        super.onTouchEvent(event);
        return true;
    }
}
