/*
 * Runs the first-launch welcome as a chain of full-screen overlays in the host's content
 * container. The chain goes through an intro video, a set-as-default prompt if needed, a
 * permission request if needed and a loading screen. Desktop guides follow: first the wallpaper
 * icon, then, after a switch to the last page, the smart folder, whose like and dislike buttons
 * open the rating or feedback overlay. The state field marks the step that owns the flow. Each
 * step is started from the previous overlay's onHide after that overlay's hide method has reset
 * state to NONE. Checkpoint 1 is saved once the default-launcher part is passed and checkpoint 2
 * when the guides close, and goToCheckPoint resumes from 0 or 1.
 */
package com.easy.cool.next.home.screen.welcome;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.BadgeDatabase;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.DeviceUtils2;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.FeatureItemInfo;
import com.easy.cool.next.home.screen.LauncherMode;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.RevealCallback;
import com.easy.cool.next.home.screen.TaskRunner;
import com.easy.cool.next.home.screen.Welcome;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.WelcomeTiming;

public class LivePhoneWelcome extends Welcome {
    /**
     * SHOWING_DESKTOP and SNAPPING_PAGE cover the waits between overlays, so no other step can
     * start while the desktop appears or a page switch animates.
     */
    enum WelcomeStep {
        NONE,
        START_VIDEO,
        SET_AS_DEFAULT,
        REQUEST_PERMISSION,
        LOADING,
        SHOWING_DESKTOP,
        WALLPAPER_ICON_HIGHLIGHT,
        SNAPPING_PAGE,
        SMART_FOLDER_HIGHLIGHT,
        FIVE_STAR_RATE,
        FEEDBACK;
    }

    private StartVideoLayout startVideoLayout;
    private SetAsDefaultLayout setAsDefaultLayout;
    private LoadingOverlay loadingOverlay;
    private DesktopIconHighlightOverlay highlightOverlay;
    private FiveStarsOverlay fiveStarsOverlay;
    private FeedBackOverlay feedbackOverlay;
    private CommonRequestPermissionLayout permissionLayout;

    /**
     * NONE means no step owns the flow. The show methods for the video, default, permission,
     * loading and guide steps act only in this state.
     */
    private WelcomeStep state = WelcomeStep.NONE;

    /**
     * Reaching the loading step ends the need for a welcome even if the later guides are never
     * finished.
     */
    public boolean needsWelcome() {
        return DefaultLauncherChecker.isFlowEnabled() && !hasSeenLoading();
    }

    /**
     * Ready once no welcome is needed any more.
     */
    @Override
    public boolean isReady() {
        return !needsWelcome();
    }

    @Override
    public void setLoadingVisible(boolean visible) {
    }

    @Override
    public void goToCheckPoint(int checkPoint) {
        // Already being the default launcher counts as passing checkpoint 1, and this is saved
        // even while a step is in progress.
        if (DefaultLauncherChecker.isDefaultLauncher()) {
            saveCheckPoint(1);
        }

        // While any step is running the call is ignored, so repeated calls don't stack overlays;
        // checkpoints other than 0 and 1 start nothing.
        if (state != WelcomeStep.NONE) {
            return;
        }
        switch (checkPoint) {
            case 0:
                showStartVideo();
                break;
            case 1:
                showLoading();
                break;
        }
    }

    private void showStartVideo() {
        // A layout still attached is removed and, since state is NONE here, added again below. A
        // detached one is reused as is, and a new one is inflated only when none exists.
        if (startVideoLayout != null && host.getContentContainer().indexOfChild(startVideoLayout) != -1) {
            host.removeWelcomeOverlay(startVideoLayout);
        } else if (startVideoLayout == null) {
            startVideoLayout = (StartVideoLayout) LayoutInflater.from(host.getContext()).inflate(R.layout.p5,
                    host.getContentContainer(), false);
            startVideoLayout.setOnDismissListener(new RevealCallback() {
                @Override
                public void onDismissing() {

                }

                @Override
                public void onHide() {
                    // hideStartVideo resets state to NONE first; without that, every show method
                    // called next would return early.
                    hideStartVideo();
                    // When set-as-default is shown, the permission or loading step is not
                    // started here. That step then runs from set-as-default's own onHide instead.
                    if (!DefaultLauncherChecker.isDefaultLauncher()) {
                        showSetAsDefault();
                        return;
                    }
                    if (!CommonRequestPermissionLayout.hasPermissions(host.getContext())) {
                        showRequestPermission();
                    } else {
                        showLoading();
                        saveCheckPoint(1);
                    }

                }
            });
        }

        // Only here is the layout added and playback started, and only while no step owns the
        // flow.
        if (state == WelcomeStep.NONE) {
            state = WelcomeStep.START_VIDEO;
            host.addWelcomeOverlay(startVideoLayout);
            startVideoLayout.playAfterGdprAlert();
        }
    }

