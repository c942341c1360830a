/*
 * Recommendation card shown inside UninstallPopupView with three promoted slots. The first slot's
 * icon, title and action come from getFirstRecommendApp; the second always opens the boost screen
 * and the third the themes screen. Each slot's image and title share one click handler. The emoji,
 * boost and themes handlers log analytics and then close the owning popup with dismiss(false); the
 * other handlers only start their destination and leave the popup in place.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.actionsheet.uninstall.UninstallPromoteFeatureView;
import com.easy.cool.next.home.screen.customize.activity.CustomizeActivity;
import com.easy.cool.next.home.screen.emoji.EmojiActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tormerio.chargingreport.views.TypefacedTextView;
import com.daltator.color.phone.activity.ColorPhoneActivity;

/**
 * The only constructor takes the owning popup rather than the standard View arguments, so this
 * view is created in code, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class UninstallRecommendView extends LinearLayout {

    /**
     * Kept to reach the launcher for the boost screen and to dismiss the popup after some clicks.
     */
    private UninstallPopupView popup;

    public UninstallRecommendView(UninstallPopupView popup) {
        super(popup.getContext());
        this.popup = popup;
        LayoutInflater.from(popup.getContext()).inflate(R.layout.pl, this);
        bindViews();
    }

    private void bindViews() {
        // Resolved once; the click lambdas below capture its type, so both the image and the title
        // route through handleRecommendClick.
        final RecommendApp app = getFirstRecommendApp();

        final UninstallPromoteFeatureView feature1 = findViewById(R.id.atx);
        feature1.setFeatureImageView(app.iconRes);
        feature1.setOnClickListener(view1 -> handleRecommendClick(view1, app.type));

        TypefacedTextView feature1Title = findViewById(R.id.aty);
        feature1Title.setText(app.title);
        feature1Title.setOnClickListener(view -> handleRecommendClick(view, app.type));

        final UninstallPromoteFeatureView feature2 = findViewById(R.id.atz);
        feature2.setFeatureImageView(R.drawable.a_a);
        feature2.setOnClickListener(this::openBoostPlus);

        TypefacedTextView feature2Title = findViewById(R.id.au0);
        // Only the first slot's title text is set here; the second and third titles get click
        // handlers only.
        feature2Title.setOnClickListener(this::openBoostPlus);

        final UninstallPromoteFeatureView feature3 = findViewById(R.id.au1);
        feature3.setFeatureImageView(R.drawable.a_e);
        feature3.setOnClickListener(view12 -> openThemes());

        TypefacedTextView feature3Title = findViewById(R.id.au2);
        feature3Title.setOnClickListener(view13 -> openThemes());
    }

    /**
     * anchorView is used only by the BOOST_PLUS case, which passes it on to the launcher.
     */
    private void handleRecommendClick(View anchorView, RecommendType type) {
        switch (type) {
            case CALL_FLASH:
                openCallFlash();
                break;
            case ANTIVIRUS:
                openAntivirus();
                break;
            case HOROSCOPE:
                openHoroscope();
                break;
            case EMOJI:
                openEmoji();
                break;
            case WALLPAPERS:
                openWallpapers();
                break;
            case AVATAR_MAKER:
                openZmoji();
                break;
            case BOOST_PLUS:
                openBoostPlus(anchorView);
                break;
            case THEMES:
                openThemes();
                break;
            default:
                break;
        }
    }

    private void openZmoji() {
        Analytics.logEvent("Zmoji_Opened_From_Uninstall_View");
        Intent intent;
        try {
            // The activity class is looked up by name at run time; if it is not present the
            // exception is printed and nothing is started.
            Class<?> activityClass = ReflectUtils.findClass("com.futurebits.zmoji.lib.splash.ZMSplashActivity");
            intent = new Intent(getContext(), activityClass);
            ActivityLauncher.startActivitySafely(getContext(), intent);
        } catch (ClassNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void openWallpapers() {
        Intent intent = CustomizeActivity.createIntent(getContext(),
                "Uninstall_View", 1, true);
        getContext().startActivity(intent, null);
    }

    private void openCallFlash() {
        Intent intent = new Intent(getContext(), ColorPhoneActivity.class);
        // Starts with a null options bundle and leaves the popup open.
        getContext().startActivity(intent, null);
    }

    public void openHoroscope() {
        // -1 is the default when no value is stored; any value of 0 or more is treated as a saved
        // index and goes to the detail route, so for example 3 opens detail with index 3.
        int horoscopeIndex = PreferenceStore.getInstance().getInt("user_horoscope", -1);
        try {
            if (horoscopeIndex > -1) {
                // 进入运势详情页面
                Router.getInstance()
                        .build("/horoscope/detail")
                        .withInt("bundle_horoscope_index", horoscopeIndex)
                        .navigation();
            } else {
                // 进入运势引导页
                Router.getInstance()
                        .build("/horoscope/guide")
                        .navigation();
            }
        } catch (Exception e) {
            // Routing failures are only printed, so a click can end with no screen opened.
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void openAntivirus() {
        Analytics.logEvent("Uninstall_View_Antivirus");
        Intent intent = new Intent();
        // The target is named by package and class strings, so the activity is resolved only when
        // launched.
        ComponentName componentName = new ComponentName(
                "com.easy.cool.next.home.screen",
                "com.easy.cool.next.home.screen.desktop.antivirus.AntivirusActivity");
        intent.setComponent(componentName);
        ActivityLauncher.startActivitySafely(getContext(), intent);
    }

    private void openEmoji() {
        Analytics.logEvent("Uninstall_Popups_RecommendClick", new String[]{"mClickType", "Emoji"});
        Analytics.logEvent("Emoji_OpenFrom", new String[]{"mClickType", "From Uninstall popup window"});
        Intent intent = new Intent(getContext(), EmojiActivity.class);
        // Events are logged before and after the start, then the popup closes without animation
        // because the new activity covers it.
        getContext().startActivity(intent);

        Analytics.logEvent("Uninstall_Popups_Disappear", new String[]{"mClickType", "Recommendicon"});
        popup.dismiss(false);
    }

    /**
     * Signature matches View.OnClickListener, so it also serves directly as the method reference
     * in bindViews.
     */
    private void openBoostPlus(View anchorView) {
        Analytics.logEvent("Uninstall_Popups_RecommendClick", new String[]{"mClickType", "Boost"});
        Analytics.logEvent("BoostPlus_Open", true, new String[]{"Type", "Uninstall popup window"});
        Analytics.logEvent("PhoneClean_Function",
                "BoostPlus", "BoostPlus_Open");
        popup.getLauncher().startBoostPlusActivity(anchorView);

        Analytics.logEvent("Uninstall_Popups_Disappear", new String[]{"mClickType", "Recommendicon"});
        popup.dismiss(false);
    }

    private void openThemes() {
        Analytics.logEvent("Uninstall_Popups_RecommendClick", new String[]{"mClickType", "Themes"});
        Intent customizeIntent = CustomizeActivity.createIntent(
                getContext(), "From Uninstall popup window", 0, true);

        getContext().startActivity(customizeIntent);
        Analytics.logEvent("Uninstall_Popups_Disappear", new String[]{"mClickType", "Recommendicon"});
        popup.dismiss(false);
    }

    private RecommendApp getFirstRecommendApp() {
        RecommendApp app = new RecommendApp();
        // Recommendation depends on the launcher variant
        switch ("launcherWallpaper") {
            case "launcherLive":
            case "launcherFlash":
                app.iconRes = R.drawable.a_b;
                app.type = RecommendType.CALL_FLASH;
                app.title = getResources().getString(R.string.cj);
                break;
            case "launcherSP":
            case "launcherChocolate":
            case "launcherCookie":
            case "launcherLollipop":
            case "launcherEmoji":
                app.iconRes = R.drawable.a_c;
                app.type = RecommendType.EMOJI;
                app.title = getResources().getString(R.string.r1);
                break;
            case "launcherHoroscope":
            case "launcherJelly":
                app.iconRes = R.drawable.a_d;
                app.type = RecommendType.HOROSCOPE;
                app.title = getResources().getString(R.string.pq);
                break;
            case "launcherZmoji":
                app.iconRes = R.drawable.a__;
                app.type = RecommendType.AVATAR_MAKER;
                app.title = getResources().getString(R.string.a4c);
                break;
            case "launcherSecurity":
                app.iconRes = R.drawable.a_9;
                app.type = RecommendType.ANTIVIRUS;
                // The antivirus title is looked up by resource name at run time instead of by a
                // generated id.
                app.title = getResources().getString(
                        getResources().getIdentifier(
                                "settings_header_antivirus", "string",
                                "com.easy.cool.next.home.screen"));
                break;
            case "launcherWallpaper":
            case "launcherNut":
            case "launcher":
            default:
                app.iconRes = R.drawable.a_f;
                app.type = RecommendType.WALLPAPERS;
                app.title = getResources().getString(R.string.kq);
                break;
        }
        return app;
    }

    /**
     * getFirstRecommendApp produces only six of these eight values; handleRecommendClick has a
     * case for all eight.
     */
    enum RecommendType {
        CALL_FLASH, AVATAR_MAKER, EMOJI, WALLPAPERS, HOROSCOPE, THEMES, ANTIVIRUS, BOOST_PLUS
    }

    /**
     * Plain holder filled in by getFirstRecommendApp; as an inner class it is created only from an
     * instance of this view.
     */
    class RecommendApp {
        RecommendType type;
        String title;
        int iconRes;

        private RecommendApp() {
        }
    }
}
