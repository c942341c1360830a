// Stand-in for the app framework's per-process flag that a process shows screens (set by the
// UI processes at start): nothing of the framework reads it here, so it is only kept.
package com.easy.cool.next.home.screen;

public class ProcessFlags {
    private static volatile boolean uiProcess;

    public static void setFlag(boolean isUiProcess) {
        uiProcess = isUiProcess;
    }
}
