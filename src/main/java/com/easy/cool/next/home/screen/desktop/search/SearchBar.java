package com.easy.cool.next.home.screen.desktop.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SearchPrefs;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOnePageView;

/**
 * The search bar at the top of the desktop (and of the minus-one page): a search icon, the current
 * trending word (or "Search") and a voice button. Taps go to the launcher, which opens the search.
 */
public class SearchBar extends FrameLayout implements EventListener {
    private final TextView hint;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = DisplayUtils.dpToPx(12);
        setBackgroundColor(0x33FFFFFF);

        ImageView searchIcon = new ImageView(context);
        searchIcon.setId(R.id.af);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        addView(searchIcon, new LayoutParams(DisplayUtils.dpToPx(40), LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        hint = new TextView(context);
        hint.setTextColor(0xFFFFFFFF);
        hint.setGravity(Gravity.CENTER_VERTICAL);
        hint.setSingleLine(true);
        LayoutParams hintParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        hintParams.setMarginStart(DisplayUtils.dpToPx(44));
        hintParams.setMarginEnd(DisplayUtils.dpToPx(44));
        addView(hint, hintParams);

        ImageView voice = new ImageView(context);
        voice.setId(R.id.arc);
        voice.setImageResource(android.R.drawable.ic_btn_speak_now);
        voice.setPadding(pad / 2, 0, pad / 2, 0);
        addView(voice, new LayoutParams(DisplayUtils.dpToPx(40), LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
        showTrendingWord();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LauncherActivity launcher = LauncherActivity.from(getContext());
        if (launcher != null) {
            setOnClickListener(launcher);
            setOnLongClickListener(launcher);
            findViewById(R.id.af).setOnClickListener(launcher);
            findViewById(R.id.arc).setOnClickListener(launcher);
        }
        EventBus.register("NOTIFICATION_TRENDING_WORDS_UPDATED", this);
        showTrendingWord();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(String eventName, EventData data) {
        showTrendingWord();
    }

    /** The trending word at the bar's index when trending words are on and known, else "Search". */
    private void showTrendingWord() {
        String[] words = SearchPrefs.getShuffledTrendingWords();
        if (SearchPrefs.isTrendingWordsEnabled() && words.length > 0) {
            hint.setText(words[SearchPrefs.getTrendingWordsBarIndex() % words.length]);
        } else {
            hint.setText(R.string.yg);
        }
    }

    /** The text the bar shows, which a tap searches for. */
    public String getDisplayTrendingWord() {
        return hint.getText().toString();
    }

    /** Whether this bar sits on the minus-one page rather than on top of the desktop. */
    public boolean isOnMinusOnePage() {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof MinusOnePageView) {
                return true;
            }
        }
        return false;
    }
}
