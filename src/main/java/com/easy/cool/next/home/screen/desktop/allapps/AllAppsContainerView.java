package com.easy.cool.next.home.screen.desktop.allapps;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.AlphabeticalAppsList;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.AppSearcher;
import com.easy.cool.next.home.screen.ComponentKey;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.DropTarget;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.Overlay;
import com.easy.cool.next.home.screen.PredictedAppsManager;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SearchHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The app drawer: a search field over the grid of every installed app (hidden apps left out).
 * AlphabeticalAppsList orders the apps by label under the predicted apps (and the set-as-default
 * row while another home is the default); AllAppsGridAdapter shows them, and a tap goes to the
 * launcher's click handling, which starts the app. While a search is on, only the matching apps
 * show.
 */
public class AllAppsContainerView extends FrameLayout implements Overlay, DragSource, SearchHost.ResultListener {
    private static final int COLUMNS = 4;

    private final AlphabeticalAppsList appList;
    private final AllAppsGridAdapter adapter;
    private final EditText searchField;
    private final RecyclerView listView;
    private SearchHost searchHost;
    private String openWay = "";
    private long openTime;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LauncherActivity launcher = LauncherActivity.getInstance(context);
        appList = new AlphabeticalAppsList(context);
        adapter = new AllAppsGridAdapter(launcher, appList, null, launcher);
        appList.setAdapter(adapter);
        adapter.setSpanCount(COLUMNS);
        appList.configure(COLUMNS, COLUMNS, null);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        searchField = new EditText(context);
        searchField.setId(R.id.all_apps_search);
        searchField.setSingleLine(true);
        searchField.setHint(R.string.all_apps_search_hint);
        column.addView(searchField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new RecyclerView(context);
        listView.setId(R.id.all_apps_list);
        listView.setLayoutManager(adapter.getLayoutManager());
        listView.addItemDecoration(adapter.getItemDecoration());
        listView.setAdapter(adapter);
        column.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A searcher over this drawer's apps: every query word must start a word of the label. */
    public SearchHost createSearchBarController() {
        AppSearcher searcher = new AppSearcher(appList.getAllApps()) {
            @Override
            public int score(CharSequence title, String[] words) {
                if (title == null) {
                    return 0;
                }
                String[] titleWords = WORD_SPLITTER.split(title.toString().toLowerCase(Locale.getDefault()));
                for (String word : words) {
                    boolean found = false;
                    for (String titleWord : titleWords) {
                        if (titleWord.startsWith(word)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        return 0;
                    }
                }
                return 1;
            }
        };
        return new SearchHost(searcher, this);
    }

    public void setSearchBarController(SearchHost controller) {
        searchHost = controller;
        searchHost.attach(searchField);
    }

    @Override
    public void onResults(String query, ArrayList<ComponentKey> keys) {
        adapter.setSearchQuery(query);
        appList.setPredictedApps(TextUtils.isEmpty(query) ? null : keys);
    }

    public void setApps(List<AppInfo> newApps) {
        appList.setApps(newApps);
    }

    public void addApps(List<AppInfo> added) {
        appList.addApps(added);
    }

    public void addAppsFromBind(List<AppInfo> added) {
        addApps(added);
    }

    public void updateApps(List<AppInfo> updated) {
        appList.putApps(updated);
    }

    public void removeApps(List<AppInfo> removed) {
        appList.removeApps(removed);
    }

    /** Back to the top with the search cleared. */
    public void reset() {
        searchField.setText("");
        appList.setPredictedApps(null);
        listView.scrollToPosition(0);
    }

    public void setOpenWay(String way) {
        openWay = way;
    }

    public long getAllAppsViewOnStartTime() {
        return openTime;
    }

    @Override
    public void open(Map<String, Object> args) {
        openTime = System.currentTimeMillis();
        if (args != null && Boolean.TRUE.equals(args.get("update.predicted.apps"))) {
            appList.setData(PredictedAppsManager.getInstance().getItems(), new ArrayList<>(appList.getAllApps()));
        }
        // The set-as-default button, when the list shows it, flashes a few times after the open.
        adapter.scheduleFlash();
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(boolean animated) {
        adapter.cancelFlash();
        reset();
        setVisibility(INVISIBLE);
    }

    /** Opens only over the bare desktop. */
    @Override
    public boolean accepts(Overlay under) {
        return under == null;
    }

    @Override
    public String getDescription() {
        return "AllApps(" + openWay + ")";
    }

    @Override
    public boolean isDragEnabled() {
        return true;
    }

    @Override
    public boolean isInfoEnabled() {
        return true;
    }

    @Override
    public void onDropCompleted(View target, DropTarget.DragObject d, boolean success) {
    }
}
