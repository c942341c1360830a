/*
 * Builds and animates the result screen shown after a task completes. `initialize` looks up the
 * host activity's views and inflates the subclass's content into the transition container. It then
 * builds either one ad or function panel or a scrolling card list, depending on `ResultType`. The
 * entry methods slide that panel or list up from near the bottom of the screen, while the
 * notification-cleaner and set-as-default panels chain their own view animations and route button
 * clicks through `onClick`. When the flow finishes, a passed-in interstitial is shown; a
 * two-second fallback message, or the host's pause and resume hooks, reopen `ResultPageActivity`.
 * `initialize` must run before any other instance method, because it sets the activity, the
 * handler and most view fields.
 */
package com.easy.cool.next.home.screen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.easy.cool.next.home.screen.badge.NotificationServiceV18;
import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.notificationcleaner.activity.NotificationBlockedActivity;
import com.easy.cool.next.home.screen.notificationcleaner.activity.NotificationGuideActivity;
import com.easy.cool.next.home.screen.notificationcleaner.data.NotificationCleanerProvider;
import com.easy.cool.next.home.screen.notificationcleaner.views.AnimatedHorizontalIcons;
import com.easy.cool.next.home.screen.notificationcleaner.views.AnimatedNotificationGroup;
import com.easy.cool.next.home.screen.notificationcleaner.views.AnimatedNotificationHeader;
import com.easy.cool.next.home.screen.notificationcleaner.views.AnimatedShield;
import com.easy.cool.next.home.screen.resultpage.CardOptimizedFlashView;
import com.easy.cool.next.home.screen.resultpage.ResultPageActivity;
import com.easy.cool.next.home.screen.view.FlashButton;

import java.lang.ref.WeakReference;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * Subclasses supply the top content through the three abstract hooks at the end. The class
 * registers itself as click listener on the action button of the cleaner and set-as-default
 * panels.
 */
public abstract class ResultController implements View.OnClickListener {
    /**
     * Chooses what `initialize` builds and what `playEnterAnimation` runs. `AD`,
     * `NOTIFICATION_CLEANER`, `DEFAULT_VIEW` and `SET_AS_DEFAULT` all fill the shared ad/function
     * container, and `CARD_VIEW` fills the card list instead.
     */
    public enum ResultType {
        AD,
        NOTIFICATION_CLEANER,
        CARD_VIEW,
        DEFAULT_VIEW,
        SET_AS_DEFAULT
    }

    /**
     * Caller-defined result kind, kept apart from `type`. In `DEFAULT_VIEW` it picks the icon, and
     * values 0 to 5 stop `startTransitionAnimation` from scheduling a reveal. It is also handed to
     * `ResultCardAdapter`.
     */
    int resultType;
    private FrameLayout transitionView;
    /**
     * Looked up at the end of `initialize`; every show method makes it visible and posts its
     * delayed work on it.
     */
    View contentView;
    private FrameLayout adFunctionContainer;
    private RecyclerView cardList;
    protected  ResultPageActivity activity;
    /**
     * Stays `AD` until `initialize` or `setCardData` replaces it; `onClick`, the show methods and
     * `ResultHandler` all branch on it.
     */
    public ResultType type = ResultType.AD;
    private View backgroundView;
    private View headerBarView;

    private View notificationCard;
    private View iconContainer;
    private ImageView backgroundImage;
    private LinearLayout notificationContainer;
    private AnimatedHorizontalIcons horizontalIcons;
    private AnimatedShield shieldView;
    private AnimatedNotificationGroup notificationGroup;
    private AnimatedNotificationHeader notificationHeader;
    private FlashButton flashButton;

    /**
     * Card models handed to `ResultCardAdapter`; they must be set before `setupCardList` runs,
     * which `initialize` does by assigning them before the type switch.
     */
    private List<ResultCard> cardDataList;
    private CardOptimizedFlashView flashView;
    private ImageView iconView;
    /**
     * Clip drawable of the `DEFAULT_VIEW` progress image. Its level runs from 0 (nothing drawn) to
     * 10000 (fully drawn), starts at 0 and is filled by `playResultAnimation`.
     */
    private ClipDrawable progressDrawable;
    private View shadowView;
    private View headerView;
    private View subtitleView;
    private View bodyView;
    private TextView actionTextView;
    private View footerView;
    private View footerHintView;
    /**
     * Holds the ad/function container after `setupAdOrFunctionView`; every panel view (ad,
     * default, cleaner, set-as-default) is added to it.
     */
    private FrameLayout resultContainer;
    private RelativeLayout rootLayout;

    /**
     * When true, closing the interstitial also finishes the host activity; the
     * three-argument-longer `initialize` overload sets it.
     */
    protected boolean finishOnClose = false;
    /**
     * Guards `onResultFinished` so the interstitial or result page is triggered at most once per
     * controller.
     */
    public boolean isFinished = false;
    /**
     * Easing shared by `animateContentIn` and `animateCardTop`, so the background edge and the
     * sliding content move on the same curve.
     */
    public Interpolator interpolator = InterpolatorFactory.create(0.26f, 1f, 0.48F, 1F);
    /**
     * True from showing the interstitial until the two-second fallback fires or the host pauses;
     * only while true does message 100 of `delayHandler` open the result page.
     */
    private boolean isWaitingForAd = false;
    /**
     * Set when the host pauses during the wait, so `onHostResumed` can open the result page that
     * the cancelled fallback would have opened.
     */
    private boolean wasWaitingForAd = false;
    /**
     * While true, `openResultPage` starts nothing.
     */
    private boolean hasRedirected;

    private NativeAdView adView;
    private AcbNativeAdPrimaryView primaryAdView;
    private InterstitialAd2 interstitialAd;
    private ImageView iconImage,adIconView;
    private ViewGroup adChoiceContainer;
    private TextView adTitleView,adBodyView;
    private View cardOneView,cardTwoView,cardThreeView,footerBarView;
    /**
     * Created in `initialize`; it polls for notification-listener access after
     * `openNotificationSettings` and holds the controller only weakly.
     */
    private ResultHandler handler;
    /**
     * Base for the slide-in distance. It starts as the full display height and is lowered to the
     * root layout's height when the two differ by exactly the navigation bar height.
     */
    int screenHeight;
    /**
     * Fallback for the interstitial path. `loadFullScreenAd` posts message 100 two seconds ahead;
     * if still waiting, it opens the result page 250 ms later and clears the flag, so it acts
     * once.
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (isWaitingForAd) {
                        new Handler().postDelayed(() -> openResultPage(), 250);
                        isWaitingForAd = false;
                    }
                    break;
            }
        }
    };

    /**
     * `-1` until the ad/function panel's slide-in ends or is cancelled, then the wall-clock time
     * in ms. While it is `-1`, `isSevenInOneDelayPassed` compares the current time plus 1 against
     * the delay, so it is true for any realistic configured delay.
     */
    private long showTime = -1;

