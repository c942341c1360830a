/*
 * Downloads and applies screen flash themes for four fixed type codes. A type qualifies when the
 * manager already has an entry of that type or it equals the stored selector index. For each
 * qualifying type the first catalog theme of that type is downloaded and, on success, handed to
 * FlashShowApplier.
 */
package com.easy.cool.next.home.screen;

import java.util.Iterator;

public class ScreenFlashDownloader {

    public static void downloadThemes() {
        int[] types = new int[]{14, 33, 8, 32};
        boolean[] downloaded = new boolean[types.length];

        // Marks each type that has an entry in getEntries(true); entries of other types are
        // ignored.
        for (ScreenFlashEntry entry : ScreenFlashManager.getInstance().getEntries(true)){
            for (int i = 0; i < types.length; i++) {
                if (types[i] == entry.getType()) {
                    downloaded[i] = true;
                    break;
                }
            }
        }

        // the last found theme carries over to later types that have no match
        final ShowInfo[] showInfo = {null};
        for (int i = 0; i < types.length; i++) {
            // The selector preference is reread for each type; its default 0 matches none of the
            // four codes.
            if (!downloaded[i] && types[i] != PreferenceStore.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0)) {
                continue;
            }
            int targetType = types[i];
            Iterator<ThemeCatalog> iterator = ThemeCatalog.getAllThemes().iterator();
            while (iterator.hasNext()) {
                ShowInfo theme = iterator.next();
                if (theme.getType() == targetType){
                    showInfo[0] = theme;
                    break;
                }
            }
            // Example: if type 14 finds theme A and type 33 qualifies but has no catalog theme, A
            // is downloaded and applied a second time.
            if (showInfo[0] != null) {
                final ShowInfo finalShowInfo = showInfo[0];
                Logger.info("ScreenFlashUtils", "start download type = " + showInfo[0].getName());
                // Start, progress and failure are ignored; only success applies the theme captured
                // for this iteration.
                new ItemDownloader().download(showInfo[0].getUrl(), showInfo[0].getFileName(), new ItemDownloader.Listener(){
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(long bytesFetched) {

                    }

                    @Override
                    public void onSuccess(ItemDownloader.Result result) {
                        Logger.info("ScreenFlashUtils", "download success type = " + finalShowInfo.getName());
                        FlashShowApplier.getInstance().apply(finalShowInfo);
                    }

                    @Override
                    public void onFailure(ItemDownloader.Result result, String msg) {

                    }
                });
            }
        }
    }
}
