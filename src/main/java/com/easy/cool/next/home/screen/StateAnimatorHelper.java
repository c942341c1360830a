/*
 * Holds an ordered list of state-spec and animator pairs and plays the animator tied to whichever
 * entry matches a drawable state. updateState cancels the running animator only when the matched
 * entry changes, then starts the new one. A listener shared by every added animator clears
 * currentAnimator when that animator ends. endAnimation jumps the running animator to its final
 * value.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.util.StateSet;

import java.util.ArrayList;

/**
 * Starts the animator of the first state spec that matches the current drawable state.
 */
final class StateAnimatorHelper {

    private final ArrayList<StateEntry> states = new ArrayList<StateEntry>();

    private StateEntry currentState = null;
    ValueAnimator currentAnimator = null;

    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // The identity check ignores an end from an animator that has already been replaced.
            if (currentAnimator == animation) {
                currentAnimator = null;
            }
        }
    };

    public void addState(int[] specs, ValueAnimator animator) {
        StateEntry entry = new StateEntry(specs, animator);
        animator.addListener(animatorListener);
        states.add(entry);
    }

    void updateState(int[] drawableState) {
        StateEntry newState = null;

        int count = states.size();
        // Entries are scanned in insertion order and the first match wins, so narrower specs must
        // be added before broader ones.
        for (int i = 0; i < count; i++) {
            StateEntry entry = states.get(i);
            if (StateSet.stateSetMatches(entry.stateSpec, drawableState)) {
                newState = entry;
                break;
            }
        }

        // A repeat of the same entry leaves its animator running untouched. A state with no match
        // cancels the old animator and starts nothing.
        if (newState != currentState) {
            if (currentState != null) {
                cancelAnimation();
            }

            currentState = newState;

            if (newState != null) {
                startAnimator(newState);
            }
        }
    }

    private void startAnimator(StateEntry entry) {
        currentAnimator = entry.animator;
        currentAnimator.start();
    }

    private void cancelAnimation() {
        if (currentAnimator != null) {
            // cancel stops at the current value, whereas endAnimation's end() jumps to the final
            // value.
            currentAnimator.cancel();
            currentAnimator = null;
        }
    }

    public void endAnimation() {
        if (currentAnimator != null) {
            currentAnimator.end();
            currentAnimator = null;
        }
    }

    static class StateEntry {
        final int[] stateSpec;
        final ValueAnimator animator;

        StateEntry(int[] stateSpec, ValueAnimator animator) {
            this.stateSpec = stateSpec;
            this.animator = animator;
        }
    }
}
