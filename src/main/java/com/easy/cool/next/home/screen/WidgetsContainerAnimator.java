package com.easy.cool.next.home.screen;

import android.view.View;

/**
 * The widget list in its spring-loaded form: while a widget taken from the list is dragged, the
 * list steps aside and the desktop shrinks to take the drop, as the app drawer does.
 */
public class WidgetsContainerAnimator extends AllAppsTransitionController {

    public WidgetsContainerAnimator(LauncherActivity launcher) {
        super(launcher);
    }

    @Override
    protected View getSourceView() {
        return launcher.getWidgetsView();
    }

    @Override
    public String getDescription() {
        return "WidgetsSpringLoaded";
    }
}
