/*
 * Wires banner sections into SectionController. A private config supplies BannerSectionLoader to
 * load the data, NativeCardValidator to check it and the default SectionPolicy, and marks the
 * section as not required. Each controller is built only through the static factory, from the
 * given section info.
 */
package com.easy.cool.next.home.screen;

public final class CardSection
        extends SectionController<BannerSection> {

    public interface CardSectionHost
            extends SectionController.Listener {
    }

    static final class CardSectionCallbacks
            implements SectionController.Config<BannerSection> {
        @Override
        public final boolean isRequired() {
            return false;
        }

        @Override
        public final SectionLoader<BannerSection> createLoader() {
            return BannerSectionLoader.create();
        }

        @Override
        public final SectionValidator<BannerSection> createValidator() {
            return NativeCardValidator.create();
        }

        @Override
        public final SectionPolicy createPolicy() {
            return SectionPolicy.getDefault();
        }

        private CardSectionCallbacks() {
        }
    }

    private CardSection(SectionInfo sectionData) {
        super(new CardSectionCallbacks(), sectionData);
    }

    /**
     * Every call returns a new controller with its own config instance.
     */
    public static SectionController<BannerSection> create(SectionInfo sectionData) {
        return new CardSection(sectionData);
    }
}
