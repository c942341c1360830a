/*
 * A single call-flash preview tile. Its constructor inflates the tile layout into itself, and a
 * ThemeViewHolder is built in onFinishInflate, so setTheme works only after inflation has
 * finished. setTheme picks a view type for the theme and configures the preview window for it. It
 * then rebinds the holder's views, sets the title and call action view, drops one tagged child,
 * and hands the theme to the holder, which loads the image with Glide. The holder shows a
 * placeholder during some loads and reveals the call views when the load finishes.
 */
package com.easy.cool.next.home.screen.desktop.minusone;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.call.views.InCallActionView;
import com.bravoria.call.views.ThemePreviewWindow;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.easy.cool.next.home.screen.LauncherApplication;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.ThemeCatalog;
import com.easy.cool.next.home.screen.ThemeViewCallback;
import com.easy.cool.next.home.screen.ShowInfo;
import com.easy.cool.next.home.screen.CallLog;
import com.daltator.color.phone.activity.ThemePreviewActivity;

public class MinusOneCallPhoneItemView extends FrameLayout {
	private ThemeViewHolder viewHolder;
	private ThemeCatalog theme;

	public MinusOneCallPhoneItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Attaches the tile layout's views as children of this frame; the ids found below and in
		// the holder live in that layout.
		inflate(context, R.layout.l0, this);

