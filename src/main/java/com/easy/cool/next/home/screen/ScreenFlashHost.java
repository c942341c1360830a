package com.easy.cool.next.home.screen;

/**
 * The call-flash library's view of its host app.
 */
public class ScreenFlashHost {

    /**
     * Where the library's flash and call events are reported.
     */
    public interface IHost {
        void report(boolean flag, String event, String... params);
    }
}
