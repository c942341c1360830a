/*
 * Builds the floating action button's background for API 21 and later as a RippleDrawable over a
 * tint-wrapped shape, with a border layer under the shape when a border width is given. The result
 * goes to shadowViewDelegate. Elevation is set directly on API 21 itself. On later versions it
 * goes through a StateListAnimator keyed on the enabled, pressed, focused and disabled state sets.
 * When the delegate has compat padding enabled, getPadding sizes the inset from the view's
 * elevation plus shadowSize, and updatePadding wraps the ripple in an InsetDrawable of a given
 * rect.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.design.widget.VisibilityAwareImageButton;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FabLollipopImpl extends FabImpl {

    /**
     * Holds the most recent wrapper built by updatePadding; each call with compat padding replaces
     * it.
     */
    private InsetDrawable insetDrawable;

    public FabLollipopImpl(VisibilityAwareImageButton view, FabShadowDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    @Override
    void setBackground(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode,
            int rippleColor, int borderWidth) {
        // Now we created the background drawable
        fillDrawable = DrawableTint.wrap(createShape());
        // We'll now set the tint list and mode (if it has one)
        DrawableTint.setTintList(fillDrawable, backgroundTint);
        // A null mode leaves the wrapper's current tint mode in place instead of clearing it.
        if (backgroundTintMode != null) {
            DrawableTint.setTintMode(fillDrawable, backgroundTintMode);
        }

        Drawable rippleContent;
        // A width of zero or less clears contentDrawable, so no border from an earlier call
        // survives.
        if (borderWidth > 0) {
            // If we have a border width, create a drawable with the border
            contentDrawable = createContentDrawable(borderWidth, backgroundTint);
            // LayerDrawable paints its first layer lowest, so the tinted fill is drawn over the
            // border content.
            rippleContent = new LayerDrawable(
                    new Drawable[]{
                            contentDrawable,
                            fillDrawable
                    }
            );
        } else {
            // Otherwise we'll just add the backgrounds untouched
            contentDrawable = null;
            rippleContent = fillDrawable;
        }

        // With a null mask, RippleDrawable limits the ripple to the combined shape of its content
        // layers.
        rippleDrawable = new RippleDrawable(ColorStateList.valueOf(rippleColor), rippleContent,
                null);
        backgroundDrawable = rippleDrawable;
        // backgroundDrawable and the delegate both get the same ripple, so later calls to
        // setRippleColor and updatePadding act on what is shown.
        shadowViewDelegate.setBackgroundDrawable(rippleDrawable);
    }

    @Override
    void setRippleColor(int rippleColor) {
        // Before setBackground has run, rippleDrawable is not a RippleDrawable, so the superclass
        // handles the colour.
        if (rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) rippleDrawable).setColor(ColorStateList.valueOf(rippleColor));
        } else {
            super.setRippleColor(rippleColor);
        }
    }

    @Override
    void setElevation(float elevation, final float pressedTranslationZ) {
        // On API 21 the values come from the button's enabled, focused and pressed state at the
        // moment of this call. onStateChanged and onPressedChanged do nothing here, so later state
        // changes do not update them.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (button.isEnabled()) {
                button.setElevation(elevation);
                if (button.isFocused() || button.isPressed()) {
                    button.setTranslationZ(pressedTranslationZ);
                } else {
                    button.setTranslationZ(0);
                }
            } else {
                button.setElevation(0);
                button.setTranslationZ(0);
            }
        } else {
            // StateListAnimator uses the first state set that matches, so the order of the four
            // addState calls decides precedence.
            final StateListAnimator stateListAnimator = new StateListAnimator();

            // Animate elevation and translationZ to our values
            AnimatorSet set = new AnimatorSet();
            // Elevation snaps to its value at once (duration 0), while translationZ animates to
            // pressedTranslationZ over 100 ms.
            set.play(ObjectAnimator
                    .ofFloat(button, "elevation", elevation).setDuration(0))
                    .with(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, pressedTranslationZ)
                            .setDuration(100));
            set.setInterpolator(interpolator);
            stateListAnimator.addState(stateEnabled, set);

            // Same elevation and translationZ for the second state set
            set = new AnimatorSet();
                set.play(ObjectAnimator
                        .ofFloat(button, "elevation", elevation).setDuration(0))
                        .with(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, pressedTranslationZ)
                                .setDuration(100));
            set.setInterpolator(interpolator);
            stateListAnimator.addState(statePressed, set);

            // Keep the elevation and bring translationZ back to zero
            set = new AnimatorSet();
            // These run one after another through playSequentially. On API 22 to 24 that is a 0 ms
            // elevation snap, 100 ms at the current value, then 100 ms down to 0: 200 ms in all.
            // Elsewhere it takes 100 ms.
            List<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(button, "elevation", elevation).setDuration(0));
            // The current translationZ is read when setElevation runs, not when the focused state
            // is later entered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                // On API 22 to 24, first animate translationZ to its current value
                animators.add(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z,
                        button.getTranslationZ()).setDuration(100));
            }
            animators.add(ObjectAnimator
                    .ofFloat(button, View.TRANSLATION_Z, 0).setDuration(100));
            set.playSequentially(animators.toArray(new ObjectAnimator[0]));
            set.setInterpolator(interpolator);
            stateListAnimator.addState(stateFocused, set);

            // No elevation and no translationZ
            set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(button, "elevation", 0).setDuration(0))
                    .with(ObjectAnimator.ofFloat(button, View.TRANSLATION_Z, 0).setDuration(0));
            set.setInterpolator(interpolator);
            // Disabled drops elevation and translationZ to 0 at once.
            stateListAnimator.addState(stateDisabled, set);

            button.setStateListAnimator(stateListAnimator);
        }
        // Recomputes the shadow after elevation changes, but only when the delegate reserves
        // compat padding.
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            updateShadow();
        }
    }

    @Override
    public float getElevation() {
        // Reads the view itself, so getPadding uses whatever elevation the view has at that
        // moment.
        return button.getElevation();
    }

    /**
     * Does nothing here; above API 21 the StateListAnimator from setElevation reacts to press
     * changes.
     */
    @Override
    void onPressedChanged() {
    }

    @Override
    void refreshShadow() {
        updateShadow();
    }

    @Override
    void onStateChanged(final int[] state) {
    }

    /**
     * Each call with compat padding builds a new InsetDrawable around the same ripple, so insets
     * never stack.
     */
    @Override
    void updatePadding(final Rect rect) {
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            insetDrawable = new InsetDrawable(rippleDrawable, rect.left, rect.top, rect.right,
                    rect.bottom);
            shadowViewDelegate.setBackgroundDrawable(insetDrawable);
        } else {
            shadowViewDelegate.setBackgroundDrawable(rippleDrawable);
        }
    }

    /**
     * Reports no support for the compat shadow path in this implementation.
     */
    @Override
    boolean isCompatShadowSupported() {
        return false;
    }

    @Override
    FabBorderDrawable createBorderDrawable() {
        return new FabLollipopBorderDrawable();
    }

    @Override
    GradientDrawable createShapeDrawable() {
        return new StatefulGradientDrawable();
    }

    /**
     * With a view elevation of 6 and a shadowSize of 2, FabShadowPadding gets 8. A fractional
     * result such as 5.2 is rounded up to 6.
     */
    @Override
    void getPadding(final Rect rect) {
        if (shadowViewDelegate.isCompatPaddingEnabled()) {
            final float radius = shadowViewDelegate.getRadius();
            final float maxShadowSize = getElevation() + shadowSize;
            final int hPadding = (int) Math.ceil(FabShadowPadding.horizontalPadding(maxShadowSize, radius, false));
            final int vPadding = (int) Math.ceil(FabShadowPadding.verticalPadding(maxShadowSize, radius, false));
            rect.set(hPadding, vPadding, hPadding, vPadding);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    /**
     * GradientDrawable that always reports itself as stateful.
     */
    static class StatefulGradientDrawable extends GradientDrawable {

        /**
         * View pushes state changes to a drawable only when isStateful returns true, so this lets
         * a ColorStateList tint change with pressed or enabled state.
         */
        @Override
        public boolean isStateful() {
            return true;
        }
    }
}
