/*
 * Delays a default-launcher check by 30 seconds after a prompt and acts only when the app has
 * become the default home. The int overload logs success analytics keyed by alert type, and the
 * Runnable overload runs the caller's callback instead. Each call schedules its own independent
 * check, so calling twice logs or runs twice. When the check reports the app is not the default,
 * nothing happens.
 */
package com.easy.cool.next.home.screen;

// 设置为默认桌面提示弹窗与监听结果处理逻辑
public class SetAsDefaultAlerts {

    /**
     * 提示用户设置默认桌面时调用，等待30秒若成功，统计此次弹窗与用户行为
     * @param sourceType 弹窗类型
     */
    public static void onDefaultResult(int sourceType) {
        // The check runs 30 * 1000 = 30000 ms after this call, not at once, on whatever
        // ThreadUtils schedules it.
        ThreadUtils.executeDelayed(new Runnable() {
            @Override
            public void run() {
                DefaultHomeChecker.check(new DefaultHomeChecker.CheckListener() {
                    @Override
                    public void onCompleted(boolean isDefaultHome) {
                        // A false result is dropped without any failure event.
                        if (isDefaultHome) {
                            Analytics.logEvent("SetAsHome_Success_SingleMode", true,
                                    new String[]{"from", "Alert"});

                            // Types match SetAsDefaultHelper: 4 Set (Unlock), 3 Clear, 1 Back, 2
                            // Quit. Quit records no SetAsHomeAnalytics entry. Any other value logs
                            // only the single-mode event.
                            switch (sourceType) {
                                case 4:
                                    Analytics.logEvent("SetAsHome_Alert_Set_Success", true,
                                            new String[]{"times",
                                            String.valueOf(PreferenceStore.getInstance()
                                                    .getInt("set_as_default_push_guide_show_times", 1))});
                                    SetAsHomeAnalytics.logEvent("Set", "SetAsHome_Alert_Set_Success");
                                    break;
                                // Clear logs its event without the extra boolean argument that the
                                // other cases pass.
                                case 3:
                                    Analytics.logEvent("SetAsHome_Alert_Clear_Success");
                                    SetAsHomeAnalytics.logEvent("Clear", "SetAsHome_Alert_Clear_Success");
                                    break;
                                case 1:
                                    Analytics.logEvent("SetAsHome_Alert_Back_Success", true);
                                    SetAsHomeAnalytics.logEvent("Back", "SetAsHome_Alert_Back_Success");
                                    break;
                                case 2:
                                    Analytics.logEvent("SetAsHome_Alert_Quit_Success", true);
                                    break;
                            }
                        }
                    }
                });
            }
        }, 30 * 1000);
    }

    /**
     * Same 30-second delay and check as above, but analytics are left to the callback;
     * TryAgainDialog uses this to tag success as coming from the retry button.
     */
    public static void onDefaultResult(Runnable callback) {
        ThreadUtils.executeDelayed(new Runnable() {
            @Override
            public void run() {
                DefaultHomeChecker.check(new DefaultHomeChecker.CheckListener() {
                    @Override
                    public void onCompleted(boolean isDefaultHome) {
                        // A null callback is tolerated and simply skipped, even when the app did
                        // become default.
                        if (isDefaultHome && callback != null) {
                            callback.run();
                        }
                    }
                });
            }
        }, 30 * 1000);
    }
}
