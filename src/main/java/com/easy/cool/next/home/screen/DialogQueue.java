package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.Map;

/**
 * The launcher's panel stack. A panel opened with mode 2 stays above the panels it accepts as
 * its base; any other mode first hides every open panel. The top panel is the launcher's
 * current panel; back hides it.
 */
public class DialogQueue {

    private static final String TAG = "DialogQueue";

    private final ArrayList<Overlay> panels = new ArrayList<>();
    private String savedPanel;

    public void show(Overlay panel) {
        show(panel, 1, null);
    }

    public void show(Overlay panel, int mode) {
        show(panel, mode, null);
    }

    /**
     * Reopens the panel in place when it is already open, else opens it.
     */
    public void show(boolean animated, Overlay panel) {
        if (panels.contains(panel)) {
            panel.open(null);
            panel.settle(panel == getCurrentPanel());
        } else {
            show(panel, 1, null);
        }
    }

    public void show(Overlay panel, int mode, Map<String, Object> args) {
        if (panel == null) {
            return;
        }
        if (panels.contains(panel)) {
            dismiss(false, panel);
        }
        if (mode != 2) {
            dismissAll(true);
        }
        // Panels that the new one may not cover are hidden first, from the top down.
        while (!panels.isEmpty() && !panel.accepts(getCurrentPanel())) {
            dismiss(true, getCurrentPanel());
        }
        Overlay under = getCurrentPanel();
        if (under != null) {
            under.onHubShown(false);
        }
        panels.add(panel);
        Logger.d(TAG, "show " + panel.getDescription());
        panel.onAttached();
        panel.open(args);
        panel.onHubShown(true);
        panel.settle(true);
    }

    /**
     * Hides the panel and every panel above it; the panel below becomes current again.
     */
    public void dismiss(boolean animated, Overlay panel) {
        int index = panels.indexOf(panel);
        if (index < 0) {
            return;
        }
        for (int i = panels.size() - 1; i >= index; i--) {
            Overlay top = panels.get(i);
            Logger.d(TAG, "dismiss " + top.getDescription());
            // Hidden while still current, so the launcher can tell which panel it leaves.
            top.hide(animated);
            panels.remove(i);
            top.onDetached();
        }
        Overlay current = getCurrentPanel();
        if (current != null) {
            current.onHubShown(true);
        }
    }

    public void dismissAll(boolean animated) {
        if (!panels.isEmpty()) {
            dismiss(animated, panels.get(0));
        }
    }

    /**
     * Opens the panel when it is closed, else hides it.
     */
    public void toggle(boolean animated, Overlay panel) {
        if (panels.contains(panel)) {
            dismiss(animated, panel);
        } else {
            show(panel, 1, null);
        }
    }

    public Overlay getCurrentPanel() {
        return panels.isEmpty() ? null : panels.get(panels.size() - 1);
    }

    public Overlay getTopView() {
        return getCurrentPanel();
    }

    public boolean isShowing() {
        return !panels.isEmpty();
    }

    /**
     * Back hides the top panel; returns false when none is open.
     */
    public boolean handleBack() {
        Overlay top = getCurrentPanel();
        if (top == null) {
            return false;
        }
        dismiss(true, top);
        return true;
    }

    /**
     * Remembers which panel was on top when the launcher saved its state.
     */
    public void saveState() {
        Overlay top = getCurrentPanel();
        savedPanel = top == null ? null : top.getDescription();
        Logger.d(TAG, "saveState " + savedPanel);
    }

    public void destroy() {
        for (int i = panels.size() - 1; i >= 0; i--) {
            panels.get(i).onDetached();
        }
        panels.clear();
    }
}
