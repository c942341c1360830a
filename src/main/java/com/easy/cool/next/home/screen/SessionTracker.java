/*
 * Tracks app sessions by counting started activities: the first start opens a session, and the
 * stop that brings the count back to zero ends it. init connects these counts to the application's
 * activity lifecycle callbacks. Each session start and end is posted to EventBus under a fixed
 * name and then passed to a snapshot of the registered listeners. A separate static list collects
 * customer-user-id listeners.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;

public class SessionTracker
{

    /**
     * Created eagerly, so every caller of getInstance shares this one tracker.
     */
    private static SessionTracker instance = new SessionTracker();

    public interface SessionStartListener
    {
        void onSessionStart();
    }

    public interface SessionEndListener
    {
        void onSessionEnd();
    }

    public static SessionTracker getInstance()
    {
        return instance;
    }

    /**
     * The number of activities started but not yet stopped; onActivityStop keeps it from going
     * below zero.
     */
    private int activityCount;

    /**
     * 0 before the first session; each session start counts it up by one.
     */
    private int sessionId;

    private ArrayList<SessionStartListener> startListeners;
    private ArrayList<SessionEndListener> endListeners;
    /**
     * Prevents a second session from being opened while one is already active.
     */
    private boolean sessionActive = false;

    private SessionTracker()
    {
        this.startListeners = new ArrayList<SessionStartListener>();
        this.endListeners = new ArrayList<SessionEndListener>();
    }

    private static ArrayList<HomeApplication.CustomerUserIdListener> customerUserIdListeners = new ArrayList<HomeApplication.CustomerUserIdListener>();

    public static void addListener(HomeApplication.CustomerUserIdListener listener)
    {
        customerUserIdListeners.add(listener);
    }

    public void init(Application app)
    {
        // Only the started and stopped callbacks do any work; all the other callbacks are left
        // empty.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {

            }

            @Override
            public void onActivityStarted(Activity activity)
            {

                onActivityStart();
            }

            @Override
            public void onActivityResumed(Activity activity)
            {

            }

            @Override
            public void onActivityPaused(Activity activity)
            {

            }

            @Override
            public void onActivityStopped(Activity activity)
            {

                onActivityStop();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {

            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {

            }
        });
    }


    public void onActivityStart()
    {
        ServiceLogger.info(ServiceRuntime.getContext(), "onActivityStart()-start thread id = " + Thread.currentThread().getId());

        // Example: when the count goes from 0 to 1 a session opens; a second activity starting
        // while the first is visible only raises the count to 2.
        if (activityCount == 0)
        {
            startSession();
        }
        activityCount++;
        ServiceLogger.info(ServiceRuntime.getContext(), "onActivityStart()-end, activityCounter = " + activityCount + ", thread id = " + Thread.currentThread().getId());
    }

    public void startSession()
    {
        // A duplicate start is logged as a warning and ignored, so sessionId rises only once per
        // session.
        if (sessionActive)
        {
            ServiceLogger.warn(ServiceRuntime.getContext(), "startSession(), duplicated session START!, thread id = " + Thread.currentThread().getId());
            return;
        }

        sessionActive = true;
        sessionId++;
        ServiceLogger.info(ServiceRuntime.getContext(), "startSession(), notify session start");
        EventBus.post("hs.app.session.SESSION_START");

        // Listeners are called on a copy, so a listener that adds or removes listeners during its
        // callback does not disturb the loop.
        ArrayList<SessionStartListener> copy = new ArrayList<SessionStartListener>(startListeners);
        for (SessionStartListener obj : copy)
        {
            obj.onSessionStart();
        }
    }

    public int getSessionId()
    {
        return sessionId;
    }

    public void onActivityStop()
    {
        // Example: a count of 1 drops to 0 and ends the session. An unmatched stop would reach -1,
        // be reset to 0 and logged, and then end a session as well.
        if (--activityCount < 0)
        {
            activityCount = 0;
            ServiceLogger.error(ServiceRuntime.getContext(), "ERROR: activity count < 0 !!!");
        }
        if (activityCount == 0)
        {
            endSession();
        }
    }

    public synchronized void endSession()
    {
        // Forcing the count to zero means the next activity start opens a fresh session, even when
        // endSession is called from outside.
        activityCount = 0;
        sessionActive = false;

        ServiceLogger.info(ServiceRuntime.getContext(), "endSession(), notify session end");
        EventBus.post("hs.app.session.SESSION_END");

        ArrayList<SessionEndListener> copy = new ArrayList<SessionEndListener>(endListeners);
        for (SessionEndListener obj : copy)
        {
            obj.onSessionEnd();
        }

    }

}
