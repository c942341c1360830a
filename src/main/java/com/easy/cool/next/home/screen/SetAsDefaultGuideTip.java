/*
 * Guide tip that picks a set-as-default guide by device when shown: Huawei by its DeviceInfo
 * version, Xunfeng by isNewerRom, and every other device gets the generic permission guide. Huawei
 * and Xunfeng may get a GuideToastHelper toast instead of a floating guide, so hide clears both
 * kinds.
 */
package com.easy.cool.next.home.screen;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

public class SetAsDefaultGuideTip extends BaseTipGuide {

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.SET_AS_DEFAULT_GUIDE;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipParams) {
        // getShowState never gates this tip; argument checks live in isAvailable.
        return TipManager.ShowState.FOCUS_SHOW;
    }

    @Override
    public void show(TipManager.TipInfo tipParams) {
        // Thresholds are tested from the highest down. Version 11 or more gets
        // SET_AS_DEFAULT_HUAWEI_UP_M, 10 gets SET_AS_DEFAULT_HUAWEI_EMUI_4_1, 9 gets a toast, and
        // anything lower gets SET_AS_DEFAULT_HUAWEI_KITKAT.
        if (DeviceInfo.IS_HUAWEI) {
            int version = DeviceInfo.getVersion();
            if (version >= 11) {
                LauncherFloatWindowManager.getInstance().showPermissionGuide(
                        tipParams.context,
                        LauncherFloatWindowManager.PermissionGuideType.SET_AS_DEFAULT_HUAWEI_UP_M,
                        false);
            } else if (version >= 10) {
                LauncherFloatWindowManager.getInstance().showPermissionGuide(
                        tipParams.context,
                        LauncherFloatWindowManager.PermissionGuideType.SET_AS_DEFAULT_HUAWEI_EMUI_4_1,
                        false);
            } else if (version >= 9) {
                GuideToastHelper.show(tipParams.context, 4, 14);
            } else {
                // Huawei 4.4
                LauncherFloatWindowManager.getInstance().showPermissionGuide(
                        tipParams.context,
                        LauncherFloatWindowManager.PermissionGuideType.SET_AS_DEFAULT_HUAWEI_KITKAT,
                        false);
            }
        } else if (DeviceInfo.IS_XUNFENG) {
            if (DeviceInfo.isNewerRom()) {
                GuideToastHelper.show(tipParams.context, 6, 2);
            } else {
                GuideToastHelper.show(tipParams.context, 5, 14);
            }
        } else {
            LauncherFloatWindowManager.getInstance().showPermissionGuide(
                    tipParams.context,
                    LauncherFloatWindowManager.PermissionGuideType.SET_AS_DEFAULT,
                    false);
        }
    }

    @Override
    public void hide() {
        // Both calls run whichever path show took, since either a permission guide or a toast may
        // be showing.
        LauncherFloatWindowManager.getInstance().removePermissionGuide(true);
        GuideToastHelper.cancel();
    }

    @Override
    public boolean isAvailable(TipManager.TipInfo tipParam) {
        // Exactly one Boolean argument is required, so null args or two arguments make the tip
        // unavailable. Because && short-circuits, super.isAvailable runs only after these checks
        // pass.
        return tipParam.args != null
                && tipParam.args.length == 1
                && tipParam.args[0] instanceof Boolean
                && super.isAvailable(tipParam);
    }

}
