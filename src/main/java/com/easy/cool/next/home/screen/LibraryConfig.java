package com.easy.cool.next.home.screen;

/**
 * A library's remote config: the entry that names it, with its version and how often its stored
 * file is checked, and the listener told when the stored config changes.
 */
public class LibraryConfig {

    public interface Listener {
        void onUpdate();
    }

    public static class Entry {
        private final String name;
        private final int version;
        private final int intervalSeconds;

        public Entry(String name, int version, int intervalSeconds) {
            this.name = name;
            this.version = version;
            this.intervalSeconds = intervalSeconds;
        }

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        public int getIntervalSeconds() {
            return intervalSeconds;
        }
    }
}
