/*
 * Maps a theme's numeric type to an icon processor. Each type except 3 reads the background
 * drawable icon_bg from the theme, and types 1, 4 and 5 also read the overlay icon_bg_effect. Type
 * 2 passes no overlay name, so AlphaBoundsProcessor draws no overlay. A null theme or any other
 * type yields null, so callers must handle a null processor.
 */
package com.easy.cool.next.home.screen;

public class IconProcessorFactory {
    public static IconProcessor create(ThemeInfo theme) {
        IconProcessor processor = null;
        if (theme != null) {
            switch (theme.type) {
                case 1:
                    processor = new AlphaBoundsProcessor(theme.getResourceHelper(
                            HomeApplication.getAppContext()), "icon_bg", "icon_bg_effect");
                    break;
                case 2:
                    processor = new AlphaBoundsProcessor(theme.getResourceHelper(
                            HomeApplication.getAppContext()), "icon_bg", null);
                    break;
                case 3:
                    processor = new NoOpIconProcessor();
                    break;
                case 4:
                    processor = new OverrideRatioProcessor(theme.getResourceHelper(
                            HomeApplication.getAppContext()), "icon_bg", "icon_bg_effect");
                    break;
                case 5:
                    processor = new ScaledBoundsProcessor(theme.getResourceHelper(
                            HomeApplication.getAppContext()), "icon_bg", "icon_bg_effect");
                    break;
            }
        }

        return processor;
    }
}
