package com.easy.cool.next.home.screen;

import com.themelab.launcher.ICustomizeService;

/**
 * A page or list that is handed the customize service once its screen has bound it.
 */
public interface CustomizeServiceReceiver {

    void setCustomizeService(ICustomizeService service);
}
