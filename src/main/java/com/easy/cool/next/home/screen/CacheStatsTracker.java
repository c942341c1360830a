/*
 * Accumulates byte totals, success and failure counts and a cancelled flag for HTML resource
 * caching, which AdStatsTracker.trackCache copies into the stats. Fields start at zero or false
 * and only grow or switch on; no method resets them, and none synchronizes, so concurrent callers
 * can lose updates.
 */
package com.easy.cool.next.home.screen;

public final class CacheStatsTracker
{
    private long totalDownloadedBytes;
    private long totalCachedBytes;
    private boolean htmlCachingCancelled;
    private long htmlCacheSuccessCount;
    private long htmlCacheFailureCount;

    public void incrementHtmlCacheSuccessCount()
    {
        this.htmlCacheSuccessCount++;
    }

    public void incrementHtmlCacheFailureCount()
    {
        this.htmlCacheFailureCount++;
    }

    /**
     * A one-way switch: no method clears the flag once it is set.
     */
    public void cancelHtmlCaching()
    {
        this.htmlCachingCancelled = true;
    }

    /**
     * Adds to a running total rather than replacing it; the sum is what trackCache reports.
     */
    public void addDownloadedBytes(long bytes)
    {
        totalDownloadedBytes += bytes;
    }

    public long getHtmlCacheFailureCount()
    {
        return htmlCacheFailureCount;
    }

    public long getTotalDownloadedBytes()
    {
        return totalDownloadedBytes;
    }

    public long getHtmlCacheSuccessCount()
    {
        return htmlCacheSuccessCount;
    }

    public void addCachedBytes(long bytes)
    {
        this.totalCachedBytes += bytes;
    }

    public boolean isHtmlCachingCancelled()
    {
        return htmlCachingCancelled;
    }

    public long getTotalCachedBytes()
    {
        return totalCachedBytes;
    }

    @Override
    public String toString()
    {
        return "CacheStatsTracker{" +
                "totalDownloadedBytes=" + totalDownloadedBytes +
                ", totalCachedBytes=" + totalCachedBytes +
                ", isHTMLCachingCancelled=" + htmlCachingCancelled +
                ", htmlResourceCacheSuccessCount=" + htmlCacheSuccessCount +
                ", htmlResourceCacheFailureCount=" + htmlCacheFailureCount +
                '}';
    }
}
