package net.vallara.feast.ui;

/**
 * The house-ad page's view callbacks.
 */
public final class FeastView {

    private FeastView() {
    }

    /**
     * Hears a game page: V once the game finished, Code when the page asks to close.
     */
    public interface S {
        void V();

        void Code();
    }
}
