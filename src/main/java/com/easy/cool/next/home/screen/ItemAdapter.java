/*
 * List adapter that shows its own copy of a SelectableItem list as single text rows, styling each
 * row by whether its item is selected. getView reuses recycled rows through an ItemViewHolder
 * stored as the view's tag, so findViewById runs only when a row is first inflated. Each bind also
 * starts an entry animation chosen by the animationEnabled flag, and setAnimationEnabled affects
 * only rows bound after the change.
 */
package com.easy.cool.next.home.screen;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter extends BaseAdapter {

    static class ItemViewHolder {
        TextView textView;

        private ItemViewHolder() {
        }
    }

    private boolean animationEnabled = false;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Owned copy filled by setItems, so later changes to the caller's list do not reach the
     * adapter.
     */
    private final List<SelectableItem> items = new ArrayList<>();
    private DisplayMetrics metrics;

    public ItemAdapter(Context context, List<SelectableItem> itemList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.metrics = context.getResources().getDisplayMetrics();
        setItems(itemList);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // IDs come from the name's hashCode, so two items with the same name get the same ID.
        return this.items.get(index).getName().hashCode();
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ItemViewHolder textHolder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.mz, parent, false);
            textHolder = new ItemViewHolder();
            textHolder.textView = convertView.findViewById(R.id.ane);
            convertView.setTag(textHolder);
        } else {
            // A recycled row always carries an ItemViewHolder, because the inflate branch above
            // sets that tag on every row it creates.
            textHolder = (ItemViewHolder) convertView.getTag();
        }

        SelectableItem singleTextItem = this.items.get(index);
        textHolder.textView.setText(singleTextItem.getName());

        // Both branches set text color, typeface and background, so a recycled row never keeps the
        // styling of the item it showed before.
        if (singleTextItem.isSelected()) {
            textHolder.textView.setTextColor(-1);
            convertView.setBackgroundResource(R.drawable.lp);
            textHolder.textView.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_SEMIBOLD));
        } else {
            textHolder.textView.setTextColor(-13421773);
            textHolder.textView.setTypeface(FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_REGULAR));
            convertView.setBackgroundResource(R.drawable.lm);
        }

        // With animation on, every bound row plays the inflated animator. Otherwise the text fades
        // in from alpha 0 to 1 over 100 ms.
        if (this.animationEnabled) {
            // Alpha is reset to 1 because a recycled row last bound without animation may still be
            // partway through its fade.
            textHolder.textView.setAlpha(1.0f);
            textHolder.textView.setTranslationY(DefaultLauncherChecker.dpToPx(2.131559E9f, this.metrics));
            AnimatorSet itemAnimator = (AnimatorSet) AnimatorInflater.loadAnimator(this.context, R.animator.n);
            itemAnimator.setTarget(textHolder.textView);
            itemAnimator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(textHolder.textView, "alpha", new float[]{0.0f, 1.0f});
            animator.setDuration(100);
            animator.start();
        }

        return convertView;
    }

    private void setItems(List<SelectableItem> itemList) {
        // Clearing first makes this a replace rather than an append; notifyDataSetChanged then
        // tells any attached list to redraw.
        this.items.clear();
        this.items.addAll(itemList);
        notifyDataSetChanged();
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }
}
