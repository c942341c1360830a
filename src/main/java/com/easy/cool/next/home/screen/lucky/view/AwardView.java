package com.easy.cool.next.home.screen.lucky.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AnimatorEndListener;
import com.easy.cool.next.home.screen.Gift;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ToyMode;
import com.easy.cool.next.home.screen.lucky.LuckyActivity;
import com.easy.cool.next.home.screen.lucky.MusicPlayer;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The window that opens after a catch. It picks the award of the box (green: 3 more chances, red:
 * an empty box, golden: the next toy in toy mode, else 3 chances; a task reward always gives
 * chances), tells the screen through setAwardState, and closes through the screen's onGameExit.
 * A bomb and a missing network get their own message and no award.
 */
public class AwardView extends FrameLayout {
    public static final int REQUEST_CODE_AWARD = 3010;
    private static final Set<Animator> RUNNING = Collections.newSetFromMap(new WeakHashMap<>());

    private View content;
    private ImageView image;
    private TextView title;
    private TextView message;
    private ToyView toyView;
    private MusicPlayer musicPlayer;

    public AwardView(Context context) {
        this(context, null);
    }

    public AwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findViewById(R.id.lucky_award_content);
        image = findViewById(R.id.lucky_award_image);
        title = findViewById(R.id.lucky_award_title);
        message = findViewById(R.id.lucky_award_message);
        toyView = findViewById(R.id.lucky_award_toy);
        findViewById(R.id.lucky_award_close).setOnClickListener(v -> getActivity().onGameExit("Close"));
        // Taps outside the window stay here instead of reaching the game under it.
        setClickable(true);
    }

    public void setMusicPlayer(MusicPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }

    public ToyView getToyView() {
        return toyView;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show(LuckyActivity.ViewState viewState, Gift.GiftColor color, boolean isAwardNotify) {
        LuckyActivity activity = getActivity();
        LuckyActivity.AwardState award;
        switch (viewState) {
            case NETWORK_ERROR:
                award = LuckyActivity.AwardState.AWARD_INIT;
                showMessage(color, R.string.lucky_award_no_network_title, R.string.lucky_award_no_network);
                break;
            case AWARD_BOMB:
                award = LuckyActivity.AwardState.AWARD_INIT;
                showMessage(color, R.string.lucky_award_bomb_title, R.string.lucky_award_bomb);
                break;
            default:
                award = pickAward(color, isAwardNotify);
                if (award == LuckyActivity.AwardState.AWARD_TOY) {
                    content.setVisibility(GONE);
                    toyView.show(ToyMode.collectToy());
                } else if (award == LuckyActivity.AwardState.AWARD_CHANCES) {
                    showMessage(color, R.string.lucky_award_chances_title, R.string.lucky_award_chances);
                } else {
                    showMessage(color, R.string.lucky_award_nothing_title, R.string.lucky_award_nothing);
                }
                break;
        }
        activity.setAwardState(award);
        setVisibility(VISIBLE);
        if (musicPlayer != null) {
            musicPlayer.playSound(getContext(), R.raw.j);
        }
        ObjectAnimator pop = ObjectAnimator.ofPropertyValuesHolder(award == LuckyActivity.AwardState.AWARD_TOY ? toyView : content,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.6f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.6f, 1f));
        pop.setDuration(300L);
        pop.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                RUNNING.remove(animation);
            }
        });
        RUNNING.add(pop);
        pop.start();
    }

    static LuckyActivity.AwardState pickAward(Gift.GiftColor color, boolean isAwardNotify) {
        if (isAwardNotify || color == Gift.GiftColor.GREEN) {
            return LuckyActivity.AwardState.AWARD_CHANCES;
        }
        if (color == Gift.GiftColor.GOLDEN) {
            return ToyMode.isEnabled() && ToyMode.getRemainingCount() > 0
                    ? LuckyActivity.AwardState.AWARD_TOY : LuckyActivity.AwardState.AWARD_CHANCES;
        }
        return LuckyActivity.AwardState.AWARD_NOTHING;
    }

    private void showMessage(Gift.GiftColor color, int titleRes, int messageRes) {
        toyView.setVisibility(GONE);
        content.setVisibility(VISIBLE);
        GradientDrawable box = new GradientDrawable();
        box.setColor(color == Gift.GiftColor.GOLDEN ? 0xFFFFC107 : color == Gift.GiftColor.RED ? 0xFFE53935
                : color == Gift.GiftColor.GREEN ? 0xFF43A047 : 0xFF424242);
        box.setCornerRadius(getResources().getDisplayMetrics().density * 8f);
        image.setImageDrawable(box);
        title.setText(titleRes);
        message.setText(messageRes);
    }

    public void hide() {
        setVisibility(GONE);
        toyView.setVisibility(GONE);
    }

    /**
     * Ends the opening animation of every award window.
     */
    public static void pauseAll() {
        for (Animator animator : RUNNING.toArray(new Animator[0])) {
            animator.end();
        }
        RUNNING.clear();
    }

    /**
     * A page the award opened with REQUEST_CODE_AWARD came back: the award is done with.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode) {
        if (requestCode == REQUEST_CODE_AWARD && isShowing() && activity instanceof LuckyActivity) {
            ((LuckyActivity) activity).onGameExit(resultCode == Activity.RESULT_OK ? "Apply" : "Close");
        }
    }

    private LuckyActivity getActivity() {
        return (LuckyActivity) getContext();
    }
}
