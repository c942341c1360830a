/*
 * Alert for the clear-default case, built on a given Activity. Construction logs its show events
 * and builds the views, and close finishes the Activity. Confirm routes to the set-default flow
 * with the DIALOG_CLEAR_DEFAULT source, finishes the Activity with a custom exit animation, and
 * then reports mode to SetAsDefaultAlerts.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SetAsDefaultAlertTypeThree extends ConstraintLayout {
    private Activity activity;
    private int mode;
    /**
     * The Activity is kept as well as passed to super, because both buttons finish it and
     * overridePendingTransition needs an Activity.
     */
    public SetAsDefaultAlertTypeThree(Activity context,int mode) {
        super(context);
        this.mode = mode;
        activity = context;
        Analytics.logEvent("SetAsHome_Alert_Clear_Show");
        SetAsHomeAnalytics.logEvent("Clear", "SetAsHome_Alert_Clear_Show");
        // These events fire at construction, even if the view is never attached.
        Analytics.logEvent("SetAsHome_Alert_Show_SingleMode", true);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cq, this, true);
        TextView title = findViewById(R.id.uz);
        TextView descText = findViewById(R.id.v0);
        TextView confirmButton = findViewById(R.id.v7);
        ImageView alertImage = findViewById(R.id.uy);
        title.setText(activity.getString(R.string.bbf));
        descText.setText(activity.getString(R.string.zi, getResources().getString(R.string.b7l)));
        alertImage.setImageResource(R.drawable.a8l);

        View close = findViewById(R.id.v8);
        close.setOnClickListener(v -> activity.finish());
        confirmButton.setBackground(DrawableFactory.create(getResources().getColor(R.color.lf),
                (int) getResources().getDimension(R.dimen.h6),
                true));
        confirmButton.setText(activity.getString(R.string.bbe));
        confirmButton.setOnClickListener(v -> {
            SetAsDefaultManager.SetAsDefaultSource source = SetAsDefaultManager.SetAsDefaultSource.DIALOG_CLEAR_DEFAULT;
            Analytics.logEvent("SetAsHome_Alert_Clear_Click");
            SetAsHomeAnalytics.logEvent("Clear", "SetAsHome_Alert_Clear_Click");
            Analytics.logEvent("SetAsHome_Alert_Click_SingleMode", true);
            SetAsDefaultRouter.route(activity, "show.set.default.source", source.ordinal());
            activity.finish();
            // Called right after finish so the exit uses animation r with no enter animation;
            // routing has already been requested before this point.
            activity.overridePendingTransition(0, R.anim.r);
            SetAsDefaultAlerts.onDefaultResult(mode);
        });
    }
}
