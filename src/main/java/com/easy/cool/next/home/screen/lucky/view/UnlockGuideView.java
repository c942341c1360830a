package com.easy.cool.next.home.screen.lucky.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ToyMode;

/**
 * Asks a leaving player to stay for the toys still to collect: "Keep playing" goes back to the
 * game (restartGame), "Exit" leaves it (exitLucky).
 */
public class UnlockGuideView extends FrameLayout {

    public interface UnlockGuideListener {
        void exitLucky();

        void restartGame();
    }

    public enum UnlockTrigger {
        BACK_BUTTON
    }

    private UnlockGuideListener listener;
    private TextView message;

    public UnlockGuideView(Context context) {
        this(context, null);
    }

    public UnlockGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        message = findViewById(R.id.lucky_unlock_message);
        findViewById(R.id.lucky_unlock_exit).setOnClickListener(v -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.exitLucky();
            }
        });
        findViewById(R.id.lucky_unlock_play).setOnClickListener(v -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.restartGame();
            }
        });
        setClickable(true);
    }

    public void setOnUnlockViewListener(UnlockGuideListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the question after delay milliseconds.
     */
    public void show(UnlockTrigger trigger, long delay) {
        message.setText(getResources().getString(R.string.lucky_unlock_message, ToyMode.getRemainingCount()));
        postDelayed(() -> setVisibility(VISIBLE), delay);
    }
}
