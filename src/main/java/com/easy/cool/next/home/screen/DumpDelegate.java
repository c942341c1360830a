package com.easy.cool.next.home.screen;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.desktop.search.SearchBar;
import com.easy.cool.next.home.screen.view.InsettableFrameLayout;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Hooks through which the concrete home activity (desktop/LauncherExtension) takes part in
 * LauncherActivity's lifecycle, clicks, search and side panel. Hooks the extension does not
 * implement do nothing.
 */
public interface DumpDelegate {

    boolean isReady();

    void onCustomData(Object data);

    void onResume();

    void onPostCreate(Bundle savedInstanceState);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onPause();

    void onStop();

    void onDestroy();

    void onRestart();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onEnterAnimationComplete();

    void onWindowFocusChanged(boolean hasFocus);

    void onUserLeave();

    void onSaveInstanceState(Bundle outState);

    boolean onBackPressed();

    void onLowMemory();

    void onTrimMemory(int level);

    boolean onCreateOptionsMenu(Menu menu);

    void onPostResume();

    void onMultiWindowChanged(boolean isInMultiWindow);

    void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    void onViewReady(View view);

    void onAllAppsClick(View view);

    void onSearchClick(View view);

    void onAppsLoaded(ArrayList<AppInfo> apps);

    void onWidgetClick(View view);

    void onDragStart();

    void onDragEnd(View finalDropView);

    void onDragCancel();

    boolean onSearch(String query, boolean searchResultImmediately, Bundle args, Rect sourceBounds);

    boolean canAnimate();

    void onTransitionStart();

    void onItemMoved(View itemView, int flags);

    View createContentView(ViewGroup container);

    void onStateChanged();

    List<ComponentKey> getApps();

    boolean isSearchActive();

    LauncherActivity.LauncherStateListener createStateListener(InsettableFrameLayout insettableRootView,
                                                               LauncherActivity.TouchBlocker callback);

    boolean shouldShowHint();

    default void preOnCreate() {
    }

    default void onCreate(Bundle savedInstanceState) {
    }

    default void onStart() {
    }

    default void dump() {
    }

    default void onMinusOnePageCreated() {
    }

    default void onHomeIntent() {
    }

    /**
     * Whether a home press on the desktop goes back to the default page.
     */
    default boolean shouldMoveToDefaultScreen() {
        return true;
    }

    default void onWorkspaceLockedChanged() {
    }

    default void onShortcutClicked(View view) {
    }

    default void onFolderClicked(View view) {
    }

    default void onFeatureClicked(View view) {
    }

    default void pause() {
    }

    default void resume() {
    }

    default void onPageShown(View view, int position) {
    }

    /**
     * Apps the extension predicts for the drawer; null leaves the drawer as it is.
     */
    default List<AppInfo> getPredictedApps() {
        return null;
    }

    /**
     * The desktop's top bar shows the search bar (desktop/search/SearchBar) while nothing is dragged.
     */
    default boolean hasSearchBar() {
        return true;
    }

    default View createSearchBar(View dropTargetBar) {
        SearchBar searchBar = new SearchBar(dropTargetBar.getContext(), null);
        ((ViewGroup) dropTargetBar).addView(searchBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return searchBar;
    }

    default boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }
}
