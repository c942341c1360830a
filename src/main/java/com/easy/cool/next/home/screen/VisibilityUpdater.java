package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.easy.cool.next.home.screen.desktop.search.SearchBar;

/**
 * Keeps the view's visibility synced up with its alpha
 */
public class VisibilityUpdater extends AnimatorListenerAdapter
        implements ValueAnimator.AnimatorUpdateListener {

    private View view;

    public VisibilityUpdater(View v) {
        view = v;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        updateVisibility(view);
    }

    /**
     * Updates the visibility of the view depending on its alpha value.
     */
    public static void updateVisibility(View view) {
        // If the search bar is not enabled, keep it hidden, otherwise sync it with it's alpha value
        if (view instanceof SearchBar && !SearchPrefs.isSearchBarEnabled()) {
            // A disabled search bar is hidden whatever its alpha, even while it is animating.
            view.setVisibility(View.INVISIBLE);
        } else {
            // The view is invisible only if the alpha < .01.
            if (view.getAlpha() < 0.01f && view.getVisibility() != View.INVISIBLE) {
                view.setVisibility(View.INVISIBLE);
            } else if (view.getAlpha() > 0.01f && view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        updateVisibility(view);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Shown at the start so an alpha fade-in can be seen. For a disabled search bar, the first
        // update hides it again.
        view.setVisibility(View.VISIBLE);
    }
}
