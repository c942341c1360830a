/*
 * A guide overlay for the minus-one page that resolves the LauncherActivity instance when it is
 * constructed. After inflation it finds its title, three icons and close button, and it consumes
 * every touch that reaches it.
 */
package com.easy.cool.next.home.screen.desktop.minusone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.ViewUtils;

public class MinusOnePageGuideView extends RelativeLayout {
	private LauncherActivity launcher;
	private TextView titleText;
	private ImageView firstIcon, secondIcon, thirdIcon;
	private View closeButton;

	/**
	 * All constructors chain into the three-argument one, so the launcher is resolved whichever
	 * way the view is created.
	 */
	public MinusOnePageGuideView(Context context) {
		this(context, null);
	}
	public MinusOnePageGuideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public MinusOnePageGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		launcher = LauncherActivity.getInstance(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The ids must exist in the inflated layout, since the results are cast to ImageView and
		// TextView.
		firstIcon = (ImageView) ViewUtils.findView(this, R.id.aj4);
		secondIcon= (ImageView) ViewUtils.findView(this, R.id.aj2);
		thirdIcon = (ImageView) ViewUtils.findView(this, R.id.aj3);
		titleText = (TextView) ViewUtils.findView(this, R.id.aj5);
		closeButton = ViewUtils.findView(this, R.id.aj0);
	}

	// Consumes every touch so it does not reach the views underneath.
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true without calling super also means this view runs no click or long-click
		// handling of its own.
		return true;
	}

}
