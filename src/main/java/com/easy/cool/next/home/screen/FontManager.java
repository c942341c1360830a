package com.easy.cool.next.home.screen;

import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;

import java.util.EnumMap;

/**
 * The app's typefaces, one font resource each, loaded once and kept.
 */
public class FontManager {

    public enum FontType {
        ROBOTO_REGULAR(R.font.roboto_regular),
        ROBOTO_MEDIUM(R.font.roboto_medium),
        CUSTOM_FONT_REGULAR(R.font.custom_font_regular),
        CUSTOM_FONT_SEMIBOLD(R.font.custom_font_semibold),
        CUSTOM_FONT_BOLD(R.font.custom_font_bold),
        CUSTOM_FONT_BLACK(R.font.custom_font_black);

        final int fontRes;

        FontType(int fontRes) {
            this.fontRes = fontRes;
        }

        /** The type whose font resource is fontRes, or null for any other id. */
        public static FontType fromResource(int fontRes) {
            for (FontType type : values()) {
                if (type.fontRes == fontRes) {
                    return type;
                }
            }
            return null;
        }
    }

    private static final EnumMap<FontType, Typeface> typefaces = new EnumMap<>(FontType.class);

    public static synchronized Typeface getTypeface(FontType type) {
        Typeface typeface = typefaces.get(type);
        if (typeface == null) {
            typeface = ResourcesCompat.getFont(HomeApplication.getAppContext(), type.fontRes);
            typefaces.put(type, typeface);
        }
        return typeface;
    }

    /** Null for a null type, so a caller can keep its default typeface. */
    public static Typeface getTypeface(FontType type, int style) {
        return type == null ? null : Typeface.create(getTypeface(type), style);
    }

    /** By font resource name, such as "custom_font_semibold". */
    public static Typeface getTypeface(String fontName) {
        return getTypeface(FontType.valueOf(fontName.toUpperCase(java.util.Locale.US)));
    }
}
