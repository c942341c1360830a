/*
 * Builds one NativeAdView per holder inside the row's FrameLayout container. It inflates the ad
 * item layout and registers the layout's icon, title, body, ad-choice and call-to-action views
 * with the ad view. Only then does it add the ad view to the container. Binding an ad later goes
 * through adView, which already knows which child shows which part.
 */
package com.easy.cool.next.home.screen;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    public FrameLayout containerView;
    public NativeAdView adView;

    public NativeAdViewHolder(View itemView) {
        super(itemView);

        containerView = (FrameLayout)ViewUtils.findView(itemView, R.id.arh);

        // attachToRoot is false, so the inflated layout takes the container's layout params
        // without being added to it. It becomes a child of adView through addContentView instead.
        View adItemView = LayoutInflater.from(itemView.getContext())
                .inflate(R.layout.ol, containerView, false);
        adView = new NativeAdView(itemView.getContext());
        adView.addContentView(adItemView);

        AcbNativeAdIconView adIconView =
                (AcbNativeAdIconView) ViewUtils.findView(adItemView, R.id.as6);
        // Requests a 38dp square icon, converted to pixels for the current display.
        adIconView.setTargetSizePX(DisplayUtils.dpToPx(38.0F), DisplayUtils.dpToPx(38.0F));
        adView.setAdIconView(adIconView);

        TextView titleView = (TextView) ViewUtils.findView(adItemView, R.id.as8);
        adView.setAdTitleView(titleView);

        TextView bodyView = (TextView) ViewUtils.findView(adItemView, R.id.as9);
        adView.setAdBodyView(bodyView);

        adView.setAdChoiceView((ViewGroup) ViewUtils.findView(adItemView, R.id.as_));

        TextView callToActionView = (TextView) ViewUtils.findView(adItemView, R.id.as7);
        adView.setAdActionView(callToActionView);

        containerView.addView(adView);
    }
}