    /**
     * Package-private and empty: all setup happens in `initialize`, which subclasses call.
     */
    ResultController() {}

    /**
     * Sets `finishOnClose` before delegating, because the interstitial listener created later in
     * `loadFullScreenAd` reads this field when the ad closes.
     */
    protected void initialize(ResultPageActivity activity, int resultType, ResultType type,
                              boolean finishOnClose, InterstitialAd2 interstitialAd,
                              ExpressAdView expressAdView, NativeAdAdapter2 nativeAdAdapter,
                              List<ResultCard> resultCards) {
        this.finishOnClose = finishOnClose;
        initialize(activity, resultType, type, interstitialAd, expressAdView, nativeAdAdapter, resultCards);
    }

    /**
     * The order matters here. `activity` and `type` come first because `trackResultShow`, the
     * theme colour and the inflation below read them. `cardDataList` and `resultType` must be set
     * before the type switch builds the adapter or picks the icon. The subclass content is
     * inflated before the panels, and `contentView` is looked up last.
     */
    protected void initialize(ResultPageActivity activity, int resultType, ResultType type,
                              InterstitialAd2 interstitialAd, ExpressAdView expressAdView,
                              NativeAdAdapter2 nativeAdAdapter, List<ResultCard> resultCards) {
        Logger.d("ResultController", "ResultController init *** resultType = " + resultType + " type = " + type);
        this.activity = activity;
        this.type = type;
        this.handler = new ResultHandler(this);
        trackResultShow(type);
        cardDataList = resultCards;
        this.resultType = resultType;
        screenHeight = DisplayUtils.getScreenHeight(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        rootLayout = ViewUtils.findView(activity, R.id.u1);
        // Posted so it runs after the root has been laid out. Example: display 1920, root 1794 and
        // navigation bar 126 gives 1920 − 1794 = 126, so `screenHeight` becomes 1794. Any other
        // difference keeps 1920.
        rootLayout.post(() -> {
            int height = rootLayout.getHeight();
            if (screenHeight - height == DisplayUtils.getNavigationBarHeight(this.activity)) {
                screenHeight = height;
            }
        });
        backgroundView = ViewUtils.findView(activity, R.id.u2);
        backgroundView.setBackgroundColor(this.activity.getThemeColor());
        // Pins the background to the full screen size, so the later top-margin animation moves it
        // rather than resizing it.
        updateTopLayoutSize();
        headerBarView = ViewUtils.findView(activity, R.id.u4);
        transitionView = ViewUtils.findView(activity, R.id.u3);
        // Old children are removed first, so a second `initialize` does not stack two copies of
        // the subclass content.
        if (transitionView != null) {
            transitionView.removeAllViews();
            inflater.inflate(getContentLayoutId(), transitionView, true);
            onBindContentView(transitionView);
        }
        this.interstitialAd = interstitialAd;
        // Every type except `CARD_VIEW` builds a single panel in the shared container; `CARD_VIEW`
        // builds the recycler list instead.
        switch (type) {
            case NOTIFICATION_CLEANER:
            case AD:
            case DEFAULT_VIEW:
            case SET_AS_DEFAULT:
                setupAdOrFunctionView(activity, inflater, expressAdView, nativeAdAdapter);
                break;
            case CARD_VIEW:
                setupCardView(activity, expressAdView);
                break;
        }
        contentView = ViewUtils.findView(activity, R.id.pt);
    }

    /**
     * Starts loading result-page ads early, and only when `isAdEnabled` allows ads at all.
     */
    public static void preloadResultAds() {
        if (isAdEnabled()) {
            ResultPageAds.preload();
        }
    }

    /**
     * True when the config switch is on, or on any screen larger than 4 inches. Otherwise it
     * requires a screen of 4 inches or less with notification access granted and the
     * set-as-default page not due. Example: a 5-inch device returns true whatever the config says.
     */
    public static boolean isAdEnabled() {
        return LocalConfig.getBoolean(false, "Application", "NormalAdMainSwitch", "CleanAdConfig", "AllCleanFunctionGuideAD") ||
                (DeviceUtils.getScreenInch() <= 4 &&
                        NotificationCleanerUtils.isNotificationAccessGranted(HomeApplication.getAppContext()) &&
                        !SetAsDefaultManager.getInstance().shouldShowResultPage()) ||
                (DeviceUtils.getScreenInch() > 4);
    }

    /**
     * Only switches the type and data; views already built by `initialize` are not rebuilt, so
     * this has to come before `initialize` to take effect there.
     */
    public void setCardData(List<ResultCard> cardDataList) {
        type = ResultType.CARD_VIEW;
        this.cardDataList = cardDataList;
    }

    /**
     * Does nothing when the container id is not in the activity's layout. It hides the card list
     * if one was set up earlier, so only one of the two is ever visible.
     */
    public void setupAdOrFunctionView(Activity activity, LayoutInflater layoutInflater, ExpressAdView expressAdView, NativeAdAdapter2 nativeAdAdapter) {
        Logger.d("ResultController", "initAdOrFunctionView");
        adFunctionContainer = ViewUtils.findView(activity, R.id.u6);
        if (adFunctionContainer != null) {
            View inflatedView = layoutInflater.inflate(getResultLayoutId(), resultContainer, false);
            // Must be assigned before `onInflateResultView`, which adds the panel views into
            // `resultContainer`.
            resultContainer = adFunctionContainer;
            onInflateResultView(inflatedView, expressAdView, nativeAdAdapter);
            // Runs after inflation because `flashButton` is only found inside
            // `onInflateResultView`; it stays null for `DEFAULT_VIEW`.
            applyFlashButtonBackground(activity);
            resultContainer.setVisibility(View.VISIBLE);
            if (cardList != null) {
                cardList.setVisibility(View.GONE);
            }
        }
    }

    /**
     * `DEFAULT_VIEW` and `AD` each have their own layout; `NOTIFICATION_CLEANER` and
     * `SET_AS_DEFAULT` share the third one.
     */
    private int getResultLayoutId() {
        return type == ResultType.DEFAULT_VIEW ?
         R.layout.nt :
                type == ResultType.AD ?
                        R.layout.ny :
                        R.layout.nw;
    }

    /**
     * Shows the list and hides any previously built ad/function panel. The list itself only slides
     * in later, through `showCardsDelayed`.
     */
    public void setupCardView(Activity activity, ExpressAdView expressAdView) {
        Logger.d("ResultController", "initCardView");
        setupCardList(activity, expressAdView);
        applyFlashButtonBackground(activity);
        cardList.setVisibility(View.VISIBLE);
        if (resultContainer != null) {
            resultContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The list starts invisible so `showCardsDelayed` can reveal it with the slide; the adapter is
     * given the card data and result kind captured in `initialize`.
     */
    public void setupCardList(Activity activity, ExpressAdView expressAdView) {
        cardList = ViewUtils.findView(activity, R.id.u5);
        cardList.setVisibility(View.INVISIBLE);
        cardList.setLayoutManager(new LinearLayoutManager(this.activity));
        cardList.setHasFixedSize(true);
        ResultCardAdapter cardAdapter =
                new ResultCardAdapter(this.activity, resultType, cardDataList, expressAdView);
        cardList.setAdapter(cardAdapter);
    }

    /**
     * Builds the animated cleaner preview. The card stays invisible until
     * `startNotificationAnimation` shows it, and on screens of 240 dpi or less the icon row is
     * scaled to 90%.
     */
    private void setupNotificationCleanerView() {
        View cleanerView =
                LayoutInflater.from(activity).inflate(R.layout.nz, resultContainer, false);
        notificationCard = cleanerView.findViewById(R.id.nc);
        notificationCard.setVisibility(View.INVISIBLE);
        iconContainer = cleanerView.findViewById(R.id.th);
        if (activity.getResources().getDisplayMetrics().densityDpi <= 240) {
            iconContainer.setScaleX(0.9f);
            iconContainer.setScaleY(0.9f);
        }
        backgroundImage = cleanerView.findViewById(R.id.ti);
        notificationContainer = cleanerView.findViewById(R.id.tj);
        horizontalIcons = cleanerView.findViewById(R.id.tk);
        horizontalIcons.setIconRatio(0.85F);
        horizontalIcons.start();
        shieldView = cleanerView.findViewById(R.id.tn);
        notificationGroup = cleanerView.findViewById(R.id.tl);
        notificationHeader = cleanerView.findViewById(R.id.tm);
        // The action button's click reaches `onClick`, which grants or opens the cleaner.
        cleanerView.findViewById(R.id.aq7).setOnClickListener(this);

        // One-shot sizing pass: the listener removes itself first, so later layouts do not rerun
        // it. Example: if `dp(205)` yields 410 and `dp(403)` yields 806, the container is 385 ×
        // 604, placed at x = 10.25 (−10.25 in RTL) and y ≈ 76.57.
        backgroundImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The shorter removal method exists from API 16; older devices only offer the
                // earlier name.
                if (Build.VERSION.SDK_INT >= 16) {
                    backgroundImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    backgroundImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int baseWidth = DisplayUtils.dp(205);
                int baseHeight = DisplayUtils.dp(403);

                float notificationHeight = baseHeight * 0.75F;
                float topMargin = baseHeight * 0.1F * 0.95F;

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (baseWidth * 0.94F), (int) (notificationHeight));
                int rtlDirection = DisplayUtils.isRtl() ? -1 : 1;

                notificationContainer.setX(rtlDirection * (baseWidth * 0.025F)); 
                notificationContainer.setY(topMargin);
                notificationContainer.setLayoutParams(layoutParams);

                // The shield is 35% of its base size. Example: if the bases yield 392 and 768 px,
                // the shield becomes 137 × 268 after truncation.
                int shieldBaseWidth = DisplayUtils.dp(196);
                int shieldBaseHeight = DisplayUtils.dp(384);
                RelativeLayout.LayoutParams shieldParams = (RelativeLayout.LayoutParams) shieldView.getLayoutParams();
                shieldParams.width = (int) (shieldBaseWidth * 0.35F);
                shieldParams.height = (int) (shieldBaseHeight * 0.35F);
                shieldView.setLayoutParams(shieldParams);
            }
        });

        resultContainer.addView(cleanerView);
    }

