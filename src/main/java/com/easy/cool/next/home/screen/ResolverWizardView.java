/*
 * Builds the floating guide that shows the user how to pick this app as home in the system
 * chooser, choosing a layout and hiding steps according to device maker and API level.
 * detectWizardType decides the WizardType and caches it in a static field that getWizardTypeString
 * and getResolvedType read. setupView then inflates the matching layout and adjusts it per type.
 * Static helpers use reflection on the hidden IPackageManager to read or set the chooser's last
 * chosen home activity. onShow, dismiss and onAttachedToWindow run the slide-and-fade entry and
 * exit and a delayed hint animation.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;

import java.lang.reflect.Method;

public class ResolverWizardView extends BaseLayout {

    public enum WizardType {
        SELECT_LAUNCHER,
        TAP_ALWAYS,
        TWO_STEPS,
        XIAOMI,
        VIVO,
        TWO_STEPS_REVERSE,
    }

    /**
     * When true, the guide only fades: onShow and dismiss skip the vertical slide.
     */
    private boolean animated;

    public ResolverWizardView(Context context, Object sharedData) {
        super(context);
        setupView(context, sharedData);
    }

    private void setupView(Context context, Object sharedData) {
        // sharedData must be a Boolean or null, with null meaning false; any other type fails the
        // cast.
        animated = sharedData == null ? false : (boolean) sharedData;

        WizardType wizardType = detectWizardType(context);
        ViewGroup wizardLayout = inflateLayout(context, wizardType);
        // Each case hides or moves step views inside the inflated layout; TAP_ALWAYS keeps steps
        // that SELECT_LAUNCHER hides, and the other way round.
        switch (wizardType) {
            case SELECT_LAUNCHER:
                wizardLayout.findViewById(R.id.aoo).setVisibility(GONE);
                wizardLayout.findViewById(R.id.aor).setVisibility(GONE);
                wizardLayout.findViewById(R.id.aos).setVisibility(GONE);
                // Only the SELECT_LAUNCHER guide marks the retry as counted with
                // SetAsDefaultManager.
                SetAsDefaultManager.getInstance().markRetryCounted();
                break;
            case TAP_ALWAYS:
                wizardLayout.findViewById(R.id.aoo).setVisibility(GONE);
                wizardLayout.findViewById(R.id.aoq).setVisibility(GONE);
                wizardLayout.findViewById(R.id.aot).setVisibility(GONE);
                break;
            case TWO_STEPS:
                wizardLayout.findViewById(R.id.aoo).setVisibility(GONE);
                ((LinearLayout.LayoutParams) wizardLayout.findViewById(R.id.aos).
                        getLayoutParams()).topMargin = getResources().getDimensionPixelOffset(R.dimen.pa);
                // The margin is changed in place on existing params, so a layout pass is requested
                // to apply it.
                requestLayout();
                break;
            case TWO_STEPS_REVERSE:
                LinearLayout stepLayout = wizardLayout.findViewById(R.id.aoq);
                ((LinearLayout.LayoutParams) stepLayout.getLayoutParams()).topMargin =
                        getResources().getDimensionPixelOffset(R.dimen.pa);
                requestLayout();
                ((TextView) stepLayout.findViewById(R.id.aor)).setText("2");
                wizardLayout.findViewById(R.id.aos).setVisibility(GONE);
                break;
            case XIAOMI:
                // INVISIBLE keeps the view's space, so the icon's position does not shift. The
                // icon then rises 10 dp over 400 ms while fading in over 160 ms.
                wizardLayout.findViewById(R.id.aoz).setVisibility(INVISIBLE);
                View icon = wizardLayout.findViewById(R.id.aoy);
                icon.animate()
                        .translationYBy(DisplayUtils.dpToPx(-10))
                        .setDuration(400)
                        .start();
                icon.animate()
                        .alpha(1)
                        .setDuration(160)
                        .start();
                break;
            case VIVO:
                // Both views fade in together after the same 300 ms delay.
                wizardLayout.findViewById(R.id.aoy).animate()
                        .alpha(1)
                        .setDuration(320)
                        .setStartDelay(300)
                        .start();
                wizardLayout.findViewById(R.id.ap0).animate()
                        .alpha(1)
                        .setDuration(320)
                        .setStartDelay(300)
                        .start();
                break;
        }
    }

    /**
     * Xiaomi and Vivo types get their own layouts. Devices outside the listed groups on API 21+
     * get a layout scaled by screen width, and all others get a white card with fixed dp margins.
     * The layout is added to this view before it is returned.
     */
    private ViewGroup inflateLayout(Context context, WizardType wizardType) {
        ViewGroup viewGroup;
        if (wizardType == WizardType.XIAOMI) {
            // Inflating against this with attachToRoot false gives the root FrameLayout params,
            // which the casts below rely on.
            viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
                    R.layout.nm, this, false);
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewGroup.getLayoutParams();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.bottomMargin = DisplayUtils.dpToPx(20);
            addView(viewGroup, layoutParams);
        } else if (wizardType == WizardType.VIVO) {
            viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
                    DeviceInfo.useAlternateVivoLayout() ? R.layout.nl : R.layout.nk, this, false);
            addView(viewGroup);
        } else if (!(DeviceInfo.IS_XIAOMI || DeviceInfo.COMPACT_GUIDE_DEVICE
                || DeviceInfo.IS_VIVO || DeviceInfo.SELECT_LAUNCHER_M_DEVICE)
                && Build.VERSION.SDK_INT >= 21) {
            viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
                    R.layout.nj,
                    this, false);
            addView(viewGroup);

            TextView textView = (TextView) ViewUtils.findView(this, R.id.aop);
            TextView summary = (TextView) ViewUtils.findView(this, R.id.aou);
            setPartBold(textView);
            setPartBold(summary);

            // Sizes are scaled from a 1080 px wide design.
            int screenWidth = DisplayUtils.getScreenWidth(context);
            View scaleLayout = viewGroup.findViewById(R.id.qz);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scaleLayout.getLayoutParams();
            // The height scales with screen width: 1080 px gives 704 px, and 720 px gives 469 px.
            layoutParams.height = (int) (screenWidth / 1080f * 704);
            layoutParams.topMargin = DisplayUtils.dpToPx(48.0f);
            // The bottom padding is 80/704 of the scaled height; for 469 px that is 53 px.
            viewGroup.setPadding(getLeft(), getPaddingTop(), getPaddingRight(), (int) (layoutParams.height / 704f * 80));

            View mockLayout = viewGroup.findViewById(R.id.aow);
            LinearLayout.LayoutParams mockLayoutParams = (LinearLayout.LayoutParams) mockLayout.getLayoutParams();
            // Side margins are 180/1080 of the width, so a 720 px screen gives 120 px on each
            // side.
            mockLayoutParams.leftMargin = mockLayoutParams.rightMargin = (int) (screenWidth / 1080f * 180);
            View nextStepLayout = viewGroup.findViewById(R.id.aox);
            // The next-step row is 45/704 of the scaled height; 469 px gives 29 px.
            nextStepLayout.getLayoutParams().height = (int) (layoutParams.height / 704f * 45);
            viewGroup.requestLayout();
        } else {
            viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(
                    R.layout.ni,
                    this, false);
            addView(viewGroup);

            TextView textView = (TextView) ViewUtils.findView(this, R.id.aop);
            TextView summary = (TextView) ViewUtils.findView(this, R.id.aou);
            setPartBold(textView);
            setPartBold(summary);

            // The root background must be a GradientDrawable or the cast fails; it is recoloured
            // white.
            GradientDrawable drawable = (GradientDrawable) viewGroup.getBackground();
            drawable.setColor(Color.WHITE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewGroup.getLayoutParams();
            int margin = DisplayUtils.dpToPx(8);
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.topMargin = DisplayUtils.dpToPx(9);
            // Start and end margins exist only from API 17, so left and right margins are also set
            // for older releases.
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.setMarginStart(margin);
                layoutParams.setMarginEnd(margin);
            }
            layoutParams.height = DisplayUtils.dpToPx(97);
            viewGroup.requestLayout();
        }
        return viewGroup;
    }

    // Makes the quoted part of the text bold, trying straight quotes first and then curly ones.
    private void setPartBold(TextView textView) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textView.getText());

        int start = textView.getText().toString().indexOf("\"");
        int end = textView.getText().toString().lastIndexOf("\"");

        // Curly quotes are tried only when no straight quote exists. The text must contain a
        // quote; with none, start stays -1 and setSpan rejects the range.
        if (start == -1) {
            start = textView.getText().toString().indexOf("\u201c");
            end = textView.getText().toString().lastIndexOf("\u201d");
        }
        // end + 1 includes the closing quote: for Tap "Always" the span covers 4 to 12, both
        // quotes included.
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                start, end + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Last type chosen by detectWizardType; null until the first detection.
     */
    private static WizardType resolvedType;

    /**
     * Checks run from broad to specific and each later match overwrites the earlier result, so the
     * Xiaomi and Vivo flags override everything. For example, a Samsung on API 22 first gets
     * SELECT_LAUNCHER; if IS_SAMSUNG_LOLLIPOP_MR1 is also set it becomes TWO_STEPS_REVERSE.
     */
    public static WizardType detectWizardType(Context context) {
        WizardType wizardType;
        int version = Build.VERSION.SDK_INT;
        if (DeviceInfo.IS_SAMSUNG && 22 <= version && version <= 24) {
            wizardType = WizardType.SELECT_LAUNCHER;
        } else {
            wizardType = WizardType.TWO_STEPS;
        }

        if ((DeviceInfo.IS_MEIZU && version < 19) || (DeviceInfo.IS_NEXUS && version == 22)
                || (DeviceInfo.IS_SAMSUNG_LOLLIPOP_MR1 && version == 22)
                || (DeviceInfo.IS_MEIZU_LOLLIPOP && version == 21)) {
            wizardType = WizardType.TWO_STEPS_REVERSE;
        }

        if (DeviceInfo.IS_SONY && version >= 21
                || DeviceInfo.IS_SAMSUNG && 19 <= version && version <= 21
                || DeviceInfo.IS_XIAOMI && 22 <= version && version <= 23
                || DeviceInfo.IS_MOTO && 22 <= version && version <= 23
                || DeviceInfo.IS_MEIZU && 19 <= version) {
            // For these device groups the chooser's remembered home decides. This package gives
            // TAP_ALWAYS, another package gives SELECT_LAUNCHER, and an empty result, which
            // includes a failed lookup, gives TWO_STEPS.
            String lastChosen = getLastChosenPackageInResolve();
            if (TextUtils.equals(lastChosen, context.getPackageName())) {
                wizardType = WizardType.TAP_ALWAYS;
            } else if (!TextUtils.isEmpty(lastChosen)) {
                wizardType = WizardType.SELECT_LAUNCHER;
            } else {
                wizardType = WizardType.TWO_STEPS;
            }
        }

        if (DeviceInfo.SELECT_LAUNCHER_LOLLIPOP_DEVICE && version == 21) {
            wizardType = WizardType.SELECT_LAUNCHER;
        }
        if (DeviceInfo.SELECT_LAUNCHER_M_DEVICE && version == 23) {
            wizardType = WizardType.SELECT_LAUNCHER;
        }

        if (DeviceInfo.IS_XIAOMI) {
            wizardType = WizardType.XIAOMI;
        }
        if (DeviceInfo.IS_VIVO) {
            wizardType = WizardType.VIVO;
        }

        // Each call overwrites the cache, so getResolvedType reflects the latest detection.
        resolvedType = wizardType;
        return wizardType;
    }

    public static String getWizardTypeString() {
        // Detects lazily with the application context when nothing is cached yet. VIVO has no case
        // and falls through to the empty string.
        WizardType type = resolvedType;
        if (type == null) {
            type = ResolverWizardView.detectWizardType(HomeApplication.getAppContext());
            resolvedType = type;
        }
        switch (type) {
            case SELECT_LAUNCHER:
                return "Resolver::SelectLauncher";
            case TAP_ALWAYS:
                return "Resolver::TapAlways";
            case TWO_STEPS:
                return "Resolver::TwoSteps";
            case XIAOMI:
                return "Resolver::Xiaomi";
            case TWO_STEPS_REVERSE:
                return "Resolver::TwoStepsReverse";
        }
        return "";
    }

    public static WizardType getResolvedType() {
        return resolvedType;
    }

    // Reads the home app remembered by the system resolver through the hidden IPackageManager API.
    @SuppressLint("WrongConstant")
    public static String getLastChosenPackageInResolve() {
        ContentResolver contentResolver = HomeApplication.getAppContext().getContentResolver();
        // Stays empty if any reflection step throws, including when no choice is recorded and the
        // returned ResolveInfo is null.
        String packageName = "";
        Intent findHomeLaunch = new Intent(Intent.ACTION_MAIN);
        findHomeLaunch.addCategory(Intent.CATEGORY_HOME);
        // The query is the generic home intent with no component and without the
        // exclude-from-recents flag.
        findHomeLaunch.setComponent(null);
        findHomeLaunch.setFlags(findHomeLaunch.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            Class AppGlobalsClass = ReflectUtils.findClass("android.app.AppGlobals");
            Method getPackageManagerMethod = ReflectUtils.findMethod(AppGlobalsClass, "getPackageManager");
            // getPackageManager is static, so the receiver passed to invoke is ignored.
            Object iPackageManager = getPackageManagerMethod.invoke(AppGlobalsClass);

            Class IPackageManagerClass = ReflectUtils.findClass("android.content.pm.IPackageManager");

            Method lastChosenMethod = ReflectUtils.findMethod(IPackageManagerClass, "getLastChosenActivity",
                    Intent.class, String.class, int.class);

            ResolveInfo lastChoose = (ResolveInfo) lastChosenMethod.invoke(iPackageManager, findHomeLaunch,
                    findHomeLaunch.resolveTypeIfNeeded(contentResolver), PackageManager.MATCH_DEFAULT_ONLY);

            packageName = lastChoose.activityInfo.packageName;
        } catch (Exception ignored) {
        }
        return packageName;
    }

    /**
     * Records LauncherActivity as the chooser's last chosen home activity through the hidden
     * setLastChosenActivity. The filter matches MAIN with HOME and DEFAULT categories. Failures
     * are only logged.
     */
    public static void registerResolverActivity() {
        Context context = HomeApplication.getAppContext();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        try {
            String resolveType = intent.resolveTypeIfNeeded(context.getContentResolver());
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            int flags = PackageManager.MATCH_DEFAULT_ONLY;
            int match = IntentFilter.MATCH_CATEGORY_EMPTY | IntentFilter.MATCH_ADJUSTMENT_NORMAL;
            ComponentName name = new ComponentName(context, LauncherActivity.class);

            Class<?> appGlobalClz = Class.forName("android.app.AppGlobals");
            Object iPackageManager = appGlobalClz.getMethod("getPackageManager").invoke(appGlobalClz);

            Class<?> iPackageManagerClz = Class.forName("android.content.pm.IPackageManager");
            Method setLastChosenActivityMethod = iPackageManagerClz.getMethod(
                    "setLastChosenActivity",
                    Intent.class,
                    String.class,
                    int.class,
                    IntentFilter.class,
                    int.class,
                    ComponentName.class);

            setLastChosenActivityMethod.invoke(iPackageManager,
                    intent,
                    resolveType,
                    flags,
                    filter,
                    match,
                    name
            );
        } catch (Exception e) {
            Logger.debug("ResolverWizard", "error message: " + e.getMessage());
        }
    }

    /**
     * Calls the same hidden method with a null filter, match 0 and a null component; any exception
     * is swallowed.
     */
    @SuppressLint("WrongConstant")
    public static void setLastChosenActivity(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setComponent(null);
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            Class appGlobalsClz = Class.forName("android.app.AppGlobals");
            Method getPackageManagerMethod = appGlobalsClz.getMethod("getPackageManager", new Class[0]);
            Object iPackageManager = getPackageManagerMethod.invoke(appGlobalsClz, (Object[]) null);

            Class iPackageManagerClz = Class.forName("android.content.pm.IPackageManager");
            Method lastChosenMethod = iPackageManagerClz.getMethod("setLastChosenActivity",
                    Intent.class, String.class, int.class, IntentFilter.class, int.class, ComponentName.class);

            lastChosenMethod.invoke(iPackageManager, intent,
                    intent.resolveTypeIfNeeded(context.getContentResolver()),
                    PackageManager.MATCH_DEFAULT_ONLY, null, 0, null);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onShow(FloatWindowHelper helper) {
        // Waits for the first layout so getHeight is known before sliding in from one height
        // above; the listener removes itself so the animation runs once.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!animated) {
                    setTranslationY(-getHeight());
                }
                setAlpha(0);
                animate()
                        .translationY(0)
                        .alpha(1)
                        .setDuration(250)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void dismiss(boolean immediately, boolean byBack) {
        // Dismissal that is not immediate is ignored.
        if (!immediately) {
            return;
        }
        // Hides the guide window and finishes the host when the view's context is an Activity.
        Runnable finishEvent = () -> {
            LauncherFloatWindowManager.getInstance().dismissNormalGuide();
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        };
        // On Samsung API 22+ the guide closes at once with no exit animation; otherwise
        // finishEvent runs when the 200 ms animation ends.
        if (isResolverAnimationSupported()) {
            finishEvent.run();
        } else {
            ViewPropertyAnimator animator = animate();
            if (!animated) {
                animator.translationY(-getHeight());
            }
            animator
                    .setDuration(200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            finishEvent.run();
                        }
                    })
                    .start();
        }
    }

    private boolean isResolverAnimationSupported() {
        return DeviceInfo.IS_SAMSUNG && Build.VERSION.SDK_INT >= 22;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hint starts transparent and stays so until its delayed animation runs.
        final View view = findViewById(R.id.aov);
        if (view != null) {
            view.setAlpha(0);
            long delay;
            // The hint waits 800 ms when the welcome shows and 1000 ms otherwise. It waits 300 ms
            // when it is not shown over the launcher.
            if (Welcome.shouldShowWelcome()) {
                delay = 800;
            } else {
                delay = 1_000;
            }
            if (!(WindowStyler.getActivity(getContext()) instanceof LauncherActivity)) {
                delay = 300;
            }
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AnimatorSet transitionSet = (AnimatorSet) AnimatorInflater.loadAnimator(
                            getContext(), R.animator.o);
                    // Animators in the inflated set reach these setters by name through
                    // reflection, which is why they are kept from shrinking.
                    transitionSet.setTarget(new Object() {
                        @Keep
                        @SuppressWarnings("unused")
                        public void setAlpha(float alpha) {
                            view.setAlpha(alpha);
                        }

                        @Keep
                        @SuppressWarnings("unused")
                        public void setPosition(float position) {
                            // The position value is offset by 500: position 500 gives translation
                            // 0, and 400 gives -100.
                            view.setTranslationY(position - 500f);
                        }
                    });
                    transitionSet.start();
                }
            }, delay);
        }
    }
}
