/*
 * Holds fixed integer ids for attributes and styles, plus index constants and int arrays for
 * reading styled attribute sets. Each array lists attribute ids, and the matching index constants
 * give the position of one attribute inside that array. Many values repeat across the nested
 * classes, so changing one means checking every place that repeats it.
 */
package com.easy.cool.next.home.screen;

public final class ResourceIds {
    public static final class AttrIds {
        /**
         * Attribute ids; several of them reappear as entries of the arrays in
         * CoordinatorLayoutIds.
         */
        public static final int coordinatorLayoutStyle = 0x7f010008;
        public static final int font = 0x7f010199;
        public static final int fontProviderAuthority = 0x7f010192;
        public static final int fontProviderCerts = 0x7f010195;
        public static final int fontProviderFetchStrategy = 0x7f010196;
        public static final int fontProviderFetchTimeout = 0x7f010197;
        public static final int fontProviderPackage = 0x7f010193;
        public static final int fontProviderQuery = 0x7f010194;
        public static final int fontStyle = 0x7f010198;
        public static final int fontWeight = 0x7f01019a;
        public static final int keylines = 0x7f01013d;
        public static final int layout_anchor = 0x7f010140;
        public static final int layout_anchorGravity = 0x7f010142;
        public static final int layout_behavior = 0x7f01013f;
        public static final int layout_dodgeInsetEdges = 0x7f010144;
        public static final int layout_insetEdge = 0x7f010143;
        public static final int layout_keyline = 0x7f010141;
        public static final int statusBarBackground = 0x7f01013e;
    }

    /**
     * Style ids, one per named style.
     */
    public static final class StyleIds {
        public static final int TextAppearance_Compat_Notification = 0x7f0e0082;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f0e0083;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0e01be;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f0e0086;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f0e0088;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f0e0094;
        public static final int Widget_Compat_NotificationActionText = 0x7f0e0095;

        /**
         * The default CoordinatorLayout style.
         */
        public static final int Widget_Support_CoordinatorLayout = 0x7f0e0251;
    }

    public static final class CoordinatorLayoutIds {
        /**
         * These are positions in the arrays below, not ids; for example, layout_anchor = 2 selects
         * the third entry of CoordinatorLayout_Layout, 0x7f010140, which equals
         * AttrIds.layout_anchor.
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 2;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 4;
        public static final int CoordinatorLayout_Layout_layout_behavior = 1;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 6;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 3;
        /**
         * Indices 0 and 1 of the two-entry CoordinatorLayout array, whose entries equal
         * AttrIds.keylines and AttrIds.statusBarBackground.
         */
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;

        /**
         * Entry order matters: reordering an array without changing its index constants makes each
         * index read a different attribute.
         */
        public static final int[] CoordinatorLayout = {
                0x7f01013d, 0x7f01013e
        };
        /**
         * Entry 0 is not one of the AttrIds values;
         * CoordinatorLayout_Layout_android_layout_gravity is the index constant that points at it.
         */
        public static final int[] CoordinatorLayout_Layout = {
                16842931, 0x7f01013f, 0x7f010140, 0x7f010141, 0x7f010142, 0x7f010143, 0x7f010144
        };
        /**
         * FontFamily_fontProviderCerts = 3 picks 0x7f010195, which equals
         * AttrIds.fontProviderCerts.
         */
        public static final int[] FontFamily = {
                0x7f010192, 0x7f010193, 0x7f010194, 0x7f010195, 0x7f010196, 0x7f010197
        };
        /**
         * The first three entries are not AttrIds values; indices 3, 4 and 5 pick the values of
         * AttrIds.fontStyle, font and fontWeight.
         */
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 0x7f010198, 0x7f010199, 0x7f01019a
        };
    }
}
