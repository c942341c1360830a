/*
 * Shows a popup for one incoming SMS and lets the user close it, reply or jump to the SMS app.
 * onCreate takes the alert config and event hooks from the message assistant and reads the SMS and
 * contact from the intent extras. It then builds the view through showAlert, which calls
 * setupReplyInput and then showAd. The home, recents, close, back, ad-click and open-app exits all
 * go through finishWithAction, which reports an AlertAction before finishing. onResume and onPause
 * add up visible time, which onDestroy reports in buckets together with the ad load state.
 */
package com.calbefen.sms;

import android.content.BroadcastReceiver;
import com.easy.cool.next.home.screen.LocalConfig;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AppComponent;
import com.easy.cool.next.home.screen.AppResources2;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.ConfigProvider;
import com.easy.cool.next.home.screen.AdFragment;
import com.easy.cool.next.home.screen.ContactInfo;
import com.easy.cool.next.home.screen.HomeKeyWatcher;
import com.easy.cool.next.home.screen.MessageAdapter;
import com.easy.cool.next.home.screen.MessageItem;
import com.easy.cool.next.home.screen.SmsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays a popup window to alert the user of a new SMS.
 */
@Deprecated
public class SmsMessageAlertActivity extends BaseActivity {
    private static final String TAG = SmsMessageAlertActivity.class.getSimpleName();

    /**
     * Supplies the ad placement, the ad-show flag and the jump-to-default switch; it is set in
     * onCreate before any view or listener reads it.
     */
    private SmsMessageAlertActivity.AlertConfig config;
    /**
     * Receives every alert callback; onDestroy calls it even when the alert never showed, so it is
     * assigned before the early finish in onCreate.
     */
    private SmsMessageAlertActivity.AlertEvents events;

    private ContactInfo contact;
    private SmsInfo smsInfo;
    private HomeKeyWatcher homeKeyWatcher;

    /**
     * Main-thread handler whose pending callbacks are dropped in finishWithAction.
     */
    private Handler handler = new Handler();

    private BroadcastReceiver screenReceiver;

    /**
     * Uptime in milliseconds at the last onResume; onPause subtracts it to get the visible span.
     */
    private long resumeTime;
    /**
     * Total visible time in whole seconds, summed over every resume/pause pair.
     */
    private long stayTime;
    /**
     * Stays null when the SMS extra is missing, and is logged that way in onDestroy.
     */
    private String alertShowWhere;
    /**
     * Set by the ad listener once the ad loads; onDestroy reads it to decide whether to request
     * the default SMS app.
     */
    private boolean adLoaded;

    private EditText editText;
    private ImageView replyButton;
    private ProgressBar progressBar;
    private ImageView sendFailedTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are fetched before anything else because onDestroy uses events even on the path
        // where the activity finishes at once.
        config = AppComponent.getInstance().getMessageAssistant().getAlertConfig();
        events = AppComponent.getInstance().getMessageAssistant().getAlertEvents();

        // A missing or non-SmsInfo extra leaves smsInfo null, and the activity then finishes
        // without showing anything.
        smsInfo = (SmsInfo) getIntent().getSerializableExtra("com.bravoria.service.extra.sms");
        contact = (ContactInfo) getIntent().getSerializableExtra("com.bravoria.service.extra.contact");
        setContentView(AppResources2.layout.acb_phone_sms_message_assistant_alert);

        // Home and recents presses close the alert with their own action; the watcher is stopped
        // in finishWithAction and again in onDestroy.
        homeKeyWatcher = new HomeKeyWatcher(getApplicationContext());
        homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            @Override
            public void onHomeKeyPressed() {
                finishWithAction(SmsMessageAlertActivity.AlertAction.HOME);
            }

