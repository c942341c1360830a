package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.Overlay;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TransitionEffect;
import com.easy.cool.next.home.screen.TransitionEffectFactory;

import java.util.Map;

/**
 * The panel that rises from the bottom of the desktop with one content: the page effects to pick
 * from, or the magic-finger touch effects. It covers the lower half until expanded.
 */
public class MenuPanel extends FrameLayout implements Overlay {

    public enum ContentType {
        EFFECTS, MAGIC_FINGER
    }

    /** The names the effect factory knows, in the order they are offered. */
    private static final String[] EFFECTS = {"Shrink", "Classic", "Cube", "Flip", "Page", "Roll", "Rotation",
            "Stack", "Wave", "Bounce", "Extrusion", "Windmill"};

    private final LauncherActivity launcher;
    private ContentType contentType;
    private MenuContent magicFingerContent;
    private LinearLayout effectsContent;

    public MenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = LauncherActivity.from(context);
        setBackgroundColor(0xE0202020);
        setClickable(true);
    }

    public ContentType getContentType() {
        return contentType;
    }

    /** Expanded, the panel covers the whole screen; else its lower half. */
    public void setExpanded(boolean expanded) {
        setTranslationY(expanded ? 0 : getResources().getDisplayMetrics().heightPixels / 2f);
    }

    @Override
    public void open(Map<String, Object> args) {
        Object type = args != null ? args.get("content_type") : null;
        contentType = type instanceof ContentType ? (ContentType) type : ContentType.EFFECTS;
        removeAllViews();
        if (contentType == ContentType.MAGIC_FINGER) {
            if (magicFingerContent == null) {
                magicFingerContent = (MenuContent) LayoutInflater.from(getContext())
                        .inflate(R.layout.menu_magic_finger, this, false);
            }
            addView(magicFingerContent);
            magicFingerContent.show();
        } else {
            addView(getEffectsContent());
        }
        setExpanded(false);
        setVisibility(VISIBLE);
    }

    private View getEffectsContent() {
        if (effectsContent == null) {
            effectsContent = new LinearLayout(getContext());
            effectsContent.setOrientation(LinearLayout.VERTICAL);
            int pad = DisplayUtils.dpToPx(12);
            for (final String name : EFFECTS) {
                TextView item = new TextView(getContext());
                item.setText(name);
                item.setTextColor(0xFFFFFFFF);
                item.setTextSize(16);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(pad * 2, pad, pad, pad);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectEffect(name);
                    }
                });
                effectsContent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        String current = TransitionEffectFactory.getEffectName();
        for (int i = 0; i < effectsContent.getChildCount(); i++) {
            TextView item = (TextView) effectsContent.getChildAt(i);
            item.setSelected(item.getText().toString().equals(current));
            item.setTextColor(item.isSelected() ? 0xFF4FC3F7 : 0xFFFFFFFF);
        }
        return effectsContent;
    }

    /** Saves the chosen page effect and puts it on the desktop. */
    void selectEffect(String name) {
        PreferenceStore.getInstance().putString("transition.effect", name);
        TransitionEffect effect = TransitionEffectFactory.create(launcher);
        TransitionEffect.trackSelection(effect);
        launcher.applyTransitionEffect(effect, true);
        launcher.getStateManager().dismiss(true, this);
    }

    @Override
    public void hide(boolean animated) {
        if (magicFingerContent != null && magicFingerContent.getParent() == this) {
            magicFingerContent.animateHide();
        }
        setVisibility(GONE);
    }

    /** Opens over the bare desktop or over the desktop menu. */
    @Override
    public boolean accepts(Overlay under) {
        return under == null || under instanceof MenuLayout;
    }

    @Override
    public String getDescription() {
        return "MenuPanel";
    }
}
