/*
 * Badge provider driven by notification broadcasts. register installs a NotificationReceiver2 for
 * the notification event action, and each event rewrites badge counts in BadgeDatabase, keyed by
 * package only. With the listener feature flag on, the event carries the list of packages with
 * notifications, and each count is that package's number of entries. Otherwise the event carries
 * one package name, whose count is set to Integer.MAX_VALUE. onStart registers the receiver and,
 * if the listener service is enabled, broadcasts an enable command; updateBadgeCount broadcasts a
 * per-package enable command instead of reading a count.
 */
package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.badge.NotificationServiceV18;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationBadgeProvider extends BadgeProvider{
    private NotificationReceiver2 receiver;


    class NotificationReceiver2 implements ActionListener {

        private NotificationReceiver2(){

        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if(FeatureFlags2.NOTIFICATION_LISTENER_SUPPORTED){
                // Unchecked cast; a missing extra gives null, which is handled like an empty list.
                List<String> notificationList = (List<String>) intent.getSerializableExtra("notification_extra");
                String activePackage = intent.getStringExtra("notification_package");
                if(notificationList != null && notificationList.size() > 0){
                    // Repeats are counted, so the list [a, b, a] gives a = 2 and b = 1.
                    Map<String,Integer> badgeMaps = new HashMap<String,Integer>();
                    for(String packageName : notificationList) {
                        Integer count = badgeMaps.get(packageName);
                        if(count == null) {
                            badgeMaps.put(packageName,1);
                        } else {
                            badgeMaps.put(packageName,count + 1);
                        }
                    }

                    // Only packages present in the list are updated; a package that dropped out
                    // keeps its old count unless it is the active package.
                    for(Map.Entry<String,Integer> entry : badgeMaps.entrySet()){
                        String c = entry.getKey();
                        int count = entry.getValue();
                        updateCount(c, count);
                    }
                    // If the active package is absent from a non-empty list, its count is reset to
                    // 0; for example, list [a] with active package b sets b to 0.
                    if (!notificationList.contains(activePackage) && activePackage != null) {
                        // active package has no notification left, clear its badge
                        updateCount(activePackage, 0);
                    }
                } else if(activePackage != null){
                    // With an empty or missing list, only the active package is cleared.
                    updateCount(activePackage, 0);
                }
            } else {
                String message = intent.getStringExtra("notification_extra");
                if(!TextUtils.isEmpty(message)){
                    // Sets the package's count to Integer.MAX_VALUE rather than a real total; an
                    // empty message is ignored.
                    updateCount(message, Integer.MAX_VALUE);
                }
            }
        }
    }


    private void updateCount(String packageName, int count) {
        // Counts are stored under a component built from the package name alone, with null as the
        // second argument.
        BadgeDatabase.setBadgeCount(ComponentNames.create(packageName, null), count);
    }

    @Override
    public BadgeType getType() {
        return BadgeType.COMMON;
    }

    @Override
    boolean isPackageSupported(ComponentName componentName) {
        return componentName != null && BadgePackageFilter.isSupported(componentName.getPackageName());
    }

    @Override
    public void updateBadgeCount(ComponentName componentName) {
        // componentName must not be null, since its package name is read here.
        Intent enablePackageCommand = new Intent("com.easy.cool.next.home.screen.ACTION_NOTIFICATION_COMMAND_ENABLE_PACKAGE");
        enablePackageCommand.putExtra("key_badge_package_name", componentName.getPackageName());
        HomeApplication.getAppContext().sendBroadcast(enablePackageCommand);
    }

    @Override
    public void register() {
        // As in register elsewhere, the null check makes repeated calls do nothing until
        // unregister clears the field.
        if (receiver == null) {
            receiver = new NotificationReceiver2();
            IntentFilter filter = new IntentFilter("com.easy.cool.next.home.screen.ACTION_NOTIFICATION_EVENT");
            ReceiverRegistry.register(HomeApplication.getAppContext(), receiver, filter);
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
        if(FeatureFlags2.NOTIFICATION_LISTENER_SUPPORTED && NotificationServiceV18.isListenerEnabled()){
            Intent enableCommand = new Intent("com.easy.cool.next.home.screen.ACTION_NOTIFICATION_COMMAND_ENABLE");
            HomeApplication.getAppContext().sendBroadcast(enableCommand);
        }
    }
}