    private void hideStartVideo() {
        if (startVideoLayout != null) {
            state = WelcomeStep.NONE;
            startVideoLayout.release();
            host.removeWelcomeOverlay(startVideoLayout);
            startVideoLayout = null;
        }
    }

    private void showSetAsDefault() {
        // The layout field and the state guard together keep a second prompt from being added
        // while one is shown.
        if (setAsDefaultLayout == null && state == WelcomeStep.NONE) {
            state = WelcomeStep.SET_AS_DEFAULT;
            SetAsDefaultLayout layout = (SetAsDefaultLayout) LayoutInflater.from(host.getContext()).inflate(
                    R.layout.ou, host.getContentContainer(), false);
            host.addWelcomeOverlay(layout);
            layout.setHost(host);
            layout.setOnDismissListener(new RevealCallback() {
                @Override
                public void onDismissing() {
                    // Checkpoint 1 is saved as soon as the prompt closes with the app now default,
                    // before the next step is chosen.
                    if (DefaultLauncherChecker.isDefaultLauncher()) {
                        saveCheckPoint(1);
                    }
                }

                @Override
                public void onHide() {
                    hideSetAsDefault();
                    // Permission is asked only when missing; otherwise loading starts directly and
                    // checkpoint 1 is saved, as in the video step's onHide.
                    if (!CommonRequestPermissionLayout.hasPermissions(host.getContext())) {
                        showRequestPermission();
                    } else {
                        showLoading();
                        saveCheckPoint(1);
                    }
                }
            });
            layout.show();
            setAsDefaultLayout = layout;
        }
    }

    private void hideSetAsDefault() {
        if (setAsDefaultLayout != null) {
            state = WelcomeStep.NONE;
            SetAsDefaultLayout last = setAsDefaultLayout;
            setAsDefaultLayout = null;
            host.removeWelcomeOverlay(last);
        }
    }

    private void showRequestPermission() {
        if (permissionLayout == null && state == WelcomeStep.NONE) {
            Analytics.logEvent("Opening_AccessPage_View_Showed", true);
            state = WelcomeStep.REQUEST_PERMISSION;
            CommonRequestPermissionLayout layout = (CommonRequestPermissionLayout) LayoutInflater
                    .from(host.getContext())
                    .inflate(R.layout.j3,
                            host.getContentContainer(), false);
            host.addWelcomeOverlay(layout);
            permissionLayout = layout;
            permissionLayout.setHost(host);
            permissionLayout.setOnDismissListener(new RevealCallback() {
                @Override
                public void onDismissing() {
                }

                @Override
                public void onHide() {
                    hideRequestPermission();
                    // Loading follows whenever the permission layout hides, whatever its outcome,
                    // and checkpoint 1 is saved with it.
                    showLoading();
                    saveCheckPoint(1);
                }
            });
            permissionLayout.show();
        }
    }

    private void hideRequestPermission() {
        if (permissionLayout != null) {
            state = WelcomeStep.NONE;
            CommonRequestPermissionLayout last = permissionLayout;
            permissionLayout = null;
            host.removeWelcomeOverlay(last);
        }
    }

