package com.easy.cool.next.home.screen;

import android.os.Bundle;

public class ConfigDialogFragment extends BaseDialogFragment {

    private HomeKeyWatcher homeKeyWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.m5);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new watcher is created in each onStart and stopped in onStop, so events arrive only
        // while the dialog is started.
        homeKeyWatcher = new HomeKeyWatcher(
                getActivity().getApplicationContext());
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {

            @Override
            public void onRecentAppsPressed() {
            }

            @Override
            public void onHomePressed() {
                // Recent-apps presses are ignored.
                ConfigDialogFragment.this.onUpdate();
            }
        });
        homeKeyWatcher.startWatch();
    }

    @Override
    public void onStop() {
        super.onStop();
        homeKeyWatcher.stopWatch();
    }

    /**
     * Hook for subclasses; it does nothing by default.
     */
    protected void onUpdate() {
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        FeatureFlags2.applyWindowFlags(getDialog().getWindow());
    }
}
