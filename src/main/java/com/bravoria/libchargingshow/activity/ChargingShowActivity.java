/*
 * Home page that shows charging-show items in a two-column staggered grid, with an entrance to the
 * settings page. The activity registers itself as a manager listener, and any setting or data
 * change rebuilds the whole list. An ad container is attached through the manager in onStart and
 * cleared and released in onStop. Page shows and clicks are logged in two event formats, a named
 * event and a string pair.
 */
package com.bravoria.libchargingshow.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.ChargingShowAdapter;
import com.easy.cool.next.home.screen.ChargingShowManager;
import com.easy.cool.next.home.screen.DisplayUtils;

public class ChargingShowActivity extends BaseActivity implements ChargingShowManager.ChargingShowListener {
    private ChargingShowAdapter adapter;
    private ViewGroup adContainer;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChargingShowActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_show);

        ChargingShowManager.getInstance().init();

        setupRecycler();

        adContainer = findViewById(R.id.ad_container_view);

        ChargingShowManager.getInstance().logEvent("ChargingShow_HomePage_Show", true);

        ChargingShowManager.getInstance().logEvent(new String[]{"HomePage", "Show"});

        ChargingShowManager.getInstance().onPageShown();
    }

    private void setupRecycler() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // With no item animator, the full notifyDataSetChanged refreshes below redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        adapter = new ChargingShowAdapter();
        recyclerView.setLayoutManager(
                new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        findViewById(R.id.settings_entrance).setOnClickListener(view -> {
                Intent intent = new Intent(ChargingShowActivity.this, ChargingShowSettingActivity.class);
                startActivity(intent);
                ChargingShowManager.getInstance().logEvent("ChargingShow_HomePage_Settings_Click", true);
                ChargingShowManager.getInstance().logEvent(new String[]{"HomePage", "Settings_Click"});
        });

        // After registering, onSettingChanged and onDataChanged are called on this activity and
        // redraw every row.
        ChargingShowManager.getInstance().addListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the front, so the permission row shows the current state and not
        // the one seen at creation.
        adapter.refreshPermissionItem();
    }

    @Override
    public void onSettingChanged(boolean isOn) {
        // The adapter is assigned only in setupRecycler during onCreate; the check covers
        // callbacks that arrive without it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataChanged(String data) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showAd();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideAd();
    }

    private void showAd() {
        // Clears views left from an earlier start so repeated onStart calls do not stack ad views.
        adContainer.removeAllViews();

        ChargingShowManager.getInstance().attachAdContainer(adContainer);
    }

    private void hideAd() {
        adContainer.setVisibility(View.GONE);

        adContainer.removeAllViews();

        ChargingShowManager.getInstance().releaseAd();
    }

    /**
     * Side margins depend on which column an item sits in; full-width items are told apart by the
     * tag value 2.
     */
    static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private GridSpacingDecoration() {}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The span index is the column (0 is the left one), not the adapter position.
            int position = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            int spanCount = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            int dp24 = DisplayUtils.dp(24);
            int dp12 = DisplayUtils.dp(12);
            int dp6 = DisplayUtils.dp(6);

            int left, right;
            int top, bottom;

            // Items tagged 2 span the full width and get equal side margins
            int viewType = (int) view.getTag();
            if (viewType == 2) {
                left = right = dp24;
            } else {
                // With 2 spans, column 0 gets 24dp left and 6dp right and column 1 gets 6dp left
                // and 24dp right, giving a 12dp gap between them; the middle branch applies only
                // with 3 or more spans.
                if (position == 0) {
                    left = dp24;
                    right = dp6;
                } else if (position == spanCount - 1) {
                    left = dp6;
                    right = dp24;
                } else {
                    left = dp6;
                    right = dp6;
                }
            }

            // Vertical spacing comes only from the 12dp bottom offset, so the first row touches
            // the top of the list.
            top = 0;
            bottom = dp12;

            outRect.top = top;
            outRect.left = left;
            outRect.right = right;
            outRect.bottom = bottom;
        }
    }
}