    private void showLoading() {
        if (loadingOverlay == null && state == WelcomeStep.NONE) {
            state = WelcomeStep.LOADING;
            loadingOverlay = (LoadingOverlay) LayoutInflater.from(host.getContext()).inflate(R.layout.js,
                    host.getContentContainer(), false);
            host.addWelcomeOverlay(loadingOverlay);
            // Captured by the callback below to report how long loading stayed on screen.
            long startTime = System.currentTimeMillis();
            loadingOverlay.setOnDismissListener(new RevealCallback() {
                @Override
                public void onDismissing() {

                }

                @Override
                public void onHide() {
                    // Integer division reports whole seconds; for example, 2750 ms is logged as
                    // "2".
                    Analytics.logEvent("Opening_Screen_Showed", true, new String[]{"LoadingTime",
                            String.valueOf((System.currentTimeMillis() - startTime) / 1000)});
                    // The theme is applied on the main thread, and the wallpaper event is logged
                    // only when the icon manager is in live mode.
                    ThreadUtils.runOnMainThread(() -> {
                        AppIconManager.getInstance().applyCurrentTheme();
                        if (AppIconManager.getInstance().getMode()
                                == LauncherMode.LAUNCHER_LIVE) {
                            Analytics.logEvent("Opening_SetAsWallpaper_Clicked", true, new String[]{"WallpaperName",
                                    AppIconManager.getActiveWallpaperName()});
                        }
                    });
                    hideLoading();
                    // hideLoading has just reset state to NONE, so SHOWING_DESKTOP is set at once
                    // to hold the flow during the 600 ms delay before the wallpaper guide.
                    state = WelcomeStep.SHOWING_DESKTOP;
                    host.setWelcomeVisible(true);
                    ThreadUtils.postDelayed(() -> {
                        Analytics.logEvent(WelcomeTiming.appendStartTime("Opening_SetAsHome_SucceedAll_MP4StartButtonTest_"));
                        state = WelcomeStep.NONE;
                        showWallpaperGuide();
                    }, 600);
                }
            });
            // Once this is marked, needsWelcome() returns false on later launches.
            markLoadingSeen();
            // Host content stays hidden behind the loading screen until hideLoading calls
            // showContent.
            host.hideContent();
            TaskRunner.runDelayedTasks();
        }
    }

    /**
     * This does not remove the overlay itself. It asks the overlay to close, which may wait for
     * its minimum frame count, and the overlay's onHide then does the removal.
     */
    private void pauseLoading() {
        if (loadingOverlay != null) {
            loadingOverlay.requestDismiss();
        }
    }

    private void hideLoading() {
        if (loadingOverlay != null) {
            state = WelcomeStep.NONE;
            host.showContent();
            host.removeWelcomeOverlay(loadingOverlay);
            loadingOverlay = null;
        }
    }

    private void showWallpaperGuide() {
        if (highlightOverlay == null && state == WelcomeStep.NONE) {
            View wallpaperIcon = host.findHostView(2);
            // The last page index; with three pages this is 2.
            final int snapPage = host.getPageCount() - 1;
            if (wallpaperIcon != null) {
                state = WelcomeStep.WALLPAPER_ICON_HIGHLIGHT;
                Analytics.logEvent("Opening_Guide_Wallpaper_Showed");
                int[] anchor = getViewCenter(wallpaperIcon);
                // Passing true turns on dismiss-on-click, so a tap on this highlight moves the
                // guide on.
                showHighlight(anchor[0], anchor[1], R.layout.pt, new RevealCallback() {
                    @Override
                    public void onDismissing() {
                    }

                    @Override
                    public void onHide() {
                        hideHighlight();
                        state = WelcomeStep.SNAPPING_PAGE;
                        // State stays SNAPPING_PAGE during the animated switch, and the completion
                        // callback frees the flow before the smart-folder guide.
                        host.switchPage(snapPage, true, () -> {
                            state = WelcomeStep.NONE;
                            showSmartFolderGuide();
                        });
                    }
                }, true);
            } else {
                // Without the wallpaper icon the highlight is skipped, and the guide goes straight
                // to the page switch.
                state = WelcomeStep.SNAPPING_PAGE;
                host.switchPage(snapPage, true, () -> {
                    state = WelcomeStep.NONE;
                    showSmartFolderGuide();
                });
            }
        }
    }

    private void showSmartFolderGuide() {
        if (highlightOverlay == null && state == WelcomeStep.NONE) {
            View smartFolder = host.getWelcomeView();
            if (smartFolder != null) {
                state = WelcomeStep.SMART_FOLDER_HIGHLIGHT;
                Analytics.logEvent("Opening_Guide_SmartFolder_Showed", true);
                int[] anchor = getViewCenter(smartFolder);
                // Dismiss-on-click is off here; the feedback section set up below offers like and
                // dislike instead.
                DesktopIconHighlightOverlay overlay = showHighlight(anchor[0], anchor[1], R.layout.p2,
                        new RevealCallback() {
                            @Override
                            public void onDismissing() {
                                // Closing this highlight ends the guide: checkpoint 2 is saved and
                                // the version is stored.
                                saveCheckPoint(2);
                                notifyWelcomeDone();
                            }

                            @Override
                            public void onHide() {
                                hideHighlight();
                                // After removal the desktop returns to the default page, and the
                                // host refreshes its welcome view when the switch completes.
                                host.switchPage(DeviceUtils2.getDefaultPageIndex(), true,
                                        () -> host.refreshWelcome());
                            }
                        }, false);
                if (overlay != null) {
                    setupSmartFolderFeedback(overlay);
                }
            } else {
                // Without a smart folder view the guide ends at once, with the same checkpoint and
                // refresh as a closed highlight.
                saveCheckPoint(2);
                notifyWelcomeDone();
                host.refreshWelcome();
            }
        }
    }

