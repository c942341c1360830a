package com.easy.cool.next.home.screen.lucky.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.PhotoGridAdapter;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ToyMode;

/**
 * The toy collection window over the claw game: a header to go back to grabbing and the collected
 * toys, three a row. When the first toy was just won, its picture appears a moment after opening.
 */
public class CollectionView extends FrameLayout implements PhotoGridAdapter.ItemClickListener {
    /**
     * Set when the first toy was just collected; the next show reveals it.
     */
    public static boolean firstToyUnlocked;
    private static final long REVEAL_DELAY = 600L;

    public interface OnDismissListener {
        void onDismiss();
    }

    private RecyclerView list;
    private TextView title;
    private PhotoGridAdapter adapter;
    private OnDismissListener onDismissListener;

    public CollectionView(Context context) {
        this(context, null);
    }

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        list = findViewById(R.id.lucky_collection_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        title = findViewById(R.id.lucky_collection_title);
        findViewById(R.id.lucky_collection_close).setOnClickListener(v -> dismiss());
        setClickable(true);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        title.setText(getResources().getString(R.string.lucky_collection_title,
                ToyMode.getCollectedCount(), ToyMode.getTotalCount()));
        if (adapter == null) {
            adapter = new PhotoGridAdapter(getContext());
            adapter.setListener(this);
            list.setAdapter(adapter);
        }
        if (firstToyUnlocked) {
            firstToyUnlocked = false;
            adapter.setPlaceholderPending();
            postDelayed(() -> {
                if (adapter != null) {
                    adapter.notifyItemChanged(1);
                }
            }, REVEAL_DELAY);
        }
        adapter.notifyDataSetChanged();
        setVisibility(VISIBLE);
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        setVisibility(GONE);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public void destroy() {
        onDismissListener = null;
        list.setAdapter(null);
        adapter = null;
    }

    @Override
    public void onHeaderClick() {
        dismiss();
    }

    @Override
    public void onItemClick(int position) {
        // A toy's picture shows as it is; tapping it opens nothing more.
    }
}
