/*
 * Shows a settings screen for the minus-one page: a master on/off switch plus two lists of feature
 * cards, one enabled and one disabled. setupViews snapshots every enabled flag from
 * DeviceFeatures, then buildCards fills both CardAdapters from those snapshots. A card's toggle
 * button calls toggleCard, which persists the new flag and moves the card between adapters.
 * Dragging within the enabled list calls onMove, which swaps order values. Both paths end in
 * saveSettings, which writes every card's order back. onPause and onStop compare the snapshots
 * with the current state to post the enable event and log analytics, and onStop may also refresh
 * MinusOnePageView.
 */
package com.easy.cool.next.home.screen.desktop.minusone;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.BaseSettingsActivity;
import com.easy.cool.next.home.screen.DeviceFeatures;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The activity is its own click listener, but onClick only handles the master switch row; card
 * toggles are routed through CardAdapter straight to toggleCard.
 */
public class MinusOnePageSettingsActivity extends BaseSettingsActivity implements View.OnClickListener {

    /**
     * The whole row holding the switch takes the click, and onClick flips masterSwitch by hand
     * rather than listening to the switch itself.
     */
    private View                                masterSwitchView;
    private SwitchCompat                        masterSwitch;
    private RecyclerView                        enabledList;
    private RecyclerView                        disabledList;
    private View                                emptyEnabledView;
    private View                                emptyDisabledView;
    /**
     * Wraps both card lists and is shown or hidden as a unit to follow the master switch state.
     */
    private View                                cardsContainer;

    private CardAdapter                         enabledAdapter;
    private CardAdapter                         disabledAdapter;

    /**
     * Attached to the enabled list only; drags are started manually from the long-click listener
     * in CardAdapter, because automatic long-press dragging is turned off.
     */
    private ItemTouchHelper                     dragHelper;
    /**
     * Snapshot of the master flag taken in setupViews and never updated afterwards, so onPause and
     * onStop compare the switch against the state at entry.
     */
    private boolean                             masterEnabled;
    /**
     * True when the launching intent's "extra_from" extra equals "minus_one"; this selects the
     * entry analytics and decides whether saveSettings refreshes the page right away or onStop
     * does it later.
     */
    private boolean                             openedFromMinusOne;

    /**
     * Set just before the tip activity is launched, so the onPause that launch causes is skipped
     * once instead of being treated as leaving the screen.
     */
    private boolean                             skipPauseCheck;
    /**
     * These per-card flags are snapshots taken in setupViews; buildCards uses them to split cards
     * between the two lists, and onStop diffs them against DeviceFeatures to log open and close
     * events.
     */
    private boolean                             mostAppsEnabled;
    private boolean                             cleanCenterEnabled;
    private boolean                             luckyEnabled;
    private boolean                             notesEnabled;
    private boolean                             popularGamesEnabled;
    private boolean                             weatherEnabled;
    private boolean                             contactsEnabled;
    private boolean                             phoneUsageEnabled;
    private boolean                             wallpaperEnabled;
    private boolean                             emojiEnabled;
    private boolean                             callFlashEnabled;
    /**
     * Guards the enable event and master-switch analytics so onPause and onStop together report a
     * master change at most once per activity instance.
     */
    private boolean                             toggleReported;
    /**
     * Makes the rank-changed analytics fire only on the first successful drag move.
     */
    private boolean rankChanged;
    /**
     * Set by saveSettings; when the screen was not opened from the minus-one page, onStop uses it
     * to refresh that page once on exit.
     */
    private boolean settingsChanged = false;

    @Override
    public int getLayoutRes() {
        return R.layout.cd;
    }

