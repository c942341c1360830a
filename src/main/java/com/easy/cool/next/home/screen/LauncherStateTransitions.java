package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.easy.cool.next.home.screen.desktop.Workspace;

import java.util.HashMap;

/**
 * Moves the desktop between its states: the workspace animates to its new state (normal,
 * overview, spring-loaded), and the launcher state follows the panel that opens.
 */
public class LauncherStateTransitions {

    private final LauncherActivity launcher;

    public LauncherStateTransitions(LauncherActivity launcher) {
        this.launcher = launcher;
    }

    /**
     * Animates the workspace from one state to another and runs onEnd when it has arrived (at once
     * when nothing animates). page -1 keeps the current page.
     */
    public void transition(Workspace.State fromState, Workspace.State toState, int page, boolean animated,
                           final Runnable onEnd) {
        Animator animator = fromState == toState && page < 0 ? null
                : launcher.transitionTo(toState, page, animated, new HashMap<>());
        if (animator == null || !animated) {
            if (animator != null) {
                animator.end();
            }
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    public void transitionToSearch(Workspace.State fromState, boolean animated) {
        transition(fromState, Workspace.State.NORMAL, -1, animated, null);
        launcher.setState(LauncherActivity.LauncherState.SEARCH);
    }

    /**
     * Opens the app drawer; with savePosition the drawer keeps its predicted apps as they are.
     */
    public void transitionToAllApps(Workspace.State fromState, boolean savePosition, int[] pivot) {
        transition(fromState, Workspace.State.NORMAL, -1, true, null);
        launcher.showAllApps(true, !savePosition, pivot);
        launcher.setState(LauncherActivity.LauncherState.ALL_APPS);
    }

    public void transitionToWidgets(Workspace.State fromState, boolean savePosition) {
        transition(fromState, Workspace.State.NORMAL, -1, true, null);
        launcher.showWidgets();
        launcher.setState(LauncherActivity.LauncherState.WIDGETS);
    }
}
