/*
 * Extends the main launcher activity with analytics on open and on each start, referrer detection,
 * and handling of a return from the wallpaper picker. StubCallbacks, installed as the
 * DumpDelegate, owns one TransitionController. The controller builds the side panel when a state
 * listener is requested, then slides the panel in step with pull progress from onStart,
 * onProgress, onCancel and onEnd. Back presses reach the controller through the delegate to close
 * an opened panel, and workspace transition progress follows the pull throughout.
 */
package com.easy.cool.next.home.screen.desktop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ParseException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AnimatorFactory;
import com.easy.cool.next.home.screen.AppCatalog;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.ComponentKey;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.DeviceFeatures;
import com.easy.cool.next.home.screen.DumpDelegate;
import com.easy.cool.next.home.screen.GdprConsentHelper;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ScreenTracker;
import com.easy.cool.next.home.screen.WallpaperSetter;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherExtension extends LauncherActivity {

  /**
   * Written from a Timer thread as well as the main thread, hence volatile. While it is true, new
   * intents are ignored.
   */
  private volatile boolean wallpaperPickerReturned = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The delegate is installed before super.onCreate runs.
    setDumpDelegate(new StubCallbacks());
    super.onCreate(savedInstanceState);

    this.wallpaperPickerReturned = getIntent().getBooleanExtra("INTENT_KEY_WALLPAPER_SELECTED", false);

    GdprConsentHelper.showConsentAlert(this);

    Uri referrer = getReferrer();
    Map<String, String> analyticsProperties = new HashMap<>();
    // An http or https referrer is logged as a deep link and a missing one as an icon tap. Any
    // other scheme logs the event with no Referrer property.
    if (referrer != null) {
      if ("http".equals(referrer.getScheme()) || "https".equals(referrer.getScheme())) {
        analyticsProperties.put("Referrer", "Deep_Link");
      }
    } else {
      analyticsProperties.put("Referrer", "Icon");
    }
    Analytics.logEvent("App_Opened_From", analyticsProperties);
  }

  @Override
  public void onStart() {
    super.onStart();
    Map<String, String> analyticsProperties = new HashMap<>();
    analyticsProperties.put("DensityDpi", String.valueOf(getResources().getDisplayMetrics().densityDpi));
    Point screenSize = DefaultLauncherChecker.getScreenSize(this);
    analyticsProperties.put("ScreenSize", screenSize.x + "x" + screenSize.y);

    Analytics.logEvent("Main_Activity_Viewed", analyticsProperties);

    ScreenTracker.enter("Desktop");
  }

  @Override
  public void onStop() {
    super.onStop();
    ScreenTracker.exit("Desktop");
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // After one picker return, further intents are dropped until the timer below clears the flag.
    if (this.wallpaperPickerReturned) {
      return;
    }

    this.wallpaperPickerReturned = intent.getBooleanExtra("INTENT_KEY_WALLPAPER_SELECTED", false);
    if (this.wallpaperPickerReturned) {
      WallpaperSetter.getInstance().hideWindow(workspace.getWindowToken());

      // One-shot timer: after 1000 ms it clears the flag and cancels itself, ending its background
      // thread.
      final Timer timer = new Timer();
      timer.schedule(new TimerTask() {
        @Override
        public void run() {
          wallpaperPickerReturned = false;
          timer.cancel();
        }
      }, 1000);
    }

  }

  @Override
  public Uri getReferrer() {
    // Returns null whenever the launch intent has no extras, even on versions that provide a
    // platform referrer.
    Uri referrer = null;

    if (getIntent() != null && getIntent().getExtras() != null) {
      if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
        referrer = super.getReferrer();
      } else {
        // Before LOLLIPOP_MR1, EXTRA_REFERRER is read as a Uri first. If it is absent,
        // EXTRA_REFERRER_NAME is parsed instead.
        Intent launchIntent = getIntent();
        referrer = launchIntent.getExtras().get(Intent.EXTRA_REFERRER) != null ?
            (Uri) launchIntent.getExtras().get(Intent.EXTRA_REFERRER) : null;

        // Fallback
        if (null == referrer) {
          final String referrerName = launchIntent.getStringExtra(Intent.EXTRA_REFERRER_NAME);
          if (null != referrerName) {
            try {
              referrer = Uri.parse(referrerName);
            } catch (ParseException ignored) {
            }
          }
        }
      }
    }

    return referrer;
  }

  /**
   * Most callbacks are no-ops. Only back handling, content and state-listener creation, the app
   * list, the minus-one check and the hint check do any work.
   */
  public class StubCallbacks implements DumpDelegate {
    /**
     * A single controller shared by back handling, content creation and state-listener creation.
     */
    TransitionController transitionController = new TransitionController();

    /** The minus-one page stands left of the pages while it is supported and switched on. */
    @Override
    public boolean isReady() {
      return DeviceFeatures.isMinusOnePageSupported() && DeviceFeatures.isMinusOneEnabled();
    }

    @Override
    public void onCustomData(Object data) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onEnterAnimationComplete() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onUserLeave() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onBackPressed() {
      // Closes the panel and consumes back when hasOpened is set, which isPanelHidden reports.
      // Otherwise it returns false.
      if (transitionController.isPanelHidden()) {
        transitionController.hidePanel();
        return true;
      }
      return false;
    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      return false;
    }

    @Override
    public void onPostResume() {

    }

    @Override
    public void onMultiWindowChanged(boolean isInMultiWindow) {

    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer,
        String[] args) {
    }

    @Override
    public void onViewReady(View view) {
    }

    @Override
    public void onAllAppsClick(View view) {
    }

    @Override
    public void onSearchClick(View view) {
    }

    @Override
    public void onAppsLoaded(ArrayList<AppInfo> apps) {
    }

    @Override
    public void onWidgetClick(View view) {
    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragEnd(View finalDropView) {

    }

    @Override
    public void onDragCancel() {

    }

    @Override
    public boolean onSearch(String query, boolean searchResultImmediately, Bundle args, Rect sourceBounds) {
      return false;
    }

    @Override
    public boolean canAnimate() {
      return true;
    }

    @Override
    public void onTransitionStart() {
    }

    @Override
    public void onItemMoved(View itemView, int flags) {

    }

    @Override
    public View createContentView(ViewGroup container) {
      // Inflates a separate content layout and attaches it to the given container.
      return transitionController.inflateView(container);
    }

    @Override
    public void onStateChanged() {
    }

    /**
     * With fetchHidden true this returns all catalog apps, with false only visible ones. Before a
     * catalog exists it returns an empty list, never null.
     */
    public List<ComponentKey> getAppList(final boolean fetchHidden) {
      AppIconManager appIconManager = AppIconManager.getInstance();
      final AppCatalog catalog = appIconManager.getAppCatalog();
      if (catalog != null) {
        return fetchHidden ? catalog.getAllApps() : catalog.getVisibleApps();
      } else {
        return new ArrayList<>();
      }
    }

    @Override
    public List<ComponentKey> getApps() {
      return getAppList(false);
    }

    @Override
    public boolean isSearchActive() {
      return false;
    }

    @Override
    public LauncherStateListener createStateListener(
        InsettableFrameLayout insettableRootView,
        TouchBlocker callback) {
      // The callback must be set before the controller is used, because onStart, onCancel and
      // hidePanel call it. Inflation here also fills container and panelView.
      transitionController.setCallback(callback);
      transitionController.inflateInto(insettableRootView);
      return transitionController;
    }

    @Override
    public boolean shouldShowHint() {
      return DeviceFeatures.isMinusOnePageSupported() && DeviceFeatures.isMinusOneEnabled();
    }

    /**
     * Drives the panel from pull progress in percent. onStart prepares it, onProgress slides it,
     * onCancel either opens it fully or leaves it, and onEnd hides it if it is still
     * mid-transition.
     */
    class TransitionController implements LauncherStateListener {
      View panelView;
      View arrowView;
      ViewGroup container;
      TouchBlocker callback;
      /**
       * transitioning holds from a workspace-state onStart until onCancel opens the panel or onEnd
       * runs. hasOpened holds from an accepted onCancel until hidePanel.
       */
      boolean transitioning;
      boolean hasOpened;
      int progress;

      @Override
      public void onStart() {
        // A pull moves the panel only when it starts from the workspace state. The panel then
        // begins fully off-screen, on a hardware layer.
        if (callback.isWorkspaceState()) {
          transitioning = true;
          applyProgress(0);
          container.setVisibility(View.VISIBLE);
          panelView.setVisibility(View.VISIBLE);
          panelView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
      }

      @Override
      public void onProgress(int progress, boolean forward) {
        this.progress = progress;
        if (transitioning) {
          applyProgress(progress);
        }
        // Workspace progress follows every update, even outside a transition, unless the activity
        // is destroyed.
        if (!isDestroyed()) {
          workspace.setTransitionProgress((float) progress);
        }
      }

      private void applyProgress(int progress) {
        // Maps progress 0 to 100 onto a translation from -width to 0: width 400 and progress 25
        // give -400 + 100 = -300.
        int width = panelView.getMeasuredWidth();
        panelView.setTranslationX(-width + (int) (width * (progress / 100f)));
      }

      @Override
      public void onCancel() {
        // A release beyond 25 percent, when the callback accepts blocking touch, animates the
        // panel fully open. Clearing transitioning then makes a later onEnd leave it visible. At
        // 25 or less nothing happens here.
        if (progress > 25 && callback.blockTouchIfWorkspace()) {
          ObjectAnimator animator = AnimatorFactory.ofFloat(panelView, "translationX", new float[]{0f});
          animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
              // The hardware layer is dropped once the panel settles.
              panelView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
          });
          animator.start();
          hasOpened = true;
          transitioning = false;
        }
      }

      @Override
      public void onEnd() {
        if (transitioning) {
          panelView.setVisibility(View.INVISIBLE);
          panelView.setLayerType(View.LAYER_TYPE_NONE, null);
          container.setVisibility(View.INVISIBLE);
          workspace.setTransitionProgress(0);
        }
        // Always resets, so the next pull starts from progress 0.
        transitioning = false;
        progress = 0;
      }

      public void hidePanel() {
        // Undoes the opened state: unblocks touch, hides both views, resets workspace progress and
        // clears hasOpened.
        callback.unblockTouch();
        panelView.setVisibility(View.INVISIBLE);
        container.setVisibility(View.INVISIBLE);
        workspace.setTransitionProgress(0);
        hasOpened = false;
      }

      public boolean isPanelHidden() {
        return hasOpened;
      }


      public void inflateInto(InsettableFrameLayout insettableRootView) {

        // Inflating with a parent attaches the layout to it, and LayoutInflater then returns that
        // parent. So container refers to insettableRootView, and the panel and arrow are looked up
        // inside it.
        container = (ViewGroup) getLayoutInflater().inflate(R.layout.j2,
            insettableRootView);
        // The container is laid out but hidden until a pull starts, whatever the panel's own
        // visibility.
        container.setVisibility(View.INVISIBLE);
        panelView = container.findViewById(R.id.ad5);
        arrowView = container.findViewById(R.id.ad6);
      }

      public View inflateView(ViewGroup container) {
        // Inflated with attachToRoot false, so layout params come from container, then added
        // explicitly. The new view, not the container, is returned.
        View view = getLayoutInflater().inflate(R.layout.o7, container,
            false);
        container.addView(view);
        return view;
      }

      public void setCallback(TouchBlocker callback) {
        this.callback = callback;
      }
    }
  }
}
