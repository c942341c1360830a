// Stand-in for the call library's permission request screen. Only its two host callback
// contracts are used here: l (the guide dialogs it asks the host to show) and S (the analytics
// hooks it calls as each permission is asked for and granted); member names as the host calls them.
package com.bravoria.call.activity;

import android.app.Activity;

public class RequestPermissionsActivity extends Activity {

    /** Guides the host shows around the permission requests. */
    public interface l {
        /** Before a request: clear the call state flags. */
        void I();

        void Z();

        /** Show the float-window guide over the overlay settings page. */
        void Code(Activity parent);

        /** Open the overlay settings page. */
        void V(Activity activity);

        /** Show (true) the notification-access guide. */
        void Code(boolean show);

        void V(boolean show);

        /** The guide's permission was granted: remove it and report. */
        void Code();

        /** The guide was left: remove it. */
        void V();
    }

    /** Analytics hooks of the permission screen. */
    public interface S {
        void F();

        void Code();

        void Code(Activity context);

        void Code(String source, String hostName);

        void V();

        void Code(yU result);

        void I();

        void V(yU result);

        void Z();

        void B();

        void C();

        void S();
    }

    /** The result of one runtime permission request. */
    public static class yU {
    }
}
