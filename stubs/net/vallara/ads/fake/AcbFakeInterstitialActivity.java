// Stand-in for the ad framework's AcbFakeInterstitialActivity: the full-screen placeholder shown
// in place of a rewarded interstitial; tapping it reports a click, closing it ends the ad.
package net.vallara.ads.fake;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AcbFakeInterstitialActivity extends Activity {
    private static FakeInterstitialListener listener;

    /**
     * What the ad is told.
     */
    public interface FakeInterstitialListener {
        /** The user got through the ad (closed it). */
        void onInterstitialSkipped();

        /** The ad is gone. */
        void onInterstitialDismissed();

        /** The user tapped the ad. */
        void onInterstitialClicked();
    }

    /**
     * Sets who hears of the next showing.
     */
    public static void setListener(FakeInterstitialListener s) {
        listener = s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FakeInterstitialListener s = listener;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (s != null) {
                    s.onInterstitialClicked();
                }
            }
        });
        TextView close = new TextView(this);
        close.setText("\u2715");
        close.setTextColor(Color.WHITE);
        close.setTextSize(22);
        close.setPadding(40, 40, 40, 40);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (s != null) {
                    s.onInterstitialSkipped();
                }
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onInterstitialDismissed();
            listener = null;
        }
    }
}
