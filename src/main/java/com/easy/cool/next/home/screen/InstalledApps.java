package com.easy.cool.next.home.screen;

import com.tormerio.device.common.AppInfoProvider;
import com.tormerio.device.common.HSAppFilter;
import com.tormerio.device.common.HSAppInfo;

import java.util.List;

public class InstalledApps {


    /**
     * 获取安装了的App列表
     *
     * @return List<HSAppInfo>
     */
    public static List<HSAppInfo> getInstalledApps() {
        // Shortcut for the generic overload, using the base HSAppInfo type and a null filter,
        // which that overload documents as allowed.
        return getInstalledApps(HSAppInfo.class, null);
    }

    /**
     * 获取安装了的App列表，并返回制定的对象api对象类型
     *
     * @param appInfoClass HSAppInfo.class
     * @param filter       App 过滤器，可为 null
     * @param <T>          api类型
     * @return List<T>
     */
    public static <T extends HSAppInfo> List<T> getInstalledApps(Class<T> appInfoClass, HSAppFilter filter) {
        return AppInfoProvider.getInstalledApps(appInfoClass, filter);
    }
}
