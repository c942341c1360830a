/*
 * Shows a theme campaign: it reads a CampaignBean from the launching intent, builds a carousel of
 * ThemeInfo entries from the campaign's package list, and lets the user apply, download or open
 * the selected theme. A selection in the carousel sets selectedItem, which drives the title and,
 * through updateApplyButton, the button text. updateApplyButton also stores the theme state in the
 * inherited touchBlocker field, and handleAction later switches on that field. Applying needs a
 * bound theme service; without one the package is remembered and the request is replayed in
 * onServiceConnected. Clicks, slides and back presses are logged through Analytics.
 */
package com.easy.cool.next.home.screen.customize.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseThemeActivity;
import com.easy.cool.next.home.screen.ThemePageTransformer;
import com.easy.cool.next.home.screen.ThemeSupport;
import com.easy.cool.next.home.screen.customize.theme.DissertationAutoScrollCircleLayout;
import com.easy.cool.next.home.screen.customize.theme.data.bean.CampaignBean;
import com.easy.cool.next.home.screen.ThemeInfo;
import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.CampaignTracker;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.ImageCache;
import com.easy.cool.next.home.screen.ThemeDownloader;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.view.AutoScrollCircleLayout;
import com.easy.cool.next.home.screen.view.RevealFlashButton;
import com.tormerio.chargingreport.views.TypefacedTextView;

import java.util.ArrayList;
import java.util.List;

