/*
 * Full-screen pager that previews charging shows, built from a parcelable list and a start
 * position passed in the intent. A PreviewController, handed in from outside through
 * setController, follows pause, resume and stop and applies the chosen show. PreviewSession start
 * and end bracket the activity's create and destroy. finish is intercepted: when the stored
 * preferences allow it, a retain dialog is shown and the activity stays open until the dialog's
 * quit button closes it.
 */
package com.bravoria.libchargingshow.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.CheckBox;

import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;
import com.bravoria.libchargingshow.view.SlideViewPager;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.ChargingShowManager;
import com.easy.cool.next.home.screen.ChargingShowPagerAdapter;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.PreviewController;
import com.easy.cool.next.home.screen.PreviewSession;
import com.easy.cool.next.home.screen.PreferenceStore;

import java.util.ArrayList;

public class ChargingShowPreviewActivity extends BaseActivity {
    private SlideViewPager viewPager;
    private PreviewController controller;

    /**
     * The list and start index go through the "intent_data_list" and "intent_data_position" extras
     * read in initViewPager.
     */
    public static void start(Context context, ArrayList<ChargingShowImageBean> data, int pos) {
        Intent intent = new Intent(context, ChargingShowPreviewActivity.class);
        intent.putParcelableArrayListExtra("intent_data_list", data);
        intent.putExtra("intent_data_position", pos);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_show_preview_layout);

        // Low-profile mode dims the system bars while the preview is on screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        PreviewSession.getInstance().start();

        initViewPager();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller stays null until setController is called, and until then the lifecycle
        // forwarding is skipped.
        if (controller != null) {
            controller.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (controller != null) {
            controller.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (controller != null) {
            controller.resume();
        }
    }

    private void initViewPager() {
        Intent intent = getIntent();
        ArrayList<ChargingShowImageBean> data = intent.getParcelableArrayListExtra("intent_data_list");
        int pos = intent.getIntExtra("intent_data_position", 0);

        // A missing or empty list closes the page at once; this call goes through the finish
        // override, so the retain-dialog conditions are still checked.
        if (data == null || data.isEmpty()) {
            finish();
            return;
        }

        viewPager = findViewById(R.id.view_pager);

        ChargingShowPagerAdapter adapter = new ChargingShowPagerAdapter(viewPager, data);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(pos);

        findViewById(R.id.back_btn).setOnClickListener(view -> onBackPressed());
    }

    public int getCurrentPosition() {
        // Returns -1 when the pager was never set up, which happens when the page closed early on
        // an empty list.
        return viewPager != null ? viewPager.getCurrentItem() : -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        PreviewSession.getInstance().end();
    }

    public void setController(PreviewController controller) {
        this.controller = controller;
    }

    @Override
    public void finish() {
        // When the dialog is shown, the activity stays open; the dialog's quit button calls
        // super.finish directly, so onPreviewClosed is reached only through this branch.
        if (!showRetainDialog()) {
            super.finish();
            ChargingShowManager.getInstance().onPreviewClosed();
        }
    }

    private boolean showRetainDialog() {
        boolean loseDialogShow = false;
        // The dialog appears only when the stored counter is even, apply was never clicked and "do
        // not ask again" is unset; for example, a counter of 0 or 2 shows it and 1 does not; the
        // counter is only read here.
        if (PreferenceStore.getInstance().getInt("back_from_charging_show_preview_page", 0)
                % 2 == 0
                && !PreferenceStore.getInstance()
                .getBoolean("charging_show_preview_apply_button_clicked", false)
                && !PreferenceStore.getInstance()
                .getBoolean("charging_show_preview_retain_dialog_do_not_ask_again_checked",
                        false)) {
            Dialog dialog = new Dialog(ChargingShowPreviewActivity.this);
            View view = getLayoutInflater().inflate(R.layout.dialog_charging_show_apply_confirm, null);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            View containerView = view.findViewById(R.id.container);
            // The rounded 8dp clip uses outline APIs that exist from API 21; older devices get
            // square corners.
            if (Build.VERSION.SDK_INT >= 21) {
                containerView.setClipToOutline(true);
                containerView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtils.dp(8));
                    }
                });
            }

            dialog.setContentView(view, params);
            // Not cancelable, so back or an outside tap cannot dismiss it; the user must pick
            // cross, apply or quit.
            dialog.setCancelable(false);
            CheckBox checkbox = view.findViewById(R.id.checkbox);
            // Cross closes only the dialog, keeps the preview open and stores the checkbox choice.
            view.findViewById(R.id.cross).setOnClickListener(v -> {
                dialog.dismiss();
                PreferenceStore.getInstance().putBoolean(
                        "charging_show_preview_retain_dialog_do_not_ask_again_checked",
                        checkbox.isChecked());
            });
            View applyButton = view.findViewById(R.id.apply);
            applyButton.setBackground(DrawableFactory.create(0xFF9A48FF, DisplayUtils.dp(8), true));
            // Apply hands off to the controller and closes the dialog; the page stays open and the
            // checkbox choice is only logged, not stored.
            applyButton.setOnClickListener(v -> {
                if (controller != null) {
                    controller.apply();
                }

                dialog.dismiss();
                ChargingShowManager.getInstance().logEvent("ChargingShow_RetainPage_Click", true,
                        new String[]{"button", "apply", "status",
                        checkbox.isChecked() ? "donotaskagain" : "askagain"});
                ChargingShowManager.getInstance().logEvent(new String[]{"RetainPage", checkbox.isChecked() ? "Apply_DonotAskAgain" : "Apply_AskAgain"});
            });
            view.findViewById(R.id.quit).setOnClickListener(v -> {
                dialog.dismiss();
                // Calling the superclass finish skips the override, so the retain dialog is not
                // shown a second time.
                ChargingShowPreviewActivity.super.finish();
                PreferenceStore.getInstance().putBoolean(
                        "charging_show_preview_retain_dialog_do_not_ask_again_checked",
                        checkbox.isChecked());
                ChargingShowManager.getInstance().logEvent("ChargingShow_RetainPage_Click", true,
                        new String[]{"button", "quit", "status",
                        checkbox.isChecked() ? "donotaskagain" : "askagain"});
                ChargingShowManager.getInstance().logEvent(new String[]{"RetainPage", checkbox.isChecked() ? "Quit_DonotAskAgain" : "Quit_AskAgain"});
            });
            dialog.show();
            // Window size, gravity and background are set after show(); the null background
            // removes the default dialog frame so the rounded container's own shape shows.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(null);
            ChargingShowManager.getInstance().logEvent("ChargingShow_RetainPage_Show", true);
            ChargingShowManager.getInstance().logEvent(new String[]{"RetainPage", "Show"});

            // Returning true tells finish to leave the activity open.
            loseDialogShow = true;
        }
        return loseDialogShow;
    }
}
