package com.easy.cool.next.home.screen.resultpage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.BatteryDoneCard;
import com.easy.cool.next.home.screen.CleanDoneCard;
import com.easy.cool.next.home.screen.CleanEventStats;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ResultCard;
import com.easy.cool.next.home.screen.ResultController;
import com.easy.cool.next.home.screen.SetAsDefaultManager;
import com.easy.cool.next.home.screen.ViewUtils;

import java.util.ArrayList;

/**
 * The page after a boost, junk clean, cooling or battery clean: a ResultController plays the
 * "done" animation, then the result (an ad when one is loaded, else the set-as-default offer or
 * the default result view).
 */
public class ResultPageActivity extends BaseActivity {

    static final String EXTRA_RESULT_TYPE = "EXTRA_RESULT_TYPE";
    static final String EXTRA_OPTIMAL = "EXTRA_OPTIMAL";
    static final String EXTRA_BATTERY = "EXTRA_BATTERY";
    static final String EXTRA_FIRST_COUNT = "EXTRA_FIRST_COUNT";
    static final String EXTRA_SECOND_COUNT = "EXTRA_SECOND_COUNT";

    public boolean isClosing;
    public boolean isDestroyed;
    private ResultController controller;

    /**
     * The result of a boost, clean or cooling; optimal when nothing needed doing (the page then
     * says the phone is already optimized).
     */
    public static void start(Context context, int resultType, boolean optimal) {
        Intent intent = new Intent(context, ResultPageActivity.class);
        intent.putExtra(EXTRA_RESULT_TYPE, resultType);
        intent.putExtra(EXTRA_OPTIMAL, optimal);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The battery result: the apps closed and the minutes gained.
     */
    public static void start(Context context, boolean optimal, int appCount, int savedMinutes) {
        Intent intent = new Intent(context, ResultPageActivity.class);
        intent.putExtra(EXTRA_BATTERY, true);
        intent.putExtra(EXTRA_OPTIMAL, optimal);
        intent.putExtra(EXTRA_FIRST_COUNT, appCount);
        intent.putExtra(EXTRA_SECOND_COUNT, savedMinutes);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clean_result_page);
        ViewUtils.findView(this, R.id.clean_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick();
            }
        });

        Intent intent = getIntent();
        boolean optimal = intent.getBooleanExtra(EXTRA_OPTIMAL, false);
        if (optimal) {
            CleanEventStats.setDisplayType("POSITIVE_FEEDBACK_DISPLAY_TYPE_OPTIMAL");
        }
        // No ad is loaded here: the page offers the default home when its limits allow, else shows
        // its own default result view.
        ResultController.ResultType type = SetAsDefaultManager.getInstance().shouldShowResultPage()
                ? ResultController.ResultType.SET_AS_DEFAULT : ResultController.ResultType.DEFAULT_VIEW;
        if (intent.getBooleanExtra(EXTRA_BATTERY, false)) {
            controller = new BatteryDoneCard(this, optimal, intent.getIntExtra(EXTRA_FIRST_COUNT, 0),
                    intent.getIntExtra(EXTRA_SECOND_COUNT, 0), type, false, null, null, null, new ArrayList<ResultCard>());
        } else {
            controller = new CleanDoneCard(this, intent.getIntExtra(EXTRA_RESULT_TYPE, 2), type, false, null, null, null, new ArrayList<ResultCard>());
        }
        controller.startTransitionAnimation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The controller reopens this page once its animation is done: the result comes in now.
        controller.playEnterAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.onHostResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        controller.onHostPaused();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        controller.destroyFullScreenAd();
    }

    public int getThemeColor() {
        return ContextCompat.getColor(this, R.color.clean_result_theme);
    }

    public void onPrimaryClick() {
        finishPage();
    }

    public void onCloseClick() {
        finishPage();
    }

    public void finishPage() {
        isClosing = true;
        finish();
    }
}
