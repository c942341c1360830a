/*
 * Declares a fragment-manager contract as abstract methods covering back-stack queries and
 * popping, fragment lookup, transactions, lifecycle-callback registration, state checks and
 * dumping, and gives none of them any behaviour. Callers observe fragment lifecycle events by
 * subclassing the nested LifecycleCallbacks and registering it through registerLifecycleCallbacks.
 * The nested Callback is a plain no-argument action hook.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.List;

public abstract class AbstractFragmentManager {
    public abstract int getBackStackEntryCount();

    public abstract List<Fragment> getFragments();

    public abstract Fragment findFragmentByTag(String tag);

    /**
     * The transaction type returned is the project's FragmentTransaction2, not the support
     * library's transaction class.
     */
    public abstract FragmentTransaction2 beginTransaction();

    public abstract void popBackStack(int id, int flags);

    public abstract void unregisterLifecycleCallbacks(LifecycleCallbacks cb);

    /**
     * The recursive flag is only passed through to implementations; this class gives it no meaning
     * of its own.
     */
    public abstract void registerLifecycleCallbacks(LifecycleCallbacks cb, boolean recursive);

    public abstract void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public abstract boolean isStateSaved();

    public abstract void executePendingTransactions();

    public abstract boolean isDestroyed();

    public abstract boolean isResumed();

    public abstract boolean hasPendingTransactions();

    /**
     * Every hook has an empty body, so a subclass overrides only the events it needs, and each
     * hook receives the reporting manager as fm.
     */
    public abstract static class LifecycleCallbacks {
        /**
         * Pre-hooks pair with their completed counterparts (attached, created), but nothing here
         * fixes the order of calls; that rests with the implementation.
         */
        public void onFragmentPreAttached(AbstractFragmentManager fm, Fragment f, Context context) {
        }

        public void onFragmentAttached(AbstractFragmentManager fm, Fragment f, Context context) {
        }

        public void onFragmentPreCreated(AbstractFragmentManager fm, Fragment f, Bundle savedInstanceState) {
        }

        public void onFragmentCreated(AbstractFragmentManager fm, Fragment f, Bundle savedInstanceState) {
        }

        public void onFragmentActivityCreated(AbstractFragmentManager fm, Fragment f, Bundle savedInstanceState) {
        }

        public void onFragmentViewCreated(AbstractFragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        }

        public void onFragmentStarted(AbstractFragmentManager fm, Fragment f) {
        }

        public void onFragmentResumed(AbstractFragmentManager fm, Fragment f) {
        }

        public void onFragmentPaused(AbstractFragmentManager fm, Fragment f) {
        }

        public void onFragmentStopped(AbstractFragmentManager fm, Fragment f) {
        }

        public void onFragmentSaveInstanceState(AbstractFragmentManager fm, Fragment f, Bundle outState) {
        }

        public void onFragmentViewDestroyed(AbstractFragmentManager fm, Fragment f) {
        }

        public void onFragmentDestroyed(AbstractFragmentManager fm, Fragment f) {
        }

        public void onFragmentDetached(AbstractFragmentManager fm, Fragment f) {
        }
    }

    /**
     * A single method with no arguments and no result, so it can serve as a lambda target.
     */
    public interface Callback {
        void execute();
    }
}
