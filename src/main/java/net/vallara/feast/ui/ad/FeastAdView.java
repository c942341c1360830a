/*
 * Shows one stored ad for a cpId as either a looping-free video or an image, picked from the
 * material URL's extension, and turns the first tap into an ad click. show() reads the ad record
 * from FeastBeanStore and, if it has a material URL, showMaterial() logs a show event and hands
 * off to playVideo() or showPicture(). Both paths install a once-only click latch that ends in
 * handleAdClick(), which updates the status machine, logs the click, notifies the optional
 * listener and opens FeastActivity. Both child views start GONE, and each show makes only the
 * chosen one visible. The host calls stopVideo() when it is torn down.
 */
package net.vallara.feast.ui.ad;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.FeastSdk;
import com.easy.cool.next.home.screen.FeastPlacement;
import com.easy.cool.next.home.screen.FeastAnalytics;
import com.easy.cool.next.home.screen.FeastStatusMachine;
import com.easy.cool.next.home.screen.FeastBeanStore;
import com.easy.cool.next.home.screen.Logger;
import com.bumptech.glide.Glide;

import java.util.HashMap;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.FeastActivity;
import net.vallara.feast.ui.FeastVideoView;

public class FeastAdView extends FrameLayout {

    private ImageView picView;

    private FeastVideoView videoView;

    private FeastListResponse.DataBean.FeastBean feastBean;

    private HashMap<FeastPlacement, String> placements;

    Context context;

    /**
     * Stays 0 until show() runs; handleAdClick ignores clicks while it is 0.
     */
    private int cpId;


    public FeastAdView(Context context) {
        this(context, null);
    }

    public FeastAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeastAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private FeastAdClickListener clickListener;

    public void setFeastAdClickListener(FeastAdClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void init(Context context) {
        this.context = context;
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(context.getResources().getColor(R.color.transparent_background));
        // Passing this as the root attaches the layout's children directly to this FrameLayout.
        LayoutInflater.from(this.context).inflate(R.layout.view_feast_ad, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initPicView();
        initVideoView();
    }

    private void initPicView() {
        picView = findViewById(R.id.view_feast_ad_pic);
        picView.setVisibility(GONE);
    }

    private void initVideoView() {
        videoView = findViewById(R.id.view_feast_ad_video);
        videoView.setVisibility(GONE);
        // The controller is attached but hidden, so no playback controls appear over the ad.
        MediaController mediaController = new MediaController(context);
        mediaController.setVisibility(GONE);
        videoView.setMediaController(mediaController);
    }

    /**
     * cpId and placements are stored before the checks, so they are set even when nothing is
     * shown. With no record or an empty material URL it returns early and both children stay GONE.
     */
    public void show(int cpId, HashMap<FeastPlacement, String> placements) {
        this.cpId = cpId;
        this.placements = placements;
        this.feastBean = FeastBeanStore.getFeastBean(context, cpId);

        if (feastBean == null || TextUtils.isEmpty(feastBean.getMaterial_url())) {
            return;
        }
        Logger.d("FeastAdView", "show; cpid:cid =" + this.cpId + ":" + feastBean.getCid() + "; 状态机，状态码为=" + FeastStatusMachine.getStatus(context, this.cpId) + ";");

        showMaterial();
    }


    private void showMaterial() {

        // feastBean is non-null here because show() returned early otherwise, so this show event
        // is always logged.
        FeastAnalytics.of(cpId).logEvent("Feast_Ad_View_Material_Show", String.valueOf(feastBean.getMaterial_id()), null);

        if (feastBean == null || feastBean.getMaterial_url() == null) {
            return;
        }

        String url = feastBean.getMaterial_url();
        // The suffix from the last dot decides the type: "clip.mp4" gives ".mp4" and plays as
        // video, while "banner.png" gives ".png" and is shown as a picture. The match is
        // case-sensitive, so ".MP4" goes to the picture path.
        String postfex = url.substring(url.lastIndexOf("."));
        if (TextUtils.equals(postfex, ".mp4")) {
            playVideo(url);
        } else {
            showPicture();
        }
    }

    private void playVideo(final String materialUrl) {

        Uri uri = Uri.parse(materialUrl);

        if (uri != null) {
            // MEDIA_INFO_VIDEO_RENDERING_START exists from API 17. When the first frame renders,
            // the dark backdrop set below is cleared so it no longer covers the video. On older
            // versions the backdrop stays.
            if (Build.VERSION.SDK_INT >= 17) {
                videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            videoView.setBackgroundColor(context.getResources().getColor(R.color.transparent_background));
                        }
                        return false;
                    }
                });
            }