		// The theme field is read at click time, so the button opens whatever setTheme bound last.
		findViewById(R.id.aib).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ThemePreviewActivity.launch(getContext(), theme, "minus_one");
				PreferenceStore.getInstance().putBoolean("minus.one.page.click", true);
				Analytics.logEvent("B1Screen_CallFlash_Used",new String[] {"clicked","play"});
				Analytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "callflash");
				Analytics.logEvent("B1Screen_Analysis", "B1Screen_CallFlash_Used", "click_play");
				if(LauncherApplication.isLauncherFlash()){
					Analytics.logEvent("B1Screen_Card_Clicked_For_Flash",new String[] {"card_name","call_flash"});
				}
			}
		});
	}

	public ThemeCatalog getCurrentTheme() {
		return theme;
	}

	public void setTheme(ThemeCatalog theme) {
		this.theme = theme;
		// Type 1 gets rounded display info and a corner radius unless corners are disabled; types
		// 2, 3 and 4 take display info from CallLog.getDrawable with 1, 2 and 0; types 2 and 4
		// also set the image background, and type 4 hides the la child; type 8 gets plain display
		// info.
		switch (getViewType(theme)) {
			case 1: {
				viewHolder.previewWindow.setShowInfo(ShowInfo.ROUNDED);
				if (!CallLog.cornersDisabled) {
					int cornerRadius = getContext().getResources().getDimensionPixelSize(R.dimen.d1);
					viewHolder.previewWindow.setCornerRadius(cornerRadius);
				}
				break;
			}
			case 2: {
				ShowInfo showInfo = CallLog.getDrawable(1);
				viewHolder.previewWindow.setShowInfo(showInfo);
				viewHolder.imageView.setBackgroundResource(R.drawable.be);
				break;
			}
			case 3: {
				ShowInfo showInfo = CallLog.getDrawable(2);
				viewHolder.previewWindow.setShowInfo(showInfo);
				break;
			}
			case 4: {
				ShowInfo showInfo = CallLog.getDrawable(0);
				viewHolder.previewWindow.setShowInfo(showInfo);
				viewHolder.imageView.setBackgroundResource(R.drawable.be);
				viewHolder.previewWindow.findViewById(R.id.la).setVisibility(View.GONE);
				break;
			}
			case 8: {
				viewHolder.previewWindow.setShowInfo(ShowInfo.PLAIN);
				break;
			}
		}

		// Must run before the lines below, because titleView and callActionView are assigned only
		// in bindViews.
		viewHolder.bindViews();

		viewHolder.titleView.setText(theme.getTitle());

		viewHolder.callActionView.setTheme(theme);


		// Only the first child tagged "credit_value_view" is removed, and the loop then stops.
		for (int i = 0; i < viewHolder.previewFrame.getChildCount(); i++) {
			View child = viewHolder.previewFrame.getChildAt(i);
			if (child.getTag() instanceof String && ((String) (child.getTag())).equals("credit_value_view")) {
				viewHolder.previewFrame.removeView(child);
				break;
			}
		}

		viewHolder.bind(theme);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		viewHolder = new ThemeViewHolder(this);
	}

	/**
	 * Order decides ties: type 1 or 2 wins over the photo and cover checks, and type 0 maps to 4
	 * only when the theme is neither photo nor cover; any other theme throws
	 * IllegalStateException.
	 */
	public int getViewType(ThemeCatalog theme) {
		if (theme.getType() == 1) {
			return 2;
		} else if (theme.getType() == 2) {
			return 3;
		} else if (theme.isPhotoTheme()) {
			return 1;
		} else if (theme.isCover()) {
			return 8;
		} else if (theme.getType() == 0) {
			return 4;
		}

		throw new IllegalStateException("Can not find right view type for theme ：" + theme);
	}

	public static class ThemeViewHolder extends RecyclerView.ViewHolder implements ThemeViewCallback {
		/**
		 * Read once when the class is initialized and used as the Glide decode width and height
		 * for every tile.
		 */
		private static int[] imageSize = CallLog.getImageSize();
		ImageView imageView;
		ImageView placeholderView;
		ThemePreviewWindow previewWindow;
		InCallActionView callActionView;
		TextView titleView;
		FrameLayout previewFrame;
		private View itemRoot;
		private Handler handler = new Handler();
		private Runnable showRunnable = new Runnable() {
			@Override
			public void run() {
				onPlaceholderTimeout(true);
			}
		};
		private boolean loaded;


		ImageView iconView;
		ImageView actionIconView;
		ImageView typeIconView;
		private int viewType;
		private View overlayView;

		/**
		 * Looks up the views that exist right after inflation; the other views are resolved later
		 * in bindViews.
		 */
		ThemeViewHolder(View itemView) {
			super(itemView);
			this.itemRoot = itemView;
			previewFrame = itemView.findViewById(R.id.k_);
			imageView = itemView.findViewById(R.id.ka);
			placeholderView = itemView.findViewById(R.id.kc);
			previewWindow = itemView.findViewById(R.id.kb);
			previewWindow.setPreviewType(ThemePreviewWindow.PreviewType.PREVIEW);
		}

		public View getItemRoot() {
			return itemRoot;
		}

		/**
		 * Re-resolves the views on each call; on API 21+ the overlay gets 6dp of elevation and
		 * moves 1dp left.
		 */
		public void bindViews() {

			callActionView = itemView.findViewById(R.id.kd);
			callActionView.setAutoRun(false);
			typeIconView = itemRoot.findViewById(R.id.ic);
			titleView = itemRoot.findViewById(R.id.id);
			iconView = itemRoot.findViewById(R.id.kr);
			actionIconView = itemRoot.findViewById(R.id.kq);
			overlayView = itemView.findViewById(R.id.ke);
			if (Build.VERSION.SDK_INT >= 21) {
				overlayView.setElevation(CallLog.dp(6.0F));
				overlayView.setTranslationX(CallLog.dp(-1.0F));
			}
		}

		/**
		 * Cover themes draw into the preview window's cover image, and every other theme draws
		 * into the holder's image view.
		 */
		public ImageView pickImageView(ThemeCatalog theme) {
			return theme.isCover() ? previewWindow.getImageCover() : imageView;
		}

		public void bind(final ThemeCatalog theme) {
			if (theme.hasImage()) {
				ImageView imageView = pickImageView(theme);
				// When isPlaceholderEnabled is false, the placeholder is shown and the call views
				// are hidden until the listener below reveals them.
				if (!theme.isPlaceholderEnabled()) {
					showPlaceholder();
				}

				// Loads as a bitmap, center-cropped and resized to imageSize, with automatic disk
				// caching and the theme's placeholder resource shown in the target while loading.
				Glide.with(itemRoot)
						.asBitmap()
						.apply(new RequestOptions()
								.centerCrop()
								.placeholder(theme.getPlaceholderRes())
								.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
								.override(imageSize[0], imageSize[1])
						)
						.load(theme.getImageUrl())
						.listener(new RequestListener() {
							@Override
							public boolean onResourceReady(Object resource, Object model,
							                               Target target, DataSource dataSource, boolean isFirstResource) {
								return onImageReady((Bitmap) (resource), model, target, dataSource, isFirstResource);
							}

							@Override
							public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
								// On failure the call views return only when isPlaceholderEnabled
								// is true; returning false leaves Glide's own failure handling of
								// the target in place.
								if (theme.isPlaceholderEnabled()) {
									showCallView();
								}
								return false;
							}

							// Returning false lets Glide still put the bitmap into the target
							// after the call views are shown.
							public boolean onImageReady(Bitmap bitmap, Object model, com.bumptech.glide.request.target.Target<android.graphics.Bitmap> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
								showCallView();
								return false;
							}
						})
						.into(imageView);
				Logger.debug("MinusOneCallPhoneItemView", "load image size : " + imageSize[0] + ", " + imageSize[1]);
			} else {
				showCallView();
			}

			// Themes with id 2 keep the type icon the view already had.
			if (theme.getId() != 2) {
				typeIconView.setImageDrawable(ContextCompat.getDrawable(getItemRoot().getContext(), theme.getIconRes()));
			}

			setOverlayVisible(theme.isOverlayVisible());

			this.loaded = true;
		}

		/**
		 * showPlaceholder and showCallView set these three views to opposite visibility; INVISIBLE
		 * keeps their layout space, so the tile does not resize.
		 */
		private void showPlaceholder() {
			placeholderView.setVisibility(View.VISIBLE);
			callActionView.setVisibility(View.INVISIBLE);
			previewWindow.getCallView().setVisibility(View.INVISIBLE);
		}

		private void showCallView() {
			placeholderView.setVisibility(View.INVISIBLE);
			callActionView.setVisibility(View.VISIBLE);
			previewWindow.getCallView().setVisibility(View.VISIBLE);
		}

		public void setOverlayVisible(boolean visible) {
			// overlayView stays null until bindViews runs, so the check covers calls made before
			// the first bind.
			if (overlayView != null) {
				overlayView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
		}

		@Override
		public void onShowChanged(boolean show) {

		}

		@Override
		public void onAnimationStart(int id, long endTime, long duration) {

		}

		@Override
		public void onAnimationUpdate(int id, long endTime, long duration) {

		}

		public void onPlaceholderTimeout(boolean pickedImageView) {
		}

		@Override
		public int getViewType() {
			return viewType;
		}
	}
}
