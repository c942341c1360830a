/*
 * Keeps the home-screen icon size, label font size and label color, caches each in a static field
 * and persists it through PreferenceStore. It also turns those settings plus measured cell
 * dimensions into pixel sizes. Callers first supply dimensions through setCellWidth, setCellHeight
 * and the three compute*Layout methods, which fill static fields; the getters then read those
 * fields, so a getter called before its compute step sees zeros. Sizes start from a base dp value
 * and are scaled by a per-setting factor, where larger settings grow toward the space measured by
 * computeOverflowRatio, often multiplied by getScreenRatio. PendingIconSettings stages edits
 * against a snapshot and writes only the ones that differ.
 */
package com.easy.cool.next.home.screen;

import android.graphics.Color;

public class IconSettings {

    /**
     * The ordinal is what gets stored under the preference keys and read back with
     * IconSize.values()[n], so the order of constants is part of the saved format; ordinal 4 is
     * NORMAL, the default used by the lazy getters.
     */
    public enum IconSize {
        SMALLEST, ULTRA_SMALL, VERY_SMALL, SMALL, NORMAL, LARGE, VERY_LARGE, ULTRA_LARGE, LARGEST;
    }

    /**
     * Stages icon and font edits against a snapshot taken by capture(). A pending field is null
     * (or 0 for the color) whenever the chosen value equals the snapshot, so applyChanges writes
     * only real differences.
     */
    public static class PendingIconSettings {
        public IconSize originalIconSize;
        public IconSize originalFontSize;
        public int originalFontColor;
        public IconSize pendingIconSize;
        public IconSize pendingFontSize;
        public int pendingFontColor;

        /**
         * Reading through the getters also loads any uncached value from preferences, so the
         * snapshot matches what is stored.
         */
        public static PendingIconSettings capture() {
            PendingIconSettings pendingIconSettings = new PendingIconSettings();
            pendingIconSettings.originalIconSize = IconSettings.getIconSize();
            pendingIconSettings.originalFontSize = IconSettings.getFontSize();
            pendingIconSettings.originalFontColor = IconSettings.getFontColor();

            return pendingIconSettings;
        }

        /**
         * Choosing the original value again clears the pending one; for example, NORMAL changed to
         * LARGE and then back to NORMAL leaves nothing to apply.
         */
        public void setPendingIconSize(IconSize iconSize) {
            if (iconSize == originalIconSize) {
                pendingIconSize = null;
            } else {
                pendingIconSize = iconSize;
            }

        }

        public void setPendingFontSize(IconSize iconSize) {
            if (iconSize == originalFontSize) {
                pendingFontSize = null;
            } else {
                pendingFontSize = iconSize;
            }

        }

        /**
         * 0 marks no pending color, and applyChanges skips the color whenever this field is 0.
         */
        public void setPendingFontColor(int color) {
            if (color == originalFontColor) {
                pendingFontColor = 0;
            } else {
                pendingFontColor = color;
            }

        }

        /**
         * Writes each non-empty pending value through the static setters, which persist it, and
         * returns true if at least one value was written. The pending fields are not cleared
         * afterwards.
         */
        public boolean applyChanges() {
            boolean isChange = false;
            if (pendingIconSize != null) {
                IconSettings.setIconSize(pendingIconSize);
                isChange = true;
            }
            if (pendingFontSize != null) {
                IconSettings.setFontSize(pendingFontSize);
                isChange = true;
            }
            if (pendingFontColor != 0) {
                IconSettings.setFontColor(pendingFontColor);
                isChange = true;
            }
            return isChange;
        }
    }

    /**
     * Set by setCellWidth and setCellHeight. The content, column and row values are derived from
     * them after subtracting side padding on both edges.
     */
    public static int cellHeight;
    public static int cellWidth;
    public static int contentWidth;
    /**
     * Filled by computeSecondLayout, computeThirdLayout and computeFirstLayout respectively and
     * read by the matching getters. They stay 0 until those methods run.
     */
    private static int secondAreaHeight;
    private static int secondIconSpacing;
    private static int secondIconWidth;
    private static int thirdAreaHeight;
    private static int thirdIconSpacing;
    private static int thirdIconWidth;
    private static int firstAreaHeight;

