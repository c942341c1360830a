package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import com.easy.cool.next.home.screen.actionsheet.ActionSheetContainer;
import com.easy.cool.next.home.screen.boost.animation.AnimatedBubbleTextView;
import com.easy.cool.next.home.screen.desktop.AlternativeDropTargetBar;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.CustomContentView;
import com.easy.cool.next.home.screen.desktop.DragLayer;
import com.easy.cool.next.home.screen.desktop.Hotseat;
import com.easy.cool.next.home.screen.desktop.MenuLayout;
import com.easy.cool.next.home.screen.desktop.MenuPanel;
import com.easy.cool.next.home.screen.desktop.PagedView;
import com.easy.cool.next.home.screen.desktop.ScreenManagerHint;
import com.easy.cool.next.home.screen.desktop.Workspace;
import com.easy.cool.next.home.screen.desktop.allapps.AllAppsContainerView;
import com.easy.cool.next.home.screen.desktop.folder.FolderIcon;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.easy.cool.next.home.screen.desktop.quicksettings.SettingsFeatureView;
import com.easy.cool.next.home.screen.desktop.search.SearchBar;
import com.easy.cool.next.home.screen.desktop.search.SearchLayoutContainer;
import com.easy.cool.next.home.screen.desktop.smalltip.GestureGuideTriggerView;
import com.easy.cool.next.home.screen.desktop.widget.AllWidgetsContainerView;
import com.easy.cool.next.home.screen.desktop.widget.LauncherAppWidgetProviderInfo;
import com.easy.cool.next.home.screen.moment.chimes.MomentLayout;
import com.easy.cool.next.home.screen.view.AdvancedPageIndicator;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LauncherActivity extends AttachNotifyingView implements
	View.OnClickListener, View.OnLongClickListener,
	View.OnTouchListener, BoostHelper.Listener,
	ListLoader.ListLoadCallback,
	ShakeDetector.Listener, DragController.Listener, LauncherModel.ModelListener,
	LauncherModel.TipListener, ShortcutCallback, PagedView.PageListener, Workspace.Listener,
	WelcomeHost, EventListener, FlashlightListener {

	private static final AtomicInteger nextId = new AtomicInteger(1);
	private static int defaultDelayMs = 500;
	private static boolean animationsEnabled = true;
	private static ItemQueue<PendingWidgetInfo> pendingWidgets = new ItemQueue<>();
	private MenuLayout menuLayout;
	LauncherCallback launcherCallback;
	InsettableFrameLayout contentFrame;
	public Workspace workspace;
	private MomentLayout momentLayout;
	private SearchLayoutContainer searchContainer;
	private GestureGuideTriggerView gestureGuideTrigger;
	private SpringLoadedPanel allAppsSpring;
	Hotseat hotseat;
	private SpringLoadedPanel widgetsSpring;
	private ScreenManagerHint screenManagerHint;
	private ScreenManagerPanel screenManagerPanel;
	private AdvancedPageIndicator pageIndicator;
	private AlternativeDropTargetBar dropTargetBar;
	private DragController dragHelper;
	private ShakeDetector shakeDetector;
	LauncherStateTransitions stateTransitions;
	private Intent launchIntent;
	private LauncherModel dataModel;
	private ItemBinder itemBinder;
	private long lastEventTime;
	private Drawable defaultBackground;
	private DeviceProfile deviceProfile;
	private TransitionEffect previousTransitionEffect;
	private int draggedPageIndex;
	private Welcome firstRunTask;
	private LauncherAppWidgetProviderInfo pendingWidgetInfo;
	private boolean initialized;
	private Bundle savedState;
	private boolean restoring;
	private boolean paused;
	private boolean visible;
	private boolean attached;
	private boolean waitingForBind;
	private boolean overviewShown;
	private boolean hideAppsActive;
	private Runnable pendingRunnable;
	private LauncherExtension launcherExtension;
	private boolean gridChanged;
	DragLayer dragLayer;
	AllAppsContainerView allAppsView;
	AllWidgetsContainerView widgetsView;
	private SettingsFeatureView settingsView;
	LauncherState state = LauncherState.WORKSPACE;
	private String pendingSearchQuery = null;
	TouchBlocker touchBlocker = new WorkspaceTouchBlocker();
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> viewIds = new HashMap<>();
	private boolean sensorSupported = true;
	// Cached page of the weather clock, -1 until it has been looked up.
	private int weatherClockPageIndex = -1;
	private boolean pendingAnimation = false;
	private LauncherState lastState = LauncherState.NONE;
	private SpannableStringBuilder searchText = null;
	private boolean firstRunFlag = true;
	private boolean firstRun = true;
	private ArrayList<Runnable> bindingRunnables = new ArrayList<>();
	private ArrayList<Runnable> delayedRunnables = new ArrayList<>();
	private BoostType boostType = BoostType.RAM;
	boolean workspaceVisible = true;
	private boolean bindingDone = false;
	private boolean restartPending = false;
	private boolean firstLoadFinished = false;
	private long bindStartTime = -1L;
	private final ArrayList<Integer> pendingPageIndices = new ArrayList<>();
	private Rect tempRect = new Rect();
	Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			// The workspace is skipped once the activity is destroyed, since this may run later.
			if (!isDestroyed()) {
				workspace.updateLayout();
			}
		}
	};
	private PanelManager stateManager = new PanelManager();

	/**
	 * Blocking happens only in WORKSPACE, and the return value says whether it did. unblockTouch
	 * clears the block in any state.
	 */
	class WorkspaceTouchBlocker implements TouchBlocker {
		@Override
		public boolean isWorkspace() {
			return state == LauncherState.WORKSPACE;
		}

		@Override
		public boolean blockTouchIfWorkspace() {
			if (state == LauncherState.WORKSPACE) {
				dragLayer.setBlockTouch(true);
				return true;
			}
			return false;
		}

		@Override
		public void unblockTouch() {
			dragLayer.setBlockTouch(false);
		}
	}

	public interface TouchBlocker {
		boolean isWorkspace();

		void unblockTouch();

		boolean blockTouchIfWorkspace();
	}

	public interface LauncherCallback {
		void onStart();

		void onUpdate(int value, boolean flag);

		void onFinish();

		void onCancel();
	}

	public interface PageIndexListener {
		void onPageIndex(int index);
	}

	public static class DefaultLauncherCallback implements SetAsDefaultManager.SetAsDefaultActor {
		private LauncherActivity launcher;

		@Deprecated
		private final boolean mShowShortcut;

		public DefaultLauncherCallback(LauncherActivity activity, boolean showShortcut) {
			this.launcher = activity;
			mShowShortcut = showShortcut;
		}

		@Override
		public LauncherActivity getLauncher() {
			return launcher;
		}

		@Override
		public void onPageTransition(boolean showShortcut) {
			launcher.applyPageTransition(showShortcut);
		}

		@Override
		public void onShortcutAdded() {
			if (mShowShortcut) {
				launcher.onShortcutAdded();
				SharedPrefs.get(AppGlobals.context).runOnce(new Runnable() {
					@Override
					public void run() {
						DefaultLauncherCallback.this.launcher.addShortcuts();
					}
				}, "PREF_KEY_SHORTCUT_ADDED");
			}
		}
	}

	static class ItemPlacement {
		int cellIndex;
		int cellX;
		int cellY;
		long itemId;
		int screenId;
		Intent data;
		long containerId;
	}

	public enum LauncherState {
		NONE,
		WORKSPACE,
		WORKSPACE_OVERVIEW,
		ALL_APPS,
		ALL_APPS_SPRING_LOADED,
		WIDGETS,
		WIDGETS_SPRING_LOADED,
		SHARED_FOLDER,
		HIDE_APPS,
		MENU_LAYOUT,
		MENU_PANEL,
		NEWS,
		CUSTOM_CONTENT,
		SEARCH,
		SETTINGS_FEATURE,
		MOMENT
	}

	public enum ResumeCause {
		CAUSED_BY_ACTIVITY,
		CAUSED_BY_LAUNCHER_VIEW,
		PAGE_CHANGE,
		PAGE_RESUME
	}

	@Override
	public boolean onLongClick(View view) {
		if (view instanceof SearchBar) {
			TipManager.getInstance().showTip(this, TipManager.TipType.REMOVE_SEARCH_BAR_TIP, new Runnable() {
				@Override
				public void run() {
					SearchBarPrefs.setSearchBarEnabled(false);
					removeSearchBar();
				}
			});
			return true;
		}
		// The search bar tip is handled above this check, so it works even when not ready or when
		// the workspace is locked. Everything below needs WORKSPACE or WORKSPACE_OVERVIEW.
		if (!isReady()) {
			return false;
		}
		if (isWorkspaceLocked()) {
			return false;
		}
		if (state != LauncherState.WORKSPACE && state != LauncherState.WORKSPACE_OVERVIEW) {
			return false;
		}
		if (view instanceof CellLayout) {
			Logger.d("Launcher", "onLongClick CellLayout");
		}
		// A long press on the workspace itself is consumed even when the menu is not opened
		// because a page is moving or the screen manager is showing.
		if (view instanceof Workspace) {
			if (!isInteractive()) {
				return false;
			}
			if (!workspace.isPageMoving() && !isScreenManagerState()) {
				Analytics.logEvent("Menu_New_PageViewed", true,
				    new String[]{"from", "Long Press", "networktype", NetworkUtils.isNetworkAvailable(-1) ? "yes" : "no"});
				showMenu();
				workspace.performHapticFeedback(0, 1);
			}
			return true;
		}

		ItemInfo tag = null;
		CellLayout.CellInfo cellInfo = null;
		View itemView = null;
		if (view.getTag() instanceof ItemInfo) {
			tag = (ItemInfo) view.getTag();
			cellInfo = new CellLayout.CellInfo(view, tag);
			itemView = cellInfo.cell;
			// This is called before the drag check, so it fires even when a drag is already
			// running.
			onItemLongPressed();
		}
		// While a drag is in progress the press is still consumed, but nothing new starts.
		if (!dragHelper.isDragging()) {
			if (itemView == null) {
				// Long press on an empty spot of a page
				workspace.performHapticFeedback(0, 1);
				if (isScreenManagerState()) {
					// The page's child index is stored before reordering starts.
					draggedPageIndex = workspace.indexOfChild(view);
					workspace.startReordering(view);
				} else {
					Analytics.logEvent("Menu_New_PageViewed", true,
					    new String[]{"from", "Long Press", "networktype", NetworkUtils.isNetworkAvailable(-1) ? "yes" : "no"});
					showMenu();
				}
			} else {
				DragOptions dragOptions = new DragOptions();
				// An app icon that is still animating swallows the long press without starting a
				// drag.
				if (tag instanceof AppItemInfo && ((AppItemInfo) tag).itemType == 0
				    && view instanceof AnimatedBubbleTextView && ((AnimatedBubbleTextView) view).isAnimating()) {
					return true;
				}
				if (itemView instanceof BubbleTextView || itemView instanceof FolderIcon) {
					ActionSheetContainer container;
					try {
						container = ActionSheetContainer.showForItem(itemView);
					} catch (PackageManager.NameNotFoundException e) {
						ThrowableExtension.printStackTrace(e);
						container = null;
					}
					if (container != null) {
						dragOptions.dragListener = container.createDragListener((Runnable) null);
					}
				}
				workspace.startDrag(cellInfo, dragOptions);
			}
		}
		return true;
	}

	public ActionSheetContainer findOpenActionSheet() {
		// Scans from the last child down, so the topmost open sheet wins. Returns null when none
		// is open.
		for (int i = dragLayer.getChildCount() - 1; i >= 0; i--) {
			View child = dragLayer.getChildAt(i);
			if (child instanceof ActionSheetContainer && ((ActionSheetContainer) child).isOpen()) {
				return (ActionSheetContainer) child;
			}
		}
		return null;
	}

	@Override
	public void onShake() {
		if (isDestroyed()) {
			return;
		}
		CellLayout currentDropLayout = workspace.getCurrentDropLayout();
		// Tidying happens only in the screen manager, on a current page that reports it can tidy.
		if (currentDropLayout != null && isScreenManagerState() && currentDropLayout.canTidyUp(workspace.getTidyMode())) {
			currentDropLayout.tidyUp(workspace.getTidyMode());
			// The +1 shifts getScreenNumber's result, so 0 is logged as "Screen_1".
			Analytics.logEvent("Menu_ScreenManager_Shaked",
			    new String[]{"type", "Screen_" + (workspace.getScreenNumber(workspace.getScreenIdForPage(workspace.getCurrentPage()), false) + 1)});
		}
	}

	public void findWeatherClockPage(final PageIndexListener listener) {
		// -1 means nothing cached, so the model is searched asynchronously. If the activity is
		// destroyed before the result arrives, the listener is never called. If the index found is
		// -1 itself, the next call searches again.
		if (this.weatherClockPageIndex == -1) {
			Logger.d("Weather.AnimationState", "Weather clock page index not in cache, perform search");
			dataModel.findWeatherClockScreen(new LauncherModel.ScreenIdCallback() {
				@Override
				public void onScreenFound(long screenId) {
					if (isDestroyed()) {
						return;
					}
					int index = workspace.getPageIndexForScreenId(screenId, false);
					weatherClockPageIndex = index;
					Logger.d("Weather.AnimationState", "Weather clock found on page: " + index);
					listener.onPageIndex(index);
				}
			});
			return;
		}
		Logger.d("Weather.AnimationState", "Weather clock page index in cache, on page: " + this.weatherClockPageIndex);
		listener.onPageIndex(this.weatherClockPageIndex);
	}

	public boolean isHotseatLayout(View layout) {
		// Compared by identity with the hotseat's own layout. This is false when either is
		// missing.
		return this.hotseat != null && layout != null &&
		    (layout instanceof CellLayout) &&
		    layout == this.hotseat.getLayout();
	}

	public boolean isOverviewShown() {
		return this.overviewShown;
	}

	public CellLayout getCellLayout(long container, long screenId) {
		// -101 is the hotseat container
		if (container == -101L) {
			if (this.hotseat != null) {
				return this.hotseat.getLayout();
			}
		} else if (!isDestroyed()) {
			return workspace.getScreenWithId(screenId);
		}
		return null;
	}

	public boolean isAllAppsVisible() {
		return isAllAppsState();
	}

	/**
	 * These checks read the panel manager's current panel, not the state field. The two are
	 * updated separately and may differ during a transition.
	 */
	public boolean isAllAppsState() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null && (stateView instanceof AllAppsContainerView);
	}

	public boolean isWidgetsState() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof AllWidgetsContainerView) : false;
	}

	public boolean isSettingsState() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof SettingsFeatureView) : false;
	}

	public boolean isHideAppsState() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof HideAppsFeatureView) : false;
	}

	public boolean isSearchState() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof SearchLayoutContainer) : false;
	}

	/**
	 * This is false while the menu panel is current or while the launcher is not idle.
	 */
	public boolean isInteractive() {
		return !isMenuState() && isIdle();
	}

	public boolean isMenuState() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof MenuLayout) : false;
	}

	public boolean isMomentState() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof MomentLayout) : false;
	}

	public boolean isMenuPanelState() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof MenuPanel) : false;
	}

	public boolean isCustomContentState() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof CustomContentView) : false;
	}

	public boolean isSpringLoadedAllApps() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof AllAppsSpringLoadedPanel) : false;
	}

	public boolean isSpringLoadedWidgets() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof WidgetsSpringLoadedPanel) : false;
	}

	public boolean isScreenManagerState() {
		LauncherPanel stateView = this.stateManager.getCurrentPanel();
		return stateView != null ? (stateView instanceof ScreenManagerPanel) : false;
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// SQLite memory is released only at level 20 or above. The extension sees every level.
		if (level >= 20) {
			SQLiteDatabase.releaseMemory();
		}
		if (launcherExtension != null) {
			launcherExtension.onTrimMemory(level);
		}
	}

	public void showWorkspace(boolean animated) {
		showWorkspace(animated, false);
	}

	public void showWorkspace(boolean animated, boolean refreshDrawing) {
		showWorkspace(-1, animated, null, refreshDrawing);
	}

	public void showWorkspace(boolean animated, Runnable onEnter, boolean refreshDrawing) {
		showWorkspace(-1, animated, onEnter, refreshDrawing);
	}

	public void showWorkspace(int page, boolean animated, Runnable onFinish) {
		showWorkspace(page, animated, onFinish, false);
	}

	public void showWorkspace(boolean animated, Runnable onFinish) {
		showWorkspace(-1, animated, onFinish, false);
	}

	public void showWorkspace(int page, boolean animated) {
		showWorkspace(page, animated, null, false);
	}

	void showWorkspace(int page, final boolean animated, final Runnable onEnd, boolean refreshDrawing) {
		if (isDestroyed()) {
			return;
		}
		refreshWorkspace();
		// Computed before any state is touched, so it reflects where the launcher was when the
		// call began. It is true if either the launcher state is not WORKSPACE or the workspace is
		// not in NORMAL.
		boolean changed = state != LauncherState.WORKSPACE || workspace.getState() != Workspace.State.NORMAL;
		if (isScreenManagerState()) {
			WindowStyleHelper.restore(this);
			TransitionEffect transitionEffect = workspace.getTransitionEffect();
			// The effect was captured in enterOverview, so the event is logged only when leaving
			// the screen manager with a different effect than on entry.
			if (previousTransitionEffect != null && !previousTransitionEffect.equals(transitionEffect)) {
				Analytics.logEvent("Menu_Effects_Selected", new String[]{"type", transitionEffect.toString()});
			}
		}
		if (state == LauncherState.WIDGETS) {
			WindowStyleHelper.restore(this);
		}

		prepareTransition();

		if (changed) {
			getScreenManagerHint().hide();
			pageIndicator.setShape(CurvedConnector.ShapeType.RECT, true);
			workspace.prepareForNormalState();
			Runnable enterEnd = new Runnable() {
				@Override
				public void run() {
					// This runs when the transition finishes, which may be after the activity is
					// gone.
					if (isDestroyed()) {
						return;
					}
					// With an animated transition and a panel still current, the state is left
					// unchanged here. onEnd runs only after the workspace has been told the
					// transition ended.
					if (stateManager.getCurrentPanel() == null || !animated) {
						setState(LauncherState.WORKSPACE);
					}
					if (workspace != null) {
						workspace.onStateTransitionEnd();
					}
					if (onEnd != null) {
						onEnd.run();
					}
				}
			};
			stateTransitions.transition(workspace.getState(), Workspace.State.NORMAL, page, animated, enterEnd);
			// The shake detector is started in enterOverview and is stopped whenever the workspace
			// returns from another state.
			shakeDetector.stop();
		} else if (stateManager.getCurrentPanel() == null) {
			setState(LauncherState.WORKSPACE);
		}

		workspaceVisible = true;
		refreshSystemUi();

		// The accessibility event is sent only when the launcher actually left another state.
		if (changed) {
			getWindow().getDecorView().sendAccessibilityEvent(32);
		}
	}

	public void exitScreenManager() {
		stateManager.dismiss(true, screenManagerPanel);
	}

	public void showScreenManager() {
		showScreenManager(1);
	}

	public void showScreenManager(int mode) {
		stateManager.show(screenManagerPanel, mode);
	}

	public void enterOverview() {
		if (isDestroyed()) {
			return;
		}
		// Touch stays off until the overview transition ends. The end callback turns it back on
		// unless the activity has been destroyed meanwhile.
		workspace.setHandleTouchEvent(false);
		this.previousTransitionEffect = this.workspace.getTransitionEffect();
		DefaultHomeChecker.check(this);
		workspace.prepareOverview();
		workspace.setOverviewEnabled(true);
		workspace.setLayersEnabled(true);
		workspace.setVisibility(View.VISIBLE);
		pageIndicator.setShape(CurvedConnector.ShapeType.RECT, false);
		workspace.hideCustomContent();
		workspace.updatePagesForOverview();

		SharedPrefs prefs = SharedPrefs.get(AppGlobals.context);
		if (prefs.getBoolean("show_screen_manager_hint", true)) {
			CellLayout cellLayout = workspace.getCurrentDropLayout();
			if (cellLayout != null && !cellLayout.canTidyUp(workspace.getTidyMode())) {
				// Shown at most 3 times, only while the preference is true, and only when the
				// current page has nothing to tidy.
				prefs.runLimitedTimes(new Runnable() {
					@Override
					public void run() {
						ScreenManagerHint hint = getScreenManagerHint();
						hint.show(getString(R.string.yd), -1);
						hint.setMode(ScreenManagerHint.Mode.WHOLE_SCREEN);
					}
				}, "show_screen_manager_hint_times", 3);
			}
		}

		stateTransitions.transition(Workspace.State.NORMAL, Workspace.State.OVERVIEW, -1, true,
		    new Runnable() {
			    @Override
			    public void run() {
				    if (isDestroyed()) {
					    return;
				    }
				    workspace.setHandleTouchEvent(true);
			    }
		    });
		// The state becomes WORKSPACE_OVERVIEW at once, before the animation ends.
		setState(LauncherState.WORKSPACE_OVERVIEW);
		WindowStyleHelper.applyOverlay(this);
		try {
			shakeDetector.start();
		} catch (UnsupportedOperationException e) {
			Logger.w("Launcher", "Sensor device not supported: " + e);
			sensorSupported = false;
		}
	}

	public void showAllApps(boolean animated, boolean updatePredictedApps, int[] mPivot) {
		Map<String, Object> params = new HashMap<>(2);
		params.put("update.predicted.apps", updatePredictedApps);
		params.put("launch.mPivot", mPivot);
		// The key is present only for an unanimated open. Its absence means animated.
		if (!animated) {
			params.put("no.animation", true);
		}
		PredictedAppsManager.getInstance();

		if (ConfigUtils.getBoolean(false, new String[]{"Application", "GameCenter", "GameListInAppdrawer"})) {
			Analytics.logEvent("Gamelist_Show_Inappdrawer", new String[]{"Network", NetworkUtils.isNetworkAvailable(-1) ? "WithNetWork" : "NoNetWork"});
			AnalyticsLogger.logEvent("GamesCenter_Analysis", "User_Behavior", "Gamelist_Show_Inappdrawer");
		}

		stateManager.show(allAppsView, 1, params);
		if (gestureGuideTrigger != null && gestureGuideTrigger.isShowing()) {
			gestureGuideTrigger.setVisibility(View.INVISIBLE);
		}
	}

	public void showSearch(String s, boolean immediately) {
		showSearch(s, immediately, true, false);
	}

	public void showSearch(String s, boolean immediately, boolean fromTop, boolean fromMinusOne) {
		Map<String, Object> params = new HashMap<>(3);
		params.put("searching.string", s);
		params.put("search.immediately.after.anim", immediately);
		params.put("from.top", fromTop);
		params.put("from_minus_one", fromMinusOne);
		stateManager.show(searchContainer, 1, params);
		stateTransitions.transitionToSearch(workspace.getState(), true);
		// Scrolling is turned off here and is not restored in this method.
		workspace.setEnableScroll(false);
		workspace.setLayersEnabled(true);
	}

	public void showMenu() {
		stateManager.show(getMenuLayout());
	}

	public void showWidgets() {
		stateManager.show(getWidgetsView(), 1);
	}

	public boolean showAppDrawer(LauncherState toState, boolean savePosition, int[] mPivot) {
		// Only the two drawer states are accepted, and any other value throws. A valid call always
		// returns true.
		if (!(toState == LauncherState.ALL_APPS || toState == LauncherState.WIDGETS)) {
			throw new IllegalArgumentException("toState must be State.ALL_APPS or State.WIDGETS");
		}
		hideLayers();
		if (toState == LauncherState.ALL_APPS) {
			stateTransitions.transitionToAllApps(this.workspace.getState(), savePosition, mPivot);
		} else {
			stateTransitions.transitionToWidgets(this.workspace.getState(), savePosition);
		}
		this.workspaceVisible = false;
		refreshSystemUi();
		getWindow().getDecorView().sendAccessibilityEvent(32);
		return true;
	}

	public void showMomentLayout() {
		getStateManager().show(momentLayout, 1);
	}

	public Animator transitionTo(Workspace.State state, int page, boolean animated,
	    HashMap<View, Integer> layerViews) {
		// The old state is read before animating so the change callback gets the real previous
		// state.
		final Workspace.State oldState = this.workspace.getState();
		Animator result = this.workspace.animateToState(state, page, animated, layerViews);
		onWorkspaceStateChanged(oldState, state);
		return result;
	}

	public void showAllAppsSpring() {
		stateManager.show(allAppsSpring, 1);
	}

	public void showWidgetsSpring() {
		stateManager.show(widgetsSpring, 1);
	}

	public void enterSpringLoaded() {
		stateTransitions.transition(workspace.getState(), Workspace.State.SPRING_LOADED, -1, true, new Runnable() {
			@Override
			public void run() {
				// If neither spring panel is current when the animation ends, the state is left as
				// it was.
				if (isSpringLoadedAllApps()) {
					setState(LauncherState.ALL_APPS_SPRING_LOADED);
				} else if (isSpringLoadedWidgets()) {
					setState(LauncherState.WIDGETS_SPRING_LOADED);
				}
			}
		});
	}

	public void exitSpringLoaded(final boolean autoAdvance, int delay, final Runnable Source) {
		// The state is checked now, but which spring panel to dismiss is checked only after the
		// delay. If neither is current by then, nothing closes and Source is not attached.
		if (state == LauncherState.ALL_APPS_SPRING_LOADED || state == LauncherState.WIDGETS_SPRING_LOADED) {
			Runnable closeRunnable = new Runnable() {
				@Override
				public void run() {
					if (isSpringLoadedAllApps()) {
						allAppsSpring.setOnCloseRunnable(Source);
						stateManager.dismiss(true, allAppsSpring);
					} else if (isSpringLoadedWidgets()) {
						widgetsSpring.setOnCloseRunnable(Source);
						stateManager.dismiss(true, widgetsSpring);
						// The toast is shown only for the widgets panel.
						if (!autoAdvance) {
							ToastUtil.show(R.string.lw);
						}
					}
				}
			};
			uiHandler.postDelayed(closeRunnable, delay);
		}
	}

	public void exitSpringLoadedAllApps() {
		if (this.state == LauncherState.ALL_APPS_SPRING_LOADED) {
			getAllAppsContainerView().setOpenWay("Click");
			// Reopens the full drawer without updating predicted apps.
			showAllApps(true, false, null);
		}
	}

	public void updateAppList() {
		if (launcherExtension != null) {
			List<AppInfo> apps = launcherExtension.getPredictedApps();
			// A null list leaves the drawer unchanged, while an empty list is applied.
			if (apps != null) {
				this.allAppsView.setApps(apps);
			}
		}
	}

	public View getOrCreateQsbBar() {
		View qsbSearchBar = null;
		// Returns null without an extension or when the extension has no search bar.
		if (launcherExtension != null && launcherExtension.hasSearchBar()) {
			qsbSearchBar = getQsbBar();
			Logger.d("Launcher", "Launcher Search getOrCreateQsbBar qsbSearchBar = " + qsbSearchBar);
			if (qsbSearchBar == null) {
				qsbSearchBar = this.launcherExtension.createSearchBar(this.dropTargetBar);
				((FrameLayout.LayoutParams) qsbSearchBar.getLayoutParams()).topMargin += this.deviceProfile.getTopInset();
			}
		}
		return qsbSearchBar;
	}
}