    @Override
    public int getTitleRes() {
        return R.string.t0;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (skipPauseCheck) {
            // Consumes the one-shot skip so a later pause is checked normally.
            skipPauseCheck = false;
        } else {
            // The logged direction follows the entry snapshot: if the page was enabled on entry
            // and the switch now differs, the user turned it off, so "close" is logged.
            if (masterEnabled != masterSwitch.isChecked() && !toggleReported) {
                EventBus.post("minus_one_page_enable");
                toggleReported = true;
                if (masterEnabled) {
                    Analytics.logEvent("B1Screen_Settings_Master_Modify", "switch", "close");
                    Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","close");
                } else {
                    Analytics.logEvent("B1Screen_Settings_Master_Modify", "switch", "open");
                    Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","open");
                }
            }
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (masterEnabled != masterSwitch.isChecked() && !toggleReported) {
            EventBus.post("minus_one_page_enable");
            toggleReported = true;
            if (masterEnabled) {
                Analytics.logEvent("B1Screen_Settings_Master_Modify", "switch", "close");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","close");
            } else {
                Analytics.logEvent("B1Screen_Settings_Master_Modify", "switch", "open");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","open");
            }
        }

        // When opened from the minus-one page, saveSettings already refreshed it after each
        // change, so only the other entry path needs a refresh here.
        if (!openedFromMinusOne && (settingsChanged)) {
            MinusOnePageView.refresh(this);
        }

        // Example: mostApps was true on entry and DeviceFeatures now reports false, so the card
        // was turned off and "close" is logged; the reverse logs "open".
        if (mostAppsEnabled != DeviceFeatures.isMostAppsEnabled()) {
            if (mostAppsEnabled) {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "close", "mostapps");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","mostapps_close");
            } else {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "open", "mostapps");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","mostapps_open");
            }
        }