    private static int columnWidth;
    private static int contentHeight;
    private static int firstIconSpacing;
    private static int firstIconWidth;
    /**
     * Lazily loaded caches of the stored settings; null means not yet read, which is what makes
     * the getters load from preferences.
     */
    private static IconSize iconFontSize;
    private static Integer iconFontColor;
    private static IconSize iconSize;
    private static int rowHeight;
    /**
     * Converted to pixels once, when the class is initialised.
     */
    public static final int dp1 = DisplayUtils.dpToPx(1f);
    public static final int dp10 = DisplayUtils.dpToPx(10);
    public static final int dp11 = DisplayUtils.dpToPx(11);
    public static final int dp14 = DisplayUtils.dpToPx(14);
    public static final int dp3Point5 = DisplayUtils.dpToPx(3.5f);

    /**
     * Reference sizes in pixels at the NORMAL setting; the scaling factors multiply these.
     */
    private static final float baseIconSize = DisplayUtils.dpToPx(56);
    private static final float baseFontSize = DisplayUtils.dpToPx(13);

    private static final float baseCellSize = DisplayUtils.dpToPx(56);
    private static final float baseLabelSize = DisplayUtils.dpToPx(12);

    private static final float baseHeight = DisplayUtils.dpToPx(51.33f);
    private static final float baseSubLabelSize = DisplayUtils.dpToPx(12);

    private static final float baseContentHeight = baseHeight;

    /**
     * Row labels start from 90% of the base font size.
     */
    private static final float reducedFontSize = baseFontSize * 0.9f;

    /**
     * Upper bound on the vertical padding returned by the get*Padding methods.
     */
    private static final int maxPadding = DisplayUtils.dpToPx(10);
    private static int minGap = DisplayUtils.dpToPx(6.67f);

    /**
     * Skips the preference write when the value is unchanged; the ordinal is what gets stored.
     */
    static void setIconSize(IconSize iconSize) {
        if (IconSettings.iconSize != iconSize) {
            IconSettings.iconSize = iconSize;
            PreferenceStore.getInstance().putInt("icon.size.settings", iconSize.ordinal());
        }
    }

    /**
     * Reads the stored ordinal on first use, defaulting to 4 (NORMAL), and serves the cached value
     * after that.
     */
    static IconSize getIconSize() {
        if (iconSize == null) {
            iconSize = IconSize.values()[PreferenceStore.getInstance().getInt("icon.size.settings", 4)];
        }
        return iconSize;
    }

    /**
     * Unlike the lazy getters, re-reads all three settings unconditionally and overwrites any
     * cached values. It then posts icon_settings_changed.
     */
    public static void reloadSettings() {
        iconSize = IconSize.values()[PreferenceStore.getInstance().getInt("icon.size.settings", 4)];
        iconFontSize = IconSize.values()[PreferenceStore.getInstance().getInt("icon.font.size.settings", 4)];
        iconFontColor = PreferenceStore.getInstance().getInt("icon.font.color.settings", -1);
        EventBus.post("icon_settings_changed");
    }

    /**
     * Treats the stored value as a small index rather than a color. 0, 2, 3 and 4 select fixed
     * colors, and every other value, including the default 1, selects -1. The result is written
     * back through setFontColor.
     */
    public static void restoreFontColor() {
        int textColor;
        int lastTextColor = PreferenceStore.getInstance().getInt("icon.font.color.settings", 1);
        switch (lastTextColor) {
            case 0:
                textColor = -16777216;
                break;
            case 2:
                textColor = -499379;
                break;
            case 3:
                textColor = -417765;
                break;
            case 4:
                textColor = -15156368;
                break;
            default:
                textColor = -1;
                break;
        }
        setFontColor(textColor);
    }

