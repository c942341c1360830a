/*
 * Badge provider that reads an app's badge count from the launcher model and stores it in the
 * badge database. The read and the store are handed to ThreadUtils.execute rather than run inline.
 * register and unregister add and remove a single change receiver, and onStart registers it.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;

public class CommonBadgeProvider extends BadgeProvider {

    private BadgeChangeReceiver receiver;

    @Override
    public BadgeType getType() {
        return BadgeType.COMMON;
    }

    @Override
    boolean isPackageSupported(ComponentName componentName) {
        // A null component is unsupported; otherwise the package filter decides.
        return componentName != null && BadgePackageFilter.isSupported(componentName.getPackageName());
    }

    @Override
    public void updateBadgeCount(final ComponentName badgeTarget) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int count = LauncherModel.getBadgeCount(HomeApplication.getAppContext(), badgeTarget);
                BadgeDatabase.setBadgeCount(badgeTarget, count);
            }
        });
    }

    @Override
    public void register() {
        // The null check makes repeated register calls do nothing, so the receiver is registered
        // once. unregister clears the field so that a later register can add a fresh receiver.
        if (receiver == null) {
            receiver = new BadgeChangeReceiver();
            ReceiverRegistry.register(HomeApplication.getAppContext(), receiver, BadgeConfig.getIntentFilter());
        }
    }

    @Override
    public void unregister() {
        if (receiver != null) {
            ReceiverRegistry.unregister(HomeApplication.getAppContext(), receiver);
            receiver = null;
        }
    }

    @Override
    void onStart() {
        register();
    }
}