        if (cleanCenterEnabled != DeviceFeatures.isCleanCenterEnabled()) {
            if (cleanCenterEnabled) {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "close", "cleancenter");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","cleancenter_close");
            } else {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "open", "cleancenter");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","cleancenter_open");
            }
        }

        if (luckyEnabled != DeviceFeatures.isLuckyEnabled()) {
            if (luckyEnabled) {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "close", "lucky");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","lucky_close");
            } else {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "open", "lucky");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","lucky_open");

            }
        }

        if (notesEnabled != DeviceFeatures.isNotesEnabled()) {
            if (notesEnabled) {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "close", "notes");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","notes_close");
            } else {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "open", "notes");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","notes_open");

            }
        }

        if (popularGamesEnabled != DeviceFeatures.isPopularGamesEnabled()) {
            if (popularGamesEnabled) {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "close", "populargames");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","populargames_close");

            } else {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "open", "populargames");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","populargames_open");
            }
        }

        if (weatherEnabled != DeviceFeatures.isWeatherEnabled()) {
            if (weatherEnabled) {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "close", "weather");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","weather_close");
            } else {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "open", "weather");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","weather_open");
            }
        }

        if (contactsEnabled != DeviceFeatures.isContactsEnabled()) {
            if (contactsEnabled) {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "close", "contacts");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","contacts_close");
            } else {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "open", "contacts");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","contacts_open");
            }
        }

        if (phoneUsageEnabled != DeviceFeatures.isPhoneUsageEnabled()) {
            if (phoneUsageEnabled) {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "close", "phoneusage");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","phoneusage_close");
            } else {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "open", "phoneusage");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","phoneusage_open");
            }
        }

        if (wallpaperEnabled != DeviceFeatures.isWallpaperEnabled() && wallpaperEnabled) {
        }

        if (emojiEnabled != DeviceFeatures.isEmojiEnabled()) {
            if (emojiEnabled) {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "close", "emoji");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","emoji_close");
            } else {
                Analytics.logEvent("B1Screen_Settings_Cards_Modify", "open", "emoji");
                Analytics.log("B1Screen_Settings","B1Screen_MasterSwitch","emoji_open");
            }
        }

        if (callFlashEnabled != DeviceFeatures.isCallFlashEnabled() && callFlashEnabled) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        masterSwitchView = findViewById(R.id.ss);
        masterSwitch = findViewById(R.id.st);
        enabledList = findViewById(R.id.sw);
        disabledList = findViewById(R.id.sy);
        emptyEnabledView = findViewById(R.id.sv);
        emptyDisabledView = findViewById(R.id.sx);
        cardsContainer = findViewById(R.id.su);
        masterSwitchView.setOnClickListener(this);
        openedFromMinusOne = "minus_one".equals(getIntent().getStringExtra("extra_from"));

        if (openedFromMinusOne){
            Analytics.logEvent("B1Screen_Settings_Enter","enter_from","b1screen");
            Analytics.log("B1Screen_Settings","B1Screen_Settings_Enter","b1screen");
        }else {
            Analytics.logEvent("B1Screen_Settings_Enter","enter_from","launchersettings");
            Analytics.log("B1Screen_Settings","B1Screen_Settings_Enter","launchersettings");
        }

        setupViews();
    }

    private void setupViews() {
        // The snapshots must be read before buildCards runs, because buildCards uses these fields,
        // not DeviceFeatures, to decide which list each card goes into.
        masterEnabled = DeviceFeatures.isMinusOneEnabled();
        mostAppsEnabled = DeviceFeatures.isMostAppsEnabled();
        cleanCenterEnabled = DeviceFeatures.isCleanCenterEnabled();
        luckyEnabled = DeviceFeatures.isLuckyEnabled();
        notesEnabled = DeviceFeatures.isNotesEnabled();
        popularGamesEnabled = DeviceFeatures.isPopularGamesEnabled();
        weatherEnabled = DeviceFeatures.isWeatherEnabled();
        contactsEnabled = DeviceFeatures.isContactsEnabled();
        phoneUsageEnabled = DeviceFeatures.isPhoneUsageEnabled();
        wallpaperEnabled = DeviceFeatures.isWallpaperEnabled();
        emojiEnabled = DeviceFeatures.isEmojiEnabled();
        callFlashEnabled = DeviceFeatures.isCallFlashEnabled();
        masterSwitch.setChecked(masterEnabled);

        // With the master switch off, all card lists are hidden, but they are still built so
        // turning the switch on needs no rebuild.
        if (masterEnabled) {
            cardsContainer.setVisibility(View.VISIBLE);
        } else {
            cardsContainer.setVisibility(View.GONE);
        }

        enabledAdapter = new CardAdapter(this, buildCards(true));
        disabledAdapter = new CardAdapter(this, buildCards(false));
        enabledList.setLayoutManager(new LinearLayoutManager(this));
        disabledList.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off on both lists so they scroll with the enclosing layout
        // instead of on their own.
        enabledList.setNestedScrollingEnabled(false);
        disabledList.setNestedScrollingEnabled(false);
        enabledList.setAdapter(enabledAdapter);
        disabledList.setAdapter(disabledAdapter);
        dragHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
                // Only vertical drags are allowed and the swipe flags are 0, so swiping a card
                // does nothing and onSwiped has no work to do.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Dragging starts only through startDrag from CardAdapter's long-click listener,
                // which first checks that the card is movable.
                return false;
            }

            @Override
            public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder srcHolder, final RecyclerView.ViewHolder targetHolder) {
                final int fromPosition = srcHolder.getAdapterPosition();
                final int toPosition = targetHolder.getAdapterPosition();
                final CardItem targetCard = enabledAdapter.cards.get(toPosition);
                // Refusing a non-movable target keeps such a card fixed in place; the helper then
                // tries no move onto it.
                if (!targetCard.movable) {
                    return false;
                }

                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(enabledAdapter.cards, i, i + 1);
                        int order = enabledAdapter.cards.get(i).order;
                        enabledAdapter.cards.get(i).order = enabledAdapter.cards.get(i + 1).order;
                        enabledAdapter.cards.get(i + 1).order = order;
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(enabledAdapter.cards, i, i - 1);
                        int order = enabledAdapter.cards.get(i).order;
                        enabledAdapter.cards.get(i).order = enabledAdapter.cards.get(i - 1).order;
                        enabledAdapter.cards.get(i - 1).order = order;
                    }
                }
                enabledAdapter.notifyItemMoved(fromPosition, toPosition);
                // The new order values are persisted on every move step, not only when the drag
                // ends.
                saveSettings();

                if (!rankChanged){
                    rankChanged = true;
                    Analytics.logEvent("B1Screen_Rank_Changed");
                    Analytics.log("B1Screen_Settings","B1Screen_Rank_Changed","Null_Value");
                }

                // This preference flag marks that the user reordered cards at least once; it is
                // separate from the general settings-changed flag written by saveSettings.
                PreferenceStore.getInstance().putBoolean("key_minus_one_settings_order_changed", true);
                return true;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {

            }

            @Override
            public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (viewHolder != null) {
                    viewHolder.itemView.setBackgroundResource(R.drawable.i0);
                    if (Build.VERSION.SDK_INT >= 21) {
                        viewHolder.itemView.setTranslationZ(8f);
                    }
                }
            }

            @Override
            public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                viewHolder.itemView.setBackgroundResource(0);
                if (Build.VERSION.SDK_INT >= 21) {
                    viewHolder.itemView.setTranslationZ(0);
                }
            }
        });
        dragHelper.attachToRecyclerView(enabledList);

        // Each list is swapped with its empty-state view, so an empty list shows a placeholder
        // instead of a blank area.
        if (enabledAdapter.getItemCount() == 0) {
            emptyEnabledView.setVisibility(View.VISIBLE);
            enabledList.setVisibility(View.GONE);
        } else {
            emptyEnabledView.setVisibility(View.GONE);
            enabledList.setVisibility(View.VISIBLE);
        }

        if (disabledAdapter.getItemCount() == 0) {
            emptyDisabledView.setVisibility(View.VISIBLE);
            disabledList.setVisibility(View.GONE);
        } else {
            emptyDisabledView.setVisibility(View.GONE);
            disabledList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one list of cards. A card is included only when its feature is available and its
     * snapshot flag equals isEnabled, so each available card lands in exactly one of the two
     * lists.
     */
    private ArrayList<CardItem> buildCards(boolean isEnabled) {

        // All stored orders are read up front, even for cards that end up excluded, because each
        // CardItem carries its order for later sorting and saving.
        int cleanCenter = DeviceFeatures.getCleanCenterOrder();
        int mostApps = DeviceFeatures.getMostAppsOrder();
        int lucky = DeviceFeatures.getLuckyOrder();
        int popularGames = DeviceFeatures.getPopularGamesOrder();
        int notes = DeviceFeatures.getNotesOrder();
        int contacts = DeviceFeatures.getContactsOrder();
        int weather = DeviceFeatures.getWeatherOrder();
        int phoneUsage = DeviceFeatures.getPhoneUsageOrder();
        int wallpaper = DeviceFeatures.getWallpaperOrder();
        int emoji = DeviceFeatures.getEmojiOrder();
        int callFlash = DeviceFeatures.getCallFlashOrder();

        ArrayList<CardItem> cards = new ArrayList<CardItem>();
        if (DeviceFeatures.isCleanCenterAvailable() && cleanCenterEnabled == isEnabled) {
            // Cards built here pass showHandle false and movable true, so the grip view is hidden
            // and the move view shows on every enabled card.
            cards.add(new CardItem(R.drawable.ic_setting_smart_screen_boost, R.string.jh, isEnabled, cleanCenter, false, true));
        }

        if (DeviceFeatures.isMostAppsAvailable() && mostAppsEnabled == isEnabled) {
            cards.add(new CardItem(R.drawable.ic_setting_smart_screen_used_apps, R.string.tg, isEnabled, mostApps, false, true));
        }

        if (DeviceFeatures.isLuckyAvailable() && luckyEnabled == isEnabled) {
            cards.add(new CardItem(R.drawable.ic_setting_smart_screen_lucky, R.string.r4, isEnabled, lucky, false, true));
        }

        if (DeviceFeatures.isNotesAvailable() && notesEnabled == isEnabled) {
            cards.add(new CardItem(R.drawable.ic_setting_smart_screen_notes, R.string.t9, isEnabled, notes, false, true));
        }

        if (DeviceFeatures.isPopularGamesAvailable() && popularGamesEnabled == isEnabled) {
            cards.add(new CardItem(R.drawable.ic_setting_smart_screen_games, R.string.tf, isEnabled, popularGames, false, true));
        }

        if (DeviceFeatures.isWeatherAvailable() && weatherEnabled == isEnabled) {
            cards.add(new CardItem(R.drawable.ic_setting_smart_screen_weather, R.string.a33, isEnabled, weather, false, true));
        }

        if (DeviceFeatures.isEmojiAvailable() && emojiEnabled == isEnabled) {
            cards.add(new CardItem(R.drawable.ic_setting_smart_screen_emoji, R.string.b8y, isEnabled, emoji, false, true));
        }

        // The contacts card is offered only below API 28, and the phone-usage card only when
        // FeatureFlags2 allows it; otherwise these cards are left out of both lists.
        if (Build.VERSION.SDK_INT < 28) {
            if (DeviceFeatures.isContactsAvailable() && contactsEnabled == isEnabled) {
                cards.add(new CardItem(R.drawable.ic_setting_smart_screen_contacts, R.string.sp, isEnabled, contacts, false, true));
            }
        }


        if (FeatureFlags2.phoneUsageSupported) {
            if (DeviceFeatures.isPhoneUsageAvailable() && phoneUsageEnabled == isEnabled) {
                cards.add(new CardItem(R.drawable.ic_setting_smart_screen_phone_usage, R.string.td, isEnabled, phoneUsage, false, true));
            }
        }

        if (DeviceFeatures.isCallFlashAvailable() && callFlashEnabled == isEnabled) {
            cards.add(new CardItem(R.drawable.ic_setting_smart_screen_call_flash, R.string.cj, isEnabled, callFlash, false, true));
        }

        if (DeviceFeatures.isWallpaperAvailable() && wallpaperEnabled == isEnabled) {
            cards.add(new CardItem(R.drawable.ic_setting_smart_screen_wallpaper, R.string.ba7, isEnabled, wallpaper, false, true));
        }


        // Enabled cards are sorted by descending order, so a higher order value shows nearer the
        // top: orders 3, 7, 5 come out as 7, 5, 3. Disabled cards are sorted by their title text
        // instead.
        if (isEnabled) {
            Collections.sort(cards, new Comparator<CardItem>() {
                @Override
                public int compare(CardItem card1, CardItem card2) {
                    return card2.order - card1.order;
                }
            });
        } else {
            Collections.sort(cards, new Comparator<CardItem>() {
                @Override
                public int compare(CardItem card1, CardItem card2) {
                    return getResources().getString(card1.titleRes).compareTo(getResources().getString(card2.titleRes));
                }
            });
        }
        return cards;
    }

    /**
     * Persists the order of every card in both lists, keyed by its title resource. Disabled cards
     * keep and save their last order, so re-enabling a card puts it back near its old rank.
     */
    private void saveSettings() {
        // Marks the session as changed both for onStop in this activity and in shared preferences
        // for other readers.
        settingsChanged = true;
        PreferenceStore.getInstance().putBoolean("key_minus_one_settings_changed", true);
        ArrayList<CardItem> cards = new ArrayList<>();
        cards.addAll(enabledAdapter.cards);
        cards.addAll(disabledAdapter.cards);

        for (CardItem card : cards) {
            switch (card.titleRes) {
                case R.string.jh:
                    DeviceFeatures.setCleanCenterOrder(card.order);
                    break;
                case R.string.tg:
                    DeviceFeatures.setMostAppsOrder(card.order);
                    break;
                case R.string.r4:
                    DeviceFeatures.setLuckyOrder(card.order);
                    break;
                case R.string.t9:
                    DeviceFeatures.setNotesOrder(card.order);
                    break;
                case R.string.tf:
                    DeviceFeatures.setPopularGamesOrder(card.order);
                    break;
                case R.string.a33:
                    DeviceFeatures.setWeatherOrder(card.order);
                    break;
                case R.string.sp:
                    DeviceFeatures.setContactsOrder(card.order);
                    break;
                case R.string.td:
                    DeviceFeatures.setPhoneUsageOrder(card.order);
                    break;
                case R.string.ba7:
                    DeviceFeatures.setWallpaperOrder(card.order);
                    break;
                case R.string.b8y:
                    DeviceFeatures.setEmojiOrder(card.order);
                    break;
                case R.string.cj:
                    DeviceFeatures.setCallFlashOrder(card.order);
                    break;
            }
        }
        // When the user came from the minus-one page, that page is refreshed after each change, so
        // it is already current on return.
        if (openedFromMinusOne) {
            MinusOnePageView.refresh(MinusOnePageSettingsActivity.this);
        }
    }

    /**
     * Flips one card between the two lists. The tag holds the CardItem bound in onBindViewHolder;
     * its title resource selects which DeviceFeatures flag to write, and that flag is set to the
     * inverse of the card's current state.
     */
    private void toggleCard(View view) {
        // The button stays unclickable for 300 ms after a toggle, so a quick double tap cannot run
        // a second toggle while the move animation plays.
        view.setClickable(false);
        CardItem card = (CardItem) view.getTag();
        if (card != null) {
            switch (card.titleRes) {
            case R.string.jh:
                DeviceFeatures.setCleanCenterEnabled(!card.enabled);
                break;
            case R.string.tg:
                DeviceFeatures.setMostAppsEnabled(!card.enabled);
                break;
            case R.string.r4:
                DeviceFeatures.setLuckyEnabled(!card.enabled);
                break;
            case R.string.t9:
                DeviceFeatures.setNotesEnabled(!card.enabled);
                break;
            case R.string.tf:
                DeviceFeatures.setPopularGamesEnabled(!card.enabled);
                break;
            case R.string.a33:
                DeviceFeatures.setWeatherEnabled(!card.enabled);
                break;
            case R.string.sp:
                DeviceFeatures.setContactsEnabled(!card.enabled);
                break;
            case R.string.td:
                DeviceFeatures.setPhoneUsageEnabled(!card.enabled);
                break;
            case R.string.ba7:
                DeviceFeatures.setWallpaperEnabled(!card.enabled);
                break;
            case R.string.b8y:
                DeviceFeatures.setEmojiEnabled(!card.enabled);
                break;
            case R.string.cj:
                DeviceFeatures.setCallFlashEnabled(!card.enabled);
                break;
            }
            // card.enabled is updated before addCard, because addCard chooses between order-based
            // and title-based placement from that flag. removeCard finds the card by title
            // resource through equals.
            if (card.enabled) {
                card.enabled = false;
                enabledAdapter.removeCard(card);
                disabledAdapter.addCard(card);
            } else {
                card.enabled = true;
                enabledAdapter.addCard(card);
                disabledAdapter.removeCard(card);
            }

            // Either list may have just become empty or non-empty, so both empty-state views are
            // checked again.
            if (enabledAdapter.getItemCount() == 0) {
                emptyEnabledView.setVisibility(View.VISIBLE);
                enabledList.setVisibility(View.GONE);
            } else {
                emptyEnabledView.setVisibility(View.GONE);
                enabledList.setVisibility(View.VISIBLE);
            }
            if (disabledAdapter.getItemCount() == 0) {
                emptyDisabledView.setVisibility(View.VISIBLE);
                disabledList.setVisibility(View.GONE);
            } else {
                emptyDisabledView.setVisibility(View.GONE);
                disabledList.setVisibility(View.VISIBLE);
            }

            saveSettings();
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setClickable(true);
                }
            },300);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ss) {
            boolean checked = masterSwitch.isChecked();
            masterSwitch.setChecked(!checked);
            DeviceFeatures.setMinusOneEnabled(!checked);
            if (!checked) {
                cardsContainer.setVisibility(View.VISIBLE);
            } else {
                cardsContainer.setVisibility(View.GONE);
                // Turning the page off while opened from it launches a tip screen; skipPauseCheck
                // stops onPause from reporting the change during that launch, and onStop still
                // reports it.
                if (openedFromMinusOne) {
                    skipPauseCheck = true;
                    startActivity(new Intent(MinusOnePageSettingsActivity.this, MinusOneSettingTip.class));
                }
            }
        }

    }

    /**
     * A card row's data. enabled and order are changed in place by toggleCard and onMove, so the
     * same object moves between adapters and carries its state with it.
     */
    static class CardItem {

        private int    iconRes;
        private int    titleRes;
        private boolean enabled;
        private int order;
        private boolean showHandle;
        private boolean movable;

        public CardItem(int iconRes, int titleRes, boolean enabled, int order, boolean showHandle, boolean movable) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.enabled = enabled;
            this.order = order;
            this.showHandle = showHandle;
            this.movable = movable;
        }

        /**
         * Two cards are equal when they share a title resource, which is why the title resource
         * also serves as the key in the switch statements of toggleCard and saveSettings.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            final CardItem cardItem = (CardItem) o;

            return titleRes == cardItem.titleRes;
        }

        @Override
        public int hashCode() {
            return titleRes;
        }

    }

    /**
     * Holds one list of cards; the adapter's own list is what onMove and saveSettings read and
     * change directly.
     */
    static class CardAdapter extends RecyclerView.Adapter<CardViewHolder> {

        private final ArrayList<CardItem>               cards = new ArrayList<>();

        private final MinusOnePageSettingsActivity activity;

        private CardAdapter(MinusOnePageSettingsActivity activity, ArrayList<CardItem> items) {
            this.activity = activity;
            // The items are copied into this adapter's own list, so later inserts and removals
            // only touch this adapter.
            cards.addAll(items);
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ce, parent, false));
        }

        @Override
        public void onBindViewHolder(final CardViewHolder holder, int position) {
            final CardItem item = cards.get(position);
            // Both the row and the toggle button carry the item, because the long-click listener
            // and toggleCard each read it back from their view's tag.
            holder.itemView.setTag(item);
            holder.toggleButton.setTag(item);

            holder.icon.setImageResource(item.iconRes);
            holder.title.setText(item.titleRes);
            holder.gripView.setVisibility(item.showHandle ? View.VISIBLE : View.GONE);
            // The move view shows only on enabled, movable cards, because only the enabled list
            // has the drag helper.
            holder.moveView.setVisibility(!item.enabled || !item.movable ? View.GONE : View.VISIBLE);

            if (item.enabled) {
                holder.toggleButton.setImageResource(R.drawable.wm);
            } else {
                holder.toggleButton.setImageResource(R.drawable.wl);
            }

            holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.toggleCard(view);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    final CardItem tagItem = (CardItem) view.getTag();
                    if (!tagItem.movable) {
                        return false;
                    }
                    // Starts a drag by hand because automatic long-press dragging is off;
                    // returning true consumes the long click.
                    activity.dragHelper.startDrag(holder);
                    return true;
                }
            });
        }

        @Override
        public int getItemCount() {
            return cards.size();
        }

        /**
         * Inserts a card where the list's sort order puts it. Enabled cards go after every card
         * with an equal or higher order: in 7, 5, 3 a card with order 4 goes at index 2. Disabled
         * cards go after every title that compares equal or lower, so ties go after existing
         * cards.
         */
        private void addCard(CardItem cardItem) {
            int adapterPosition = 0;
            if (cardItem.enabled) {
                for (CardItem card : cards) {
                    if (cardItem.order <= card.order) {
                        adapterPosition++;
                    } else {
                        break;
                    }
                }
            } else {
                for (CardItem card : cards) {
                    if (activity.getResources().getString(cardItem.titleRes).compareTo(activity.getResources().getString(card.titleRes)) >= 0) {
                        adapterPosition++;
                    } else {
                        break;
                    }
                }
            }
            cards.add(adapterPosition, cardItem);
            notifyItemInserted(adapterPosition);
        }

        private void removeCard(final CardItem cardItem) {
            // indexOf matches by title resource, so a card that is not in this list is simply
            // ignored.
            int adapterPosition = cards.indexOf(cardItem);
            if (adapterPosition > -1) {
                cards.remove(adapterPosition);
                notifyItemRemoved(adapterPosition);
            }

        }

    }

    /**
     * Caches the row's sub-views once per holder so onBindViewHolder does no view lookups.
     */
    static class CardViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView  title;
        private ImageView toggleButton;
        /**
         * gripView follows CardItem.showHandle, and moveView follows the enabled and movable
         * flags; both are set in onBindViewHolder.
         */
        private View      gripView;
        private View      moveView;

        private CardViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.gs);
            title = itemView.findViewById(R.id.bl);
            toggleButton = itemView.findViewById(R.id.sz);
            gripView = itemView.findViewById(R.id.t0);
            moveView = itemView.findViewById(R.id.t1);
        }
    }

}
