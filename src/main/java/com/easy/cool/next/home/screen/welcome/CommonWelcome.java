/*
 * Runs a first-run welcome flow as a chain of full-screen overlays that the host adds and removes.
 * Each show method inflates a layout, adds it through the host and sets a RevealCallback whose
 * onHide removes that overlay and opens the next step. The steps run start page, set-as-default
 * page, permission page, loading screen, feature icon highlight, a scroll to the last page, then a
 * smart folder highlight with an optional rating or feedback overlay. A single state field lets
 * only one step open at a time, and checkpoints 1 and 2 are saved at fixed points so resumeAt can
 * pick the flow up again.
 */
package com.easy.cool.next.home.screen.welcome;

import android.content.Context;
import com.easy.cool.next.home.screen.LocalConfig;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BadgeDatabase;
import com.easy.cool.next.home.screen.LauncherMode;
import com.easy.cool.next.home.screen.WallpaperManager3;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.DeviceUtils2;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.RevealCallback;
import com.easy.cool.next.home.screen.Welcome;
import com.easy.cool.next.home.screen.SetAsDefaultManager;
import com.easy.cool.next.home.screen.TaskRunner;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.ThreadUtils;

public class CommonWelcome extends Welcome {

    private StartupLayout startupLayout;
    private CommonSetAsDefaultLayout setAsDefaultLayout;
    private CommonRequestPermissionLayout requestPermissionLayout;
    private CommonLoadingOverlay loadingOverlay;
    private CommonIconHighlightOverlay iconHighlightOverlay;
    private FeedBackOverlay feedBackOverlay;
    private FiveStarsOverlay fiveStarsOverlay;

    /**
     * Current step of the flow. Each guarded show method returns early unless this is NONE, and
     * each dismiss sets it back to NONE, so callbacks must dismiss before they show the next step.
     */
    private OverlayState state = OverlayState.NONE;

    @Override
    public boolean shouldShowWelcome() {
        // hasSeenLoading comes from the base class, so the welcome is offered only while the flow
        // is enabled and the loading step has not been recorded as seen.
        return DefaultLauncherChecker.isFlowEnabled() && !hasSeenLoading();
    }

    @Override
    public void resumeAt(int position) {
        // Checkpoint 1 is recorded whenever this launcher is already the default, even if the call
        // then returns because a step is on screen.
        if (DefaultLauncherChecker.isDefaultLauncher()) {
            saveCheckPoint(1);
        }
        // A step already on screen makes the call a no-op, so repeated resumes never stack
        // overlays.
        if (state != OverlayState.NONE) {
            return;
        }
        // Position 0 starts at the start page and position 1 jumps straight to the loading screen
        // with its launch text; any other value shows nothing.
        switch (position) {
            case 0:
                showStartupLayout();
                break;
            case 1:
                showLoadingOverlay(true);
                break;
        }
    }

