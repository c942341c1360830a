package com.easy.cool.next.home.screen.applock.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.AttachNotifyingView;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.EventBus;

/**
 * Hosts IdentityFloatWindow inside an activity. The success event is posted before finish, and the
 * done event is posted on every destroy, including after success.
 */
public class IdentityActivity extends AttachNotifyingView {
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.dy);
        final IdentityFloatWindow identityFloatWindow = this.findViewById(R.id.a1f);
        identityFloatWindow.refresh();
        identityFloatWindow.setOnIdentitySuccessListener(() -> {
            EventBus.post("identity_success_from_activity");
            this.finish();
        });
        final View closeButton = this.findViewById(R.id.a1h);
        // Leaving through this button or Back routes to the default target; success only finishes
        // the activity.
        closeButton.setOnClickListener(view -> {
            this.finish();
            FeatureFlags2.routeToDefault((Context)this);
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
        FeatureFlags2.routeToDefault((Context)this);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.post("identity_done_from_activity");
    }
}
