/*
 * Uses reflection to change how android.app.QueuedWork behaves. install may first swap in a
 * logging executor in debug builds. It then always replaces QueuedWork's static finishers
 * collection with a list or queue whose add stores nothing and whose poll returns null, so that
 * collection stays empty. The class and field lookups are cached in two static fields. Each
 * reflective helper swallows its own exceptions, and patchFinishers prints any failure instead of
 * throwing from install.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.SystemClock;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SharedPrefsFixer {
    /**
     * Cached after the first lookup; its final flag is cleared once, at that time.
     */
    private static Field finishersField;
    /**
     * Loaded by name through Class.forName rather than referenced directly.
     */
    private static Class queuedWorkClass;

    public static void install(boolean isDebug) {
        if (isDebug) {
            // Runs only when isDebug is true and Logger also reports debug enabled.
            patchExecutor();
        }
        // Always runs, whatever isDebug is.
        init();
    }

    // Replaces QueuedWork's executor with one that logs how long each queued write takes
    private static void patchExecutor() {
        if (Logger.isDebugEnabled()) {
            // If singleThreadExecutor is missing or fails, invokeStaticMethod returns null,
            // setSuperField swallows the resulting exception, and nothing changes. Otherwise, the
            // field named e on the returned object's superclass gets the new one-thread pool.
            setSuperField(invokeStaticMethod("android.app.QueuedWork", "singleThreadExecutor", null, null), "e",
                    new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue()) {
                        @Override
                        public void execute(Runnable command) {
                            String type;
                            // A non-null val$mcr marks the command as a SharedPreferences write,
                            // labeled by file name and map size; other commands are labeled by
                            // class name.
                            Object mcr = getPrivateField(command, "val$mcr");
                            if (mcr != null) {
                                Object fileField = getPrivateField(getPrivateField(command, "this$0"), "mFile");
                                Object mapToWriteTODisk = getPrivateField(mcr, "mapToWriteToDisk");
                                // A missing field gives a placeholder label instead of an error.
                                if (fileField == null || mapToWriteTODisk == null) {
                                    type = "type = ???";
                                } else {
                                    type = "type = SharedPreferences, mFile = " + ((File) fileField).getName() + ", mapToWriteToDisk.toString().length = " + mapToWriteTODisk.toString().length();
                                }
                            } else {
                                type = "type = " + command.getClass().getSimpleName();
                            }
                            final String label = type;
                            final Runnable task = command;
                            // The pool still has one thread, so queued work keeps running one item
                            // at a time in submission order, now wrapped in start and end logs.
                            super.execute(new Runnable() {
                                @Override
                                public void run() {
                                    long start = SystemClock.uptimeMillis();
                                    Logger.i("SharedPreferences", label + " <<<<< execute start");
                                    task.run();
                                    Logger.i("SharedPreferences", label + " >>>>> execute end with " + (SystemClock.uptimeMillis() - start) + "ms");
                                }
                            });
                        }
                    });
        }
    }

    private static void init() {
        patchFinishers();
    }

    // Swaps QueuedWork's pending finishers for a collection that never holds anything
    private static void patchFinishers() {
        try {
            loadQueuedWorkClass();
            // Each API branch pairs a replacement type with the field name that finishersFieldName
            // picks for the same API level.
            if (Build.VERSION.SDK_INT >= 26) {
                patchModernFinishers();
            } else {
                patchLegacyFinishers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"PrivateApi"})
    private static void loadQueuedWorkClass() throws ClassNotFoundException {
        // Cached, since both patchFinishers and prepareFinishersField call this.
        if (queuedWorkClass == null) {
            queuedWorkClass = Class.forName("android.app.QueuedWork");
        }
    }

    private static void patchLegacyFinishers() throws Exception {
        prepareFinishersField();
        // The field is static, so the target object is null.
        finishersField.set(null, new DiscardingQueue());
    }

    private static void patchModernFinishers() throws Exception {
        prepareFinishersField();
        finishersField.set(null, new DiscardingList());
    }

    private static void prepareFinishersField() throws Exception {
        loadQueuedWorkClass();
        if (finishersField == null) {
            // Throws if no field has this name on the running API level; patchFinishers catches
            // and prints the exception.
            finishersField = queuedWorkClass.getDeclaredField(finishersFieldName());
            finishersField.setAccessible(true);
            // Must come before the set calls, because Field.set rejects a static final field even
            // after setAccessible.
            clearFlags(finishersField);
        }
    }

    private static String finishersFieldName() {
        if (Build.VERSION.SDK_INT >= 26) {
            return "sFinishers";
        }
        return "sPendingWorkFinishers";
    }

    /**
     * Returns null when target lacks the field or access fails. A null target also yields null, because
     * the NullPointerException is caught.
     */
    private static Object getPrivateField(Object target, String name) {
        Object value = null;
        try {
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            value = field.get(target);
        } catch (Exception e) {
        }
        return value;
    }

    private static Object invokeStaticMethod(String className, String methodName, Class[] parameterTypes, Object[] args) {
        Object result = null;
        try {
            // A null parameterTypes array means a method with no arguments, and a null args array
            // invokes it with none.
            Method method = Class.forName(className).getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            // The receiver is null because the method is static; any failure leaves result null.
            result = method.invoke(null, args);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * The field is looked up on target's direct superclass only, never on target's own class.
     */
    private static void setSuperField(Object target, String name, Object value) {
        try {
            Field field = target.getClass().getSuperclass().getDeclaredField(name);
            field.setAccessible(true);
            // A null target or a missing field throws inside the try, and the set is skipped
            // without notice.
            field.set(target, value);
        } catch (Exception e) {
        }
    }

    // Removes the final modifier so the static field can be replaced
    private static void clearFlags(Field field) throws Exception {
        // Below API 21 neither branch runs and the flags stay as they are.
        if (Build.VERSION.SDK_INT >= 23) {
            clearAccessFlags(field);
        } else if (Build.VERSION.SDK_INT >= 21) {
            clearArtAccessFlags(field);
        }
    }

    private static void clearAccessFlags(Field field) throws NoSuchFieldException, IllegalAccessException {
        // From API 23 the Field object holds the flags in its own accessFlags int.
        Field fieldField = Field.class.getDeclaredField("accessFlags");
        fieldField.setAccessible(true);
        // -17 has every bit set except 16, the value of Modifier.FINAL, so only the final flag is
        // removed.
        fieldField.setInt(field, field.getModifiers() & -17);
    }

    private static void clearArtAccessFlags(Field field) throws Exception {
        // On API 21 and 22 the flags sit on an ArtField object that the Field refers to, so they
        // are changed there.
        Field artField = Field.class.getDeclaredField("artField");
        artField.setAccessible(true);
        Object artObject = artField.get(field);
        Field accessFlagsField = Class.forName("java.lang.reflect.ArtField").getDeclaredField("accessFlags");
        accessFlagsField.setAccessible(true);
        accessFlagsField.set(artObject, field.getModifiers() & -17);
    }

    /**
     * add reports success without storing anything and poll always returns null, so nothing
     * registered through those two methods is kept.
     */
    static class DiscardingList<E> extends LinkedList<E> {
        private DiscardingList() {
        }

        @Override
        public E poll() {
            return null;
        }

        @Override
        public boolean add(E e) {
            return true;
        }
    }

    /**
     * The queue form of DiscardingList, for the API levels below 26.
     */
    static class DiscardingQueue<E> extends ConcurrentLinkedQueue<E> {
        private DiscardingQueue() {
        }

        @Override
        public E poll() {
            return null;
        }

        @Override
        public boolean add(E e) {
            return true;
        }
    }
}
