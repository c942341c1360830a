/*
 * Shows the current date and the weather text in a home-screen panel and keeps both current
 * through the app's EventBus. The child views are looked up and filled once the layout is
 * inflated. While the view is attached, clock and weather events re-render the matching text, and
 * detaching drops every subscription. Tapping the date opens the first installed app from a
 * configured calendar list. Tapping the weather text or icon refreshes the weather and opens the
 * weather screen.
 */
package com.easy.cool.next.home.screen.moment.view;

import android.app.Activity;
import com.easy.cool.next.home.screen.LocalConfig;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.HomeApplication;
import com.easy.cool.next.home.screen.IconSettings;
import com.easy.cool.next.home.screen.ClockSettings;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeAware;
import com.easy.cool.next.home.screen.WeatherManager;
import com.easy.cool.next.home.screen.weather.WeatherActivity;
import com.easy.cool.next.home.screen.weather.widget.WeatherClockWidget;
import com.easy.cool.next.home.screen.weather.widget.WeatherIconView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MomentWeatherView extends RelativeLayout implements ThemeAware, EventListener {
    private TextView dateView;
    private TextView weatherTextView;
    private WeatherIconView weatherIcon;
    private List<String> alarmClockEvents;
    private List<String> calendarEvents;
    private static final String logTag = WeatherClockWidget.class.getSimpleName();

    /**
     * Resolved from the application context when the view is constructed; launchFirstAvailable
     * uses it to check that configured packages and activities exist.
     */
    PackageManager packageManager = HomeApplication.getAppContext().getPackageManager();

    public MomentWeatherView(Context context) {
        this(context, null, 0);
    }

    public MomentWeatherView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentWeatherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the child views exist, so the ids resolve here. Both texts are filled immediately
     * rather than waiting for the first event.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        dateView = findViewById(R.id.awp);
        weatherTextView = findViewById(R.id.awn);
        weatherIcon = findViewById(R.id.awo);
        weatherIcon.setViewType(2);
        // The "AppLists" entry maps category names to lists of entries, each either "package" or
        // "package/activity". A missing list is replaced by an empty one, so launchFirstAvailable
        // never receives null.
        final Map<String, ?> appLists = LocalConfig.getMap("Application", "AppLists");
        alarmClockEvents = (List<String>) appLists.get("AlarmClock");
        calendarEvents = (List<String>) appLists.get("Calendar");
        if (alarmClockEvents == null) {
            alarmClockEvents = new ArrayList<String>();
        }
        if (calendarEvents == null) {
            calendarEvents = new ArrayList<String>();
        }


        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFirstAvailable(MomentWeatherView.this.calendarEvents);
            }
        });
        weatherTextView.setOnClickListener(clickListener);
        weatherIcon.setOnClickListener(clickListener);
        updateDateText();
        updateWeatherText();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onWeatherClicked(v);
        }
    };

    /**
     * Refreshes the weather data and the icon first, then opens WeatherActivity. Inside
     * LauncherActivity it goes through startActivitySafely; otherwise it uses a plain start with a
     * custom transition, which requires the context to be an Activity.
     */
    private void onWeatherClicked(View v) {
        WeatherManager.getInstance().refresh();
        weatherIcon.refresh();
        Intent intent = new Intent(getContext(), WeatherActivity.class);
        if (getContext() instanceof LauncherActivity) {
            ((LauncherActivity) getContext()).startActivitySafely(v, intent, null);
        } else {
            getContext().startActivity(intent);
            ((Activity) getContext()).overridePendingTransition(R.anim.ap, R.anim.ac);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach means an off-screen view gets no updates.
        // These three names must match the cases in onEvent.
        EventBus.register("clock_time_changed", this);
        EventBus.register("weather_condition_changed", this);
        EventBus.register("weather.display.unit.changed", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }

    @Override
    public void onEvent(String event, EventData payload) {
        switch (event) {
            case "clock_time_changed":
                updateDateText();
                break;
            // A condition change and a unit change both re-read the whole text from
            // WeatherManager.
            case "weather_condition_changed":
                updateWeatherText();
                break;
            case "weather.display.unit.changed":
                updateWeatherText();
                break;
            default:
                break;
        }
    }

    @Override
    public void applyTheme() {
        int textColor = IconSettings.getReadableFontColor();
        dateView.setTextColor(textColor);
        weatherTextView.setTextColor(textColor);
    }

    void updateDateText() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);


        ClockSettings clockSettings = ClockSettings.getInstance();
        if (!clockSettings.getSettings().is24Hour) {
            if (hour != 12) hour %= 12;
        }
        // Renders the full weekday name, the abbreviated month and a two-digit day in the device
        // locale, using a new formatter on each call.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE, MMM dd", Locale.getDefault());
        dateView.setText(dateFormat.format(new Date()));
    }

    void updateWeatherText() {
        WeatherManager weatherManager = WeatherManager.getInstance();
        String weatherText = weatherManager.getWeatherText();
        weatherTextView.setText(weatherText);

    }

    /**
     * Walks the list in order and stops at the first entry whose package, or package plus
     * activity, is installed. Entries that are not installed throw NameNotFoundException, are
     * logged and skipped. An empty list launches nothing.
     */
    void launchFirstAvailable(List<String> packageNames) {
        //launch first available calendar
        Intent launchIntent = null;
        boolean appFound = false;

        for (int i = 0, j = packageNames.size(); i < j; i++) {
            String label = "Vendor " + i;
            String data = packageNames.get(i);
            String pkg, cls;

            // An entry "a.b/.Main" splits at the first slash into package "a.b" and class ".Main",
            // and the leading dot turns the class into "a.b.Main". An entry without a slash gets
            // an empty class and uses the package's launch intent.
            if (data.contains("/")) {
                pkg = data.substring(0, data.indexOf("/"));
                cls = data.substring(data.indexOf("/") + 1);

                if (cls.startsWith(".")) {
                    cls = pkg + cls;
                }
            } else {
                pkg = data;
                cls = "";
            }

            try {
                if (cls.isEmpty()) {
                    packageManager.getPackageInfo(pkg, PackageManager.GET_META_DATA);
                    // getLaunchIntentForPackage returns null for a package without a launcher
                    // activity. The search still stops at this entry, and the null check below
                    // then skips the launch.
                    launchIntent = packageManager.getLaunchIntentForPackage(pkg);
                } else {
                    ComponentName componentName = new ComponentName(pkg, cls);
                    packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
                    launchIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                    launchIntent.setComponent(componentName);
                }
                Logger.d(logTag, "Found " + label + " --> " + pkg + "/" + cls);
                appFound = true;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.d(logTag, label + " --> " + pkg + "/" + cls + " does not exists!");
            }
        }

        // The launch goes through the launcher held by WeatherManager rather than this view's
        // context, and is skipped when no launcher is set.
        if(appFound && launchIntent != null) {
            LauncherActivity launcher = (LauncherActivity) WeatherManager.getInstance().getLauncher();
            if(launcher != null) {
                launcher.startActivitySafely(getRootView(), launchIntent, null);
            }
        }
    }

}
