// Stand-in for the ad framework's native-interstitial screen: shows the native ad handed to it full
// screen (title, text and call to action; a tap on them is the ad's click), and tells the ad when
// the user closes it.
package net.vallara.ads.interstitialad.NativeInterstitial;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.NativeAdAdapter2;
import com.easy.cool.next.home.screen.NativeInterstitialAd;

public class AcbNativeInterstitialActivity extends Activity {
    private static NativeInterstitialAd pendingAd;
    private NativeInterstitialAd ad;

    /**
     * The ad the next screen shows.
     */
    public static void setAd(NativeInterstitialAd ad) {
        pendingAd = ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pendingAd;
        pendingAd = null;
        if (ad == null || ad.getNativeAd() == null) {
            finish();
            return;
        }
        NativeAdAdapter2 nativeAd = ad.getNativeAd();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);

        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close);

        View.OnClickListener adClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.onUserClicked();
            }
        };
        String title = ad.getTitle() != null ? ad.getTitle() : nativeAd.getTitle();
        for (String text : new String[]{title, nativeAd.getBody()}) {
            TextView view = new TextView(this);
            view.setText(text);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            view.setOnClickListener(adClick);
            root.addView(view);
        }
        Button action = new Button(this);
        action.setText(nativeAd.getActionText());
        action.setOnClickListener(adClick);
        root.addView(action);

        setContentView(root);
        ad.notifyShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.onUserClosed();
        }
    }
}
