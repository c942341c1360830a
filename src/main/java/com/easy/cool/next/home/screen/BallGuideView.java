package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The set-as-default ball guide for one occasion: "back" (back to the desktop), "home" (the home
 * key left this launcher) or "return". The button asks for the default home through this app's
 * home screen, with the source the occasion gives; close and set both end the host screen.
 */
@SuppressLint("ViewConstructor")
public class BallGuideView extends FrameLayout {

    private final String from;

    public BallGuideView(Context context, String from) {
        super(context);
        this.from = from;
        LayoutInflater.from(context).inflate(R.layout.wizard_ball_guide, this, true);
        String appName = context.getString(R.string.b7l);
        ((TextView) findViewById(R.id.ball_guide_title)).setText(context.getString(R.string.zc, appName));
        ((TextView) findViewById(R.id.ball_guide_message)).setText(R.string.zn);
        TextView button = findViewById(R.id.ball_guide_button);
        button.setText(R.string.ks);
        button.setOnClickListener(v -> onSetClicked());
        findViewById(R.id.ball_guide_close).setOnClickListener(v -> finishHost());
    }

    /**
     * "back" asks with BACK_TO_DESKTOP and alert type 1; "home" with BALL_GUIDE and type 2; any
     * other occasion with BALL_GUIDE and no alert type, so only the shared success is logged.
     */
    private void onSetClicked() {
        SetAsDefaultManager.SetAsDefaultSource source = SetAsDefaultManager.SetAsDefaultSource.BALL_GUIDE;
        int type = 0;
        switch (from) {
            case "back":
                Analytics.logEvent("SetAsHome_Alert_Back_Click", true);
                source = SetAsDefaultManager.SetAsDefaultSource.BACK_TO_DESKTOP;
                type = 1;
                break;
            case "home":
                Analytics.logEvent("SetAsHome_Alert_Quit_Click", true);
                type = 2;
                break;
            case "return":
                Analytics.logEvent("SetAsHome_Alert_Return_Click");
                break;
        }
        SetAsDefaultRouter.route(getContext(), "show.set.default.source", source.ordinal());
        SetAsDefaultAlerts.onDefaultResult(type);
        finishHost();
    }

    private void finishHost() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
