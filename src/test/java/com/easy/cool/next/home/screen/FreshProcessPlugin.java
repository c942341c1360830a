package com.easy.cool.next.home.screen;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * Robolectric keeps the app's statics from one test to the next, while each test stands for a new
 * app process. Before each test's application is created, the consent state, the country detector
 * and the process-wide receiver registrations start again as in a new process: otherwise a consent listener of an
 * earlier test's LauncherApplication, which ends the process when consent leaves ACCEPTED, would
 * end the test JVM, and receivers would be unregistered from an application that is gone. The
 * crash handlers of earlier tests' applications are dropped too.
 */
public class FreshProcessPlugin implements TestEnvironmentLifecyclePlugin {

    /** The JVM's handler, before any test's LauncherApplication put its crash handler in front. */
    private static final Thread.UncaughtExceptionHandler JVM_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    static {
        // On a crash in any thread the app restarts itself by ending the process (System.exit(2)
        // in LauncherApplication.uncaughtException); here that would end the test JVM, so that
        // one exit is refused and the crash only ends its thread.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkPermission(java.security.Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                    if ("uncaughtException".equals(frame.getMethodName())
                            && frame.getClassName().endsWith(".LauncherApplication")) {
                        throw new SecurityException("the app's crash restart ends no test JVM");
                    }
                }
            }
        });
    }

    @Override
    public void onSetupApplicationState() {
        // A connection that fails (the config points at this machine, where no server listens)
        // leaves its socket open until the garbage collector closes it; a new process starts with
        // none, and thousands would use up the JVM's file limit.
        String[] files = new java.io.File("/proc/self/fd").list();
        if (files != null && files.length > 5000) {
            System.gc();
        }
        // Each application installs its crash handler (restart by ending the process) in front of
        // the one before it; a new process starts with none.
        Thread.setDefaultUncaughtExceptionHandler(JVM_HANDLER);
        try {
            // The app's classes of this test are the ones its sandbox class loader holds. In a new
            // sandbox no application has run yet, so there is nothing to reset (and the classes
            // must not load before the main looper exists).
            ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
            if (Class.forName("com.easy.cool.next.home.screen.HomeApplication", true, sandbox)
                    .getMethod("getAppContext").invoke(null) == null) {
                return;
            }
            Class<?> manager = Class.forName("com.easy.cool.next.home.screen.GdprConsentManager", true, sandbox);
            set(manager, "gdprUser", null);
            set(manager, "granted", null);
            set(manager, "initialized", false);
            Class<?> state = Class.forName("com.easy.cool.next.home.screen.GdprConsentManager$ConsentState", true,
                    manager.getClassLoader());
            set(manager, "consentState", state.getField("UNKNOWN").get(null));
            Field listeners = manager.getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(null)).clear();
            // Receivers that process-wide singletons registered on an earlier test's application.
            Class<?> registry = Class.forName("com.easy.cool.next.home.screen.ReceiverRegistry", true, sandbox);
            Field registrations = registry.getDeclaredField("registrations");
            registrations.setAccessible(true);
            ((Map<?, ?>) registrations.get(null)).clear();
            set(Class.forName("com.easy.cool.next.home.screen.StaticReceiverManager", true, sandbox), "instance", null);
            // The country detector keeps the country of an earlier test's phone.
            Class<?> detector = Class.forName("com.easy.cool.next.home.screen.CountryDetector", true, sandbox);
            java.lang.reflect.Constructor<?> fresh = detector.getDeclaredConstructor();
            fresh.setAccessible(true);
            set(detector, "instance", fresh.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
