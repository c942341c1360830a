/*
 * Builds the on-screen view for an express interstitial by inflating the layout chosen by an
 * ExpressEffect. It moves the ad's own view into the content_view container and makes the close
 * button finish the hosting activity. The returned layout is not attached to parent; the caller
 * adds it.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Locale;

public class ExpressInterstitialView {
    public static View create(final Activity activity, ViewGroup parent, ExpressEffect effect,
                              ExpressInterstitialAd ad) {

        // attachToRoot is false, so parent only supplies layout params for the inflated root.
        ViewGroup adLayout = (ViewGroup) LayoutInflater.from(activity)
                .inflate(effect.getLayoutRes(), parent, false);
        // This can be null, and then the layout is returned without ad content.
        View expressView = ad.getExpressAd().getView(activity, ad.getAdChance());
        if (expressView != null) {
            // The view must be detached before addView, which rejects a view that already has a
            // parent; only this view is removed from its old parent.
            if (expressView.getParent() != null && expressView.getParent() instanceof ViewGroup) {
                ((ViewGroup) expressView.getParent()).removeView(expressView);
            }
            ViewGroup contentView = adLayout.findViewById(R.id.content_view);
            contentView.addView(expressView);
        }

        TextView closeButton = adLayout.findViewById(R.id.close_btn);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }

        return adLayout;
    }

    public enum ExpressEffect {
        EXPRESS_1(R.layout.acb_express_interstitial_effect_1),
        EXPRESS_2(R.layout.acb_express_interstitial_effect_2);

        private static final HashMap<String, ExpressEffect> BY_NAME = new HashMap<>();

        static {
            ExpressEffect[] effects = values();
            for (ExpressEffect effect : effects) {
                BY_NAME.put(effect.toString().toLowerCase(Locale.ENGLISH), effect);
            }
        }

        private int layoutRes;

        ExpressEffect(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public static ExpressEffect fromName(String name) {
            // Lookup uses the name lower-cased with Locale.ENGLISH, so case mapping does not
            // depend on the device locale. For example "Express_2" gives EXPRESS_2, while an
            // unknown name such as "express_9" falls back to EXPRESS_1. A null name throws on
            // toLowerCase.
            ExpressEffect value = BY_NAME.get(name.toLowerCase(Locale.ENGLISH));
            if (value == null) {
                value = EXPRESS_1;
            }
            return value;
        }

        public int getLayoutRes() {
            return layoutRes;
        }
    }
}