    public static void restoreSizes() {
        loadIconSize();
        loadFontSize();
    }

    /**
     * Remaps a stored ordinal (default 3) onto another size; for example, 1 becomes VERY_SMALL and
     * 4 becomes VERY_LARGE (ordinal 6), while 7 and 8 keep their own size. Because setIconSize
     * persists the result, a second run maps from the new ordinal, so 4 becomes 6 and then 8.
     */
    private static void loadIconSize() {
        IconSize newIconSize;
        int index = PreferenceStore.getInstance().getInt("icon.size.settings", 3);
        IconSize defaultIconSize = IconSize.values()[index];
        switch (index) {
            case 0:
                newIconSize = IconSize.SMALLEST;
                break;
            case 1:
                newIconSize = IconSize.VERY_SMALL;
                break;
            case 2:
                newIconSize = IconSize.SMALL;
                break;
            case 3:
                newIconSize = IconSize.NORMAL;
                break;
            case 4:
                newIconSize = IconSize.VERY_LARGE;
                break;
            case 5:
                newIconSize = IconSize.LARGEST;
                break;
            case 6:
                newIconSize = IconSize.LARGEST;
                break;
            default:
                newIconSize = defaultIconSize;
                break;
        }
        setIconSize(newIconSize);
    }

    /**
     * Same remapping as loadIconSize, except that 1 becomes ULTRA_SMALL instead of VERY_SMALL.
     */
    private static void loadFontSize() {
        IconSize newIconSize;
        int index = PreferenceStore.getInstance().getInt("icon.font.size.settings", 3);
        IconSize defaultIconSize = IconSize.values()[index];
        switch (index) {
            case 0:
                newIconSize = IconSize.SMALLEST;
                break;
            case 1:
                newIconSize = IconSize.ULTRA_SMALL;
                break;
            case 2:
                newIconSize = IconSize.SMALL;
                break;
            case 3:
                newIconSize = IconSize.NORMAL;
                break;
            case 4:
                newIconSize = IconSize.VERY_LARGE;
                break;
            case 5:
                newIconSize = IconSize.LARGEST;
                break;
            case 6:
                newIconSize = IconSize.LARGEST;
                break;
            default:
                newIconSize = defaultIconSize;
                break;
        }
        setFontSize(newIconSize);
    }

    /**
     * Only a grid of 5 or 6 lines with 5 or 6 columns gives SMALL; every other combination,
     * including unlisted counts, gives NORMAL. The result is persisted through setIconSize.
     */
    public static void computeIconSize(int lines, int columns) {
        IconSize newIconSize;
        switch (lines) {
            case 4:
                switch (columns) {
                    case 4:
                        newIconSize = IconSize.NORMAL;
                        break;
                    case 5:
                        newIconSize = IconSize.NORMAL;
                        break;
                    case 6:
                        newIconSize = IconSize.NORMAL;
                        break;
                    default:
                        newIconSize = IconSize.NORMAL;
                        break;
                }
                break;
            case 5:
                switch (columns) {
                    case 4:
                        newIconSize = IconSize.NORMAL;
                        break;
                    case 5:
                        newIconSize = IconSize.SMALL;
                        break;
                    case 6:
                        newIconSize = IconSize.SMALL;
                        break;
                    default:
                        newIconSize = IconSize.NORMAL;
                        break;
                }
                break;
            case 6:
                switch (columns) {
                    case 4:
                        newIconSize = IconSize.NORMAL;
                        break;
                    case 5:
                        newIconSize = IconSize.SMALL;
                        break;
                    case 6:
                        newIconSize = IconSize.SMALL;
                        break;
                    default:
                        newIconSize = IconSize.NORMAL;
                        break;
                }
                break;
            default:
                newIconSize = IconSize.NORMAL;
                break;
        }
        setIconSize(newIconSize);
    }

