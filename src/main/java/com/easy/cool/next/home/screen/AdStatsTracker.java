/*
 * Records per-ad timing and event statistics into the stats manager supplied by the AdUnitInfo.
 * Static helpers report fetch, cache and created-at values without an instance. An instance
 * follows one ad's lifecycle: trackStart stamps the start time, and the elapsed, displayed and
 * closed events measure against it. Timestamp fields and the loaded flag are read and written
 * under one lock, and several events are recorded only once, with zero meaning "not yet set".
 */
package com.easy.cool.next.home.screen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;

import com.applovin.impl.sdk.AppLovinAdBase;
import com.applovin.sdk.AppLovinAd;

public class AdStatsTracker
{
    /**
     * Guards the four timestamp fields and fullyLoaded so that each check-then-set step below runs
     * as one unit across threads.
     */
    private final Object lock = new Object();
    private final StatsManager statsManager;
    private final SettingsService settings;
    /**
     * Zero when the ad is not an AppLovinAdBase; trackStart then never sets startMillis, so no
     * elapsed-time events are recorded for that ad.
     */
    private final long createdAtMillis;
    private final AppLovinAdBase adBase;
    private final AdUnitInfo sdk;

    private long renderStartMillis;
    private long displayedMillis;
    private long closedMillis;
    /**
     * Set only by trackStart; zero means not started, and every delay measured from it is skipped
     * until then.
     */
    private long startMillis;
    private boolean fullyLoaded;

    /**
     * Throws IllegalArgumentException when either argument is null; the stats manager and settings
     * are fetched once here and reused by every later call.
     */
    public AdStatsTracker(final AppLovinAd ad, final AdUnitInfo sdk)
    {
        if ( ad == null )
        {
            throw new IllegalArgumentException( "No ad specified" );
        }

        if ( sdk == null )
        {
            throw new IllegalArgumentException( "No sdk specified" );
        }

        this.statsManager = sdk.getStatsManager();
        this.settings = sdk.getSettings();
        this.sdk = sdk;

        if ( ad instanceof AppLovinAdBase )
        {
            final AppLovinAdBase adBase = (AppLovinAdBase) ad;
            this.adBase = adBase;

            this.createdAtMillis = adBase.getCreatedAtMillis();

            // The source is stored as its enum ordinal, so the recorded number depends on the
            // order of constants in that enum.
            statsManager.record( StatsEvent.SOURCE, adBase.getSource().ordinal(), adBase );
        }
        else
        {
            // Final fields must be assigned on every path; these defaults mark an ad without base
            // data.
            adBase = null;
            createdAtMillis = 0;
        }
    }

    public static void trackValue(final long value, final AppLovinAdBase adBase, final AdUnitInfo sdk)
    {
        // Null inputs are ignored silently here, unlike the constructor, which throws.
        if ( adBase == null || sdk == null ) return;

        final StatsManager statsManager = sdk.getStatsManager();
        statsManager.record( StatsEvent.CREATED_AT, value, adBase );
    }

    public static void trackFetch(final AppLovinAdBase adBase, final AdUnitInfo sdk)
    {
        if ( adBase == null || sdk == null ) return;

        final long fetchStart = adBase.getFetchLatencyMillis();
        sdk.getStatsManager().record( StatsEvent.FETCH_LATENCY, fetchStart, adBase );

        final long fetchResponseSize = adBase.getFetchResponseSize();
        sdk.getStatsManager().record( StatsEvent.FETCH_RESPONSE_SIZE, fetchResponseSize, adBase );
    }

    /**
     * Records milliseconds since trackStart for the given event; a start at 5000 and a call at
     * 7500 records 2500. Nothing is recorded before trackStart has set a start time, and unlike
     * the once-only methods, repeated calls record each time.
     */
    private void trackElapsed(final StatsEvent event)
    {
        synchronized (lock)
        {
            if ( startMillis > 0 )
            {
                final long elapsed = System.currentTimeMillis() - startMillis;
                statsManager.record( event, elapsed, adBase );
            }
        }
    }

    public static void trackCache(final CacheStatsTracker cacheStatsTracker, final AppLovinAdBase adBase, final AdUnitInfo sdk)
    {
        // Copies the five cache totals as they stand at this call; the cancelled flag is stored as
        // 1 or 0.
        if ( adBase == null || sdk == null || cacheStatsTracker == null ) return;

        sdk.getStatsManager().record( StatsEvent.HTML_CACHE_DOWNLOADED_BYTES, cacheStatsTracker.getTotalDownloadedBytes(), adBase );
        sdk.getStatsManager().record( StatsEvent.HTML_CACHE_CACHED_BYTES, cacheStatsTracker.getTotalCachedBytes(), adBase );
        sdk.getStatsManager().record( StatsEvent.HTML_CACHE_SUCCESS, cacheStatsTracker.getHtmlCacheSuccessCount(), adBase );
        sdk.getStatsManager().record( StatsEvent.HTML_CACHE_FAILURE, cacheStatsTracker.getHtmlCacheFailureCount(), adBase );
        sdk.getStatsManager().record( StatsEvent.HTML_CACHE_CANCELLED, cacheStatsTracker.isHtmlCachingCancelled() ? 1 : 0, adBase );
    }

