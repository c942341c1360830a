/*
 * Horizontally scrolling strip of theme promotions from a ThemePromotionConfig, ending with a more
 * card that opens CustomizeActivity. setThemes takes the first non-null config. Its items are
 * queued, passed through ThemePromotionConfig.applyPromotionRotation and added one per Handler
 * message, each handled message posting the next. A delayed message adds the more card 300 ms
 * after the queue empties. Items whose package DefaultLauncherChecker.isBlocked reports are
 * skipped, the chain stops when the launcher is destroyed, and the first scroll of each gesture is
 * reported.
 */
package com.easy.cool.next.home.screen.desktop.search.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.CampaignTracker;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.PromotionItem;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemePromotionConfig;
import com.easy.cool.next.home.screen.customize.activity.CustomizeActivity;
import com.easy.cool.next.home.screen.desktop.BubbleTextView;

import java.util.LinkedList;

public class ThemePromotionsScrollView extends HorizontalScrollView implements
		View.OnClickListener {

	private ViewGroup themeContainer;
	private ThemePromotionConfig themeGroup;
	private Object moreTag = new Object();
	private LinkedList<PromotionItem> pendingThemes = new LinkedList<>();
	private ThemeHandler handler = new ThemeHandler();
	private LauncherActivity launcher;
	private boolean hasReportedSlide = false;

	public ThemePromotionsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		launcher = LauncherActivity.getInstance(context);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		themeContainer = (ViewGroup) getChildAt(0);
	}

	public void setThemes(ThemePromotionConfig themes) {
		// Only the first non-null config is kept, and later calls return without rebuilding.
		if (this.themeGroup == null) {
			themeGroup = themes;
			reloadThemes();
		}
	}
	
	private void reloadThemes () {
		if (themeGroup != null) {
			// Stops an earlier chain before clearing the container and queue.
			handler.removeCallbacksAndMessages(null);
			themeContainer.removeAllViewsInLayout();
			pendingThemes.clear();
			// The items are copied into the queue, so rotating reorders the queue and leaves
			// themeGroup.items unchanged.
			pendingThemes.addAll(themeGroup.items);
			ThemePromotionConfig.applyPromotionRotation(pendingThemes);
			showNextTheme();
		}
	}

	private void showNextTheme() {
		// With no items, nothing is sent and the more card never appears.
		if (!pendingThemes.isEmpty()) {
			handler.sendMessage(Message.obtain(handler, ThemeHandler.MESSAGE_WIDGET, pendingThemes.removeFirst()));
		}
	}

	private void addTheme(PromotionItem item) {
		// A blocked item still consumes its message, so the chain moves on to the next item
		// without adding a view.
		if (!DefaultLauncherChecker.isBlocked(item.packageName)) {
			BubbleTextView w = createThemeView(item, themeContainer);
			themeContainer.addView(w);
		}
	}

	private BubbleTextView createThemeView(PromotionItem item, ViewGroup parent) {
		BubbleTextView t = (BubbleTextView) LayoutInflater.from(getContext()).inflate(R.layout.om, parent, false);
		t.bindPromotion(item, true, false);
		// The color is resolved against the launcher context, not this view's context.
		t.setTextColor(ContextCompat.getColor(launcher, R.color.lb));
		t.setOnClickListener(this);
		t.setFocusable(true);
		return t;
	}

	private void addMoreCard() {
		View v = createMoreCard(themeContainer);
		themeContainer.addView(v);
	}

	private View createMoreCard(ViewGroup parent) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.on, parent, false);
		v.setOnClickListener(this);
		v.setFocusable(true);
		v.setTag(moreTag);
		return v;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reset on each ACTION_DOWN so onScrollChanged logs one slide per touch gesture.
			hasReportedSlide = false;
			break;
		}
		return super.onInterceptTouchEvent(e);
	}


	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (!hasReportedSlide) {
			hasReportedSlide = true;
			// Right when the offset grows, as from oldl 0 to l 40, and Left otherwise, including
			// an equal offset.
			Analytics.track("Theme_InSearch_Slide", new String[]{"type", l > oldl ? "Right" : "Left"});
		}
	}

	@Override
	public void onClick(View v) {
		// Cards tagged with a PromotionItem report a click with its package name as the id, while
		// the more card is matched by identity with moreTag.
		if (v.getTag() instanceof PromotionItem) {
			String themeId = ((PromotionItem) v.getTag()).packageName;
			Analytics.track("Theme_InSearch_Clicked");
			CampaignTracker.trackClick(themeId, "InSearch");
		} else if (v.getTag() == moreTag) {
			Analytics.track("Theme_InSearch_MoreClicked");
			Intent i = CustomizeActivity.createIntent(launcher, "From Search", 0);
			// theme_tab 1 is added on top of the intent built by CustomizeActivity.createIntent.
			i.putExtra("theme_tab", 1);
			launcher.startActivity(i);
		}
	}

	@SuppressLint("HandlerLeak")
	class ThemeHandler extends Handler {
		private static final int MESSAGE_MORE_TOGGLE = 0;
		private static final int MESSAGE_WIDGET = 1;

		@Override
		public void handleMessage(Message msg) {
			if (isLauncherDestroyed()) {
				return;
			}
			switch (msg.what) {
			case MESSAGE_MORE_TOGGLE:
				addMoreCard();
				break;
			case MESSAGE_WIDGET:
				addTheme((PromotionItem) msg.obj);
				sendNextTheme();
				break;
			}
		}

		private boolean isLauncherDestroyed() {
			// A destroyed launcher clears all pending messages, so no further themes or more card
			// are added.
			if (launcher.isDestroyed()) {
				removeCallbacksAndMessages(null);
				return true;
			}
			return false;
		}

		private void sendNextTheme() {
			if (!pendingThemes.isEmpty()) {
				sendMessage(Message.obtain(this, MESSAGE_WIDGET, pendingThemes.removeFirst()));
			} else {
				// Reached after the last item whether or not it was blocked, so the more card
				// appears even if every theme was skipped.
				sendMessageDelayed(Message.obtain(this, MESSAGE_MORE_TOGGLE), 300);
			}
		}

	}

}