    /**
     * 显示 Start Page
     */
    private void showStartupLayout() {
        // Guarded by both the field and the state, so a second call while any step is active is
        // ignored.
        if (startupLayout != null || state != OverlayState.NONE) {
            return;
        }
        state = OverlayState.START;
        startupLayout = (StartupLayout) LayoutInflater.from(host.getContext())
                .inflate(R.layout.p3, host.getOverlayContainer(), false);
        host.addWelcomeOverlay(startupLayout);
        // When the start page hides, the flow skips any step already satisfied: set-as-default
        // only if this is not the default launcher, the permission page only if permission is
        // missing, otherwise straight to loading.
        startupLayout.setOnDismissListener(new RevealCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
                // Dismissing first returns state to NONE; without it every show method below would
                // refuse to open.
                dismissStartupLayout();
                if (!DefaultLauncherChecker.isDefaultLauncher()) {
                    showSetAsDefaultLayout();
                } else if (!CommonRequestPermissionLayout.isPermissionGranted(host.getContext())) {
                    showRequestPermissionLayout();
                } else {
                    Analytics.logEvent("Opening_Access_AllOpen_Default", true);
                    showLoadingOverlay(false);
                }
            }
        });
    }

    /**
     * 删除 Start Page
     */
    private void dismissStartupLayout() {
        // State is reset only when a start page actually exists, so a stray call leaves another
        // step's state alone.
        if (startupLayout != null) {
            state = OverlayState.NONE;
            host.removeWelcomeOverlay(startupLayout);
            startupLayout = null;
        }
    }

    /**
     * 显示 Set As Default
     */
    private void showSetAsDefaultLayout() {
        if (setAsDefaultLayout != null || state != OverlayState.NONE) {
            return;
        }
        state = OverlayState.SET_AS_DEFAULT;
        final Context context = host.getContext();
        // The result picks between two layouts, fj when isDefaultHome is true and fi otherwise.
        boolean isDefaultHome = SetAsDefaultManager.isDefaultHome();
        CommonSetAsDefaultLayout layout = (CommonSetAsDefaultLayout) LayoutInflater.from(context)
                .inflate(isDefaultHome ? R.layout.fj : R.layout.fi, host.getOverlayContainer(), false);
        host.addWelcomeOverlay(layout);
        layout.setHost(host);
        layout.setOnDismissListener(new RevealCallback() {
            @Override
            public void onShow() {
                // Runs when the page is shown; if the launcher is already the default by then,
                // checkpoint 1 is saved at once.
                if (DefaultLauncherChecker.isDefaultLauncher()) {
                    saveCheckPoint(1);
                }
            }

            @Override
            public void onHide() {
                dismissSetAsDefaultLayout();
                // After this page, the permission step is opened only when permission is still
                // missing; otherwise loading begins.
                if (!CommonRequestPermissionLayout.isPermissionGranted(context)) {
                    showRequestPermissionLayout();
                } else {
                    Analytics.logEvent("Opening_Access_AllOpen_Default", true);
                    showLoadingOverlay(false);
                }
            }
        });
        layout.show();
        // Logs one of two event names depending on whether the set-default feature flag is on.
        if (SetAsDefaultManager.isFeatureEnabled()) {
            Analytics.logEvent("Opening_SetAsHome_Page_Showed_SetDefaultFL");
        } else {
            Analytics.logEvent("Opening_SetAsHome_Page_Showed_WithoutSetDefaultFL");
        }
        // The field is assigned only after show(), so onFocusChanged does not forward focus
        // changes to this layout until then.
        setAsDefaultLayout = layout;
    }

    /**
     * 删除 Set As Default
     */
    private void dismissSetAsDefaultLayout() {
        if (setAsDefaultLayout == null) {
            return;
        }
        // The field is cleared before removal, so nothing that runs during removal can reach the
        // overlay through the field.
        CommonSetAsDefaultLayout overlay = setAsDefaultLayout;
        state = OverlayState.NONE;
        setAsDefaultLayout = null;
        host.removeWelcomeOverlay(overlay);
    }

    /**
     * 显示 Request Permissions
     */
    private void showRequestPermissionLayout() {
        if (requestPermissionLayout != null || state != OverlayState.NONE) {
            return;
        }
        Analytics.logEvent("Opening_AccessPage_View_Showed", true);
        state = OverlayState.REQUEST_PERMISSION;
        CommonRequestPermissionLayout layout = (CommonRequestPermissionLayout) LayoutInflater.from(host.getContext())
                .inflate(R.layout.j3, host.getOverlayContainer(), false);
        host.addWelcomeOverlay(layout);
        requestPermissionLayout = layout;
        requestPermissionLayout.setHost(host);
        requestPermissionLayout.setOnDismissListener(new RevealCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
                // Loading follows the permission page whatever the user chose there.
                dismissRequestPermissionLayout();
                showLoadingOverlay(false);
            }
        });
        requestPermissionLayout.show();
    }

    /**
     * 删除 Request Permissions
     */
    private void dismissRequestPermissionLayout() {
        if (requestPermissionLayout == null) {
            return;
        }
        CommonRequestPermissionLayout overlay = requestPermissionLayout;
        state = OverlayState.NONE;
        requestPermissionLayout = null;
        host.removeWelcomeOverlay(overlay);
    }

    /**
     * 显示 Loading
     *
     * @param launch 是否从 App 启动后立刻显示此 Page
     */
    private void showLoadingOverlay(final boolean launch) {
        if (loadingOverlay != null || state != OverlayState.NONE) {
            return;
        }
        // Set before inflating so any reentrant show call during setup is blocked.
        state = OverlayState.LOADING;
        loadingOverlay = (CommonLoadingOverlay) LayoutInflater.from(host.getContext())
                .inflate(R.layout.fh, host.getOverlayContainer(), false);
        host.addWelcomeOverlay(loadingOverlay);
        // launch is true only from resumeAt position 1, which selects string a44; the normal flow
        // uses k1.
        if (launch) {
            loadingOverlay.setContent(host.getContext().getString(R.string.a44));
        } else {
            loadingOverlay.setContent(host.getContext().getString(R.string.k1));
        }
        // Captured for the analytics event in onHide, which reports whole seconds by integer
        // division: 2600 ms elapsed is logged as "2".
        final long startTime = System.currentTimeMillis();
        loadingOverlay.setOnDismissListener(new RevealCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
                long currentTime = System.currentTimeMillis();
                Analytics.logEvent("Opening_Screen_Showed",
                    true,
                    new String[]{"LoadingTime", String.valueOf((currentTime - startTime) / 1000)});
                // Posted to the main thread; the wallpaper event is logged only when the icon
                // manager reports live launcher mode.
                ThreadUtils.runOnMainThread(() -> {
                    AppIconManager.getInstance().applyCurrentTheme();
                    if (AppIconManager.getInstance().getMode() == LauncherMode.LAUNCHER_LIVE) {
                        Analytics.logEvent("Opening_SetAsWallpaper_Clicked",
                            true,
                            new String[]{"WallpaperName", WallpaperManager3.getInstance().getName()});
                    }
                });
                // dismissLoadingOverlay resets state to NONE, so it is overwritten at once with
                // SHOWING_DESKTOP to keep other steps out during the pause.
                dismissLoadingOverlay();
                state = OverlayState.SHOWING_DESKTOP;
                host.setAppsDrawerVisible(false);
                // After 600 ms state returns to NONE, which the feature highlight's guard needs
                // before it will open.
                ThreadUtils.postDelayed(() -> {
                    state = OverlayState.NONE;
                    showFeatureIconHighlight();
                }, 600);
            }
        });
        // These three calls run once per loading overlay created, and not again on
        // refreshLoadingOverlay.
        onLoadingStarted();
        host.onWelcomeShown();
        TaskRunner.run();
    }

    /**
     * Re-runs show() on an existing loading overlay; it is reached through onEnter.
     */
    private void refreshLoadingOverlay() {
        if (loadingOverlay != null) {
            loadingOverlay.show();
        }
    }

    /**
     * 删除 Loading
     */
    private void dismissLoadingOverlay() {
        if (loadingOverlay == null) {
            return;
        }
        CommonLoadingOverlay overlay = loadingOverlay;
        state = OverlayState.NONE;
        // The host is told the welcome is dismissed before the overlay view is removed.
        host.onWelcomeDismissed();
        host.removeWelcomeOverlay(overlay);
        loadingOverlay = null;
    }

    /**
     * 删除 icon highlight layout
     */
    private void dismissIconHighlight() {
        if (iconHighlightOverlay != null) {
            // State is reset only for the two highlight steps; when the rating or feedback overlay
            // calls this, their state is kept so they still block other steps.
            if ((state == OverlayState.FEATURE_ICON_HIGHLIGHT
                    || state == OverlayState.SMART_FOLDER_HIGHLIGHT)) {
                state = OverlayState.NONE;
            }
            CommonIconHighlightOverlay overlay = iconHighlightOverlay;
            iconHighlightOverlay = null;
            host.removeWelcomeOverlay(overlay);
        }
    }

    /**
     * 显示 Feature Page
     */
    private void showFeatureIconHighlight() {
        if (iconHighlightOverlay != null || state != OverlayState.NONE) {
            return;
        }
        // The page to highlight comes from the "SellingPointFeature" key of the theme config,
        // mapped to an item id.
        int index = FeatureItemInfo.getItemId(LocalConfig.getString("theme",
            new String[]{"Application", "SellingPointFeature"}));
        View view = host.getPageView(index);
        // With no view for that page the guide ends here: checkpoint 2 is saved, the guide marked
        // shown and the host told the welcome is finished.
        if (view == null) {
            saveCheckPoint(2);
            markGuideShown();
            host.onWelcomeFinished();
            return;
        }
        // Computed before the highlight so the scroll after it targets the page count at this
        // moment.
        final int lastPage = host.getPageCount() - 1;
        state = OverlayState.FEATURE_ICON_HIGHLIGHT;
        Analytics.logEvent("Opening_Guide_Wallpaper_Showed");
        int[] location = locationOf(view);
        // autoHide true lets a click dismiss the highlight, which moves on to the scroll.
        showIconHighlight(location[0], location[1], R.layout.fg, new RevealCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
                dismissIconHighlight();
                // SNAPPING_PAGE blocks other steps until the scroll's completion callback resets
                // state and opens the smart folder highlight.
                state = OverlayState.SNAPPING_PAGE;
                host.scrollToPage(lastPage, true, () -> {
                    state = OverlayState.NONE;
                    showSmartFolderHighlight();
                });
            }
        }, true);
    }

    /**
     * Turns a view into the center of its bounds in overlay-container coordinates: a top-left of
     * (100, 200) with an 80 by 80 size gives (140, 240).
     */
    private int[] locationOf(View view) {
        int[] itemPos = new int[2];
        DefaultLauncherChecker.getDescendantCoordRelativeToAncestor(view, host.getOverlayContainer(), itemPos, false);
        itemPos[0] += view.getWidth() / 2;
        itemPos[1] += view.getHeight() / 2;
        return itemPos;
    }

    private CommonIconHighlightOverlay showIconHighlight(final int x, final int y,
                                                         final int layoutId, final RevealCallback callback,
                                                         final boolean autoHide) {
        final Context context = host.getContext();
        CommonIconHighlightOverlay iconHighlightOverlay = (CommonIconHighlightOverlay) LayoutInflater.from(context)
                .inflate(layoutId, host.getOverlayContainer(), false);
        // When bool resource t is true, the anchor block drops its weight, wraps its content and
        // sits at the top with a 72 dp margin.
        if (context.getResources().getBoolean(R.bool.t)) {
            LinearLayout anchor = iconHighlightOverlay.findViewById(R.id.t8);
            if (anchor != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) anchor.getLayoutParams();
                lp.weight = 0;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.TOP;
                lp.topMargin = DisplayUtils.dp(72);
                anchor.setLayoutParams(lp);
            }
        }
        final TextView title = iconHighlightOverlay.findViewById(R.id.a67);
        // The gradient is applied only after the title's first layout, see applyGradient.
        applyGradient(title);

        host.addWelcomeOverlay(iconHighlightOverlay);
        iconHighlightOverlay.setAnchor(x, y);
        iconHighlightOverlay.setOnDismissListener(callback);
        iconHighlightOverlay.setDismissOnClick(autoHide);
        iconHighlightOverlay.show();
        // The local variable shadows the field; storing it here is what lets dismissIconHighlight
        // remove the overlay later.
        this.iconHighlightOverlay = iconHighlightOverlay;
        return iconHighlightOverlay;
    }

    private void showSmartFolderHighlight() {
        if (iconHighlightOverlay != null || state != OverlayState.NONE) {
            return;
        }

        // Without a smart folder view the guide ends at once, with the same checkpoint and finish
        // calls as the feature step.
        View view = host.getSmartFolderView();
        if (view != null) {
            state = OverlayState.SMART_FOLDER_HIGHLIGHT;
            Analytics.logEvent("Opening_Guide_SmartFolder_Showed", true);
            int[] location = locationOf(view);
            // autoHide is false, so only the like and dislike buttons set up below move the flow
            // on.
            final CommonIconHighlightOverlay overlay = showIconHighlight(location[0], location[1],
                R.layout.fk, new RevealCallback() {
                    @Override
                    public void onShow() {
                        // Checkpoint 2 and the shown mark are written as soon as this highlight
                        // appears, before the user answers.
                        saveCheckPoint(2);
                        markGuideShown();
                    }

                    @Override
                    public void onHide() {
                        dismissIconHighlight();
                        // After the highlight hides, the launcher scrolls back to the default page
                        // and then reports the welcome finished.
                        host.scrollToPage(DeviceUtils2.getDefaultPageIndex(), true, () -> {
                            host.onWelcomeFinished();
                        });
                    }
                }, false);

            if (overlay != null) {
                setupSmartFolderButtons(overlay);
            }
        } else {
            saveCheckPoint(2);
            markGuideShown();
            host.onWelcomeFinished();
        }
    }

    /**
     * Records the selling point feature index together with its version.
     */
    private void markGuideShown() {
        // Stores the current selling-point item id with the feature version in the badge database.
        BadgeDatabase.record(FeatureItemInfo.getItemId(LocalConfig.getString("theme",
            new String[]{"Application", "SellingPointFeature"})), FeatureItemInfo.getVersion());
    }

    private void setupSmartFolderButtons(final CommonIconHighlightOverlay overlay) {
        View parent = overlay.findViewById(R.id.a6m);
        final View likeButton = parent.findViewById(R.id.a6o);
        final View dislikeButton = parent.findViewById(R.id.a6n);

        // The button row starts transparent and 20 dp low, then fades and slides in over 466 ms
        // after a 1500 ms delay.
        parent.setAlpha(0f);
        parent.setTranslationY(DisplayUtils.dp(20));
        parent.animate().alpha(1).translationY(0)
            .setDuration(466)
            .setStartDelay(1500)
            .start();

        likeButton.setOnClickListener((arg) -> {
            final int[] point = locationOf(likeButton);
            Analytics.logEvent("Opening_Guide_SmartFolder_Like_Clicked", true);
            // dismissIconHighlight is passed as the overlay's onHide runnable, so the highlight is
            // removed when the rating overlay hides.
            showFiveStarRate(point[0], point[1], this::dismissIconHighlight);
        });

        dislikeButton.setOnClickListener((arg) -> {
            final int[] point = locationOf(dislikeButton);
            Analytics.logEvent("Opening_Guide_SmartFolder_Dislike_Clicked", true);
            showFeedback(point[0], point[1], this::dismissIconHighlight);
        });

        // Buttons and the leave-hint response stay off until 1500 + 466 = 1966 ms, when the
        // entrance animation has finished, so no tap lands on an invisible button.
        likeButton.setClickable(false);
        dislikeButton.setClickable(false);
        overlay.setRespondsToUserLeaveHint(false);
        ThreadUtils.postDelayed(() -> {
            likeButton.setClickable(true);
            dislikeButton.setClickable(true);
            overlay.setRespondsToUserLeaveHint(true);
        }, 1500 + 466);
    }

    /**
     * A view's width is zero before layout, so the shader waits for the first global layout and
     * the listener removes itself so the gradient is built once.
     */
    private void applyGradient(final TextView textView) {
        textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                textView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Horizontal gradient across the full text width from color n1 to n2, clamped at
                // the edges.
                Shader textShader = new LinearGradient(0, 0, textView.getWidth(), 0,
                    ContextCompat.getColor(textView.getContext(), R.color.n1),
                    ContextCompat.getColor(textView.getContext(), R.color.n2),
                    Shader.TileMode.CLAMP);
                textView.getPaint().setShader(textShader);
            }
        });
    }

    /**
     * show five star rate layout
     */
    private void showFiveStarRate(final int x, final int y, final Runnable onHide) {
        // Set without a guard, so a repeated like tap reuses the existing overlay and just calls
        // show again.
        state = OverlayState.FIVE_STAR_RATE;
        if (fiveStarsOverlay == null) {
            fiveStarsOverlay = (FiveStarsOverlay) LayoutInflater.from(host.getContext())
                .inflate(R.layout.h8, host.getOverlayContainer(), false);
            host.addWelcomeOverlay(fiveStarsOverlay);
            fiveStarsOverlay.setAnchor(x, y);
            fiveStarsOverlay.setOnDismissListener(new RevealCallback() {
                @Override
                public void onShow() {
                    // Saves checkpoint 2 again on show, as the smart folder step does.
                    saveCheckPoint(2);
                    markGuideShown();
                }

                @Override
                public void onHide() {
                    // Removing the overlay resets state to NONE before the scroll back to the
                    // default page and the finish call.
                    dismissFiveStarRate();
                    host.scrollToPage(DeviceUtils2.getDefaultPageIndex(), true, () -> {
                        host.onWelcomeFinished();
                    });
                }
            });
            fiveStarsOverlay.show(onHide);
        } else {
            fiveStarsOverlay.show(onHide);
        }
    }

    private void dismissFiveStarRate() {
        if (fiveStarsOverlay != null) {
            state = OverlayState.NONE;
            host.removeWelcomeOverlay(fiveStarsOverlay);
            fiveStarsOverlay = null;
        }
    }

    private void showFeedback(final int x, final int y, final Runnable onHide) {
        // Mirrors showFiveStarRate with the feedback layout; state is set unconditionally and an
        // existing overlay is reused.
        state = OverlayState.FEEDBACK;
        if (feedBackOverlay == null) {
            feedBackOverlay = (FeedBackOverlay) LayoutInflater.from(host.getContext())
                .inflate(R.layout.h6, host.getOverlayContainer(), false);
            host.addWelcomeOverlay(feedBackOverlay);
            feedBackOverlay.setAnchor(x, y);
            feedBackOverlay.setOnDismissListener(new RevealCallback() {
                @Override
                public void onShow() {
                    saveCheckPoint(2);
                    markGuideShown();
                }

                @Override
                public void onHide() {
                    // Same ending as the rating overlay: remove, scroll to the default page, then
                    // finish the welcome.
                    dismissFeedback();
                    host.scrollToPage(DeviceUtils2.getDefaultPageIndex(), true, () -> {
                        host.onWelcomeFinished();
                    });
                }
            });
            feedBackOverlay.show(onHide);
        } else {
            feedBackOverlay.show(onHide);
        }
    }

    private void dismissFeedback() {
        if (feedBackOverlay != null) {
            state = OverlayState.NONE;
            host.removeWelcomeOverlay(feedBackOverlay);
            feedBackOverlay = null;
        }
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        // Focus changes are forwarded only while the set-as-default page is on screen.
        if (setAsDefaultLayout != null) {
            setAsDefaultLayout.onFocusChanged(hasFocus);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false, so no activity result is handled here.
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 20 is forwarded, and only while the permission page exists; the base
        // class is called in every case.
        if (requestCode == 20 && requestPermissionLayout != null) {
            requestPermissionLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean isComplete() {
        // True while any of the loading, icon highlight, feedback or rating overlays is showing;
        // the start, set-as-default and permission pages never count.
        return (iconHighlightOverlay != null && iconHighlightOverlay.isShowing())
                || (loadingOverlay != null && loadingOverlay.isShowing())
                || (feedBackOverlay != null && feedBackOverlay.isShowing())
                || (fiveStarsOverlay != null && fiveStarsOverlay.isShowing());
    }

    @Override
    public void onEnter() {
        // Entering again re-shows a loading overlay that is still present; otherwise nothing
        // happens.
        refreshLoadingOverlay();
    }

    @Override
    public void onLeave() {
    }

    /**
     * SHOWING_DESKTOP and SNAPPING_PAGE have no overlay of their own and only block new steps
     * during the 600 ms pause and the page scroll.
     */
    enum OverlayState {
        NONE,
        START,
        SET_AS_DEFAULT,
        REQUEST_PERMISSION,
        LOADING,
        SHOWING_DESKTOP,
        FEATURE_ICON_HIGHLIGHT,
        SNAPPING_PAGE,
        SMART_FOLDER_HIGHLIGHT,
        FIVE_STAR_RATE,
        FEEDBACK
    }

}
