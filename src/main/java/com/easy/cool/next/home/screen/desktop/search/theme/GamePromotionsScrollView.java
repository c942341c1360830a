/*
 * Horizontally scrolling strip that shows a game card for each entry of a list, followed by a more
 * card that opens the game list activity. The first non-null list is queued, and a Handler adds
 * one card per message, each handled message posting the next. When the queue empties, the more
 * card follows 300 ms later. The chain stops once the launcher activity is destroyed, and the
 * first scroll of each touch gesture is reported to Analytics.
 */
package com.easy.cool.next.home.screen.desktop.search.theme;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.bravoria.gamecenter.Game;
import com.bravoria.gamecenter.GameListActivity;
import com.easy.cool.next.home.screen.ActionDispatcher;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SearchGameItemView;
import com.easy.cool.next.home.screen.PrefNames;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ViewEvent;

import java.util.LinkedList;
import java.util.List;

public class GamePromotionsScrollView extends HorizontalScrollView implements
		View.OnClickListener {

	private ViewGroup gameContainer;
	private List<Game> games;
	private Object moreTag = new Object();
	/**
	 * Holds the games not yet added, drained from the front by showNextGame and
	 * GameHandler.sendNextGame.
	 */
	private LinkedList<Game> pendingGames = new LinkedList<>();
	/**
	 * Created without a Looper argument, so it runs on the thread that constructed the view.
	 */
	private GameHandler handler = new GameHandler();
	private LauncherActivity launcher;
	private boolean hasReportedSlide = false;

	public GamePromotionsScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		launcher = LauncherActivity.getInstance(context);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		gameContainer = (ViewGroup) getChildAt(0);
	}

	public void setGames(List<Game> games) {
		// Later calls are ignored once a list is held, so the strip is built at most once per
		// view.
		if (this.games == null) {
			this.games = games;
			reloadGames();
		}
	}
	
	private void reloadGames () {
		if (games != null) {
			// Cancels any chain still running before the container and queue are reset.
			handler.removeCallbacksAndMessages(null);
			gameContainer.removeAllViewsInLayout();
			pendingGames.clear();
			pendingGames.addAll(games);
			showNextGame();
		}
	}

	private void showNextGame() {
		// An empty list leaves the queue empty, so no message is sent and not even the more card
		// appears.
		if (!pendingGames.isEmpty()) {
			handler.sendMessage(Message.obtain(handler, GameHandler.MESSAGE_WIDGET, pendingGames.removeFirst()));
		}
	}

	private void addGame(Game game) {
		SearchGameItemView w = new SearchGameItemView(getContext());
		w.bind(new ViewEvent(6, game));
		int width = DisplayUtils.dp(90.0f);
		addCard(w, width);
	}

	private void addCard(View v, int width) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A card is 90 dp wide with 4.66 dp on each side, about 99.3 dp per slot.
		lp.leftMargin = lp.rightMargin =  DisplayUtils.dp(4.66f);
		gameContainer.addView(v, lp);
	}

	private void addMoreCard() {
		View v = createMoreCard(gameContainer);
		gameContainer.addView(v);
	}

	private View createMoreCard(ViewGroup parent) {
		View v = LayoutInflater.from(getContext()).inflate(
				R.layout.o9, parent, false);
		v.setOnClickListener(this);
		v.setFocusable(true);
		v.setTag(moreTag);
		return v;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Resetting on each ACTION_DOWN lets onScrollChanged report once per touch gesture.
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
			// Direction follows the horizontal offset: oldl 0 and l 40 gives Right, while a
			// decreasing or equal offset gives Left.
			Analytics.logEvent("Games_InSearch_Slide", true, 
					new String[]{"type", l > oldl ? "Right" : "Left"});
			
			Analytics.log("GamesCenter_Analysis","User_Behavior","Games_InSearch_Slide");
		}
	}


	@Override
	public void onClick(View v) {
		// The tag is compared by identity with the private marker object, so only the more card
		// gets past this check.
		if (v.getTag() == moreTag) {

			Analytics.track("Games_InSearch_MoreClicked");

			Analytics.log("GamesCenter_Analysis","User_Behavior","Games_InSearch_MoreClicked");


			PreferenceStore sp = PreferenceStore.getNamed(PrefNames.SEARCH_PREFS);
			// Both flags are stored before dispatch and before the game list activity starts.
			sp.putBoolean("gameIsOpenFromSearch", true);
			sp.putBoolean("isBackGameClicked", false);
			ActionDispatcher.getInstance().dispatch("search");
			
			Analytics.track("NewGameCenter_Show",new String[]{"from","search"});
			Analytics.log("GamesCenter_Analysis","GameCenter_ShowFrom","search");


			Intent gameIntent = new Intent(getContext(), GameListActivity.class);
			launcher.startActivity(gameIntent);
			
		}
	}

	@SuppressLint("HandlerLeak")
	class GameHandler extends Handler {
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
				addGame((Game) msg.obj);
				sendNextGame();
				break;
			}

		}

		private boolean isLauncherDestroyed() {
			// Once the launcher is destroyed, every queued message is removed, which ends the card
			// chain.
			if (launcher.isDestroyed()) {
				removeCallbacksAndMessages(null);
				return true;
			}
			return false;
		}

		private void sendNextGame() {
			if (!pendingGames.isEmpty()) {
				sendMessage(Message.obtain(this, MESSAGE_WIDGET, pendingGames.removeFirst()));
			} else {
				// The more card follows the last game after 300 ms instead of joining the
				// immediate chain.
				sendMessageDelayed(Message.obtain(this, MESSAGE_MORE_TOGGLE), 300);
			}
		}

	}

}