public class ThemeDissertationActivity extends BaseThemeActivity implements View.OnClickListener {
    /**
     * Divisor applied to the free screen width to get the carousel width in adjustLayoutWidths.
     */
    private final float widthRatio = 1.6504178f;
    /**
     * Divisor applied to the free screen width to get the cover image width in adjustLayoutWidths.
     */
    private final float heightRatio = 1.6259542f;
    private CampaignBean campaign;
    /**
     * Package saved by applyTheme while the theme service is unbound, and replayed from
     * onServiceConnected.
     */
    private String pendingPackage;
    private List<ThemeInfo> themeItems;
    private RelativeLayout container;
    private RelativeLayout wrapperLayout;
    private ImageView coverImage;
    private ImageView backgroundImage;
    private DissertationAutoScrollCircleLayout carouselLayout;
    private TypefacedTextView titleText;
    private RevealFlashButton applyButton;
    private ImageView leftDecor;
    private ImageView rightDecor;
    /**
     * Set only by the carousel's select listener, so it stays null until the first selection; the
     * click and service-connect paths check it for that reason.
     */
    private ThemeInfo selectedItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cw);
        WindowStyler.setupWindow(this);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing campaign extra ends the activity before any view is bound, since
            // setupCarousel reads campaign.
            campaign = intent.getParcelableExtra("bundle_key_data_campaign");
            if (campaign == null) {
                this.finish();
                return;
            }
        }
        wrapperLayout = findViewById(R.id.vq);
        carouselLayout = findViewById(R.id.vx);
        backgroundImage = findViewById(R.id.vs);
        container = findViewById(R.id.vt);
        coverImage = findViewById(R.id.vw);
        titleText = findViewById(R.id.vy);
        leftDecor = findViewById(R.id.vu);
        rightDecor = findViewById(R.id.vv);
        findViewById(R.id.ne).setOnClickListener(this);
        applyButton = findViewById(R.id.vr);
        applyButton.setVisibility(View.VISIBLE);
        applyButton.setSelected(true);
        applyButton.setOnClickListener(this);
        // Widths are fixed before the carousel receives its data.
        adjustLayoutWidths();
        container.setRotationX(10f);
        leftDecor.setRotation(2);
        rightDecor.setRotation(-2);

        carouselLayout.setOnSelectItemListener(index -> {
            // The index points into themeItems, which setupCarousel builds in the same order as
            // campaign.themePackages and passes to setData.
            selectedItem = themeItems.get(index);
            updateTitle();
        });
        carouselLayout.setOnItemClickListener(item -> {
            if (item != null) {
                handleAction(item.packageName, "image");
            }
        });
        carouselLayout.setOnSlideListener(new AutoScrollCircleLayout.OnSlideListener() {
            @Override public void onRightSlide(int position) {
                Analytics.logEvent("Theme_Campaign_ThemeSlide", "type", "RightSlide");
            }

            @Override public void onLeftSlide(int position) {
                Analytics.logEvent("Theme_Campaign_ThemeSlide", "type", "LeftSlide");
            }
        });
        // The listeners are registered before setupCarousel hands the data to the carousel.
        setupCarousel();
    }

    private void updateTitle() {
        titleText.setText(selectedItem.name);
        updateApplyButton();
    }

    /**
     * The button is refreshed once the service is connected, because the state comes from
     * getThemeState. Then any apply request made while unbound is run again.
     */
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        if (selectedItem != null)
            updateApplyButton();
        // pendingApply is set only when applyTheme found no service; the replay goes through
        // applyTheme again, which now clears the flag and delegates to the base class.
        if (pendingApply)
            applyTheme(pendingPackage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ne: {
                Analytics.logEvent("Theme_Campaign_BackClick", "type", "UpBack");
                this.finish();
                break;
            }
            case R.id.vr: {
                if (selectedItem != null) {
                    // In the DOWNLOADING and CURRENT states this path is not reached from the
                    // button, because updateApplyButton makes it unclickable in those states.
                    handleAction(selectedItem.packageName, "button");
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Maps the current state and the entrance ("image" from a carousel tap, "button" from the
     * apply button) to an action and an analytics key. For example, DOWNLOAD with "image" starts a
     * download and logs "ThemeImage". States without a case, such as DOWNLOADING, do nothing and
     * log nothing. CURRENT from the button also does nothing, because only the image branch sets a
     * key.
     */
    public void handleAction(String packageName, String clickEntrance) {
        String uploadKey = "";
        switch (touchBlocker) {
            case APPLY:
                if (clickEntrance.equals("image")) {
                    uploadKey = "ThemeImageApplied";
                } else if (clickEntrance.equals("button")) {
                    uploadKey = "ThemeBtnApplied";
                }
                applyTheme(packageName);
                break;
            case DOWNLOAD:
                if (clickEntrance.equals("image")) {
                    uploadKey = "ThemeImage";
                } else if (clickEntrance.equals("button")) {
                    uploadKey = "ThemeBtn";
                }
                downloadTheme(packageName);
                break;
            case CURRENT:
                if (clickEntrance.equals("image")) {
                    uploadKey = "ThemeImageCurrent";
                    FeatureFlags2.routeToDefault((Context) this);
                }
                break;
        }
        // An empty key means no branch matched, so no click event is sent.
        if (!TextUtils.isEmpty(uploadKey)) {
            Analytics.logEvent("Theme_Campaign_ThemeClick", "type", uploadKey);
        }
    }

    @Override public void applyTheme(String packageName) {
        // Without a bound theme service, remember the request and bind first
        if (themeService == null) {
            pendingApply = true;
            pendingPackage = packageName;
            bindThemeService();
        } else {
            pendingApply = false;
            super.applyTheme(packageName);
        }
    }

    private void downloadTheme(String packageName) {
        // An empty or null package is skipped, so neither a download nor campaign tracking
        // happens.
        if (!TextUtils.isEmpty(packageName)) {
            ThemeDownloader.download(packageName);
            CampaignTracker.trackDownload(packageName, "ThemeCampaign");
        }
    }

    /**
     * The button stays clickable and selected unless the state is DOWNLOADING or CURRENT. Any
     * unlisted state falls back to the DOWNLOAD text.
     */
    private void updateApplyButton() {
        boolean filledIn = true;
        touchBlocker = getThemeState(selectedItem.packageName);
        int textResId;
        switch (touchBlocker) {
            case APPLY:
                textResId = R.string.hc;
                break;
            case DOWNLOAD:
                textResId = R.string.q_;
                break;
            case DOWNLOADING:
                textResId = R.string.l7;
                filledIn = false;
                break;
            case CURRENT:
                textResId = R.string.kh;
                filledIn = false;
                break;
            default:
                textResId = R.string.q_;
                break;
        }
        applyButton.setText(getString(textResId));
        applyButton.setClickable(filledIn);
        applyButton.setSelected(filledIn);
    }

    private void adjustLayoutWidths() {
        int dip72 = getResources().getDimensionPixelSize(R.dimen.rb);
        RelativeLayout.LayoutParams carouselLp = (RelativeLayout.LayoutParams) carouselLayout.getLayoutParams();
        // For example, if the screen is 1080 px wide, dpToPx(156) gives 468 and dip72 is 216, then
        // (1080 - 468 - 216) / 1.6504178 is about 239.9. The int cast truncates that to 239 px.
        carouselLp.width = (int) ((DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(156.0f) - dip72) / widthRatio);
        carouselLayout.setLayoutParams(carouselLp);

        RelativeLayout.LayoutParams coverLp = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        coverLp.width = (int) ((DisplayUtils.getScreenWidth(this) - DisplayUtils.dpToPx(125.0f) - dip72) / heightRatio);
        coverImage.setLayoutParams(coverLp);
    }

    private void setupCarousel() {
        String bgUrl = campaign.bannerUrl;
        // A banner already in ImageCache is loaded from its cached path. Otherwise it is fetched
        // from the URL, with a placeholder while loading and an error drawable on failure.
        if (ImageCache.getInstance().contains(bgUrl)) {
            Glide.with(this).load(ImageCache.getInstance().getCachedPath(bgUrl)).into(backgroundImage);
        } else {
            Glide.with(this).load(campaign.bannerUrl).placeholder(R.drawable.a13)
                       .error(R.drawable.a14).into(backgroundImage);
        }
        themeItems = new ArrayList<>();
        // One ThemeInfo per campaign package, in campaign order; whatever getConfig returns is
        // added as is.
        for (String pkg : campaign.themePackages) {
            themeItems.add(ThemeSupport.getConfig(pkg));
        }
        // On API 18 and later, clipping is turned off on both parents so children can draw outside
        // their bounds, and the pages get a 35dp margin. Older versions keep clipping and use a
        // 55dp margin.
        if (Build.VERSION.SDK_INT > 17) {
            container.setClipChildren(false);
            wrapperLayout.setClipChildren(false);
            carouselLayout.setPageMargin(DisplayUtils.dpToPx(35.0f));
        } else {
            carouselLayout.setPageMargin(DisplayUtils.dpToPx(55.0f));
        }
        carouselLayout.setData(themeItems);
        carouselLayout.setPageTransformer(new ThemePageTransformer());
        carouselLayout.setIndicatorVisible(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // "DownBack" marks the system back key, as opposed to "UpBack" from the on-screen back
        // view in onClick.
        Analytics.logEvent("Theme_Campaign_BackClick", "type", "DownBack");
        super.onBackPressed();
    }
}
