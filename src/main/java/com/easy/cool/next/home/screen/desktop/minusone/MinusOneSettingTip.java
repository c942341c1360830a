/*
 * Shows a tip screen with a Lottie animation, a message and two controls that both close it. The
 * animation follows the screen's lifecycle: it plays on resume, pauses on pause and is cancelled
 * on destroy, always through the view found in onCreate.
 */
package com.easy.cool.next.home.screen.desktop.minusone;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.easy.cool.next.home.screen.AttachNotifyingView;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.R;

public class MinusOneSettingTip extends AttachNotifyingView {
    private LottieAnimationView lottieView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cc);

        ImageView cancelView = findViewById(R.id.qe);
        TextView backSettings = findViewById(R.id.qd);
        TextView tipView = findViewById(R.id.sr);
        lottieView = findViewById(R.id.sq);

        // The button background is built by DrawableFactory from a blue color and a 6 dp size.
        backSettings.setBackground(DrawableFactory.create(
                Color.parseColor("#448AFF"), DisplayUtils.dpToPx(6f), true));
        tipView.setText(getResources().getString(R.string.sz));

        backSettings.setOnClickListener(v -> finish());
        cancelView.setOnClickListener(v -> finish());
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations closes the screen with no transition; both buttons get
        // this because they call finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        lottieView.playAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        lottieView.pauseAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        lottieView.cancelAnimation();
    }
}
