package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.Workspace;

import java.util.Map;

/**
 * The widget list in its spring-loaded form: while a widget taken from the list is dragged, the
 * list steps aside and the desktop shrinks to take the drop. Closing brings the desktop back
 * and runs the close runnable once.
 */
public class WidgetsContainerAnimator implements SpringLoadedView {
    private final LauncherActivity launcher;
    private Runnable onCloseRunnable;

    public WidgetsContainerAnimator(LauncherActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void setOnCloseRunnable(Runnable runnable) {
        onCloseRunnable = runnable;
    }

    @Override
    public void open(Map<String, Object> args) {
        launcher.getWidgetsView().setVisibility(View.INVISIBLE);
        launcher.enterSpringLoaded();
    }

    @Override
    public void hide(boolean animated) {
        launcher.transitionTo(Workspace.State.NORMAL, -1, animated, null);
        Runnable runnable = onCloseRunnable;
        onCloseRunnable = null;
        if (runnable != null) {
            runnable.run();
        }
    }

    /** Opens over the widget list it was dragged from, or over the bare desktop. */
    @Override
    public boolean accepts(Overlay under) {
        return under == null || under == launcher.getWidgetsView();
    }

    @Override
    public String getDescription() {
        return "WidgetsSpringLoaded";
    }
}