    /**
     * Chains the cleaner preview. When the header finishes, the group reveals and the icons
     * animate 200 ms later. When the group finishes, the shield starts 300 ms later. When the
     * shield finishes, the header is shown and the group animates again with it. The first group
     * animation comes from `startNotificationAnimation`.
     */
    private void setupNotificationAnimations() {
        notificationHeader.setOnHeaderAnimationFinishListener(new AnimatedNotificationHeader.AnimationFinishListener() {
            @Override
            public void onFinish() {
                notificationGroup.reveal();
                horizontalIcons.postDelayed(() -> horizontalIcons.animateIcons(), 200);
            }

            @Override
            public void onCancel() {}
        });

        notificationGroup.setOnAnimationFinishListener(new AnimatedNotificationGroup.AnimationFinishListener() {
            @Override
            public void onFinish() {
                handler.postDelayed(() -> shieldView.startAnimation(), 300);
            }

            @Override
            public void onCancel() {}
        });

        shieldView.setOnAnimationFinishListener(() -> {
            notificationHeader.setVisibility(View.VISIBLE);
            notificationGroup.startAnimation(notificationHeader);
        });
    }

    /**
     * Waits 200 ms, then makes the card visible and slides it up. The icons and the group
     * animation start when the slide starts, not when it ends, because the listener overrides
     * `onAnimationStart`.
     */
    private void startNotificationAnimation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notificationCard.setVisibility(View.VISIBLE);
                animateContentIn(notificationCard, new AnimatorEndListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationEnd(animation);
                        horizontalIcons.show();
                        notificationGroup.startAnimation();
                    }
                });
            }
        }, 200);
    }

    /**
     * Tints the action button with the activity's theme colour; it is skipped when the current
     * panel has no flash button.
     */
    private void applyFlashButtonBackground(Context context) {
        if (flashButton != null) {
            flashButton.setBackgroundDrawable(
                    DrawableFactory.create(activity.getThemeColor(), 2, true));
        }
    }

    /**
     * Builds the set-as-default panel. The prompt is a format string with a second string resource
     * as its argument, and the button flashes up to 10 times.
     */
    private void setupSetAsDefaultView() {
        View setAsDefaultView =
                LayoutInflater.from(activity).inflate(R.layout.o0, resultContainer, false);
        TextView promptText = setAsDefaultView.findViewById(R.id.aqf);
        promptText.setText(setAsDefaultView.getResources().getString(R.string.y4,
                setAsDefaultView.getResources().getString(R.string.b7l)));
        promptText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        flashButton = ViewUtils.findView(setAsDefaultView, R.id.aq7);
        flashButton.setRepeatCount(10);
        flashButton.setOnClickListener(this);
        resultContainer.addView(setAsDefaultView);
    }

    /**
     * Binds the panel inflated in `setupAdOrFunctionView` in one of three ways. `DEFAULT_VIEW`
     * binds the result summary views, `AD` wraps an ad layout in a `NativeAdView`, and the other
     * types bind shared views before adding a cleaner or set-as-default subview.
     */
    protected void onInflateResultView(View inflatedView, ExpressAdView expressAdView, NativeAdAdapter2 nativeAdAdapter) {
        Logger.d("ResultController", "onFinishInflateResultView mType = " + type);
        Context context = getContext();
        if (type == ResultType.DEFAULT_VIEW) {
            headerView = ViewUtils.findView(inflatedView, R.id.apl);
            subtitleView = ViewUtils.findView(inflatedView, R.id.dz);
            bodyView = ViewUtils.findView(inflatedView, R.id.apo);
            footerView = ViewUtils.findView(inflatedView, R.id.app);
            footerHintView = ViewUtils.findView(inflatedView, R.id.apq);
            iconView = ViewUtils.findView(inflatedView, R.id.apn);
            // Assumes the layout gives this image a `ClipDrawable`; its level is reset to 0 below
            // and later animated to 10000.
            progressDrawable = (ClipDrawable) ((ImageView) ViewUtils.findView(inflatedView, R.id.apm)).getDrawable();
            shadowView = ViewUtils.findView(inflatedView, R.id.no);
            actionTextView = ViewUtils.findView(inflatedView, R.id.apr);
            flashView = ViewUtils.findView(inflatedView, R.id.k0);
            // Picks the icon from the caller's result kind: 0 and 5 share an icon, and values
            // outside 0 to 5 keep the layout's own image.
            switch (resultType) {
                case 0:
                case 5:
                    iconView.setImageResource(R.drawable.a76);
                    break;
                case 1:
                    iconView.setImageResource(R.drawable.a75);
                    break;
                case 2:
                    iconView.setImageResource(R.drawable.a78);
                    break;
                case 3:
                    iconView.setImageResource(R.drawable.a77);
                    break;
                case 4:
                    iconView.setImageResource(R.drawable.a79);
                    break;
            }
            actionTextView.setTextColor(((ResultPageActivity) context).getThemeColor());
            actionTextView.setBackgroundDrawable(DrawableFactory.create(-1, -1118482, 2, true, true));
            actionTextView.setOnClickListener(view -> ((ResultPageActivity) context).onPrimaryClick());
            // Starting state for `playResultAnimation`: the header and subtitle sit 77 dp lower
            // and transparent, the action text is collapsed to zero width, and the progress bar is
            // empty.
            headerView.setTranslationY(DefaultLauncherChecker.dpToPx(77.0F,
                    getContext().getResources().getDisplayMetrics()));
            headerView.setAlpha(0.0F);
            subtitleView.setTranslationY(DefaultLauncherChecker.dpToPx(77.0F,
                    getContext().getResources().getDisplayMetrics()));
            subtitleView.setAlpha(0.0F);
            shadowView.setAlpha(0.0F);
            actionTextView.setScaleX(0.0F);
            actionTextView.setAlpha(0.0F);
            progressDrawable.setLevel(0);
            bodyView.setAlpha(0.0F);
            footerView.setAlpha(0.0F);
            footerHintView.setAlpha(0.0F);
            resultContainer.addView(inflatedView);
        } else if (type == ResultType.AD) {
            // Inflated with the panel as parent only for layout parameters and not attached; it is
            // later placed inside the `NativeAdView`.
            View adContentView =
                    LayoutInflater.from(getContext()).inflate(R.layout.nx, (ViewGroup) inflatedView, false);
            primaryAdView = ViewUtils.findView(adContentView, R.id.aq4);
            primaryAdView.setBitmapConfig(Bitmap.Config.RGB_565);
            // The ad image fills the screen width minus two 27 dp and two 20 dp margins, at a
            // 1.9:1 aspect ratio. Example: 1080 px wide at 3 px per dp gives 1080 − 162 − 120 =
            // 798, and a height of (int)(798 / 1.9) = 420.
            int primaryViewWidth =
                    DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(27.0F) * 2 -
                            DisplayUtils.dpToPx(20.0F) * 2;
            primaryAdView.setTargetSizePX(primaryViewWidth, (int) ((float) primaryViewWidth / 1.9F));
            adChoiceContainer = ViewUtils.findView(adContentView, R.id.aq0);
            adTitleView = ViewUtils.findView(adContentView, R.id.aq5);
            adBodyView = ViewUtils.findView(adContentView, R.id.aq6);
            flashButton = ViewUtils.findView(adContentView, R.id.aq7);
            adIconView = ViewUtils.findView(adContentView, R.id.aq_);
            // The ad's button does not repeat its flash, unlike the cleaner and set-as-default
            // buttons, which flash 10 times.
            flashButton.setRepeatCount(0);
            ImageView closeButton = ViewUtils.findView(inflatedView, R.id.aqc);
            closeButton.setOnClickListener(view -> activity.onCloseClick());
            adView = new NativeAdView(getContext());
            adView.addContentView(adContentView);
            adView.setAdPrimaryView(primaryAdView);
            adView.setAdChoiceView(adChoiceContainer);
            adView.setAdTitleView(adTitleView);
            adView.setAdBodyView(adBodyView);
            adView.setAdActionView(flashButton);
            // Called only after every ad part has been registered, since it prepares the view from
            // those parts.
            adView.prepare();
            primaryAdView.setVisibility(View.VISIBLE);
            // Skipped when the activity is no longer usable, so Glide is not bound to a finishing
            // activity.
            if (!WindowStyler.isActivityInvalid(activity)) {
                // Requests the icon URL when the adapter has one and otherwise the image URL.
                // `DATA` caches the fetched source bytes on disk rather than the decoded bitmap.
                Glide
                    .with(activity)
                    .asBitmap()
                    .load(
                            nativeAdAdapter.getIconUrl() != null ? nativeAdAdapter.getIconUrl() :
                                    nativeAdAdapter.getImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    // When the icon URL was loaded and fails, Glide falls back to the image URL.
                    .error(nativeAdAdapter.getIconUrl() == null ? null : Glide
                        .with(activity)
                        .asBitmap()
                        .load(nativeAdAdapter.getImageUrl())
                        .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .listener(new RequestListener() {
                        // Returning false lets Glide run its normal failure handling, including
                        // the fallback request attached above.
                        @Override
                        public boolean onLoadFailed(
                                GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        // Returning false from this path lets Glide put the loaded bitmap into the
                        // icon view itself.
                        @Override
                        public boolean onResourceReady(Object drawable, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                           // Adapts the untyped callback to the typed helper. A resource that is
                           // not a `Drawable`, such as the `Bitmap` an `asBitmap` request
                           // delivers, is passed as null, and false is returned either way.
                           return onResourceLoaded(drawable instanceof Drawable ? (Drawable) drawable : null,model,target,dataSource,isFirstResource);
                        }

                        public boolean onResourceLoaded(
                                Drawable drawable, Object model, Target<Drawable> target,
                                DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(adIconView);
            }
            // Fills the ad only after all its views are registered. The ad view goes into the
            // panel's inner frame, and then the whole panel goes into the container.
            bindAdView(nativeAdAdapter);
            ((FrameLayout) inflatedView.findViewById(R.id.aqd)).addView(adView);
            resultContainer.addView(inflatedView);
        } else {
            // The cleaner panel reuses the ad-style view ids of the shared layout. The footer bar
            // takes the theme colour, and the primary view gets the same size as in the `AD`
            // branch.
            if (type == ResultType.NOTIFICATION_CLEANER) {
                primaryAdView = ViewUtils.findView(inflatedView, R.id.aq4);
                iconImage = ViewUtils.findView(inflatedView, R.id.aq3);
                adChoiceContainer = ViewUtils.findView(inflatedView, R.id.aq0);
                adIconView = ViewUtils.findView(inflatedView, R.id.aq_);
                adTitleView = ViewUtils.findView(inflatedView, R.id.aq5);
                adBodyView = ViewUtils.findView(inflatedView, R.id.aq6);
                flashButton = ViewUtils.findView(inflatedView, R.id.aq7);
                flashButton.setRepeatCount(10);
                cardOneView = ViewUtils.findView(inflatedView, R.id.aq2);
                cardTwoView = ViewUtils.findView(inflatedView, R.id.aq1);
                cardThreeView = ViewUtils.findView(inflatedView, R.id.aq9);
                footerBarView = ViewUtils.findView(inflatedView, R.id.aq8);
                footerBarView.setBackgroundColor(activity.getThemeColor());
                primaryAdView.setBitmapConfig(Bitmap.Config.RGB_565);
                int primaryViewWidth =
                        DisplayUtils.getScreenWidth(context) - DisplayUtils.dpToPx(27.0F) * 2 -
                                DisplayUtils.dpToPx(20.0F) * 2;
                primaryAdView.setTargetSizePX(primaryViewWidth, (int) ((float) primaryViewWidth / 1.9F));
            }
            // For these two types, only the subview built below is added to `resultContainer`;
            // `inflatedView` itself serves as the source for the lookups above.
            switch (type) {
                case NOTIFICATION_CLEANER:
                    setupNotificationCleanerView();
                    setupNotificationAnimations();
                    break;
                case SET_AS_DEFAULT:
                    setupSetAsDefaultView();
                    break;
            }
        }
    }

    /**
     * Does nothing unless the `AD` branch created `adView`; it fills it from the adapter without a
     * second argument.
     */
    void bindAdView(NativeAdAdapter2 nativeAdAdapter) {
        if (adView != null) {
            adView.fillNativeAd(nativeAdAdapter, null);
        }
    }

    /**
     * Hook that runs when the card list starts sliding in; subclasses may override it.
     */
    protected void onCardsShown() {}

    /**
     * Lets the subclass bind extra views, then schedules a reveal only when `resultType` is
     * outside 0 to 5. Panel types wait 1600 ms; the other types wait 860 ms, which acts only for
     * `CARD_VIEW`. Example: `resultType` 7 with `AD` calls `showContentDelayed(1600)`, while
     * `resultType` 3 only binds.
     */
    public void startTransitionAnimation() {
        Logger.d("ResultController", "startTransitionAnimation mTransitionView = " + transitionView);
        if (transitionView != null) {
            onBindExtraView(transitionView);
            if (type == ResultType.AD || type == ResultType.NOTIFICATION_CLEANER ||
                    type == ResultType.SET_AS_DEFAULT) {
                if (resultType != 0 && resultType != 5 && resultType != 2 && resultType != 3 &&
                        resultType != 4 && resultType != 1) {
                    showContentDelayed(1600);
                }
            } else {
                if (resultType != 2 && resultType != 3 && resultType != 4 && resultType != 0 &&
                        resultType != 5 && resultType != 1) {
                    showCardsDelayed(860);
                }
            }
        }
    }

    /**
     * The immediate variant of the reveal: panel types slide in at once, `CARD_VIEW` shows its
     * list at once, and `DEFAULT_VIEW` plays its own timeline.
     */
    public void playEnterAnimation() {
        if (type == ResultType.AD || type == ResultType.NOTIFICATION_CLEANER ||
                type == ResultType.SET_AS_DEFAULT) {
            showContentDelayed(0);
            if (type == ResultType.AD) {
                Analytics.log("ResultPage_BoostDoneAd_Show");
            }
        } else {
            if (type == ResultType.CARD_VIEW) {
                showCardsDelayed(0);
            } else {
                playResultAnimation();
            }
        }
    }

    /**
     * Timeline for the `DEFAULT_VIEW` panel, so it needs the views that `onInflateResultView`
     * found for that type. At 0 ms the header and subtitle rise, at 40 ms the action text opens,
     * at 200 ms the shadow fades in, at 320 ms the flash starts, and the progress, icon, body,
     * footer and hint follow between 800 and 1480 ms.
     */
    public void playResultAnimation() {
        contentView.setVisibility(View.VISIBLE);
        // Clears any offset on the container so the panel sits at its laid-out place while its
        // parts animate.
        adFunctionContainer.setTranslationY(0.0F);
        headerView.animate().alpha(1.0F).translationY(0.0F).setDuration(320L).start();
        subtitleView.animate().alpha(1.0F).translationY(0.0F).setDuration(320L).start();
        shadowView.animate().alpha(1.0F).setDuration(280L).setStartDelay(200L).start();
        actionTextView.animate().alpha(1.0F).scaleX(1.0F).setDuration(320L).setStartDelay(40L).start();
        // Fills the clip from empty to full over 280 ms after an 800 ms delay. With the default
        // ease-in-out, halfway through (140 ms) the level is 5000, so half the image is drawn.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 10000);
        valueAnimator.setDuration(280L);
        valueAnimator.setStartDelay(800L);
        valueAnimator.addUpdateListener(
                animation -> {
                    int level = (int) animation.getAnimatedValue();
                    progressDrawable.setLevel(level);
                });
        valueAnimator.start();
        // The icon fades in while its scale passes through ten evenly spaced keyframes over 400
        // ms, starting at 1.10, peaking at 1.21 and settling at 1.0, which gives about 44 ms per
        // step.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
                iconView,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.10f, 1.14f, 1.17f, 1.2f, 1.21f, 1.2f, 1.17f, 1.13f, 1.06f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.10f, 1.14f, 1.17f, 1.2f, 1.21f, 1.2f, 1.17f, 1.13f, 1.06f, 1.0f)
        );
        objectAnimator.setDuration(400);
        objectAnimator.setStartDelay(840);
        objectAnimator.start();
        // Linear flicker over 1040 ms: alpha goes 0 → 1 → 0.15 → 0.89, about 347 ms per segment,
        // and stays at 0.89. The footer below does the same with 0 → 0.8 → 0.1 → 0.8 over 1120 ms.
        ObjectAnimator bodyAnimator = ObjectAnimator.ofFloat(bodyView, View.ALPHA, new float[]{0.0f, 1.0f, 0.15f, 0.89f});
        bodyAnimator.setInterpolator(new LinearInterpolator());
        bodyAnimator.setDuration(1040);
        bodyAnimator.setStartDelay(1120);
        bodyAnimator.start();
        ObjectAnimator footerAnimator = ObjectAnimator.ofFloat(
                footerView, View.ALPHA, new float[]{0.0f, 0.8f, 0.1f, 0.8f});
        footerAnimator.setInterpolator(new LinearInterpolator());
        footerAnimator.setDuration(1120);
        footerAnimator.setStartDelay(1360);
        footerAnimator.start();
        footerHintView.animate()
                .setInterpolator(new LinearInterpolator())
                .alpha(0.6F)
                .setDuration(600L)
                .setStartDelay(1480L)
                .start();
        subtitleView.postDelayed(() -> flashView.startAnimation(), 320);
    }

    /**
     * Posted on `contentView` so the delay counts from now on the main thread. The cleaner starts
     * its preview, set-as-default slides in and flashes its button, and the other panel types also
     * record `showTime` when the slide ends.
     */
    public void showContentDelayed(long delayMillis) {
        contentView.postDelayed(
                () -> {
                    contentView.setVisibility(View.VISIBLE);
                    if (footerBarView != null) {
                        footerBarView.setVisibility(View.VISIBLE);
                    }
                    if (type == ResultType.NOTIFICATION_CLEANER) {
                        Analytics.log("NotificationCleaner_Guide_Show", "type",
                                "ResultPage_Full");
                        startNotificationAnimation();
                    } else if (type == ResultType.SET_AS_DEFAULT) {
                        ResultPageAnalytics.logResultPageShow();
                        // The logged type is the stored show count, sent as a string, with 0 when
                        // none is stored.
                        Analytics.log("SetAsHome_ResultPage_Show", true,
                                "type", "" + PreferenceStore.getInstance()
                                        .getInt("PREFS_SET_AS_DEFAULT_SHOW_LIFE_COUNT", 0));
                        animateContentIn(
                                adFunctionContainer, new AnimatorEndListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        flashButton.start();
                                    }
                                });
                    } else {
                        // Only non-`AD` panels have these card views; they are set to full opacity
                        // and scale before sliding in.
                        if (type != ResultType.AD) {
                            if (cardOneView != null) {
                                cardOneView.setAlpha(1.0F);
                            }
                            if (cardTwoView != null) {
                                cardTwoView.setAlpha(1.0F);
                            }
                            if (cardThreeView != null) {
                                cardThreeView.setAlpha(1.0F);
                                cardThreeView.setScaleX(1.0F);
                                cardThreeView.setScaleY(1.0F);
                            }
                        }
                        animateContentIn(adFunctionContainer, new AnimatorEndListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationEnd(animation);
                                flashButton.start();
                            }

                            // `showTime` is recorded whether the slide ends normally or is
                            // cancelled, so `isSevenInOneDelayPassed` always has a start point
                            // once the panel has been shown.
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                showTime = System.currentTimeMillis();
                                Logger.w("ResultController", "adOrFunctionShowTime = " + showTime);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                super.onAnimationCancel(animation);
                                showTime = System.currentTimeMillis();
                                Logger.w("ResultController", "adOrFunctionShowTime = " + showTime);
                            }
                        });
                    }
                },
                delayMillis);
    }

    /**
     * Compares the time elapsed since the panel was shown with the configured number of seconds.
     * Example: with 5 configured, it becomes true once more than 5000 ms have passed; with the
     * default 0, any positive elapsed time passes.
     */
    public boolean isSevenInOneDelayPassed() {
        return System.currentTimeMillis() - showTime >
                LocalConfig.getInt(0, "Application", "ResultPage", "SevenInOneDelayTime") * 1000;
    }

    /**
     * Only acts for `CARD_VIEW` when `contentView` exists. The background edge starts moving at
     * once, and the list appears and slides up after the delay. The added top padding is scrolled
     * back by the same amount.
     */
    public void showCardsDelayed(long delayMillis) {
        if (type == ResultType.CARD_VIEW && contentView != null) {
            prepareCardSlide();
            contentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    contentView.setVisibility(View.VISIBLE);
                    int topPadding = activity.getResources().getDimensionPixelSize(R.dimen.g);
                    cardList.setPadding(0, topPadding, 0, 0);
                    cardList.scrollBy(0, -topPadding);
                    animateContentIn(cardList, new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationEnd(animation);
                            onCardsShown();
                        }
                    });
                }
            }, delayMillis);
        }
    }

    /**
     * Slides `targetView` up from an offset of `screenHeight` minus a dimension, the status bar
     * and 15 dp, down to 0 over 440 ms. Example: 1794 − 168 − 72 − 45 = 1509 px, which is 754.5 px
     * at fraction 0.5. The caller's listener receives the start and end events.
     */
    private void animateContentIn(View targetView, AnimatorEndListener animatorEndListener) {
        float startTranslation = screenHeight - activity.getResources().getDimensionPixelSize(R.dimen.pc) -
                DisplayUtils.getStatusBarHeight(activity) - DisplayUtils.dpToPx(15.0F);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimator.setDuration(440L);
        valueAnimator.addUpdateListener(animation -> {
            targetView.setTranslationY((1.0F - (float) animation.getAnimatedValue()) * startTranslation);
        });
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addListener(animatorEndListener);
        valueAnimator.start();
        targetView.setVisibility(View.VISIBLE);
    }

    /**
     * Needs the header bar's laid-out bounds. If it has no width yet, a self-removing layout
     * listener runs the animation once after layout.
     */
    void prepareCardSlide() {
        if (backgroundView != null) {
            if (headerBarView.getWidth() > 0) {
                animateCardTop();
            } else {
                headerBarView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                headerBarView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                animateCardTop();
                            }
                        });
            }
        }
    }

    /**
     * A single-value `ValueAnimator` runs from 0 to that value, so the top margin moves from 0 up
     * to a negative offset. Example: a 1920 px screen, a header bottom at 240 and dimension `g` =
     * 48 give −(1920 − 240 − 48) = −1632 for `CARD_VIEW`.
     */
    private void animateCardTop() {
        float topPosition = (float) ViewUtils.visibleRect(headerBarView).bottom;
        float startTranslation = type == ResultType.CARD_VIEW ?
                -(DisplayUtils.getScreenHeight(getContext()) - topPosition -
                        (float) activity.getResources().getDimensionPixelSize(R.dimen.g))
                :
                -(DisplayUtils.getScreenHeight(getContext()) - topPosition);
        ValueAnimator translationAnimator = ValueAnimator.ofFloat(startTranslation);
        translationAnimator.addUpdateListener(animation ->
                setBackgroundTopMargin((int) ((float) animation.getAnimatedValue())));
        translationAnimator.setDuration(440L);
        translationAnimator.setInterpolator(interpolator);
        translationAnimator.start();
    }

    /**
     * Writes the margin back through `setLayoutParams`, so each animation frame triggers a new
     * layout.
     */
    private void setBackgroundTopMargin(int topMargin) {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        backgroundView.setLayoutParams(layoutParams);
    }

    /**
     * Fixes the background's width and height to the screen, so later top-margin changes shift it
     * without stretching it.
     */
    private void updateTopLayoutSize() {
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) backgroundView.getLayoutParams();
        layoutParams.width = DisplayUtils.getScreenWidth(getContext());
        layoutParams.height = DisplayUtils.getScreenHeight(getContext());
        backgroundView.setLayoutParams(layoutParams);
    }

    /**
     * Returns the activity set in `initialize`; it is null before that call.
     */
    protected Context getContext() {
        return activity;
    }

    /**
     * Only the action button (`aq7`) is handled, and only for the cleaner and set-as-default
     * types; every other click is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.aq7:
                switch (type) {
                    case NOTIFICATION_CLEANER:
                        Analytics.log("NotificationCleaner_Guide_Clicked", "type",
                                "ResultPage_Full");
                        Analytics.log("NotificationCleaner_Enterance_Click", "type",
                                "ResultPage");
                        NotificationCleanerUtils.setNotificationCleanerOpened(true);
                        // With access already granted, it refreshes badge data, asks the listener
                        // service for the active notifications, opens the blocked list and closes
                        // this page. Without access, it sends the user to system settings and
                        // starts polling.
                        if (NotificationCleanerUtils.isNotificationAccessGranted(activity)) {
                            BadgeDatabase.refresh();
                            sendNotificationListenerBroadcast();
                            Intent blockedActivity =
                                    new Intent(activity, NotificationBlockedActivity.class);
                            activity.startActivity(blockedActivity);
                            activity.finishPage();
                        } else {
                            Analytics.log("NotificationAccess_System_Show", "type",
                                    "NotificationCleaner_Full");
                            openNotificationSettings();
                        }
                        break;
                    case SET_AS_DEFAULT:
                        ResultPageAnalytics.logResultPageClick();
                        Analytics.log("SetAsHome_ResultPage_Click", true,
                                "type", "" + PreferenceStore.getInstance()
                                        .getInt("PREFS_SET_AS_DEFAULT_SHOW_LIFE_COUNT", 0));
                        SetAsDefaultManager.getInstance().startWithActivity(
                                activity, SetAsDefaultManager.SetAsDefaultSource.RESULT_PAGE,
                                1101, false, true);
                        // Registers a callback that logs success once the set-as-default flow
                        // reports a result; `startWithActivity` has already been launched from the
                        // result page.
                        SetAsDefaultAlerts.onDefaultResult(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        ResultPageAnalytics.logResultPageSuccess();
                                        Analytics.log(
                                                "SetAsHome_ResultPage_Success", true,
                                                "type", "" + PreferenceStore.getInstance()
                                                .getInt("PREFS_SET_AS_DEFAULT_SHOW_LIFE_COUNT", 0));
                                        Analytics.log("HidePhotos_ResultPage_Guide_Click", true);
                                    }
                                });
                        break;
                }
                break;
        }
    }

    /**
     * `setPackage` limits the broadcast to receivers in this app.
     */
    private void sendNotificationListenerBroadcast() {
        Logger.d(NotificationServiceV18.TAG, "NotificationGuideActivity sendGetActiveNotificationBroadcast");
        Intent intent = new Intent("get_current_active_notifications");
        intent.setPackage(activity.getPackageName());
        activity.sendBroadcast(intent);
    }

    /**
     * Opens the notification-listener settings in a new, cleared task. A failure is only logged,
     * and polling still starts. The guide overlay is shown only on API 18 or later, and only when
     * the settings screen was started.
     */
    private void openNotificationSettings() {
        boolean gotoSetting = false;
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            gotoSetting = true;
        } catch (Exception e) {
            Logger.d("ResultController", "start system setting error!");
        }
        if (Build.VERSION.SDK_INT >= 18 && gotoSetting) {
            switch (type) {
                case NOTIFICATION_CLEANER:
                    Analytics.log("Authority_NotificationAccess_Guide_showed", "type",
                            "NotificationCleaner");
                    Analytics.log("AuthorityPage_NotificationAccess_Guide_Show", true, "type",
                            "ResultPage_NC_Full");
                    LauncherFloatWindowManager.getInstance().showPermissionGuide(
                            HomeApplication.getAppContext(),
                            LauncherFloatWindowManager.PermissionGuideType.NOTIFICATION_CLEANER_ACCESS_FULL_SCREEN,
                            false);
                    break;
            }
        }
        // Old messages are removed first, so repeated clicks do not stack pollers. Message 100
        // checks access every second, and message 101 stops the polling after 120 s.
        handler.removeMessages(100);
        handler.removeMessages(101);
        handler.sendEmptyMessageDelayed(100, 1000L);
        handler.sendEmptyMessageDelayed(101, 120000L);
        Analytics.log("NotificationCleaner_AccessGuide_Show");
    }

    /**
     * `NOTIFICATION_CLEANER` also stores the time it was shown and labels the event with the
     * stored entry count, read with a default of 0, which maps to "other".
     */
    private void trackResultShow(ResultType type) {
        if (type == ResultType.AD) {
            Analytics.log("ResultPage_Cards_Show", "type", "AD");
        } else if (type == ResultType.NOTIFICATION_CLEANER) {
            int boostCount = PreferenceStore.getInstance().getInt("into_notification_cleaner_count", 0);
            PreferenceStore.getInstance().putLong("into_notification_cleaner_shown_time",
                    System.currentTimeMillis());
            Analytics.log("ResultPage_Cards_Show", "type", "NotificationCleaner_Full");
            Analytics.log("ResultPage_Notification_Show", 
                    "type", getNotificationCountLabel(boostCount));
            Analytics.log("ResultPage_NotificationAccess_Show", true, "type",
                    "NotificationCleaner_Full");
            Analytics.log("Permissions_Access_Analysis",
                    "Notification_Access_Guide_Showed", "ResultPage_NC_Full");
        } else if (type == ResultType.SET_AS_DEFAULT) {
            SetAsDefaultManager.getInstance().recordShowStats();
        }
    }

    /**
     * The condition holds only for `NOTIFICATION_CLEANER`. The count is read with a default of 1
     * here, so a missing count is labelled "First".
     */
    protected void trackResultClick(ResultType type) {
        if (type != ResultType.AD && type == ResultType.NOTIFICATION_CLEANER) {
            Analytics.log("ResultPage_NotificationAccess_Clicked", true, "type", "NotificationCleaner_Full");
            Analytics.log("Permissions_Access_Analysis",
                    "Notification_Access_Guide_Clicked", "ResultPage_NC_Full");
            Analytics.log("ResultPage_Cards_Click", "Type", "NotificationCleaner_Full");
            Analytics.log(
                    "ResultPage_Notification_Clicked", true, "Type",
                    getNotificationCountLabel(
                            PreferenceStore.getInstance()
                                    .getInt("into_notification_cleaner_count", 1)));
        }
    }

    /**
     * Maps 1, 2 and 3 to ordinal labels and every other value to "other". Example: 2 gives
     * "Second", while 0 or 4 give "other".
     */
    private String getNotificationCountLabel(int countValue) {
        String countLabel = "other";
        switch (countValue) {
            case 1:
                countLabel = "First";
                break;
            case 2:
                countLabel = "Second";
                break;
            case 3:
                countLabel = "Third";
                break;
        }
        return countLabel;
    }

    /**
     * Marks the flow finished, then shows the interstitial or opens the result page directly; only
     * once, because the cards replay their animation when the result page opens.
     */
    protected void onResultFinished() {
        // Later calls return at once, so the interstitial or result page is never triggered twice.
        if (isFinished) {
            return;
        }
        isFinished = true;
        loadFullScreenAd();
    }

    /**
     * Cancels the pending fallback while the host is paused and remembers that it was pending.
     */
    public void onHostPaused() {
        if (isWaitingForAd) {
            delayHandler.removeMessages(100);
            wasWaitingForAd = true;
            isWaitingForAd = false;
        }
    }

    /**
     * Replays the cancelled fallback once: the result page opens 250 ms after the resume.
     */
    public void onHostResumed() {
        if (wasWaitingForAd) {
            new Handler().postDelayed(() -> openResultPage(), 250);
            wasWaitingForAd = false;
        }
    }

    /**
     * With an interstitial, it marks the wait, arms the two-second fallback, registers the
     * listener and shows the ad. Without one, it opens the result page after 250 ms.
     */
    private void loadFullScreenAd() {
        if (interstitialAd != null) {
            isWaitingForAd = true;
            delayHandler.sendEmptyMessageDelayed(100, 2000L);
            interstitialAd.onChanceChanged(HomeApplication.getAppContext().getString(R.string.ie));
            interstitialAd.setListener(new InterstitialAd2.InterstitialAdListener() {
                @Override
                public void onClicked() {}

                @Override
                public void onShown() {}

                @Override
                public void onClosed() {
                    // The ad is released and cleared here, so a later `destroyFullScreenAd` finds
                    // nothing to release.
                    if (interstitialAd != null) {
                        interstitialAd.release();
                        interstitialAd = null;
                    }
                    onFinish();
                }

                // Not a listener override: it is called from `onClosed` and finishes the host only
                // when `finishOnClose` is set.
                public void onFinish() {
                    if (finishOnClose) {
                        activity.finish();
                    }
                }

                @Override
                public void onFailed(AcbError error) {}
            });
            interstitialAd.show(activity, null);
            Analytics.log("Resultpage_FullAd_Show");
        } else {
            new Handler().postDelayed(() -> openResultPage(), 250);
        }
    }

    /**
     * Releases the interstitial and clears the field; a second call does nothing.
     */
    public void destroyFullScreenAd() {
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
    }

    /**
     * `FLAG_ACTIVITY_REORDER_TO_FRONT` brings an existing `ResultPageActivity` in the task to the
     * front instead of creating a new one.
     */
    protected void openResultPage() {
        if (!hasRedirected) {
            Intent intent = new Intent(HomeApplication.getAppContext(), ResultPageActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        }
    }

    /**
     * Layout inflated into the transition container during `initialize`.
     */
    protected abstract int getContentLayoutId();

    /**
     * Called right after that layout is inflated, with the container as its argument.
     */
    protected abstract void onBindContentView(View view);

    /**
     * Called at the start of `startTransitionAnimation`, again with the transition container.
     */
    protected abstract void onBindExtraView(View view);

    // Polls for notification access after the user is sent to the system settings.
    static class ResultHandler extends Handler {
        /**
         * A weak reference, so queued polling messages do not keep the controller alive; once it
         * is collected, both pending messages are removed.
         */
        private WeakReference<ResultController> controllerRef;

        public ResultHandler(ResultController controllerRef) {
            this.controllerRef = new WeakReference<>(controllerRef);
        }

        @Override
        public void handleMessage(Message msg) {
            ResultController controller = controllerRef.get();
            if (controller == null) {
                removeMessages(100);
                removeMessages(101);
            } else {
                ResultPageActivity activity = controller.activity;
                ResultType type = controller.type;
                switch (msg.what) {
                    // Without access, it checks again in one second. With access, the cleaner type
                    // opens the guide marked as authorized; for every type, the permission overlay
                    // is cleared and the page closes. Message 101 may still be queued and then
                    // only removes message 100.
                    case 100:
                        Logger.d("ResultController", "MSG_WHAT_NOTIFICATION_LISTENING_CHECK");
                        if (!NotificationCleanerUtils.isNotificationAccessGranted(activity)) {
                            Logger.d("ResultController", "MSG_WHAT_NOTIFICATION_LISTENING_CHECK, continue check");
                            sendEmptyMessageDelayed(100, 1000L);
                            break;
                        }
                        switch (type) {
                            case NOTIFICATION_CLEANER:
                                ActionIntents.getInstance().report(10009);
                                Intent guideIntent = new Intent(HomeApplication.getAppContext(), NotificationGuideActivity.class);
                                guideIntent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                                // `NEW_TASK` is needed because the start uses the application
                                // context. `SINGLE_TOP` with `CLEAR_TOP` reuses a guide already on
                                // the stack, and `TASK_ON_HOME` puts the task above the home
                                // screen.
                                guideIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                HomeApplication.getAppContext().startActivity(guideIntent);
                                Analytics.log("NotificationAccess_Grant_Success", true, "type",
                                        "NotificationCleaner_Full");
                                Analytics.log("AuthorityPage_NotificationAccess_Grant_Success", true,
                                        "type", "ResultPage_NC_Full");
                                Analytics.log(
                                        "Permissions_Access_Analysis", "Notification_Access_Granted",
                                        "ResultPage_NC_Full");
                                break;
                        }
                        LauncherFloatWindowManager.getInstance().clearGuideMonitor();
                        LauncherFloatWindowManager.getInstance().removePermissionGuide(false);
                        activity.finishPage();
                        break;
                    // The two-minute limit: it drops the pending check, so polling ends if access
                    // is never granted.
                    case 101:
                        Logger.d("ResultController", "MSG_WHAT_NOTIFICATION_LISTENING_CANCEL");
                        removeMessages(100);
                        break;
                }
            }
        }
    }
}
