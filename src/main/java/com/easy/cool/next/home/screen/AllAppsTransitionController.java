package com.easy.cool.next.home.screen;

import android.view.View;

import com.easy.cool.next.home.screen.desktop.Workspace;

import java.util.Map;

/**
 * The app drawer in its spring-loaded form: while an app taken from the drawer is dragged, the
 * drawer steps aside and the desktop shrinks to take the drop. Closing brings the desktop back
 * and runs the close runnable once.
 */
public class AllAppsTransitionController implements SpringLoadedView {
    protected final LauncherActivity launcher;
    private Runnable onCloseRunnable;

    public AllAppsTransitionController(LauncherActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void setOnCloseRunnable(Runnable runnable) {
        onCloseRunnable = runnable;
    }

    @Override
    public void open(Map<String, Object> args) {
        getSourceView().setVisibility(View.INVISIBLE);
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

    /** Opens over the drawer it was dragged from, or over the bare desktop. */
    @Override
    public boolean accepts(Overlay under) {
        return under == null || under == getSourceView();
    }

    /** The panel the item was dragged from. */
    protected View getSourceView() {
        return launcher.getAllAppsView();
    }

    @Override
    public String getDescription() {
        return "AllAppsSpringLoaded";
    }
}
