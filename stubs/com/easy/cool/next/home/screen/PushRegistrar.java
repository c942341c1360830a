// Stand-in for the app framework's push registration (Firebase messaging token sent to its push
// server): no push service is present, so there is no token to register.
package com.easy.cool.next.home.screen;

public class PushRegistrar {
    private static volatile boolean registered;

    public static void register() {
        registered = true;
    }
}
