package com.easy.cool.next.home.screen.lucky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ToyMode;
import com.easy.cool.next.home.screen.lucky.LuckyActivity;

/**
 * The toy award inside the award window: the new toy's picture and number. Closing it returns to
 * the game and points at the collection button.
 */
public class ToyView extends FrameLayout {
    private ImageView image;
    private TextView title;

    public ToyView(Context context) {
        this(context, null);
    }

    public ToyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        image = findViewById(R.id.lucky_toy_image);
        title = findViewById(R.id.lucky_toy_title);
        findViewById(R.id.lucky_toy_close).setOnClickListener(v -> close());
    }

    /**
     * @param index the toy's 1-based number in the collection
     */
    public void show(int index) {
        title.setText(getResources().getString(R.string.lucky_award_toy, index, ToyMode.getTotalCount()));
        Glide.with(getContext()).load(ToyMode.getImageUrl(index)).into(image);
        setVisibility(VISIBLE);
    }

    public void close() {
        setVisibility(GONE);
        LuckyActivity activity = (LuckyActivity) getContext();
        activity.onGameExit("ToyClose");
        activity.animateCollectionButton();
    }
}
