/*
 * Builds the single-mode "set as default" alert view. The constructor logs show events, then
 * initViews inflates the layout and wires a close control and an action button. The action button
 * logs click events and routes the user to the set-default flow tagged DIALOG_CLEAR_DEFAULT. It
 * then finishes the host activity and hands sourceType to SetAsDefaultAlerts, so a delayed check
 * can log success.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SetAsDefaultAlertTypeFour extends ConstraintLayout {

    /**
     * Host activity; it must be assigned before initViews, which reads its strings right away and
     * finishes it from the click handlers.
     */
    private Activity activity;
    /**
     * Alert type passed on to SetAsDefaultAlerts.onDefaultResult after a click; SetAsDefaultHelper
     * creates this view with type 4.
     */
    private int sourceType;

    public SetAsDefaultAlertTypeFour(Activity activity, int sourceType) {
        super(activity);
        this.sourceType = sourceType;
        this.activity = activity;
        // The times parameter is read from preferences on every show, falling back to 1 when the
        // key has never been stored.
        Analytics.logEvent("SetAsHome_Alert_Set_Show", true,
                new String[]{"times",
                String.valueOf(PreferenceStore.getInstance().getInt("set_as_default_push_guide_show_times", 1))});

        SetAsHomeAnalytics.logEvent("Set", "SetAsHome_Alert_Set_Show");
        Analytics.logEvent("SetAsHome_Alert_Show_SingleMode", true);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cq, this, true);
        TextView title = findViewById(R.id.uz);
        TextView description = findViewById(R.id.v0);
        TextView activeButton = findViewById(R.id.v7);
        ImageView imageView = findViewById(R.id.uy);

        title.setText(activity.getString(R.string.zk, getResources().getString(R.string.b7l)));
        description.setText(activity.getString(R.string.zj));
        imageView.setImageResource(R.drawable.a8m);

        // Close control: finishes the activity without logging, routing or scheduling a result
        // check.
        findViewById(R.id.v8).setOnClickListener(v -> {
            activity.finish();
        });

        activeButton.setBackground(
                DrawableFactory.create(
                        getResources().getColor(R.color.lf),
                        (int) getResources().getDimension(R.dimen.h6),
                        true));
        activeButton.setText(activity.getString(R.string.ks));
        activeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source is fixed to DIALOG_CLEAR_DEFAULT whatever sourceType is, and route
                // receives its ordinal rather than the enum.
                final SetAsDefaultManager.SetAsDefaultSource source
                        = SetAsDefaultManager.SetAsDefaultSource.DIALOG_CLEAR_DEFAULT;

                Analytics.logEvent("SetAsHome_Alert_Set_Click", true,
                        new String[]{"times",
                        String.valueOf(PreferenceStore.getInstance().getInt("set_as_default_push_guide_show_times", 1))});

                SetAsHomeAnalytics.logEvent("Set", "SetAsHome_Alert_Set_Click");

                Analytics.logEvent("SetAsHome_Alert_Click_SingleMode", true);

                SetAsDefaultRouter.route(activity, "show.set.default.source", source.ordinal());

                activity.finish();
                // Called right after finish so this exit animation replaces the default one; 0
                // means no enter animation.
                activity.overridePendingTransition(0, R.anim.r);

                // Only schedules a check; success events are logged about 30 seconds later, and
                // only if the app became the default home by then.
                SetAsDefaultAlerts.onDefaultResult(sourceType);
            }
        });
    }
}