    /**
     * The section fades in after 1500 ms over 466 ms. The buttons stay unclickable, and the
     * overlay ignores the user-leave hint, until 1966 ms have passed, which is when the fade has
     * ended.
     */
    private void setupSmartFolderFeedback(DesktopIconHighlightOverlay overlay) {
        View feedbackSection = overlay.findViewById(R.id.a6m);
        View likeButton = feedbackSection.findViewById(R.id.a6o);
        View dislikeButton = feedbackSection.findViewById(R.id.a6n);
        feedbackSection.setAlpha(0f);
        feedbackSection.setTranslationY(DisplayUtils.dpToPx(20.0f));
        feedbackSection.animate().alpha(1.0f).translationY(0f)
                .setDuration(466).setStartDelay(1500).start();
        likeButton.setOnClickListener(view -> {
            int[] targetPosition = getViewCenter(likeButton);
            Analytics.logEvent("Opening_Guide_SmartFolder_Like_Clicked", true);
            // The rating overlay reveals from the center of the tapped button, and hideHighlight
            // is handed to its show() to run with the reveal. hideHighlight leaves state at
            // FIVE_STAR_RATE because it resets only the highlight steps.
            showFiveStars(targetPosition[0], targetPosition[1], () -> hideHighlight());
        });
        dislikeButton.setOnClickListener(view -> {
            int[] targetPosition = getViewCenter(dislikeButton);
            Analytics.logEvent("Opening_Guide_SmartFolder_Dislike_Clicked", true);
            showFeedback(targetPosition[0], targetPosition[1], () ->
                    hideHighlight());
        });
        likeButton.setClickable(false);
        dislikeButton.setClickable(false);
        overlay.setRespondsToUserLeaveHint(false);
        ThreadUtils.postDelayed(() -> {
            likeButton.setClickable(true);
            dislikeButton.setClickable(true);
            overlay.setRespondsToUserLeaveHint(true);
        }, 466 + 1500);
    }

    /**
     * The view's position relative to the content container plus half its size. A 80x80 view at
     * (100, 300) gives (140, 340).
     */
    private int[] getViewCenter(View target) {
        int[] xy = new int[2];
        DefaultLauncherChecker.getDescendantCoordRelativeToAncestor(target, host.getContentContainer(), xy, false);
        xy[0] += target.getWidth() / 2;
        xy[1] += target.getHeight() / 2;
        return xy;
    }

    /**
     * Neither checks nor sets state; callers do that. The panel becomes the single
     * highlightOverlay that the guide methods test for null.
     */
    private DesktopIconHighlightOverlay showHighlight(int revealX, int revealY,
                                                      int layoutResId, RevealCallback listener, boolean labelVisible) {
        DesktopIconHighlightOverlay panel = (DesktopIconHighlightOverlay)
                LayoutInflater.from(host.getContext()).inflate(layoutResId, host.getContentContainer(), false);
        host.addWelcomeOverlay(panel);
        panel.setRevealCenter(revealX, revealY);
        panel.setOnDismissListener(listener);
        panel.setDismissOnClick(labelVisible);
        panel.show();
        highlightOverlay = panel;
        return panel;
    }

    private void hideHighlight() {
        if (highlightOverlay != null) {
            // State is reset only when a highlight step owns it, so removing the highlight under
            // the rating or feedback overlay keeps that step's state.
            if (state == WelcomeStep.WALLPAPER_ICON_HIGHLIGHT
                    || state == WelcomeStep.SMART_FOLDER_HIGHLIGHT) {
                state = WelcomeStep.NONE;
            }
            DesktopIconHighlightOverlay last = highlightOverlay;
            highlightOverlay = null;
            host.removeWelcomeOverlay(last);
        }
    }

