/*
 * Full-screen host for FeastAdView. It reads cpid and placements from its Intent, shows the ad,
 * and forwards ad clicks to a shared FeastAdLoader. The screen closes on the close button, and
 * also whenever it is restarted after being stopped. On destroy it releases and clears the loader
 * and stops any video.
 */
package net.vallara.feast.ui.ad;

import android.app.ActionBar;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.FeastAdLoader;
import com.easy.cool.next.home.screen.FeastPlacement;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.Logger;

import java.util.HashMap;

public class FeastInterstitialActivity extends BaseActivity {
    private FeastAdView adView;
    private FrameLayout closeButton;
    private HashMap<FeastPlacement, String> placements;

    /**
     * Read from the "cpid" extra, defaulting to 0, which FeastAdView treats as no ad.
     */
    private int cpId;

    /**
     * Static, so it outlives any one instance. The loader sets it when it opens this screen;
     * onDestroy releases it and clears it.
     */
    private static FeastAdLoader feastAdLoader;

    public static void setFeastAdLoader(FeastAdLoader loader) {
        feastAdLoader = loader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feast_interstitial);

        // Only API 26 exactly gets an unspecified orientation. Every other version, including 27,
        // is locked to portrait.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setupWindow();

        initViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d("FeastInterstitialActivity", "onRestart ");
        // onRestart runs when the user comes back after leaving, for example after the click
        // opened another screen. Finishing here means the interstitial is never shown a second
        // time.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setupWindow() {
        // The window flag and the decor view's system UI flag both hide the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        ActionBar actionBar = getActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
    }

    private void initViews() {
        // The intent must be read before show() so cpId and placements are set. Listeners are set
        // before show() so a click can never arrive without one.
        readIntent();
        findViews();
        setupListeners();
        adView.show(cpId, this.placements);
    }

    private void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        adView.setFeastAdClickListener(new FeastAdView.FeastAdClickListener() {
            @Override
            public void onFeastAdClick() {
                // The loader may be null if it was never set or was already released in onDestroy.
                if (feastAdLoader != null) {
                    feastAdLoader.onAdClick();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d("FeastInterstitialActivity", "onDestroy ");

        Logger.d("FeastInterstitialActivity", "feastAdLoader = null is" + (feastAdLoader == null));

        // The loader is released and the static field cleared, so the next interstitial needs a
        // new setFeastAdLoader call.
        if (feastAdLoader != null) {
            feastAdLoader.release();
            feastAdLoader = null;
        }

        if (adView != null) {
            adView.stopVideo();
        }
    }

    private void findViews() {
        adView = findViewById(R.id.view_feast_ad_view_interstitial_activity);
        closeButton = findViewById(R.id.iv_close_feast_interstital_activity);
    }

    private void readIntent() {
        Intent intent = getIntent();

        cpId = intent.getIntExtra("cpid", 0);

        // The extra key is spelled "placemnets" and must match the sender exactly. If the extra is
        // absent, placements is null and is passed on as null.
        placements = (HashMap<FeastPlacement, String>) intent.getSerializableExtra("placemnets");

        Logger.d("FeastInterstitialActivity", "cpid =" + cpId + "mPlacements=" + placements);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Only AUDIO_SERVICE lookups go through the application context, so the AudioManager that
        // video playback obtains holds the application rather than this activity. All other
        // services resolve normally.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                return Context.AUDIO_SERVICE.equals(name) ?
                        getApplicationContext().getSystemService(name) :
                        super.getSystemService(name);
            }
        });
    }
}
