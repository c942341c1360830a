package com.easy.cool.next.home.screen;

public final class AppResources2 {

    /**
     * Passed to getString by AccessibilityServiceManager in debug builds.
     */
    public static final class StringResources {
        /**
         * 可访问描述
         */
        public static final int accessibility_service_description = 2131361950;

        /**
         * 应用的名字
         */
        public static final int app_name = 2131364420;
    }
}
