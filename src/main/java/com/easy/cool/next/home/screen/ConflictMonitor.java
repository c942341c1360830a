package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pop-ups (alerts, guides) that are showing, by name. A pop-up registers as it shows and
 * unregisters as it closes; when others are still showing, its listener hears of the conflict.
 */
public class ConflictMonitor {

    public interface ConflictListener {
        void onConflict(String dialogToShow, List<String> currentShowingDialogs);
    }

    private static final Map<String, ConflictListener> showing = new LinkedHashMap<>();

    public static synchronized void register(String name, ConflictListener listener) {
        List<String> others = new ArrayList<>(showing.keySet());
        others.remove(name);
        showing.put(name, listener);
        if (!others.isEmpty() && listener != null) {
            listener.onConflict(name, others);
        }
    }

    public static synchronized void unregister(String name) {
        showing.remove(name);
    }
}
