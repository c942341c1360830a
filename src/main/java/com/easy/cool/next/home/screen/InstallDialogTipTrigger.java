/*
 * Tip that offers to install a downloaded update APK. It shows only when the tip was not shown
 * before, the config enables it, the download has finished, and a preference key built from the
 * default package name is unset. The key is set only when the install dialog reports it was shown,
 * so a failed attempt can be retried.
 */
package com.easy.cool.next.home.screen;

public class InstallDialogTipTrigger extends BaseTipGuide {

    private final String key = "pref_install_dialog_show_" + DefaultLauncherChecker.getDefaultPackage();

    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.UPDATE_APK_INSTALL_TIP;
    }

    @Override
    public void hide() {

    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipInfo) {
        boolean isConfigEnable = LocalConfig.getBoolean(false, "Application", "Update", "AutoDownloadDialogShow");
        Logger.log("Config Install tip enable: " + isConfigEnable);

        return !tipInfo.wasShown() && isConfigEnable && ApkDownloadManager.getInstance().getState().isDownloaded()
                && !PreferenceStore.getInstance().getBooleanOrDefault(key, false) ?
                TipManager.ShowState.SHOW : TipManager.ShowState.NOT_SHOW;
    }

    @Override
    public void show(TipManager.TipInfo tipInfo) {
        if (ApkInstallDialog.showInstall(tipInfo.context)) {
            PreferenceStore.getInstance().putBoolean(key, true);
        }
    }
}
