package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.desktop.Workspace;

import java.util.Map;

/**
 * The screen manager as a panel: opening it puts the desktop pages into overview, hiding it
 * returns to the desktop on the page picked in the overview (or the page that was current).
 */
public class DialogHolder implements Overlay {

    private final LauncherActivity launcher;
    private int selectedScreen = -1;

    public DialogHolder(LauncherActivity launcher) {
        this.launcher = launcher;
    }

    public void setSelectedScreen(int index) {
        selectedScreen = index;
    }

    @Override
    public void open(Map<String, Object> args) {
        selectedScreen = -1;
        if (launcher.getWorkspace().getState() != Workspace.State.OVERVIEW) {
            launcher.enterOverview();
        }
    }

    @Override
    public void hide(boolean animated) {
        Workspace workspace = launcher.getWorkspace();
        int page = selectedScreen >= 0 ? selectedScreen : workspace.getCurrentPage();
        selectedScreen = -1;
        launcher.showWorkspace(page, animated);
    }

    @Override
    public boolean accepts(Overlay under) {
        return under == null;
    }

    @Override
    public String getDescription() {
        return "ScreenManager";
    }
}
