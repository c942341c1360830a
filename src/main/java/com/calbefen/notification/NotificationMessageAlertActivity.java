/*
 * Shows a full-screen alert card for queued incoming messages, one message at a time, with actions
 * to reply inline, open the source app, skip to the next message, or close. onCreate copies
 * MessageQueue into messages. It binds the head to the foreground views through showCurrent and
 * bindCurrentView, and preloads the following message into hidden background views through
 * prepareNextMessage and bindNextView; SMS entries first go through an AsyncTask contact lookup.
 * Moving on runs animateToNext, which cross-fades the two layers, then drops the queue head and
 * rebinds both layers from the queue. Replies go out through SmsManager for SMS or through the
 * notification's remote-input action; the alert then advances, or closes via finishWithDismiss,
 * which logs the dismiss reason. The nested abstract classes let the host supply settings,
 * analytics tracking and a permission guide through AppComponent's message alert config.
 */
package com.calbefen.notification;

import android.animation.Animator;
import com.easy.cool.next.home.screen.LocalConfig;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.AppResources2;
import com.easy.cool.next.home.screen.AppComponent;
import com.easy.cool.next.home.screen.AssistantSettings;
import com.easy.cool.next.home.screen.NotificationInfo;
import com.easy.cool.next.home.screen.MessageAdapter;
import com.easy.cool.next.home.screen.NotificationMessage;
import com.easy.cool.next.home.screen.AlertMessage;
import com.easy.cool.next.home.screen.SmsMessage;
import com.easy.cool.next.home.screen.MessageQueue;
import com.easy.cool.next.home.screen.ContactInfo;
import com.easy.cool.next.home.screen.ContactLoadTask;
import com.easy.cool.next.home.screen.NotificationCleanerUtils;
import com.easy.cool.next.home.screen.NativeAdFragment;
import com.easy.cool.next.home.screen.AlertPopupMenu;
import com.easy.cool.next.home.screen.ConflictMonitor;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.HomeKeyWatcher;
import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.PermissionCompat;
import com.easy.cool.next.home.screen.ToastUtil;
import android.support.v7.app.AlertDialog;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class NotificationMessageAlertActivity extends BaseActivity {
    private static final String logTag = NotificationMessageAlertActivity.class.getSimpleName();
    /**
     * Parallel to platformTypes: the name at index i is used for type platformTypes[i] when
     * describePlatforms joins the names of the types seen.
     */
    private static final String[] platformNames = new String[]{"SMS", "+WhatsApp", "+Messenger"};
    /**
     * Message type codes checked by markPlatformsPresent; index i also indexes platformPresent and
     * platformNames.
     */
    private static final int[] platformTypes = new int[]{1, 2, 3};
    private ViewGroup actionsContainer;
    private ViewGroup editContainer;
    private EditText editText;
    private ImageView replyIcon;
    private View replyButton;
    private TextView nextIcon;
    private ProgressBar progressBar;
    private ImageView sendFailedTip;
    /**
     * Contact lookups still running; each task removes itself when it completes or is cancelled,
     * and onDestroy cancels any that are left.
     */
    private List<AsyncTask> loadTasks = new ArrayList();
    private RecyclerView recyclerView;
    /**
     * Main-thread handler; only the delayed post-send step is posted to it, and finishWithDismiss
     * drops every pending callback.
     */
    private Handler handler = new Handler();
    /**
     * Index into messages of the message on screen. The code here only ever resets it to 0;
     * advancing works by removing the queue head and reloading messages, so the current message
     * stays at index 0.
     */
    private int currentIndex = 0;
    private ArrayList<AlertMessage> messages;
    /**
     * uptimeMillis at the last onResume; onPause adds the elapsed whole seconds to
     * totalStayTimeSeconds, which onDestroy buckets for analytics.
     */
    private long resumeTimeMillis;
    private long totalStayTimeSeconds;
    /**
     * Count of messages passed over: one per Next tap that starts a transition, plus whatever
     * messages remain when the activity is destroyed; logged as msgSrcCount.
     */
    private int skippedCount = 0;
    /**
     * Sticky per-type flags set by markPlatformsPresent; nothing in this class clears them, so
     * after onNewIntent they also cover earlier batches.
     */
    private boolean[] platformPresent = new boolean[3];
    /**
     * Set in onDestroy so that animation end callbacks firing later skip rebinding views.
     */
    private boolean destroyed;
    /**
     * True when no card transition is running: animateToNext sets it false and its end callback
     * sets it back, and the reply, Next and send taps do nothing while it is false.
     */
    private boolean transitioning = true;
    private com.calbefen.notification.NotificationMessageAlertActivity.AlertSettings alertSettings;
    private com.calbefen.notification.NotificationMessageAlertActivity.AlertTracker tracker;
    private com.calbefen.notification.NotificationMessageAlertActivity.PermissionGuide permissionGuide;
    private Dialog disableDialog;
    private HomeKeyWatcher homeKeyWatcher;
    private String showWhere;
    private String showDelay;
    /**
     * The message bound to the foreground card; also read by the contact-load callback and when
     * tracking reply and Next taps.
     */
    private AlertMessage currentMessage = null;
    /**
     * Set when the ad fragment reports its size; onDestroy passes it to the tracker and calls
     * onAdShown if it is true.
     */
    private boolean adShown;
    /**
     * Static flag cleared in finishWithDismiss.
     */
    public static boolean isAlertShowing = false;

    public NotificationMessageAlertActivity() {
    }

    /**
     * Launches with the delay flag false.
     */
    public static void launch(boolean isOnLockScreen) {
        launch(isOnLockScreen, false);
    }

    /**
     * Starts the alert from the application context, so FLAG_ACTIVITY_NEW_TASK is required. The
     * two booleans travel as extras and become the showWhere and showDelay labels in onCreate.
     */
    public static void launch(boolean isOnLockScreen, boolean isDelay) {
        Context context = HomeApplication.getAppContext();
        Intent intent = new Intent(context, NotificationMessageAlertActivity.class);
        intent.putExtra("ACB_PHONE_MESSAGE_CENTER_SHOW_ON_LOCK", isOnLockScreen);
        intent.putExtra("ACB_PHONE_MESSAGE_CENTER_SHOW_DELAY", isDelay);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivitySafely(context, intent);
    }

    public void onCreate(Bundle savedInstanceState) {
        // If the base class fails to create, the activity finishes at once and none of the setup
        // below runs, which is why later code null-checks tracker and homeKeyWatcher.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            this.finish();
            return;
        }

        // Tells the host listener the alert is being created, before any view exists.
        AppComponent.getInstance().getMessageAlertConfig().getAlertListener().onAlertCreate();
        this.overridePendingTransition(17432576, 17432577);
        this.alertSettings = AppComponent.getInstance().getMessageAlertConfig().getAlertSettings();
        this.tracker = AppComponent.getInstance().getMessageAlertConfig().getAlertTracker();
        this.permissionGuide = AppComponent.getInstance().getMessageAlertConfig().getPermissionGuide();
        // Counts how many times the alert was created while notification access is not granted;
        // the counter is only written here.
        if(!NotificationCleanerUtils.isNotificationAccessGranted(HomeApplication.getAppContext())) {
            int turnOnScreenAlertTime = PreferenceStore.getInstance().getInt("ACB_PHONE_ALERT_SHOW_COUNT_WHEN_TURNING_SCREEN_ON", 0);
            PreferenceStore.getInstance().putInt("ACB_PHONE_ALERT_SHOW_COUNT_WHEN_TURNING_SCREEN_ON", turnOnScreenAlertTime + 1);
        }

        this.setContentView(AppResources2.layout.acb_phone_notification_message_assistant_alert);
        // Translucent status and navigation bars are only requested from API 19.
        if(Build.VERSION.SDK_INT >= 19) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Works on a snapshot of the queue; the queue itself is only trimmed at the end of
        // animateToNext.
        this.messages = new ArrayList();
        this.messages.addAll(MessageQueue.getInstance().getMessages());
        this.markPlatformsPresent();
        // Order matters: loadAd reads shouldShowGuide before showCurrent can bind the card.
        // Binding the guide raises the stored guide count to 1, after which shouldShowGuide
        // returns false and the ad flag would be set even while the guide is on screen.
        this.loadAd();
        // Binds the first message to the foreground views, then preloads the second into the
        // background layer used by the Next animation.
        this.showCurrent();
        this.prepareNextMessage();
        // Wires the edit field, send icon and progress bar that the reply and send paths use.
        this.setupInput();
        this.actionsContainer = this.findViewById(AppResources2.id.actions_button_container);
        this.editContainer = this.findViewById(AppResources2.id.edit_text_container);
        // Home and Recents presses close the alert with the matching dismiss type; the watcher is
        // stopped again in finishWithDismiss and onDestroy.
        this.homeKeyWatcher = new HomeKeyWatcher(this.getApplicationContext());
        this.homeKeyWatcher.setListener(new HomeKeyWatcher.HomeKeyListener() {
            public void onHomePressed() {
                NotificationMessageAlertActivity.this.finishWithDismiss(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.HOME);
            }

            public void onRecentAppsPressed() {
                NotificationMessageAlertActivity.this.finishWithDismiss(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.RECENTS);
            }
        });
        this.homeKeyWatcher.startWatch();
        // Missing extras default to true, giving OnLockScreen and ShowDelayed.
        this.showWhere = this.getIntent().getBooleanExtra("ACB_PHONE_MESSAGE_CENTER_SHOW_ON_LOCK", true)?"OnLockScreen":"NotOnLockScreen";
        this.showDelay = this.getIntent().getBooleanExtra("ACB_PHONE_MESSAGE_CENTER_SHOW_DELAY", true)?"ShowDelayed":"ShowDirectly";
        // Registers the conflict listener; logClosed unregisters it.
        this.tracker.trackPopupConflict();
    }

    /**
     * A new launch while the alert is showing restarts from the queue head: it reloads messages,
     * rebinds both layers and refreshes the foreground adapter if one exists.
     */
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(logTag, "onNewIntent()");
        this.currentIndex = 0;
        this.messages.clear();
        this.messages.addAll(MessageQueue.getInstance().getMessages());
        this.markPlatformsPresent();
        this.showCurrent();
        this.prepareNextMessage();
        // recyclerView is still null when no card has been bound yet, for example while an SMS
        // contact lookup is running.
        if(this.recyclerView != null) {
            this.recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    public void onResume() {
        super.onResume();
        this.resumeTimeMillis = SystemClock.uptimeMillis();
    }

    public void onPause() {
        super.onPause();
        this.overridePendingTransition(17432576, 17432577);
        // Elapsed time is converted to seconds and truncated for each interval, e.g. 2,500 ms adds
        // 2, so intervals below one second add nothing.
        this.totalStayTimeSeconds += (long)((double)(SystemClock.uptimeMillis() - this.resumeTimeMillis) * 0.001D);
    }

    /**
     * While the send progress bar is visible, every touch is swallowed and reported as unhandled,
     * which blocks all taps until the post-send step hides it.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return this.progressBar != null && this.progressBar.getVisibility() == View.VISIBLE?false:super.dispatchTouchEvent(ev);
    }

    public void onDestroy() {
        if(this.homeKeyWatcher != null) {
            this.homeKeyWatcher.stopWatch();
        }

        // Set before the tasks are cancelled so that any animation callback arriving later sees
        // it.
        this.destroyed = true;
        MessageQueue.getInstance().release();
        for(AsyncTask task : this.loadTasks) {
            task.cancel(true);
        }

        // Messages still in the list count as skipped, so the logged total is the Next taps plus
        // the remaining list size.
        this.skippedCount += this.messages.size();
        if(this.tracker != null) {
            // tracker is null if the base onCreate failed and setup was skipped.
            this.tracker.logShown(this.skippedCount, this.describePlatforms(), this.showWhere);
            this.tracker.onAlertDestroyed(this.adShown);
            if(this.adShown) {
                this.tracker.onAdShown();
            }
        }

        PreferenceStore.getNamed(this, "ACB_PHONE_MESSAGE_ALERT_ACTIVITY_FILE_NAME").putLong("ACB_PHONE_NOTIFICATION_ALERT_DESTROY_TIME", System.currentTimeMillis());
        // Buckets the stay time for analytics with inclusive lower bounds, e.g. 3 seconds falls in
        // 3-5, 7 in 5-10 and 25 in 20+.
        long timeUse = this.totalStayTimeSeconds;
        Analytics.logEvent("Message_View_StayTime", new String[]{"time", timeUse < 1L?"0-1":(timeUse < 3L?"1-3":(timeUse < 5L?"3-5":(timeUse < 10L?"5-10":(timeUse < 20L?"10-20":"20+")))), "AlertShowWhere", this.showWhere});
        super.onDestroy();
    }

    /**
     * Binds messages[currentIndex] to the foreground card. SMS goes through an async contact
     * lookup; other types build a ContactInfo from the notification and bind at once. An empty
     * list, or an IllegalArgumentException while binding, closes the alert with
     * READ_CONTACT_ERROR.
     */
    private void showCurrent() {
        if(this.messages != null && this.messages.size() > 0) {
            this.currentMessage = this.messages.get(this.currentIndex);

            try {
                if(this.currentMessage.type == AlertMessage.TYPE_SMS) {
                    this.loadContact(this.currentMessage.address);
                } else {
                    this.bindCurrentView(this.toContactInfo((NotificationMessage)this.currentMessage), this.currentMessage);
                }
            } catch (IllegalArgumentException e) {
                Logger.error("Alert", "get contact issue.");
                this.finishWithDismiss(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.READ_CONTACT_ERROR);
            }
        } else {
            Logger.warn("Alert", "no message show.");
            this.finishWithDismiss(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.READ_CONTACT_ERROR);
        }

    }

    /**
     * Looks up the contact on an AsyncTask and binds when it completes. The bind uses
     * currentMessage as it is when the lookup finishes, not when it started, and then refreshes
     * the foreground adapter.
     */
    private void loadContact(String phoneNumber) {
        AsyncTask task = (new ContactLoadTask() {
            protected void onPostExecute(Object contactInfo) {
                this.onContactLoaded((ContactInfo)contactInfo);
            }

            protected void onContactLoaded(ContactInfo contactInfo) {
                NotificationMessageAlertActivity.this.loadTasks.remove(this);
                NotificationMessageAlertActivity.this.bindCurrentView(contactInfo, NotificationMessageAlertActivity.this.currentMessage);
                NotificationMessageAlertActivity.this.recyclerView.getAdapter().notifyDataSetChanged();
            }

            protected void onCancelled() {
                NotificationMessageAlertActivity.this.loadTasks.remove(this);
            }
        }).execute(new String[]{phoneNumber});
        // Tracked so that onDestroy can cancel it.
        this.loadTasks.add(task);
    }

    /**
     * Flags each type code found in messages; types outside platformTypes flag nothing.
     */
    private void markPlatformsPresent() {
        for(AlertMessage message : this.messages) {
            for(int i = 0; i < platformTypes.length; ++i) {
                if(message.type == platformTypes[i]) {
                    this.platformPresent[i] = true;
                }
            }
        }

    }

    /**
     * Joins the names of the flagged types in table order: only type 1 gives "SMS", and types 1
     * and 3 give "SMS" followed by the third name, whose leading plus acts as the separator. With
     * no flag set the result is empty.
     */
    private String describePlatforms() {
        StringBuilder builder = new StringBuilder(20);

        for(int i = 0; i < platformTypes.length; ++i) {
            if(this.platformPresent[i]) {
                builder.append(platformNames[i]);
            }
        }

        return builder.toString();
    }

    /**
     * Binds message and its contact to the foreground card and rewires every control for it. The
     * list view and its layout manager are created once; each call installs a new adapter and new
     * click listeners, so the listeners capture this message.
     */
    private void bindCurrentView(final ContactInfo contactInfo, final AlertMessage message) {
        if(this.recyclerView == null) {
            this.recyclerView = this.findViewById(AppResources2.id.recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            // Stacking from the end and scrolling to the last entry keep the newest entry in view.
            layoutManager.setStackFromEnd(true);
            this.recyclerView.setLayoutManager(layoutManager);
        }

        MessageAdapter messageAdapter = new MessageAdapter(message.entries);
        messageAdapter.setItemClickListener(new MessageAdapter.ItemClickListener() {
            public void onItemClick() {
                NotificationMessageAlertActivity.this.openMessageSource(message);
                NotificationMessageAlertActivity.this.finishWithDismiss(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.CLICK_CONTENT);
                NotificationMessageAlertActivity.this.tracker.logContentClicked(NotificationMessageAlertActivity.this.platformName(message.type));
            }
        });
        this.recyclerView.setAdapter(messageAdapter);
        this.recyclerView.scrollToPosition(message.entries.size() - 1);
        TextView phoneNumberView = this.findViewById(AppResources2.id.phone_number);
        ViewGroup smsGuide = this.findViewById(AppResources2.id.sms_guide);
        // A contact without a name falls back to the raw address.
        if(contactInfo != null && !TextUtils.isEmpty(contactInfo.getName())) {
            phoneNumberView.setText(contactInfo.getName());
        } else {
            phoneNumberView.setText(message.address);
        }

        // The guide takes the place of the ad slot. Showing it increments the stored show count,
        // and shouldShowGuide requires that count to be below 1, so the guide appears on one bind
        // only.
        if(this.shouldShowGuide()) {
            this.findViewById(AppResources2.id.ad_fragment).setVisibility(View.GONE);
            smsGuide.setVisibility(View.VISIBLE);
            TextView smsGuideDescription = this.findViewById(AppResources2.id.acb_phone_sms_guide_alert_description);
            String guideContent = this.getResources().getString(AppResources2.string.acb_message_guide_content);
            // Swaps a fixed name inside the guide text for the app_name string.
            guideContent = guideContent.replace("Air Launcher", this.getResources().getString(AppResources2.string.app_name));
            smsGuideDescription.setText(guideContent);
            int guideShowCount = PreferenceStore.getInstance().getInt("ACB_PHONE_MESSAGE_CENTER_GUIDE_SHOW_COUNT", 0);
            PreferenceStore.getInstance().putInt("ACB_PHONE_MESSAGE_CENTER_GUIDE_SHOW_COUNT", guideShowCount + 1);
            Button enableButton = this.findViewById(AppResources2.id.enable_permission_button);
            // OK opens the permission guide, unregisters the conflict listener and calls finish
            // directly, so no dismiss reason is logged.
            enableButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NotificationMessageAlertActivity.this.permissionGuide.show();
                    NotificationMessageAlertActivity.this.tracker.logGuideOkClicked();
                    ConflictMonitor.unregister("MessageAlert");
                    NotificationMessageAlertActivity.this.finish();
                }
            });
            this.tracker.logGuideShown(guideShowCount + 1);
        }

        ImageView portraitView = this.findViewById(AppResources2.id.portrait);
        ImageView portraitIcon = this.findViewById(AppResources2.id.message_src_icon);
        // The small source badge starts hidden and is only shown when a real portrait exists, so
        // it marks the source over a photo.
        portraitIcon.setVisibility(View.GONE);
        // With no contact info the portrait views keep whatever image they already had.
        if(contactInfo != null) {
            if(message.type == AlertMessage.TYPE_SMS) {
                if(contactInfo.getPortrait() != null) {
                    portraitView.setImageBitmap(contactInfo.getPortrait());
                    portraitIcon.setImageResource(AppResources2.drawable.acb_phone_sms_default_portrait);
                    portraitIcon.setVisibility(View.VISIBLE);
                } else {
                    portraitView.setImageResource(AppResources2.drawable.acb_phone_sms_default_portrait);
                    portraitIcon.setImageBitmap(null);
                    portraitIcon.setVisibility(View.GONE);
                }
            } else if(contactInfo.getPortrait() != null) {
                portraitView.setImageBitmap(contactInfo.getPortrait());
                portraitIcon.setImageResource(this.getPlatformIcon(message));
                portraitIcon.setVisibility(View.VISIBLE);
            } else {
                // Without a photo the platform icon becomes the portrait itself and the badge
                // stays hidden.
                portraitView.setImageResource(this.getPlatformIcon(message));
            }
        }

        final ImageView closeView = this.findViewById(AppResources2.id.alert_close_btn);
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NotificationMessageAlertActivity.this.finishWithDismiss(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.CLOSE);
                NotificationMessageAlertActivity.this.tracker.logCloseClicked();
            }
        });
        ViewGroup cardView = this.findViewById(AppResources2.id.alert_card_container);
        View view = this.getLayoutInflater().inflate(AppResources2.layout.acb_alert_disable_popup_view, cardView, false);
        final TextView disableView = view.findViewById(AppResources2.id.tv_turn_off);
        disableView.setText(this.getString(AppResources2.string.acb_alert_disable_call_alert));
        // A 0 spec is MeasureSpec UNSPECIFIED, so the text's natural width is known before the
        // menu tap computes the popup offset.
        disableView.measure(0, 0);
        final AlertPopupMenu popup = new AlertPopupMenu(this);
        popup.setAnimationStyle(0);
        popup.setContentView(view);
        // Tapping anywhere on the popup dismisses it.
        popup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        disableView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popup.dismiss();
                NotificationMessageAlertActivity.this.showDisableDialog();
            }
        });
        // Positions the popup near the menu button. In left-to-right layout, a menu width of 48,
        // close icon 24, right padding 8 and half text width 40 give 48-24-8-40+12 = -12. The y
        // offset is (-height*4)/5 in integer arithmetic, so a height of 41 gives -32 and lifts the
        // popup over the button.
        final ImageView menuView = this.findViewById(AppResources2.id.alert_menu_btn);
        menuView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int menuMeasuredWidth = menuView.getWidth();
                int closeIconMeasuredWidth = closeView.getMeasuredWidth();
                int textHalfMeasuredWidth = disableView.getMeasuredWidth() / 2;
                int xOffset;
                if(DisplayUtils.isRtl()) {
                    xOffset = menuView.getPaddingLeft() / 2 + textHalfMeasuredWidth - 12;
                } else {
                    xOffset = menuMeasuredWidth - closeIconMeasuredWidth - menuView.getPaddingRight() - textHalfMeasuredWidth + 12;
                }

                int yOffset = -menuView.getHeight() * 4 / 5;
                popup.showAsDropDown(menuView, xOffset, yOffset);
            }
        });
        // The jump button is only ever made visible here; when it is not allowed it keeps its
        // layout visibility.
        boolean isJumpToDefaultApp = this.alertSettings.isSmsAllowed();
        ImageView jumpTo = this.findViewById(AppResources2.id.jump_to_default);
        if(isJumpToDefaultApp) {
            jumpTo.setVisibility(View.VISIBLE);
            jumpTo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NotificationMessageAlertActivity.this.openMessageSource(message);
                    NotificationMessageAlertActivity.this.finishWithDismiss(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.OPEN_APP);
                    NotificationMessageAlertActivity.this.tracker.logOpenAppClicked();
                }
            });
        }

        this.replyButton = this.findViewById(AppResources2.id.reply_button);
        this.nextIcon = this.findViewById(AppResources2.id.next_icon);
        // The reply and Next views are looked up again on every bind before setupActions uses
        // them.
        this.setupActions(message);
    }

    /**
     * Builds the confirm dialog once and reuses it. The positive button only dismisses; the
     * negative button turns message alerts off, logs, toasts, then closes the alert with
     * MENU_CLOSE. Both buttons clear the cached dialog, so the next call rebuilds it.
     */
    private void showDisableDialog() {
        if(this.disableDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AppResources2.style.CloseDialogTheme);
            String title = this.getString(AppResources2.string.acb_alert_disable_message_alert_title);
            SpannableString titleSS = new SpannableString(title);
            // Title and message are each tinted over their full length with a fixed colour.
            titleSS.setSpan(new ForegroundColorSpan(-553648128), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setTitle(titleSS);
            String subTitle = this.getString(AppResources2.string.acb_alert_disable_message_alert_message);
            SpannableString subTitleSS = new SpannableString(subTitle);
            subTitleSS.setSpan(new ForegroundColorSpan(-1979711488), 0, subTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setMessage(subTitleSS);
            builder.setPositiveButton(this.getString(AppResources2.string.acb_phone_alert_close_dialog_positive_action), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(NotificationMessageAlertActivity.this.disableDialog != null) {
                        NotificationMessageAlertActivity.this.disableDialog.dismiss();
                        NotificationMessageAlertActivity.this.disableDialog = null;
                    }

                }
            });
            builder.setNegativeButton(this.getString(AppResources2.string.acb_phone_alert_close_dialog_negative_action), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(NotificationMessageAlertActivity.this.disableDialog != null) {
                        AssistantSettings.setMessageAlertEnabled(false);
                        Analytics.logEvent("Assistant_Disable", "Message");
                        ToastUtil.show(AppResources2.string.acb_alert_disable_message_successfully);
                        NotificationMessageAlertActivity.this.disableDialog.dismiss();
                        NotificationMessageAlertActivity.this.disableDialog = null;
                        NotificationMessageAlertActivity.this.finishWithDismiss(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.MENU_CLOSE);
                    }

                }
            });
            this.disableDialog = builder.create();
            // Button colours are set on show because an AlertDialog's buttons only exist once it
            // is shown.
            this.disableDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialog) {
                    ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(HomeApplication.getAppContext(), AppResources2.color.acb_phone_alert_negative_action));
                    ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(HomeApplication.getAppContext(), AppResources2.color.acb_phone_alert_positive_action));
                }
            });
        }

        this.disableDialog.show();
    }

    /**
     * Restores what animateToNext changed: the foreground list and contact block become visible,
     * opaque and unshifted, and the background layers become transparent, hidden and moved 25 dp
     * aside, the offset their slide-in starts from.
     */
    private void resetLayers() {
        this.recyclerView.setVisibility(View.VISIBLE);
        this.recyclerView.setAlpha(1.0F);
        View contactLayout = this.findViewById(AppResources2.id.contact_layout);
        contactLayout.setVisibility(View.VISIBLE);
        contactLayout.setAlpha(1.0F);
        contactLayout.setTranslationX(0.0F);
        RecyclerView recyclerViewAnim = this.findViewById(AppResources2.id.recycler_view_animbg);
        recyclerViewAnim.setAlpha(0.0F);
        recyclerViewAnim.setVisibility(View.GONE);
        View contactLayoutAnim = this.findViewById(AppResources2.id.contact_layout_animbg);
        contactLayoutAnim.setTranslationX(DisplayUtils.dpToPx(25.0F));
        contactLayoutAnim.setAlpha(0.0F);
        contactLayoutAnim.setVisibility(View.GONE);
    }

    /**
     * Preloads messages[currentIndex + 1] into the background layer. Notification types bind at
     * once; SMS and type 0 go through a contact lookup. With no following message nothing is
     * bound. An IllegalArgumentException closes the alert with READ_CONTACT_ERROR.
     */
    private void prepareNextMessage() {
        if(this.messages != null && this.messages.size() > this.currentIndex + 1) {
            AlertMessage nextMessage = this.messages.get(this.currentIndex + 1);

            try {
                if(nextMessage.type != AlertMessage.TYPE_SMS && nextMessage.type != 0) {
                    this.bindNextView(this.toContactInfo((NotificationMessage)nextMessage), nextMessage);
                } else {
                    this.loadNextContact(nextMessage);
                }
            } catch (IllegalArgumentException e) {
                Logger.warn("Alert", "get contact issue.");
                this.finishWithDismiss(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.READ_CONTACT_ERROR);
            }
        } else {
            Logger.info("Alert", "no message show.");
        }

    }

    /**
     * Same lookup as loadContact, but binds the captured nextMessage into the background layer and
     * refreshes no adapter.
     */
    private void loadNextContact(final AlertMessage nextMessage) {
        AsyncTask task = (new ContactLoadTask() {
            protected void onPostExecute(Object contactInfo) {
                this.onContactLoaded((ContactInfo)contactInfo);
            }

            protected void onContactLoaded(ContactInfo contactInfo) {
                NotificationMessageAlertActivity.this.loadTasks.remove(this);
                NotificationMessageAlertActivity.this.bindNextView(contactInfo, nextMessage);
            }

            protected void onCancelled() {
                NotificationMessageAlertActivity.this.loadTasks.remove(this);
            }
        }).execute(new String[]{nextMessage.address});
        this.loadTasks.add(task);
    }

    /**
     * Each call builds a fresh layout manager and adapter for the background list, stacked from
     * the end and scrolled to the last entry like the foreground. Here an SMS contact always gets
     * the default portrait, even when a photo exists; without contact info the images keep what
     * they had.
     */
    private void bindNextView(ContactInfo contactInfo, AlertMessage nextMessage) {
        RecyclerView recyclerViewAnim = this.findViewById(AppResources2.id.recycler_view_animbg);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setStackFromEnd(true);
        recyclerViewAnim.setLayoutManager(linearLayoutManager);
        recyclerViewAnim.setAdapter(new MessageAdapter(nextMessage.entries));
        recyclerViewAnim.scrollToPosition(nextMessage.entries.size() - 1);
        TextView smsPhoneText = this.findViewById(AppResources2.id.phone_number_animbg);
        if(contactInfo != null && !TextUtils.isEmpty(contactInfo.getName())) {
            smsPhoneText.setText(contactInfo.getName());
        } else {
            smsPhoneText.setText(nextMessage.address);
        }

        ImageView smsContactPortrait = this.findViewById(AppResources2.id.portrait_animbg);
        ImageView smsContactPortraitIcon = this.findViewById(AppResources2.id.portrait_icon_animbg);
        if(contactInfo != null) {
            if(nextMessage.type == AlertMessage.TYPE_SMS) {
                smsContactPortrait.setImageResource(AppResources2.drawable.acb_phone_sms_default_portrait);
                smsContactPortraitIcon.setImageBitmap(null);
                smsContactPortraitIcon.setVisibility(View.GONE);
            } else if(contactInfo.getPortrait() != null) {
                smsContactPortrait.setImageBitmap(contactInfo.getPortrait());
                smsContactPortraitIcon.setImageResource(this.getPlatformIcon(nextMessage));
                smsContactPortraitIcon.setVisibility(View.VISIBLE);
            } else {
                smsContactPortrait.setImageResource(this.getPlatformIcon(nextMessage));
                smsContactPortraitIcon.setImageBitmap(null);
                smsContactPortraitIcon.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Wires reply and Next for message. Pan mode keeps the focused edit field above the keyboard
     * instead of resizing the window.
     */
    private void setupActions(final AlertMessage message) {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.replyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reply is ignored during a transition. SMS opens the inline field when SEND_SMS
                // is granted, a result of 0 meaning PERMISSION_GRANTED, and otherwise hands off to
                // the SMS app and advances. Other types reply inline from API 24, where remote
                // input is used; below that the source app opens and the alert advances with
                // REPLY.
                if(NotificationMessageAlertActivity.this.transitioning) {
                    boolean smsPermissionGranted = PermissionCompat.checkPermission(NotificationMessageAlertActivity.this, "android.permission.SEND_SMS") == 0;
                    if(message.type == AlertMessage.TYPE_SMS) {
                        if(smsPermissionGranted) {
                            message.setReplying(true);
                            NotificationMessageAlertActivity.this.showReplyInput();
                        } else {
                            message.setReplying(true);
                            NotificationMessageAlertActivity.this.openSmsApp(message.address);
                        }
                    } else if(Build.VERSION.SDK_INT >= 24) {
                        message.setReplying(true);
                        NotificationMessageAlertActivity.this.showReplyInput();
                    } else {
                        NotificationMessageAlertActivity.this.openMessageSource(message);
                        NotificationMessageAlertActivity.this.advanceOrFinish(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.REPLY);
                    }

                    // Tracking uses currentMessage rather than the captured message.
                    NotificationMessageAlertActivity.this.tracker.logReplyClicked(NotificationMessageAlertActivity.this.platformName(NotificationMessageAlertActivity.this.currentMessage.type));
                }

            }
        });
        // Next is hidden when there is a single message. Otherwise the label appends the remaining
        // count, e.g. 4 messages give the Next text followed by 3 formatted into
        // acb_message_next_num.
        if(this.messages.size() <= 1) {
            this.nextIcon.setVisibility(View.GONE);
        } else {
            this.nextIcon.setVisibility(View.VISIBLE);
            this.nextIcon.setText(this.getString(AppResources2.string.acb_message_next) + String.format(this.getString(AppResources2.string.acb_message_next_num), new Object[]{Integer.valueOf(this.messages.size() - 1)}));
            this.updateNextBackground();
            this.nextIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A tap with no following message only shows a toast; a tap during a
                    // transition returns early and is neither counted nor tracked.
                    if(NotificationMessageAlertActivity.this.currentIndex + 1 < NotificationMessageAlertActivity.this.messages.size()) {
                        if(!NotificationMessageAlertActivity.this.transitioning) {
                            return;
                        }

                        NotificationMessageAlertActivity.this.animateToNext();
                        ++NotificationMessageAlertActivity.this.skippedCount;
                    } else {
                        ToastUtil.show(AppResources2.string.acb_message_no_next);
                    }

                    // Runs before the animation changes the list, so it reflects the state at tap
                    // time.
                    NotificationMessageAlertActivity.this.updateNextBackground();
                    NotificationMessageAlertActivity.this.tracker.logNextClicked(NotificationMessageAlertActivity.this.platformName(NotificationMessageAlertActivity.this.currentMessage.type));
                }
            });
        }

    }

    /**
     * Wires the reply field once from onCreate: the send icon, the progress bar, and the text
     * watcher that enables sending and caps SMS length. defaultFilters keeps the field's own
     * filters so that the cap can be lifted again.
     */
    private void setupInput() {
        this.editText = this.findViewById(AppResources2.id.edit_text);
        final InputFilter[] defaultFilters = this.editText.getFilters();
        this.replyIcon = this.findViewById(AppResources2.id.reply_icon);
        this.replyIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Send needs non-empty text and no running transition; the type tracked is that of
                // messages[0].
                if(NotificationMessageAlertActivity.this.transitioning && !TextUtils.isEmpty(NotificationMessageAlertActivity.this.editText.getText())) {
                    NotificationMessageAlertActivity.this.tracker.logSendClicked(NotificationMessageAlertActivity.this.platformName(NotificationMessageAlertActivity.this.messages.get(0).type));
                    NotificationMessageAlertActivity.this.sendReply();
                }

            }
        });
        this.progressBar = this.findViewById(AppResources2.id.progress_bar);
        this.sendFailedTip = this.findViewById(AppResources2.id.sms_send_failed_tip);
        this.editText.addTextChangedListener(new TextWatcher() {
            // Remembers whether the field had text, so the enable and tint change runs only when
            // the field goes from empty to non-empty, not on every keystroke.
            private boolean hadText;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                if(length == 0) {
                    NotificationMessageAlertActivity.this.replyIcon.setEnabled(false);
                    // The disabled look is a fixed tint over the icon background; a colour filter
                    // of 0 below clears it.
                    NotificationMessageAlertActivity.this.replyIcon.getBackground().setColorFilter(-2629655, PorterDuff.Mode.SRC_ATOP);
                    this.hadText = false;
                } else if(!this.hadText) {
                    NotificationMessageAlertActivity.this.replyIcon.setEnabled(true);
                    NotificationMessageAlertActivity.this.replyIcon.getBackground().setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
                    this.hadText = true;
                }

                // Freeze the SMS text length once it nears the single-message byte limit
                int bytesLength = s.toString().getBytes().length;
                // E.g. 137 ASCII characters are 137 bytes and lock the length at 137 characters;
                // with Android's default UTF-8 encoding, 46 three-byte characters already make 138
                // bytes and lock it at 46.
                if(NotificationMessageAlertActivity.this.messages.get(NotificationMessageAlertActivity.this.currentIndex).type == AlertMessage.TYPE_SMS && bytesLength >= 137) {
                    // The filter replaces any earlier one. The original filters return once the
                    // text is below the limit or the message is not SMS.
                    NotificationMessageAlertActivity.this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                } else {
                    NotificationMessageAlertActivity.this.editText.setFilters(defaultFilters);
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Starts disabled and tinted, matching the watcher's empty-field state.
        this.replyIcon.setEnabled(false);
        this.replyIcon.getBackground().setColorFilter(-2629655, PorterDuff.Mode.SRC_ATOP);
        this.progressBar.getIndeterminateDrawable().setColorFilter(this.getResources().getColor(AppResources2.color.acb_phone_sms_alert_blue), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Sends the typed text for the current message. Focus and keyboard are dropped and the send
     * icon stops taking clicks first. SMS goes through sendAndTrack, with the stored sent intent
     * when the message is an SmsMessage; other types go through replyViaNotification.
     */
    private void sendReply() {
        this.editText.clearFocus();
        this.replyIcon.setClickable(false);
        ((InputMethodManager)this.getSystemService("input_method")).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        AlertMessage message = this.messages.get(this.currentIndex);
        if(message.type == AlertMessage.TYPE_SMS) {
            if(message instanceof SmsMessage) {
                SmsMessage smsMessage = (SmsMessage)message;
                this.sendAndTrack(smsMessage.getSentIntent(), message.address, this.editText.getText().toString());
            } else {
                this.sendAndTrack(null, message.address, this.editText.getText().toString());
            }
        } else {
            String text = this.editText.getText().toString();
            this.replyViaNotification(text);
        }

    }

    /**
     * Does nothing for an empty address or text. Otherwise it notifies the tracker, sends,
     * schedules the post-send step and swaps the send icon for the progress bar, which blocks
     * touch until that step hides it one second later.
     */
    private void sendAndTrack(Intent sentIntent, String address, String content) {
        if(!TextUtils.isEmpty(address) && !TextUtils.isEmpty(content)) {
            this.tracker.onSendIntent(sentIntent, address, content);
            this.sendSmsMessage(sentIntent, address, content);
            this.showSendingState();
            this.sendFailedTip.setVisibility(View.GONE);
            this.replyIcon.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends one text message only when SEND_SMS is granted; without it the call returns silently,
     * while sendAndTrack still shows the sending state.
     */
    private void sendSmsMessage(Intent sentIntent, String address, String content) {
        if(this.hasPermission("android.permission.SEND_SMS")) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(address, (String)null, content, pendingIntent, (PendingIntent)null);
        }

    }

    /**
     * An empty permission name and a runtime exception from the check both count as not granted.
     */
    private boolean hasPermission(String permission) {
        boolean result = false;
        if(!TextUtils.isEmpty(permission)) {
            try {
                if(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                }
            } catch (RuntimeException e) {
                result = false;
            }
        }

        return result;
    }

    /**
     * Replies to a notification message. From API 24 the text is put under each result key of the
     * reply action's remote inputs and delivered by firing that action's intent; on success the
     * one-second post-send step runs. If that path is unavailable or throws, the text is shared
     * with ACTION_SEND to the source package and the alert advances with SEND.
     */
    private void replyViaNotification(String content) {
        boolean sent = false;
        NotificationMessage message = (NotificationMessage)this.messages.get(this.currentIndex);
        if(Build.VERSION.SDK_INT >= 24) {
            Notification notification = message.getNotification();

            try {
                Bundle extras = notification.extras;
                Notification.Action[] actions = notification.actions;
                Intent sendIntent = new Intent();
                int actionIndex = 0;
                // Messenger puts its reply action second
                if(message.getPackageName().equals("com.facebook.orca")) {
                    actionIndex = 1;
                }

                // actionIndex 1 on a notification with a single action throws
                // ArrayIndexOutOfBoundsException, which is caught below and falls through to the
                // share path.
                if(actions != null && actions.length > 0) {
                    Notification.Action replyAction = actions[actionIndex];
                    // An action without remote inputs leaves sent false, so the share path runs.
                    if(replyAction.getRemoteInputs() != null) {
                        RemoteInput[] remoteInputs = new RemoteInput[replyAction.getRemoteInputs().length];
                        sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        int inputIndex = 0;

                        for(RemoteInput remoteInput : replyAction.getRemoteInputs()) {
                            extras.putCharSequence(remoteInput.getResultKey(), content);
                            remoteInputs[inputIndex] = remoteInput;
                            ++inputIndex;
                        }

                        // addResultsToIntent is given the notification's extras bundle, into which
                        // the text was just put under every result key.
                        RemoteInput.addResultsToIntent(remoteInputs, sendIntent, extras);
                        replyAction.actionIntent.send(this, 0, sendIntent);
                        sent = true;
                        // This path does not show the progress bar itself; the delayed step still
                        // hides it and advances.
                        this.showSendingState();
                    }
                }
            } catch (PendingIntent.CanceledException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (ArrayIndexOutOfBoundsException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        if(!sent) {
            Intent shareIntent = new Intent();
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.putExtra("android.intent.extra.TEXT", content);
            shareIntent.setType("text/plain");
            shareIntent.setPackage(message.getPackageName());
            this.startActivity(shareIntent);
            this.advanceOrFinish(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.SEND);
        }

    }

    /**
     * After one second, hides the progress bar and moves to the next message or closes with SEND;
     * finishWithDismiss removes the callback if the alert closes first.
     */
    private void showSendingState() {
        this.handler.postDelayed(new Runnable() {
            public void run() {
                NotificationMessageAlertActivity.this.progressBar.setVisibility(View.GONE);
                NotificationMessageAlertActivity.this.advanceOrFinish(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.SEND);
            }
        }, 1000L);
    }

    /**
     * The Next button loses its background once the current message is the last one.
     */
    private void updateNextBackground() {
        if(this.currentIndex + 1 == this.messages.size()) {
            this.nextIcon.setBackgroundDrawable(null);
        } else {
            this.nextIcon.setBackgroundResource(AppResources2.drawable.acb_phone_next_btn_bg);
        }

    }

    /**
     * Swaps the action row for the edit row, focuses the field and opens the keyboard on it.
     */
    private void showReplyInput() {
        this.actionsContainer.setVisibility(View.GONE);
        this.editContainer.setVisibility(View.VISIBLE);
        this.replyIcon.setVisibility(View.VISIBLE);
        this.replyIcon.setClickable(true);
        this.editText.requestFocus();
        ((InputMethodManager)this.getSystemService("input_method")).showSoftInput(this.editText, 0);
    }

    /**
     * Clearing the text also lifts any SMS length cap through the watcher, and clearing replying
     * lets Back close the alert again.
     */
    private void hideReplyInput() {
        this.editText.setText("");
        this.messages.get(this.currentIndex).setReplying(false);
        this.actionsContainer.setVisibility(View.VISIBLE);
        this.editContainer.setVisibility(View.GONE);
    }

    /**
     * With a following message the card animates on and the reply field closes; on the last
     * message the alert closes with type.
     */
    private void advanceOrFinish(com.calbefen.notification.NotificationMessageAlertActivity.DismissType type) {
        if(this.currentIndex + 1 < this.messages.size()) {
            this.animateToNext();
            this.hideReplyInput();
        } else {
            this.finishWithDismiss(type);
        }

    }

    /**
     * Cross-fades to the next card. The foreground contact block slides 40 dp left and fades, and
     * the foreground list fades, over 240 ms. The background layers preloaded by
     * prepareNextMessage fade in and slide from 25 dp after a 200 ms delay, so the whole set ends
     * after 440 ms.
     */
    private void animateToNext() {
        this.transitioning = false;
        final View contentLayout = this.findViewById(AppResources2.id.contact_layout);
        ObjectAnimator contentLayoutOut = createAnimator(contentLayout, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0.0F, -DisplayUtils.dpToPx(40.0F))});
        contentLayoutOut.setDuration(240L);
        contentLayoutOut.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator contentLayoutAlpha = createAnimator(contentLayout, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{1.0F, 0.0F})});
        contentLayoutAlpha.setDuration(240L);
        ObjectAnimator recyclerViewOut = createAnimator(this.recyclerView, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{1.0F, 0.0F})});
        recyclerViewOut.setDuration(240L);
        // At 240 ms the foreground is fully transparent, and showCurrent rebinds it from messages,
        // which still holds the old list at that point.
        recyclerViewOut.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.info("whatsapp", "content onAnimationEnd");
                if(!NotificationMessageAlertActivity.this.destroyed) {
                    NotificationMessageAlertActivity.this.showCurrent();
                }

            }
        });
        final View contentLayoutOutAnim = this.findViewById(AppResources2.id.contact_layout_animbg);
        contentLayoutOutAnim.setVisibility(View.VISIBLE);
        contentLayoutOutAnim.setAlpha(0.0F);
        ObjectAnimator contentLayoutOutAnimIn = createAnimator(contentLayoutOutAnim, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.TRANSLATION_X, DisplayUtils.dpToPx(25.0F), 0.0F)});
        contentLayoutOutAnimIn.setStartDelay(200L);
        contentLayoutOutAnimIn.setDuration(240L);
        contentLayoutOutAnimIn.setInterpolator(new AccelerateDecelerateInterpolator());
        ObjectAnimator contentLayoutOutAnimAlpha = createAnimator(contentLayoutOutAnim, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{0.0F, 1.0F})});
        contentLayoutOutAnimAlpha.setStartDelay(200L);
        contentLayoutOutAnimAlpha.setDuration(240L);
        RecyclerView recyclerViewAnim = this.findViewById(AppResources2.id.recycler_view_animbg);
        recyclerViewAnim.setVisibility(View.VISIBLE);
        recyclerViewAnim.setAlpha(0.0F);
        ObjectAnimator recyclerViewAnimIn = createAnimator(recyclerViewAnim, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, new float[]{0.0F, 1.0F})});
        recyclerViewAnimIn.setStartDelay(200L);
        recyclerViewAnimIn.setDuration(240L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(new Animator[]{contentLayoutOut, contentLayoutAlpha, recyclerViewOut, contentLayoutOutAnimIn, contentLayoutOutAnimAlpha, recyclerViewAnimIn});
        // At the end the queue head is removed and both layers are rebound from the queue: the new
        // head to the foreground and the one after it to the background, then resetLayers swaps
        // visibility back and transitions are allowed again. An empty queue instead finishes
        // without a dismiss reason being logged.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.debug("whatsapp", "onAnimationEnd");
                if(!NotificationMessageAlertActivity.this.destroyed) {
                    NotificationMessageAlertActivity.this.messages.clear();
                    if(MessageQueue.getInstance().getMessages().size() == 0) {
                        ConflictMonitor.unregister("MessageAlert");
                        NotificationMessageAlertActivity.this.finish();
                    } else {
                        MessageQueue.getInstance().remove(0);
                        NotificationMessageAlertActivity.this.messages.addAll(MessageQueue.getInstance().getMessages());
                        NotificationMessageAlertActivity.this.showCurrent();
                        NotificationMessageAlertActivity.this.prepareNextMessage();
                        NotificationMessageAlertActivity.this.resetLayers();
                        NotificationMessageAlertActivity.this.transitioning = true;
                    }
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Tries each entry's content intent in order and stops at the first that sends. If every
     * intent fails, the app is launched by package name. SMS messages open the SMS app instead.
     */
    private void openMessageSource(AlertMessage message) {
        if(message instanceof NotificationMessage && !message.entries.isEmpty()) {
            boolean allFailed = true;
            int n = message.entries.size();

            for(int i = 0; i < n; ++i) {
                NotificationInfo notificationInfo = (NotificationInfo)message.entries.get(i);
                if(this.sendPendingIntent(notificationInfo)) {
                    allFailed = false;
                    break;
                }
            }

            if(allFailed) {
                ActivityLauncher.launch(HomeApplication.getAppContext(), ((NotificationMessage)message).getPackageName());
            }
        } else if(message instanceof SmsMessage) {
            ActivityLauncher.startActivitySafely(this, new Intent("android.intent.action.SENDTO", Uri.parse("smsto:" + message.address)));
        }

    }

    /**
     * Opens the SMS compose screen for the number through an smsto URI, then advances the alert
     * with OPEN_APP.
     */
    private void openSmsApp(String phoneNumber) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SENDTO");
        intent.setData(Uri.parse("smsto:" + phoneNumber));
        ActivityLauncher.startActivitySafely(this, intent);
        this.advanceOrFinish(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.OPEN_APP);
    }

    /**
     * Fires the entry's content intent. Returns false when the notification or its intent is
     * absent, or when sending throws one of the three caught exceptions.
     */
    private boolean sendPendingIntent(NotificationInfo info) {
        if(info.notification != null && info.notification.contentIntent != null) {
            try {
                info.notification.contentIntent.send();
                Logger.log("startNotificationApp pendingIntent send success");
                return true;
            } catch (ActivityNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (SecurityException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (PendingIntent.CanceledException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return false;
    }

    /**
     * Builds a nameless contact from the notification: the address becomes the number and the
     * large icon the portrait, so bindCurrentView titles the card with the address.
     */
    private ContactInfo toContactInfo(NotificationMessage message) {
        ContactInfo contactInfo = new ContactInfo((String)null, message.address, (String)null);
        contactInfo.setPortrait(message.getLargeIcon());
        return contactInfo;
    }

    /**
     * Type 1 and any unknown type get the SMS portrait; types 2 and 3 get their own icons.
     */
    private int getPlatformIcon(AlertMessage message) {
        int icon;
        switch(message.type) {
            case 1:
            default:
                icon = AppResources2.drawable.acb_phone_sms_default_portrait;
                break;
            case 2:
                icon = AppResources2.drawable.acb_phone_whatsapp_default_portrait;
                break;
            case 3:
                icon = AppResources2.drawable.acb_phone_facebook_messenger_icon;
        }

        return icon;
    }

    /**
     * Adds the native ad fragment into the ad slot. The slot becomes visible when the ad reports
     * shown, and an ad click ends the alert through the tracker. The show flag passed in is true
     * only when the countdown setting is on and no guide is due.
     */
    private void loadAd() {
        NativeAdFragment adFragment = new NativeAdFragment();
        adFragment.setListener(new NativeAdFragment.AdListener2() {
            public void onAdClicked() {
                NotificationMessageAlertActivity.this.tracker.onFinishAlert();
            }

            public void onAdSized() {
                NotificationMessageAlertActivity.this.adShown = true;
            }

            public void onAdShown() {
                FrameLayout frameLayout = NotificationMessageAlertActivity.this.findViewById(AppResources2.id.ad_fragment);
                frameLayout.setVisibility(View.VISIBLE);
            }
        });
        Bundle args = new Bundle();
        boolean shouldShowAd = AppComponent.getInstance().getMessageAlertConfig().getAlertSettings().isCountdownEnabled() && !this.shouldShowGuide();
        args.putString("ad_placement", this.alertSettings.getTag());
        args.putBoolean("ACB_PHONE_MESSAGE_AD_SHOW", shouldShowAd);
        adFragment.setArguments(args);
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction().add(AppResources2.id.ad_fragment, adFragment);
        // Committed only while the activity is alive; commitAllowingStateLoss does not throw if
        // state was already saved.
        if(!this.isFinishing() && !this.destroyed) {
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * The guide is due only when it was not dismissed, alerts are enabled, the API is 18 or
     * higher, notification access is not granted, and the stored show count is still 0.
     */
    private boolean shouldShowGuide() {
        return !AppComponent.getInstance().getMessageAlertConfig().getGuideState().isGuideDismissed() && AppComponent.getInstance().getMessageAlertConfig().getAlertSettings().isEnabled() && Build.VERSION.SDK_INT >= 18 && !NotificationCleanerUtils.isNotificationAccessGranted(HomeApplication.getAppContext()) && PreferenceStore.getInstance().getInt("ACB_PHONE_MESSAGE_CENTER_GUIDE_SHOW_COUNT", 0) < 1;
    }

    /**
     * Maps type codes to tracking labels; any other code gives "error".
     */
    private String platformName(int platform) {
        String name;
        switch(platform) {
            case 1:
                name = "SMS";
                break;
            case 2:
                name = "WhatsApp";
                break;
            case 3:
                name = "Messenger";
                break;
            default:
                name = "error";
        }

        return name;
    }

    /**
     * Common close path: logs type, which also unregisters the conflict listener, then stops the
     * key watcher, drops pending handler posts so the post-send step cannot run, and finishes.
     */
    private void finishWithDismiss(com.calbefen.notification.NotificationMessageAlertActivity.DismissType type) {
        this.tracker.logClosed(type);
        if(this.homeKeyWatcher != null) {
            this.homeKeyWatcher.stopWatch();
        }

        this.handler.removeCallbacksAndMessages((Object)null);
        this.finish();
        isAlertShowing = false;
    }

    /**
     * Every finish releases the shared queue, including the paths that bypass finishWithDismiss.
     */
    public void finish() {
        super.finish();
        MessageQueue.getInstance().release();
    }

    /**
     * While a send is in progress, Back does nothing. While the reply input is
     * open, Back only closes the input. Otherwise the alert closes with BACK.
     */
    public void onBackPressed() {
        if(this.progressBar == null || this.progressBar.getVisibility() != View.VISIBLE) {
            if(this.messages.size() != 0 && this.messages.get(this.currentIndex).replying) {
                this.hideReplyInput();
            } else {
                super.onBackPressed();
                MessageQueue.getInstance().release();
                this.finishWithDismiss(com.calbefen.notification.NotificationMessageAlertActivity.DismissType.BACK);
            }
        }

    }

    /**
     * Builds an ObjectAnimator for view from the given property holders; duration, delay and
     * interpolator are left to the caller.
     */
    public static ObjectAnimator createAnimator(View view, PropertyValuesHolder... values) {
        ObjectAnimator scaleAnimator = new ObjectAnimator();
        scaleAnimator.setTarget(view);
        scaleAnimator.setValues(values);
        return scaleAnimator;
    }

    /**
     * Close reasons; logClosed sends the constant's name as dismissType.
     */
    public static enum DismissType {
        BACK,
        HOME,
        RECENTS,
        CLOSE,
        OPEN_APP,
        REPLY,
        SEND,
        CLICK_CONTENT,
        READ_CONTACT_ERROR,
        MENU_CLOSE;

        private DismissType() {
        }
    }

    /**
     * Analytics hooks with default event logging. Subclasses supply the ad, destroy and finish
     * callbacks and may override onSendIntent, which does nothing here.
     */
    public abstract static class AlertTracker {
        public AlertTracker() {
        }

        /**
         * Registers a listener that logs whenever another popup conflicts with this alert;
         * logClosed removes it.
         */
        public void trackPopupConflict() {
            ConflictMonitor.register("MessageAlert", new ConflictMonitor.ConflictListener() {
                public void onConflict(String dialogToShow, List<String> currentShowingDialogs) {
                    Analytics.logEvent("Launcher_PopUp_Conflict", new String[]{"DialogWillShow", dialogToShow, "DialogsShowing", currentShowingDialogs.toString()});
                }
            });
        }

        public void logReceiveMessage(String type) {
            Analytics.logEvent("Message_View_Receive_Msg", "MessageType", type);
        }

        public void logNextClicked(String type) {
            Analytics.logEvent("Message_View_Alert_Btn_Next_Clicked", "MessageType", type);
        }

        public void logReplyClicked(String type) {
            Analytics.logEvent("Message_View_Alert_Btn_Reply_Clicked", "MessageType", type);
        }

        /**
         * Logs the shown event, plus a second event when shown on the lock screen; showWhere must
         * not be null because equals is called on it.
         */
        public void logShown(int skippedCount, String packages, String showWhere) {
            Analytics.logEvent("Message_View_Shown", new String[]{"msgSrcCount", String.valueOf(skippedCount), "messageType", packages, "AlertShowWhere", showWhere});
            if(showWhere.equals("OnLockScreen")) {
                Analytics.logEvent("Message_View_Shown_OnLockScreen", "messageType", packages);
            }

        }

        public void logOpenAppClicked() {
            Analytics.logEvent("Message_View_OpenApp_Clicked");
        }

        public void logCloseClicked() {
            Analytics.logEvent("Message_View_Close_Clicked");
        }

        public void logContentClicked(String type) {
            Analytics.logEvent("Message_View_Alert_Content_Clicked", "MessageType", type);
        }

        public void logSendClicked(String packages) {
            Analytics.logEvent("Message_View_Alert_Send_Btn_Clicked", "MessageType", packages);
        }

        public void logGuideShown(int showCount) {
            Analytics.logEvent("AD_SMS_Assistant_NotificationAccess_Guide_Shown", "order", showCount + "");
        }

        public void logGuideOkClicked() {
            Analytics.logEvent("AD_SMS_Assistant_NotificationAccess_Guide_OK_Btn_Clicked");
        }

        /**
         * Unregisters the conflict listener on every logged close.
         */
        public void logClosed(NotificationMessageAlertActivity.DismissType type) {
            Analytics.logEvent("Message_View_Alert_Closed", "dismissType", type.toString());
            ConflictMonitor.unregister("MessageAlert");
        }

        public abstract void onAdShown();

        /**
         * A count of 0 or less logs the first-show event with its location; otherwise the count is
         * capped at 10, e.g. 14 is logged as "10".
         */
        public void logFloatingBallShown(int count, String alertShowWhere) {
            if(count <= 0) {
                Analytics.logEvent("Message_FloatingBall_View_FirstShowed", "where", alertShowWhere);
            } else {
                Analytics.logEvent("Message_FloatingBall_View_Showed", "MsgCount", String.valueOf(count > 10?10:count));
            }

        }

        public void logFloatingBallClicked(int count) {
            Analytics.logEvent("Message_FloatingBall_View_Clicked", "MsgCount", String.valueOf(count));
        }

        public void logFloatingBallCanceled(int count) {
            Analytics.logEvent("Message_FloatingBall_Canceled", "MsgCount", String.valueOf(count));
        }

        public abstract void onAlertDestroyed(boolean adShown);

        public abstract void onFinishAlert();

        public void onSendIntent(Intent sentIntent, String phoneNumber, String msgBody) {
        }
    }

    /**
     * Shown from the guide's enable button; the default show does nothing.
     */
    public abstract static class PermissionGuide {
        public PermissionGuide() {
        }

        public void show() {
        }
    }

    /**
     * Host-supplied alert options. Only getTag and isEnabled are abstract; the rest return fixed
     * defaults that a subclass can override.
     */
    public abstract static class AlertSettings {
        public AlertSettings() {
        }

        public abstract String getTag();

        public abstract boolean isEnabled();

        public boolean isMessageCenterEnabled() {
            return true;
        }

        public boolean isFloatingBallEnabled() {
            return false;
        }

        public boolean isAutoCloseEnabled() {
            return false;
        }

        public boolean isLockScreenAllowed() {
            return true;
        }

        public boolean isNotificationAccessEnabled() {
            return true;
        }

        public boolean isContactReadAllowed() {
            return true;
        }

        public boolean isReplyAllowed() {
            return true;
        }

        /**
         * Follows isEnabled unless overridden.
         */
        public boolean isAlertEnabled() {
            return this.isEnabled();
        }

        public boolean isBannerEnabled() {
            return false;
        }

        public boolean isSwipeToCloseEnabled() {
            return false;
        }

        public boolean isDisableAllowed() {
            return false;
        }

        public boolean isCountdownEnabled() {
            return false;
        }

        public boolean isSmsAllowed() {
            return true;
        }

        /**
         * Converts the configured interval from minutes to milliseconds, e.g. 5 gives 300,000; the
         * multiply is done in long, and the config default of 0 gives 0.
         */
        public long getIntervalMillis() {
            return 60000L * LocalConfig.getInt(0, new String[]{"Application", "ScreenFlash", "MessageAssistant", "IntervalInMinute"});
        }
    }
}