            @Override
            public void onRecentKeyPressed() {
                finishWithAction(SmsMessageAlertActivity.AlertAction.RECENTS);
            }
        });
        homeKeyWatcher.start();

        // Translucent status and navigation bars are only available from API 19, so older devices
        // keep opaque bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // With no SMS the alert is not shown and onAlertShown is never called, but onDestroy still
        // reports ACTIVITY_DESTROY and a stay time.
        if (smsInfo == null) {
            finish();
        } else {
            showAlert(contact, smsInfo);
            alertShowWhere = "NotOnLockScreen";
            events.onAlertShown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // uptimeMillis does not advance in deep sleep, so time with the device asleep is not
        // counted.
        resumeTime = SystemClock.uptimeMillis();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // The compound assignment narrows the double to long, so each span adds whole seconds
        // only: a 2,700 ms span adds 2.
        stayTime += 0.001 * (SystemClock.uptimeMillis() - resumeTime);
    }

    @Override
    public void onDestroy() {
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stop();
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }

        // Reported on every destroy, so an alert closed through finishWithAction sends two
        // actions: the exit action and then ACTIVITY_DESTROY.
        events.onAlertAction(SmsMessageAlertActivity.AlertAction.ACTIVITY_DESTROY);
        events.onAdLoadChanged(adLoaded);

        // The default SMS app is requested only when the ad had loaded.
        if (adLoaded) {
            events.onDefaultSmsRequested();
        }

        // Each lower bound is inclusive: a stayTime of 3 falls in 3-5, 19 falls in 10-20, and 20
        // or more gives 20+.
        String stayTimeString;
        if (stayTime < 1) {
            stayTimeString = "0-1";
        } else if (stayTime < 3) {
            stayTimeString = "1-3";
        } else if (stayTime < 5) {
            stayTimeString = "3-5";
        } else if (stayTime < 10) {
            stayTimeString = "5-10";
        } else if (stayTime < 20) {
            stayTimeString = "10-20";
        } else {
            stayTimeString = "20+";
        }
        Analytics.logEvent("Message_View_StayTime", "time", stayTimeString, "AlertShowWhere", alertShowWhere);

        // super.onDestroy runs last, after the watcher is stopped and every event is reported.
        super.onDestroy();
    }

    /**
     * Fills the message list with this one SMS, sets the sender line, wires the close and jump
     * buttons, then sets up the reply box and the ad.
     */
    private void showAlert(final ContactInfo contact, final SmsInfo smsInfo) {
        final RecyclerView recyclerView = (RecyclerView) findViewById(AppResources2.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        List<MessageItem> list = new ArrayList<MessageItem>();
        list.add(smsInfo);
        MessageAdapter adapter = new MessageAdapter(list);
        recyclerView.setAdapter(adapter);

        TextView phoneNumber = (TextView) findViewById(AppResources2.id.phone_number);
        // A missing contact or a blank display name falls back to the raw sender address.
        if (contact == null || TextUtils.isEmpty(contact.getDisplayName())) {
            phoneNumber.setText(smsInfo.address);
        } else {
            phoneNumber.setText(contact.getDisplayName());
        }

        ImageView closeBtn = (ImageView) findViewById(AppResources2.id.alert_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAction(SmsMessageAlertActivity.AlertAction.CLOSE);
                events.onCloseClicked();
            }
        });

        boolean jumpToDefaultEnabled = config.canJumpToDefault();

        ImageView jumpToDefault = (ImageView) findViewById(AppResources2.id.jump_to_default);
        // When jumping is disabled the button keeps the visibility set in the layout and gets no
        // click listener.
        if (jumpToDefaultEnabled) {
            jumpToDefault.setVisibility(View.VISIBLE);
            jumpToDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSmsApp(smsInfo.address);
                    events.onOpenAppClicked();
                }
            });
        }

        setupReplyInput(smsInfo.address);
        showAd();
    }

    private void setupReplyInput(final String address) {
        // Pan mode moves the window up for the keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        editText = (EditText) findViewById(AppResources2.id.edit_text);
        // The filters are saved so that the byte cap below can be lifted again by restoring them.
        final InputFilter[] defaultFilters = editText.getFilters();
        editText.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        replyButton = (ImageView) findViewById(AppResources2.id.reply_button);
        progressBar = (ProgressBar) findViewById(AppResources2.id.progress_bar);
        sendFailedTip = (ImageView) findViewById(AppResources2.id.sms_send_failed_tip);

        editText.setImeOptions(EditorInfo.IME_ACTION_SEND);

        // The keyboard's send key opens the SMS app; returning false leaves the editor's default
        // handling in place.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    openSmsApp(address);
                }
                return false;
            }
        });

        // onInputFocused fires only when focus is gained, but openSmsApp runs on every focus
        // change.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    events.onInputFocused();
                }
                openSmsApp(address);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            // Remembers the last enabled state so that the button is only re-enabled when the text
            // goes from empty to non-empty.
            private boolean lastEnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // length counts chars, while the cap below counts bytes in the platform charset.
                // In UTF-8, 137 ASCII chars reach the cap, but 46 three-byte chars do too (138
                // bytes).
                int length = s.toString().length();
                if (length == 0) {
                    replyButton.setEnabled(false);
                    lastEnable = false;
                } else {
                    if (!lastEnable) {
                        replyButton.setEnabled(true);
                        lastEnable = true;
                    }
                }
                // Freeze the input length once the text reaches the byte limit
                if (s.toString().getBytes().length >= 137) {
                    // The cap is the character count at that moment. The original filters
                    // return once the text is below the limit.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                } else {
                    editText.setFilters(defaultFilters);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The button starts enabled even with empty text; the click handler checks for empty text,
        // so such a tap does nothing.
        replyButton.setEnabled(true);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(editText.getText())) {
                   openSmsApp(address);
                    events.onReplyClicked();
                }
            }
        });

        // Tints the indeterminate spinner with the reply color; SRC_IN keeps the drawable's shape
        // and replaces its colors.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(AppResources2.color.acb_phone_sms_reply_color), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Adds an AdFragment to the ad container. The container is made visible only when the ad is
     * shown, and an ad click closes the alert with CLICK_AD.
     */
    private void showAd() {
        final AdFragment adFragment = new AdFragment();
        adFragment.setAdListener(new AdFragment.AdListener() {
            @Override
            public void onAdShown() {
                findViewById(AppResources2.id.ad_fragment).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                adLoaded = true;
            }

            @Override
            public void onAdClicked() {
                events.onAdAction();
                finishWithAction(SmsMessageAlertActivity.AlertAction.CLICK_AD);
            }
        });

        Bundle args = new Bundle();
        // The fragment receives the show flag and the placement from config through its arguments
        // bundle.
        args.putBoolean("ACB_PHONE_MESSAGE_AD_SHOW", AppComponent.getInstance().getMessageAssistant().getAlertConfig().isAdShowEnabled());
        args.putString("ad_placement", config.getAdPlacement());
        adFragment.setArguments(args);

        // commit schedules the transaction, so the fragment is attached on a later main-thread
        // pass rather than inside showAd.
        getFragmentManager()
                .beginTransaction()
                .add(AppResources2.id.ad_fragment, adFragment)
                .commit();
    }

    /**
     * Builds a SENDTO intent with an smsto: URI for the address, launches it through
     * ActivityLauncher.startActivitySafely and closes the alert with OPEN_APP.
     */
    private void openSmsApp(String address) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + address));
        ActivityLauncher.startActivitySafely(this, intent);
        finishWithAction(SmsMessageAlertActivity.AlertAction.OPEN_APP);
    }

    /**
     * Reports the action first, then stops the key watcher, clears pending handler work and
     * finishes; onDestroy later adds ACTIVITY_DESTROY.
     */
    private void finishWithAction(SmsMessageAlertActivity.AlertAction action) {
        events.onAlertAction(action);
        if (homeKeyWatcher != null) {
            homeKeyWatcher.stop();
        }
        handler.removeCallbacksAndMessages(null);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the BACK action is still reported
        // through finishWithAction.
        super.onBackPressed();
        finishWithAction(SmsMessageAlertActivity.AlertAction.BACK);
    }

    /**
     * Subclasses supply ad enabling, the ad placement and whether alerts are on. Ad showing reads
     * a LocalConfig path with a default of false, and jump-to-default is on unless a subclass
     * overrides it.
     */
    public static abstract class AlertConfig {
        public abstract boolean isAdEnabled();

        public boolean isAdShowEnabled() {
            return LocalConfig.getBoolean(false, new String[]{"Application", "ScreenFlash", "CallAssistant", "ShowAds"});
        }

        public boolean canJumpToDefault() {
            return true;
        }

        public abstract String getAdPlacement();

        public abstract boolean isAlertEnabled();
    }

    /**
     * Hooks for the alert's lifecycle and clicks. The three abstract methods must be implemented;
     * the others do nothing or log a fixed analytics event unless overridden.
     */
    public static abstract class AlertEvents {
        public void onAlertShown() {
        }

        public void onAlertAction(SmsMessageAlertActivity.AlertAction action) {
        }

        public abstract void onDefaultSmsRequested();

        public abstract void onAdLoadChanged(boolean loaded);

        public abstract void onAdAction();

        public void onReplyClicked() {
            Analytics.logEvent("Message_View_Reply_Clicked");
        }

        public void onInputFocused() {
        }

        public void onOpenAppClicked() {
            Analytics.logEvent("Message_View_OpenApp_Clicked");
        }

        public void onCloseClicked() {
            Analytics.logEvent("Message_View_Close_Clicked");
        }
    }

    /**
     * The reasons passed to onAlertAction for how the alert ended.
     */
    public enum AlertAction {
        BACK,
        HOME,
        RECENTS,
        CLOSE,
        OPEN_APP,
        REPLY,
        CLICK_AD,
        READ_CONTACT_ERROR,
        ACTIVITY_DESTROY
    }
}
