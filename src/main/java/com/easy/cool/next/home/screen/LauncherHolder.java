package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registry of the app's activities, fed by the activity lifecycle callbacks: it holds the
 * running launcher, the activity on top, and tells a listener when the user enters or leaves a
 * group of screens.
 */
public class LauncherHolder implements Application.ActivityLifecycleCallbacks {

    public interface StateListener {
        void onScreenEnter(String screen);

        void onScreenExit(String screen);
    }

    private static class ScreenGroup {
        final StateListener listener;
        final String screen;
        final List<Class<?>> activities;
        int started;

        ScreenGroup(StateListener listener, String screen, List<Class<?>> activities) {
            this.listener = listener;
            this.screen = screen;
            this.activities = activities;
        }
    }

    private static LauncherHolder instance;

    private final List<ScreenGroup> groups = new ArrayList<>();
    private WeakReference<LauncherActivity> launcher = new WeakReference<>(null);
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private int creating;
    private final List<Activity> notResumed = new ArrayList<>();

    public LauncherHolder() {
        instance = this;
    }

    public static LauncherHolder getInstance() {
        if (instance == null) {
            instance = new LauncherHolder();
        }
        return instance;
    }

    /**
     * The given activities form one screen: the listener hears onScreenEnter when the first of
     * them starts and onScreenExit when the last one stops.
     */
    public void register(StateListener listener, String screen, Class<?>... activities) {
        groups.add(new ScreenGroup(listener, screen, Arrays.asList(activities)));
    }

    public LauncherActivity getLauncher() {
        return launcher.get();
    }

    public Activity getTopActivity() {
        return topActivity.get();
    }

    /**
     * True while an activity has been created and has not been resumed yet.
     */
    public boolean isLoading() {
        return creating > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        creating++;
        notResumed.add(activity);
        if (activity instanceof LauncherActivity) {
            launcher = new WeakReference<>((LauncherActivity) activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ScreenGroup group : groups) {
            if (group.activities.contains(activity.getClass()) && group.started++ == 0) {
                group.listener.onScreenEnter(group.screen);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        notResumed.remove(activity);
        if (creating > 0) {
            creating--;
        }
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (topActivity.get() == activity) {
            topActivity = new WeakReference<>(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ScreenGroup group : groups) {
            if (group.activities.contains(activity.getClass()) && group.started > 0
                    && --group.started == 0) {
                group.listener.onScreenExit(group.screen);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (notResumed.remove(activity) && creating > 0) {
            creating--;
        }
        if (launcher.get() == activity) {
            launcher = new WeakReference<>(null);
        }
    }
}
