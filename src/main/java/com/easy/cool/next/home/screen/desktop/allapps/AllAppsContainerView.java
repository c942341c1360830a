package com.easy.cool.next.home.screen.desktop.allapps;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.AppSearcher;
import com.easy.cool.next.home.screen.ComponentKey;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.DropTarget;
import com.easy.cool.next.home.screen.HideAppsPrefs;
import com.easy.cool.next.home.screen.Overlay;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SearchHost;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app drawer: a search field over a grid of every installed app (hidden apps left out),
 * sorted by label, with a letter header before each section. While a search is on, only the
 * matching apps show. A tap starts the app.
 */
public class AllAppsContainerView extends FrameLayout implements Overlay, DragSource, SearchHost.ResultListener {
    private static final int COLUMNS = 4;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_APP = 1;

    private final List<AppInfo> apps = new ArrayList<>();
    /** Headers (String) and apps (AppInfo) in display order. */
    private final List<Object> rows = new ArrayList<>();
    private final Collator collator = Collator.getInstance();
    private final EditText searchField;
    private final RecyclerView listView;
    private SearchHost searchHost;
    private Set<ComponentKey> searchResult;
    private String openWay = "";
    private long openTime;

    public AllAppsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        searchField = new EditText(context);
        searchField.setId(R.id.all_apps_search);
        searchField.setSingleLine(true);
        searchField.setHint(R.string.all_apps_search_hint);
        column.addView(searchField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new RecyclerView(context);
        listView.setId(R.id.all_apps_list);
        GridLayoutManager layoutManager = new GridLayoutManager(context, COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return rows.get(position) instanceof String ? COLUMNS : 1;
            }
        });
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(new AppsAdapter());
        column.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A searcher over this drawer's apps: every query word must start a word of the label. */
    public SearchHost createSearchBarController() {
        AppSearcher searcher = new AppSearcher(apps) {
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
        searchResult = TextUtils.isEmpty(query) ? null : new HashSet<>(keys);
        rebuildRows();
    }

    public void setApps(List<AppInfo> newApps) {
        apps.clear();
        apps.addAll(newApps);
        rebuildRows();
    }

    public void addApps(List<AppInfo> added) {
        for (AppInfo app : added) {
            removeApp(app.getKey());
            apps.add(app);
        }
        rebuildRows();
    }

    public void addAppsFromBind(List<AppInfo> added) {
        addApps(added);
    }

    public void updateApps(List<AppInfo> updated) {
        addApps(updated);
    }

    public void removeApps(List<AppInfo> removed) {
        for (AppInfo app : removed) {
            removeApp(app.getKey());
        }
        rebuildRows();
    }

    private void removeApp(ComponentKey key) {
        for (int i = apps.size() - 1; i >= 0; i--) {
            if (apps.get(i).getKey().equals(key)) {
                apps.remove(i);
            }
        }
    }

    /** Back to the top with the search cleared. */
    public void reset() {
        searchField.setText("");
        searchResult = null;
        rebuildRows();
        listView.scrollToPosition(0);
    }

    public void setOpenWay(String way) {
        openWay = way;
    }

    public long getAllAppsViewOnStartTime() {
        return openTime;
    }

    private void rebuildRows() {
        List<String> hidden = HideAppsPrefs.getHiddenComponents();
        List<AppInfo> shown = new ArrayList<>();
        for (AppInfo app : apps) {
            if (app.componentName != null && hidden.contains(app.componentName.flattenToShortString())) {
                continue;
            }
            if (searchResult == null || searchResult.contains(app.getKey())) {
                shown.add(app);
            }
        }
        Collections.sort(shown, (a, b) -> collator.compare(label(a), label(b)));
        rows.clear();
        String section = null;
        for (AppInfo app : shown) {
            String letter = sectionOf(label(app));
            if (searchResult == null && !letter.equals(section)) {
                rows.add(letter);
                section = letter;
            }
            rows.add(app);
        }
        listView.getAdapter().notifyDataSetChanged();
    }

    private static String label(AppInfo app) {
        return app.title == null ? "" : app.title.toString();
    }

    /** The upper-case first letter; "#" for labels that start with anything else. */
    private static String sectionOf(String label) {
        if (label.isEmpty() || !Character.isLetter(label.charAt(0))) {
            return "#";
        }
        return label.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    @Override
    public void open(Map<String, Object> args) {
        openTime = System.currentTimeMillis();
        setVisibility(VISIBLE);
    }

    @Override
    public void hide(boolean animated) {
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

    private class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? TYPE_HEADER : TYPE_APP;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = DisplayUtils.dpToPx(8);
            view.setPadding(pad, pad, pad, pad);
            view.setTextColor(0xFFFFFFFF);
            if (viewType == TYPE_APP) {
                view.setGravity(Gravity.CENTER_HORIZONTAL);
                view.setMaxLines(1);
                view.setCompoundDrawablePadding(DisplayUtils.dpToPx(4));
            } else {
                view.setTextSize(18);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TextView view = (TextView) holder.itemView;
            Object row = rows.get(position);
            if (row instanceof String) {
                view.setText((String) row);
                return;
            }
            final AppInfo app = (AppInfo) row;
            view.setText(app.title);
            view.setTag(app);
            view.setCompoundDrawablesWithIntrinsicBounds(null,
                    app.icon == null ? null : new android.graphics.drawable.BitmapDrawable(getResources(), app.icon), null, null);
            view.setOnClickListener(v -> {
                if (app.getLaunchIntent(getContext()) != null
                        && ActivityLauncher.startActivitySafely(getContext(), app.getLaunchIntent(getContext()))) {
                    app.markLaunched();
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
