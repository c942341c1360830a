package com.easy.cool.next.home.screen;

/**
 * Runs a call into a library that may be absent or older than the app expects: a missing class
 * logs the first message, a missing method the second, and start-up goes on.
 */
public class OptionalModules {

    public static void runIfAvailable(Runnable action, String missingMessage, String upgradeMessage) {
        try {
            action.run();
        } catch (NoClassDefFoundError e) {
            Logger.warn("OptionalModules", missingMessage);
        } catch (NoSuchMethodError e) {
            Logger.warn("OptionalModules", upgradeMessage);
        }
    }
}