            // The record is read from the store again, not taken from the field. size_px is
            // expected as "WIDTHxHEIGHT", so "640x360" gives setVideoSize(640, 360). Any value
            // that does not split into exactly two parts is ignored.
            FeastListResponse.DataBean.FeastBean feastBean = FeastBeanStore.getFeastBean(context, cpId);
            if (feastBean != null && (!TextUtils.isEmpty(feastBean.getSize_px()))) {
                Logger.d("FeastAdView", "size_px :" + feastBean.getSize_px());
                String[] widthAndHeight = feastBean.getSize_px().split("x");
                if (2 == widthAndHeight.length) {
                    videoView.setVideoSize(Integer.parseInt(widthAndHeight[0]),
                            Integer.parseInt(widthAndHeight[1]));
                }
            }

            videoView.setBackgroundColor(context.getResources().getColor(R.color.black_80_transparent));
            // A translucent surface format together with media-overlay z-order lets the video
            // surface be composited above the window and blend with it.
            videoView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            videoView.setZOrderMediaOverlay(true);
            videoView.setVisibility(VISIBLE);
            videoView.setVideoURI(uri);
            // VideoView records the start request and begins playback once the URI is prepared.
            videoView.start();
            setVideoClickListener();
        }
    }

    private void setVideoClickListener() {
        Logger.d("FeastAdView", "setFeastVideoAdClick");
        videoView.setClickable(true);
        // The touch listener returns true for every event, so VideoView's own touch handling never
        // runs. The clickable flag works as a latch: the first ACTION_UP clears it, and every
        // later tap is ignored.
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && videoView.isClickable()) {
                    Logger.d("FeastAdView", "click");
                    videoView.setClickable(false);
                    handleAdClick();
                }
                return true;
            }
        });
    }

    private void showPicture() {

        // The listener is attached before the image is requested, so a tap counts even while Glide
        // is still loading.
        setPicClickListener();
        if (picView != null && feastBean != null) {
            picView.setVisibility(VISIBLE);
            Logger.d("FeastAdView", "material url=" + feastBean.getMaterial_url());
            // Glide is bound to the SDK's context here, not this view's own context.
            Glide.with(FeastSdk.getInstance().getContext()).load(feastBean.getMaterial_url()).into(picView);
        }
    }


    private void setPicClickListener() {
        picView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing clickable stops the View from dispatching further clicks, so only the
                // first tap reaches handleAdClick.
                picView.setClickable(false);
                handleAdClick();
            }
        });
    }


    /**
     * Listeners exist only after show() has accepted a non-null record, so feastBean is set here.
     * The order is fixed: status set to 1, click logged, listener told, then FeastActivity started
     * with mode 1 and the same placements.
     */
    private void handleAdClick() {
        if (context != null && cpId != 0) {
            FeastStatusMachine.setStatus(context, cpId, 1);
            FeastAnalytics.of(cpId).logEvent("Feast_Ad_View_Material_Click", String.valueOf(feastBean.getMaterial_id()), null);
            if (clickListener != null) {
                clickListener.onFeastAdClick();
            }
            FeastActivity.start(context, cpId, 1, placements);
        }
    }


    /**
     * Does nothing if the view was never found. Otherwise it stops any playback begun by
     * playVideo.
     */
    public void stopVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }


    /**
     * Called at most once per shown ad, before FeastActivity is started.
     */
    public interface FeastAdClickListener {
        void onFeastAdClick();
    }

}
