package com.easy.cool.next.home.screen;

import java.util.ArrayList;

/**
 * Work put off until the launcher is next resumed; each runnable runs once, in the order posted.
 */
public class ResumeHandler {

    private final ArrayList<Runnable> pending = new ArrayList<>();

    public void post(Runnable runnable) {
        pending.add(runnable);
    }

    public void onResume() {
        ArrayList<Runnable> toRun = new ArrayList<>(pending);
        pending.clear();
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }
}
