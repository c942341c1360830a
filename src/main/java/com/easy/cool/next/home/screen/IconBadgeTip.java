/*
 * Shows the icon-badge feature hint on a LauncherActivity when the badge feature flag is on.
 * getShowState queues the tip behind a pending one. Otherwise it shows it directly only for
 * sourceId 30 with "update.user" false, and returns NOT_SHOW in every other case. show dismisses
 * the tip whether or not the hint appeared.
 */
package com.easy.cool.next.home.screen;

public class IconBadgeTip extends BaseTipGuide {

    @Override public TipManager.TipType getTipType() {
        return TipManager.TipType.ICON_BADGE;
    }

    @Override public TipManager.ShowState getShowState(TipManager.TipInfo tipParams) {
        if (isAvailable(tipParams)) {
            if(tipParams.isPending()){
                return TipManager.ShowState.SHOW_AFTER_CURRENT;
            }else if(tipParams.sourceId == 30 &&
                    !PreferenceStore.getInstance()
                            .getBoolean("update.user", false)){
                return TipManager.ShowState.SHOW;
            }
        }
        return TipManager.ShowState.NOT_SHOW;
    }

    @Override public void show(TipManager.TipInfo tipParams) {
        if (isAvailable(tipParams)) {
            final LauncherActivity activity = LauncherActivity.from(tipParams.context);
            // A destroyed activity skips both the hint and the event, but the tip is still
            // dismissed below.
            if (!activity.isDestroyed()) {
                activity.showBadgeFeatureHintIfNeed();
                EventBus.post("notificaiton_badge_bind");
            }
        }
        TipManager.getInstance().dismiss();
    }

    @Override public boolean isAvailable(TipManager.TipInfo tipParams) {
        return super.isAvailable(tipParams) && tipParams.context != null &&
                tipParams.context instanceof LauncherActivity && FeatureFlags2.iconBadgeEnabled;
    }
}