    public void trackVideoEnd()
    {
        trackElapsed( StatsEvent.VIDEO_END );
    }

    public void trackLoaded(final long delay)
    {
        synchronized (lock)
        {
            // Only the first call records LOADED; later delays are dropped because nothing resets
            // fullyLoaded.
            if ( !fullyLoaded )
            {
                fullyLoaded = true;
                statsManager.record( StatsEvent.LOADED, delay, adBase );
            }
        }
    }

    public void trackFirstFrame()
    {
        trackElapsed( StatsEvent.FIRST_FRAME );
    }

    @TargetApi(Build.VERSION_CODES.N)
    public void trackStart()
    {
        // Both timeout settings are recorded on every call, even when the ad has no creation time.
        final long timeoutMillis = settings.get( SettingKey.LOAD_TIMEOUT );
        statsManager.record( StatsEvent.SETTING_LOAD_TIMEOUT, timeoutMillis, adBase );

        final long renderTimeoutMillis = settings.get( SettingKey.RENDER_TIMEOUT );
        statsManager.record( StatsEvent.SETTING_RENDER_TIMEOUT, renderTimeoutMillis, adBase );

        synchronized (lock)
        {
            if ( createdAtMillis > 0 )
            {
                // Each call overwrites the start time, so later elapsed values are measured from
                // the most recent call.
                startMillis = System.currentTimeMillis();

                // Measured from the SDK's own start time rather than from the ad's creation.
                final long renderStartDelay = startMillis - sdk.getStartMillis();
                statsManager.record( StatsEvent.RENDER_START_DELAY, renderStartDelay, adBase );

                // Tracks the time since the ad was "created" to the moment `start` was tracked
                final long displayDelay = startMillis - createdAtMillis;
                // With a creation time of 3200 and a start of 5000, the recorded display delay is
                // 1800 ms.
                statsManager.record( StatsEvent.DISPLAY_DELAY, displayDelay, adBase );

                final boolean isMuted = AdUtils.isMuted( sdk.getAudio(), sdk );
                statsManager.record( StatsEvent.MUTED, (isMuted ? 1L : 0L), adBase );

                // detect multi-window mode
                final Activity activity = sdk.getActivityTracker().getActivity();
                // isInMultiWindowMode exists only from API 24, so the version check short-circuits
                // before it on older devices; a missing activity counts as not in multi-window
                // mode.
                final boolean inMultiWindowMode = AndroidUtils.isNougatOrLater() && activity != null && activity.isInMultiWindowMode();
                statsManager.record( StatsEvent.MULTI_WINDOW, (inMultiWindowMode ? 1L : 0L), adBase );
            }
        }
    }

    public void trackDelay(final long delay)
    {
        statsManager.record( StatsEvent.DELAY, delay, adBase );
    }

    public void trackClosed()
    {
        synchronized (lock)
        {
            // Zero means not yet closed, so only the first call takes effect.
            if ( closedMillis < 1 )
            {
                // The close time is stored even when the ad never started, which blocks any later
                // CLOSED_DELAY record.
                closedMillis = System.currentTimeMillis();

                if ( startMillis > 0 )
                {
                    final long value = closedMillis - startMillis;
                    statsManager.record( StatsEvent.CLOSED_DELAY, value, adBase );
                }
            }
        }
    }

    public void trackCancel()
    {
        trackElapsed( StatsEvent.CANCEL );
    }

    public void trackPlayback(long timeMs)
    {
        statsManager.record( StatsEvent.PLAYBACK, timeMs, adBase );
    }

    /**
     * Each click records a count of 1; repeated clicks are not deduplicated.
     */
    public void trackClick()
    {
        statsManager.record( StatsEvent.CLICK, 1, adBase );
    }

    public void trackDisplayed()
    {
        synchronized (lock)
        {
            // Same once-only pattern as trackClosed: a call before trackStart stamps the time
            // without recording and blocks later records.
            if ( displayedMillis < 1 )
            {
                displayedMillis = System.currentTimeMillis();

                if ( startMillis > 0 )
                {
                    final long value = displayedMillis - startMillis;
                    statsManager.record( StatsEvent.DISPLAYED_DELAY, value, adBase );
                }
            }
        }
    }

    public void trackProgress(long progress)
    {
        statsManager.record( StatsEvent.PROGRESS, progress, adBase );
    }

    public void trackEnded()
    {
        trackElapsed( StatsEvent.ENDED );
    }

    public void trackRender(long renderStart)
    {
        synchronized (lock)
        {
            // The caller's value is both the guard and the recorded number; a value below 1 leaves
            // the guard open, so a later call can still record.
            if ( renderStartMillis < 1 )
            {
                renderStartMillis = renderStart;
                statsManager.record( StatsEvent.RENDER, renderStart, adBase );
            }
        }
    }
}
