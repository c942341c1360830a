package com.easy.cool.next.home.screen;

import java.util.Locale;

/**
 * The app drawer's section of a label: its first letter in upper case, or "#" for a label that
 * starts with no letter.
 */
public class SectionIndexer {
    private static final SectionIndexer INSTANCE = new SectionIndexer();

    public static SectionIndexer getInstance() {
        return INSTANCE;
    }

    public String getSection(CharSequence title) {
        String label = title == null ? "" : title.toString().trim();
        if (label.isEmpty() || !Character.isLetter(label.charAt(0))) {
            return "#";
        }
        return label.substring(0, 1).toUpperCase(Locale.getDefault());
    }
}
