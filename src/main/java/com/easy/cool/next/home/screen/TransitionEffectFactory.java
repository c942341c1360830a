/*
 * Builds the workspace transition effect named by the "transition.effect" preference, using a
 * default name from LocalConfig when none is stored. An unknown stored name is overwritten with
 * the default before building again, and isCubeEffect checks the same stored name.
 */
package com.easy.cool.next.home.screen;

public class TransitionEffectFactory {
    public static TransitionEffect create(LauncherActivity launcher) {
        String effectName = getEffectName();

        // Matching is exact and case sensitive; any other string takes the default branch.
        switch (effectName) {
            case "Bounce":
                return new BounceEffect(launcher);
            case "Cube":
                return new CubeEffect(launcher);
            case "Flip":
                return new FlipEffect(launcher);
            case "Page":
                return new PageEffect(launcher);
            case "Roll":
                return new RollEffect(launcher);
            case "Rotation":
                return new RotationEffect(launcher);
            case "Shrink":
                return new ShrinkEffect(launcher);
            case "Stack":
                return new StackEffect(launcher);
            case "Wave":
                // Wave is the only effect built with an extra argument, 0.
                return new WaveEffect(launcher, 0);
            case "Classic":
                return new ClassicEffect(launcher);
            case "Extrusion":
                return new ExtrusionEffect(launcher);
            case "Windmill":
                return new WindmillEffect(launcher);
            default:
                // Unknown stored name: store the default and try again.
                PreferenceStore.getInstance().putString("transition.effect", getDefaultName());
                // The default name must be one of the cases above for this recursion to end.
                return create(launcher);
        }
    }
    public static String getEffectName() {
        return PreferenceStore.getInstance().getString("transition.effect", getDefaultName());
    }
    private static String getDefaultName() {
        return LocalConfig.getString("Shrink", new String[]{"Application", "VariantSpecific", "DefaultTransitionEffect"});
    }
    public static boolean isCubeEffect() {
        // Reads the stored name again on each call, so it tracks the preference even before create
        // runs again.
        return getEffectName().equals("Cube");
    }
}
