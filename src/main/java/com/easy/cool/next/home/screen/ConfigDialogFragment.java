package com.easy.cool.next.home.screen;

import android.os.Bundle;

public class ConfigDialogFragment extends BaseDialogFragment {

    private ReceiverRegistry2 receiverRegistry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.m5);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new registry is created in each onStart and stopped in onStop, so events arrive only
        // while the dialog is started.
        receiverRegistry = new ReceiverRegistry2(
                getActivity().getApplicationContext());
        receiverRegistry.setListener(new ReceiverRegistry2.UpdateListener() {

            @Override
            public void onNoUpdate() {
            }

            @Override
            public void onUpdate() {
                // Only home presses reach onUpdate; recent-apps presses are ignored.
                ConfigDialogFragment.this.onUpdate();
            }
        });
        receiverRegistry.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        receiverRegistry.stop();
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
