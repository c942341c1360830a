/*
 * Set-as-default prompt whose int type picks its analytics events and its routing source: 1 is the
 * back flow and 2 the quit flow. setupLayout inflates either an image layout or a text layout and
 * wires that layout's close and confirm views to onClick. Close finishes the host Activity.
 * Confirm goes through onConfirm, which logs, routes to the set-default flow with a source
 * ordinal, and reports the type to SetAsDefaultAlerts.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
public class SetAsDefaultAlertTypeOne extends FrameLayout implements View.OnClickListener {

    /**
     * Any value other than 1 or 2 logs no type-specific events and confirms with the BALL_GUIDE
     * source.
     */
    private int type;

    public SetAsDefaultAlertTypeOne(Context context, int type) {
        super(context);
        this.type = type;

        setupLayout();

        // Runs after setupLayout, so the generic popup-show event is logged before the
        // type-specific one.
        switch (type) {
            case 2:
                Analytics.logEvent("SetAsHome_Alert_Quit_Show", true);
                SetAsHomeAnalytics.logEvent("Quit", "SetAsHome_Alert_Quit_Show");
                break;
            case 1:
                Analytics.logEvent("SetAsHome_Alert_Back_Show", true);
                SetAsHomeAnalytics.logEvent("Back", "SetAsHome_Alert_Back_Show");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each layout has its own ids: ae5 and asu are wired in the text layout, and qe and qd in
        // the image layout, so both pairs are handled here.
        switch (v.getId()) {
            case R.id.ae5:
            case R.id.qe:
                // With any Context that is not an Activity, a close tap does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                break;
            case R.id.asu:
            case R.id.qd:
                onConfirm();
                break;
        }
    }

    private void setupLayout() {
        // The image layout is used when isLauncherCookie is true or the bool resource p is false;
        // only a non-cookie launcher with p true gets the text layout.
        if (LauncherApplication.isLauncherCookie() || !getResources().getBoolean(R.bool.p)) {
            inflateImageLayout();
        } else {
            inflateTextLayout();
        }
        Analytics.logEvent("SetAsHome_PopUp_Alert_Show");
    }

    @SuppressLint("StringFormatInvalid")
    private void inflateTextLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.oy, this, true);
        findViewById(R.id.ae5).setOnClickListener(this);
        final TextView rightButton = findViewById(R.id.asu);
        rightButton.setOnClickListener(this);
        rightButton.setText(HomeApplication.getAppContext().getString(R.string.va));
        TextView leftTxt = findViewById(R.id.bl);
        leftTxt.setText(String.format(HomeApplication.getAppContext().getString(R.string.zc, HomeApplication.getAppContext().getString(R.string.b7l)), HomeApplication.getAppContext().getString(R.string.b7l)));
        TextView rightTxt = findViewById(R.id.ast);
        rightTxt.setText(HomeApplication.getAppContext().getString(R.string.zn));

    }

    private void inflateImageLayout() {
        final boolean cookie = LauncherApplication.isLauncherCookie();

        ViewGroup rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.gl, this, true);
        final ImageView close = rootView.findViewById(R.id.qe);
        rootView.findViewById(R.id.qd).setOnClickListener(this);
        rootView.setBackgroundColor(getResources().getColor(R.color.fc));
        if (LauncherApplication.isLauncherLight()) {
            close.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.wi));
        } else {
            close.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ac3));
        }

        // Cookie takes precedence over nut, and lf is used when neither applies.
        int btnBackgroundRes;
        if (cookie) {
            btnBackgroundRes = R.color.fd;
        } else if (LauncherApplication.isLauncherNut()) {
            btnBackgroundRes = R.color.n7;
        } else {
            btnBackgroundRes = R.color.lf;
        }

        int leftTextColorRes = R.color.e2;
        int rightTextColorRes = R.color.e0;
        close.setOnClickListener(this);
        // With cookie set, the bool and both string ids are passed as 0 and drawable a8o replaces
        // a8n.
        ContentStyle contentStyle = new ContentStyle(R.color.kv
                , (cookie ? 0 : R.bool.r),
                cookie ? 0 : R.string.bbh, cookie ? 0 : R.string.bbg,
                cookie ? R.drawable.a8o : R.drawable.a8n,
                btnBackgroundRes);

        // One TypedValue is shared, so leftTextSize is copied out before the second getValue
        // overwrites it.
        TypedValue value = new TypedValue();

        getResources().getValue(R.dimen.ht, value, true);
        float leftTextSize = value.getFloat();
        String leftTxt = String.format(HomeApplication.getAppContext().getString(R.string.zc, HomeApplication.getAppContext().getString(R.string.b7l)), HomeApplication.getAppContext().getString(R.string.b7l));
        TextStyle left = new TextStyle(leftTxt, getResources().getColor(leftTextColorRes), leftTextSize);

        getResources().getValue(R.dimen.hp, value, true);
        float rightTextSize = value.getFloat();
        String rightTxt = HomeApplication.getAppContext().getString(R.string.zn);
        TextStyle right = new TextStyle(rightTxt, getResources().getColor(rightTextColorRes), rightTextSize);
        String btnName = HomeApplication.getAppContext().getString(R.string.va);
        BaseDialog.setup(rootView, getContext(), contentStyle, left, null, right, 0, btnName);
    }

    private void onConfirm() {
        // BALL_GUIDE is the fallback for every type except 1, which switches to BACK_TO_DESKTOP.
        SetAsDefaultManager.SetAsDefaultSource source = SetAsDefaultManager.SetAsDefaultSource.BALL_GUIDE;
        switch (type) {
            case 1:
                Analytics.logEvent("SetAsHome_Alert_Back_Click", true);
                SetAsHomeAnalytics.logEvent("Back", "SetAsHome_Alert_Back_Click");
                source = SetAsDefaultManager.SetAsDefaultSource.BACK_TO_DESKTOP;
                break;
            case 2:
                Analytics.logEvent("SetAsHome_Alert_Quit_Click", true);
                SetAsHomeAnalytics.logEvent("Quit", "SetAsHome_Alert_Quit_Click");
                source = SetAsDefaultManager.SetAsDefaultSource.BALL_GUIDE;
                break;
        }
        Analytics.logEvent("SetAsHome_PopUp_Alert_Show_Click");
        // The source is sent as its ordinal, so reordering the SetAsDefaultSource constants
        // changes the number the receiver gets.
        SetAsDefaultRouter.route(getContext(), "show.set.default.source", source.ordinal());
        SetAsDefaultAlerts.onDefaultResult(type);
    }

}
