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
    private static S listener;

    /**
     * What the ad is told.
     */
    public interface S {
        /** The user got through the ad (closed it). */
        void Code();

        /** The ad is gone. */
        void I();

        /** The user tapped the ad. */
        void V();
    }

    /**
     * Sets who hears of the next showing.
     */
    public static void Code(S s) {
        listener = s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final S s = listener;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (s != null) {
                    s.V();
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
                    s.Code();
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
            listener.I();
            listener = null;
        }
    }
}