    /**
     * Same change check and persistence as setIconSize, under the font size key.
     */
    static void setFontSize(IconSize iconSize) {
        if (iconFontSize != iconSize) {
            iconFontSize = iconSize;
            PreferenceStore.getInstance().putInt("icon.font.size.settings", iconFontSize.ordinal());
        }
    }

    static IconSize getFontSize() {
        if (iconFontSize == null) {
            iconFontSize = IconSize.values()[PreferenceStore.getInstance().getInt("icon.font.size.settings", 4)];
        }
        return iconFontSize;
    }

    /**
     * A null cache always leads to a write, so the first call stores the color even if preferences
     * already held it.
     */
    public static void setFontColor(int color) {
        if (iconFontColor == null || iconFontColor.intValue() != color) {
            iconFontColor = color;
            PreferenceStore.getInstance().putInt("icon.font.color.settings", iconFontColor.intValue());
        }
    }

    public static boolean isBlackOrWhite() {
        int color = getFontColor();
        return color == -16777216 || color == -1;
    }

    /**
     * True only for colors whose red, green and blue are equal and at most 128; for example,
     * 0x808080 qualifies but 0x909090 (144 per channel) does not. Alpha is ignored.
     */
    public static boolean isGray(int color) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return r == g && g == b && r <= 128;
    }

    public static int getFontColor() {
        if (iconFontColor == null) {
            iconFontColor = PreferenceStore.getInstance().getInt("icon.font.color.settings", -1);
        }
        return iconFontColor;
    }

    public static int getReadableFontColor() {
        //origin color
        int color = getFontColor();

        //If color is gray, replace the color as white
        return isGray(color) ? -1 : color;
    }

    /**
     * Stored under its own key and never derived from the font color; reads default to true.
     */
    public static void setFontColorLight(boolean isLight) {
        PreferenceStore.getInstance().putBoolean("icon.is.font.color.light.settings", isLight);
    }

    public static boolean isFontColorLight() {
        return PreferenceStore.getInstance().getBoolean("icon.is.font.color.light.settings", true);
    }

    public static int getDefaultFontColor() {
        return -13421773;
    }

    /**
     * With side padding p, the area height is height − 2p. The icon width is the smaller of width
     * − 2p and 71.25% of that area, and the spacing is 23.75% of the area. Example: width 200,
     * height 240 and p 20 give area 200, icon min(160, 142) = 142 and spacing 47.
     */
    public static void computeFirstLayout(int width, int height) {
        int padding = getSidePadding();
        int iconMaxSpace = (int) ((height - 2 * padding) * 0.7125f);
        int iconWidthSpace = width - (padding * 2);
        firstIconWidth = iconWidthSpace <= iconMaxSpace ? iconWidthSpace : iconMaxSpace;
        firstAreaHeight = height - (padding * 2);
        firstIconSpacing = (int) (firstAreaHeight * 0.2375f);
    }

    public static void computeSecondLayout(int width, int height) {
        int padding = getSidePadding();
        int iconMaxSpace = (int) ((height - 2 * padding) * 0.7125f);
        int iconWidthSpace = width - (padding * 2);
        secondAreaHeight = height - (padding * 2);

        secondIconWidth = iconWidthSpace <= iconMaxSpace ? iconWidthSpace : iconMaxSpace;
        secondIconSpacing = (int) (secondAreaHeight * 0.2375f);
    }

    /**
     * Same as computeFirstLayout, except that the icon may take the whole area height rather than
     * 71.25% of it.
     */
    public static void computeThirdLayout(int width, int height) {
        int padding = getSidePadding();
        int iconMaxSpace = height - 2 * padding;
        int iconWidthSpace = width - (padding * 2);
        thirdAreaHeight = height - (padding * 2);
        thirdIconWidth = iconWidthSpace <= iconMaxSpace ? iconWidthSpace : iconMaxSpace;
        thirdIconSpacing = (int) (thirdAreaHeight * 0.2375f);
    }

    /**
     * Example: w 300 with side padding 15 gives contentWidth 270 and columnWidth 90.
     */
    public static void setCellWidth(int w) {
        cellWidth = w;
        contentWidth = w - getSidePadding() * 2;
        columnWidth = (int) (contentWidth / 3.0f);
    }

    /**
     * Rows use the same one-third split of the content height that columns use of the width.
     */
    public static void setCellHeight(int h) {
        cellHeight = h;
        contentHeight = h - getSidePadding() * 2;
        rowHeight = (int) (contentHeight / 3.0f);
    }

    /**
     * Scales by the icon size setting against the second-layout icon width, then multiplies by the
     * square root of the smaller of the width and height screen ratios (flag 0x3).
     */
    public static int getSecondIconSize() {
        return (int) (scaleForIconSize(baseIconSize, (float) secondIconWidth) * getScreenRatio(0x3));
    }

    /**
     * Text follows the font size setting and may grow into 90% of the second-layout spacing.
     */
    public static int getSecondTextSize() {
        return (int) (scaleForTextSize(baseFontSize, secondIconSpacing * 0.9f) * getScreenRatio(0x3));
    }

    /**
     * Unlike the other icon sizes, no screen ratio is applied here.
     */
    public static int getThirdIconSize() {
        return (int) scaleForIconSize(baseIconSize, (float) thirdIconWidth);
    }

    public static int getThirdTextSize() {
        return (int) (scaleForTextSize(baseFontSize, thirdIconSpacing * 0.9f) * getScreenRatio(0x1));
    }

    /**
     * Uses 80% of contentWidth as its growth limit and applies only the height screen ratio.
     */
    public static int getContentIconSize() {
        return (int) (scaleForIconSize(baseCellSize, contentWidth * 0.8f) * getScreenRatio(0x2));
    }

    public static int getColumnTextSize() {
        return (int) (scaleForTextSize(baseLabelSize, columnWidth * 0.7f) * getScreenRatio(0x2));
    }

    public static int getContentIconHeight() {
        return (int) (scaleForIconSize(baseContentHeight, contentHeight * 0.8f) * getScreenRatio(0x2));
    }

    /**
     * Starts from the reduced font size and grows toward 70% of a row's height.
     */
    public static int getRowTextSize() {
        return (int) (scaleForTextSize(reducedFontSize, rowHeight * 0.7f) * getScreenRatio(0x2));
    }

    public static int getFirstIconSize() {
        return (int) scaleForIconSize(baseHeight, firstIconWidth * 0.95f);
    }

    public static int getFirstTextSize() {
        return (int) scaleForTextSize(baseSubLabelSize, firstIconSpacing * 0.9f);
    }

    /**
     * Picks a fixed multiplier of baseHeight for the icon size setting and ignores any measured
     * space. For example, if baseHeight were 154 px, VERY_LARGE would give (int)(154 × 1.1) = 169.
     */
    public static int getScaledCellSize() {
        float sizeMultiplier;
        int scaledSize = (int) baseHeight;
        switch (getIconSize()) {
            case SMALLEST:
                sizeMultiplier = 0.7f;
                break;
            case ULTRA_SMALL:
                sizeMultiplier = 0.7f;
                break;
            case VERY_SMALL:
                sizeMultiplier = 0.8f;
                break;
            case SMALL:
                sizeMultiplier = 0.9f;
                break;
            case NORMAL:
                sizeMultiplier = 1;
                break;
            case LARGE:
                sizeMultiplier = 1.05f;
                break;
            case VERY_LARGE:
                sizeMultiplier = 1.1f;
                break;
            case ULTRA_LARGE:
                sizeMultiplier = 1.15f;
                break;
            case LARGEST:
                sizeMultiplier = 1.2f;
                break;
            default:
                return scaledSize;
        }

        scaledSize = (int) (scaledSize * sizeMultiplier);

        return scaledSize;
    }

    /**
     * NORMAL has no case and falls to the default branch, which returns the base size unscaled.
     * The other settings multiply it; for example, 36 px at LARGEST gives (int)(36 × 1.4) = 50.
     */
    public static int getScaledTextSize() {
        float multiplier;
        int scaledSize = (int) baseSubLabelSize;
        switch (getFontSize()) {
            case SMALLEST:
                multiplier = 0.7f;
                scaledSize = (int) (scaledSize * multiplier);
                break;
            case ULTRA_SMALL:
                multiplier = 0.775f;
                scaledSize = (int) (scaledSize * multiplier);
                break;
            case VERY_SMALL:
                multiplier = 0.85f;
                scaledSize = (int) (scaledSize * multiplier);
                break;
            case SMALL:
                multiplier = 0.925f;
                scaledSize = (int) (scaledSize * multiplier);
                break;
            case LARGE:
                multiplier = 1.1f;
                scaledSize = (int) (scaledSize * multiplier);
                break;
            case VERY_LARGE:
                multiplier = 1.2f;
                scaledSize = (int) (scaledSize * multiplier);
                break;
            case ULTRA_LARGE:
                multiplier = 1.3f;
                scaledSize = (int) (scaledSize * multiplier);
                break;
            case LARGEST:
                multiplier = 1.4f;
                scaledSize = (int) (scaledSize * multiplier);
                break;
            default:
                return scaledSize;
        }

        return scaledSize;
    }

    /**
     * Half of the height left after icon and text, capped at maxPadding. It goes negative when
     * icon and text exceed the area.
     */
    public static int getSecondPadding() {
        return Math.min((int) ((secondAreaHeight - getSecondIconSize()
                - getSecondTextSize()) * 0.5f), maxPadding);
    }

    /**
     * Returns the bare scale factor rather than pixels, built from the same inputs as
     * getSecondIconSize.
     */
    public static float getSecondIconScale() {
        return getIconSizeFactor(IconSettings.getIconSize(), computeOverflowRatio(baseIconSize, (float) secondIconWidth)) * getScreenRatio(0x3);
    }

    public static int getThirdPadding() {
        return Math.min((int) ((thirdAreaHeight - getThirdIconSize() - getThirdTextSize()) * 0.5f), maxPadding);
    }

    public static float getThirdIconScale() {
        return getIconSizeFactor(IconSettings.getIconSize(), computeOverflowRatio(baseIconSize, (float) thirdIconWidth));
    }

    public static float getContentIconScale() {
        return getIconSizeFactor(IconSettings.getIconSize(), computeOverflowRatio(baseIconSize, contentWidth * 0.8f)) * getScreenRatio(0x2);
    }

    public static int getMinGap() {
        return minGap;
    }

    public static int getFirstPadding() {
        return Math.min((int) ((firstAreaHeight - getFirstIconSize()
                - getFirstTextSize()) * 0.5f), maxPadding);
    }

    /**
     * Centres the padding, icon and text block within the area, then adds one side padding so the
     * offset is measured from the cell edge. Example: area 200, padding 10, icon 120 and text 30
     * give 20 plus the side padding.
     */
    public static int getFirstTopOffset() {
        return (firstAreaHeight - getFirstPadding() - getFirstIconSize() - getFirstTextSize()) / 2 + getSidePadding();
    }

    /**
     * Read from resources on every call rather than cached.
     */
    public static int getSidePadding() {
        return HomeApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.jo);
    }

    /**
     * Icon scaling always follows the icon size setting.
     */
    private static float scaleForIconSize(float baseIconSize, float maxIconSize) {
        return IconSettings.applyIconScale(IconSettings.getIconSize(), baseIconSize, computeOverflowRatio(baseIconSize, maxIconSize));
    }

    /**
     * Text scaling follows the font size setting, not the icon size.
     */
    private static float scaleForTextSize(float baseIconSize, float maxIconSize) {
        return IconSettings.applyTextScale(IconSettings.getFontSize(), baseIconSize, computeOverflowRatio(baseIconSize, maxIconSize));
    }

    /**
     * Turns how far the allowed space exceeds the base size into a per-step ratio. A limit of
     * twice the base gives (2 − 1) / 4 = 0.25, and any limit at or below the base gives 0.
     * Dividing by 4 makes the LARGEST factor, 1 + 4 × ratio, grow the base exactly to the limit.
     */
    private static float computeOverflowRatio(float baseIconSize, float maxIconSize) {
        return ((maxIconSize > baseIconSize ? maxIconSize / baseIconSize : 1.0f) - 1.0f) / 4.0f;
    }

    private static int applyIconScale(IconSize iconSize, float baseIconSize, float ratio) {
        return (int) (getIconSizeFactor(iconSize, ratio) * baseIconSize);
    }

    private static int applyTextScale(IconSize iconSize, float baseIconSize, float ratio) {
        return (int) (getTextSizeFactor(iconSize, ratio) * baseIconSize);
    }

    /**
     * Sizes up to NORMAL use fixed factors whatever the space; LARGE through LARGEST add one to
     * four steps of the ratio, so a ratio of 0.25 gives 1.25, 1.5, 1.75 and 2.0. With ratio 0, all
     * four equal NORMAL.
     */
    private static float getIconSizeFactor(IconSize iconSize, float ratio) {
        float factor;
        switch (iconSize) {
            case SMALLEST:
            case ULTRA_SMALL:
                factor = 0.7f;
                break;
            case VERY_SMALL:
                factor = 0.8f;
                break;
            case SMALL:
                factor = 0.9f;
                break;
            case NORMAL:
                factor = 1.0f;
                break;
            case LARGE:
                factor = 1.0f + ratio;
                break;
            case VERY_LARGE:
                factor = (2.0f * ratio) + 1.0f;
                break;
            case ULTRA_LARGE:
                factor = (3.0f * ratio) + 1.0f;
                break;
            case LARGEST:
                factor = (4.0f * ratio) + 1.0f;
                break;
            default:
                factor = 1.0f;
                break;
        }

        return factor;
    }

    /**
     * Same table as getIconSizeFactor, applied to font sizes.
     */
    private static float getTextSizeFactor(IconSize iconSize, float ratio) {
        float factor;
        switch (iconSize) {
            case SMALLEST:
            case ULTRA_SMALL:
                factor = 0.7f;
                break;
            case VERY_SMALL:
                factor = 0.8f;
                break;
            case SMALL:
                factor = 0.9f;
                break;
            case NORMAL:
                factor = 1.0f;
                break;
            case LARGE:
                factor = 1.0f + ratio;
                break;
            case VERY_LARGE:
                factor = (2.0f * ratio) + 1.0f;
                break;
            case ULTRA_LARGE:
                factor = (3.0f * ratio) + 1.0f;
                break;
            case LARGEST:
                factor = (4.0f * ratio) + 1.0f;
                break;
            default:
                factor = 1.0f;
                break;
        }

        return factor;
    }

    // flag bit 0x1 uses the width ratio, bit 0x2 the height ratio; the smaller one is taken
    private static float getScreenRatio(int flag) {
        float ret;
        // A dimension whose bit is not set stays at MAX_VALUE, so the min below picks the one that
        // was set.
        float screenW = Float.MAX_VALUE;
        float screenH = Float.MAX_VALUE;
        ScreenMetrics screenSize = AppIconManager.getInstance().getScreenMetrics();

        if ((flag & 0x1) != 0) {
            screenW = 1.0f * ((float) screenSize.width / screenSize.referenceWidth);
        }

        if ((flag & 0x2) != 0) {
            screenH = 1.0f * ((float) screenSize.height / screenSize.referenceHeight);
        }

        screenW = Math.min(screenW, screenH);

        // With neither bit set, the result is 1.
        if ((flag & 0x1) == 0 && (flag & 0x2) == 0) {
            ret = 1.0f;
        } else {
            // The square root softens the effect: a ratio of 0.81 gives 0.9, and 1.21 gives 1.1.
            ret = (float) Math.sqrt(screenW);
        }

        return ret;
    }
}
