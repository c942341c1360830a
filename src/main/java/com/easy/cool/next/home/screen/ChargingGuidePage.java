/*
 * Fills in a one-button BaseDialog that guides the user to the charging screen, taking its icon,
 * image, title, message and button style from resources. Showing the dialog and clicking its
 * button each log analytics events, and the click then opens ChargingShowActivity.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

import com.bravoria.libchargingshow.activity.ChargingShowActivity;

public class ChargingGuidePage extends BaseDialog {
    private Drawable cachedIcon;

    public ChargingGuidePage(Context context) {
        super(context);
    }

    @Override
    protected int getButtonCount() {
        return 1;
    }

    @Override
    protected int getImageType() {
        return 0;
    }

    @Override
    protected TextStyle getTitleStyle() {
        // The dimen is read as a raw float through TypedValue rather than getDimension, so the
        // text size is not scaled to pixels.
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.ht, typedValue, true);
        float titleTextSize = typedValue.getFloat();

        return new TextStyle(getResources().getString(R.string.bal), getResources().getColor(R.color.fg), titleTextSize);
    }

    @Override
    protected TextStyle getMessageStyle() {
        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.hp, typedValue, true);
        float summaryTextSize = typedValue.getFloat();

        return new TextStyle(context.getString(R.string.charging_guide_message), getResources().getColor(R.color.e0), summaryTextSize);
    }

    @Override
    protected ButtonInfo getPositiveButton() {
        // getDimension returns pixels and the cast truncates them, so 14.7 becomes 14.
        return new ButtonInfo(getResources().getColor(R.color.lf), getResources().getColor(R.color.dz), getResources().getString(R.string.va), (int) getResources().getDimension(R.dimen.h6));
    }

    @Override
    protected void onShown() {
        super.onShown();

        // Each event is logged twice: once as a flat name, and once as a category, label and
        // action triple.
        Analytics.logEvent("ChargingShow_GuidePage_Show");
        Analytics.logEvent("ChargingShow", "GuidePage", "Show");
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.ac3);
    }

    @Override
    protected Drawable getImage() {
        // The image is loaded once and reused on later calls, while getIcon loads a new drawable
        // on every call.
        if (cachedIcon == null) {
            cachedIcon = ContextCompat.getDrawable(context, R.drawable.xa);
        }

        return cachedIcon;
    }

    @Override
    protected void onClick(View view) {
        // The base handling runs first; then the click is logged and the activity is started from
        // the view's context.
        super.onClick(view);

        Analytics.logEvent("ChargingShow_GuidePage_OK_Clicked");
        Analytics.logEvent("ChargingShow", "GuidePage", "OK_Clicked");

        ChargingShowActivity.start(view.getContext());
    }
}