    private void showFiveStars(int anchorX, int anchorY, Runnable revealCallback) {
        // State is set without the NONE check; an existing overlay is shown again, keeping the
        // reveal center and listener it was given when first inflated.
        state = WelcomeStep.FIVE_STAR_RATE;
        if (fiveStarsOverlay == null) {
            fiveStarsOverlay = (FiveStarsOverlay) LayoutInflater.from(host.getContext()).inflate(R.layout.h8,
                    host.getContentContainer(), false);
            host.addWelcomeOverlay(fiveStarsOverlay);
            fiveStarsOverlay.setRevealCenter(anchorX, anchorY);
            fiveStarsOverlay.setOnDismissListener(new RevealCallback() {
                @Override
                public void onDismissing() {
                    saveCheckPoint(2);
                    notifyWelcomeDone();
                }

                @Override
                public void onHide() {
                    // After removal the desktop returns to the default page, and the host
                    // refreshes its welcome view when the switch completes.
                    hideFiveStars();
                    host.switchPage(DeviceUtils2.getDefaultPageIndex(), true, () -> host.refreshWelcome());
                }
            });
            fiveStarsOverlay.show(revealCallback);
        } else {
            fiveStarsOverlay.show(revealCallback);
        }
    }

    private void hideFiveStars() {
        if (fiveStarsOverlay != null) {
            state = WelcomeStep.NONE;
            host.removeWelcomeOverlay(fiveStarsOverlay);
            fiveStarsOverlay = null;
        }
    }

    private void showFeedback(int anchorX, int anchorY, Runnable revealCallback) {
        // Mirrors showFiveStars for the dislike path, with the same checkpoint and return to the
        // default page.
        state = WelcomeStep.FEEDBACK;
        if (feedbackOverlay == null) {
            feedbackOverlay = (FeedBackOverlay) LayoutInflater.from(host.getContext()).inflate(R.layout.h6,
                    host.getContentContainer(), false);
            host.addWelcomeOverlay(feedbackOverlay);
            feedbackOverlay.setRevealCenter(anchorX, anchorY);
            feedbackOverlay.setOnDismissListener(new RevealCallback() {
                @Override
                public void onDismissing() {
                    saveCheckPoint(2);
                    notifyWelcomeDone();
                }

                @Override
                public void onHide() {
                    hideFeedback();
                    host.switchPage(DeviceUtils2.getDefaultPageIndex(), true, () -> host.refreshWelcome());
                }
            });
            feedbackOverlay.show(revealCallback);
        } else {
            feedbackOverlay.show(revealCallback);
        }
    }

    private void hideFeedback() {
        if (feedbackOverlay != null) {
            state = WelcomeStep.NONE;
            host.removeWelcomeOverlay(feedbackOverlay);
            feedbackOverlay = null;
        }
    }

    @Override
    public void onDefaultHomeResult(boolean devicePolicyEnabled) {
        // The result matters only while the set-as-default prompt is shown; otherwise it is
        // dropped.
        if (setAsDefaultLayout != null) {
            setAsDefaultLayout.handleResult(devicePolicyEnabled);
        }
    }

    @Override
    public boolean isComplete() {
        // Back is offered to the highlight, then feedback, then rating overlay, and stops at the
        // first that handles it. The rating overlay always handles it.
        return (highlightOverlay != null && highlightOverlay.onBackPressed()
                || (feedbackOverlay != null && feedbackOverlay.onBackPressed())
                || (fiveStarsOverlay != null && fiveStarsOverlay.onBackPressed()));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is reported as unhandled here.
        return false;
    }

    @Override
    public void onEnter() {
        // Does nothing unless the loading screen exists; otherwise it asks that screen to close.
        pauseLoading();
    }

    /**
     * The desktop behind the loading step has bound its items: the step may close.
     */
    @Override
    public void onLoadingFinished(boolean stateWillRestore) {
        pauseLoading();
    }

    @Override
    public void onLeave() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class is called first. Only request code 20 is forwarded, and only while the
        // permission layout is shown.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 20
                && permissionLayout != null) {
            permissionLayout.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void notifyWelcomeDone() {
        // Stores the current feature version under badge key 42.
        BadgeDatabase.put(42,
                FeatureItemInfo.getVersion());
    }
}
