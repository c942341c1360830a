/*
 * Base class for a server request. A subclass supplies the cache key, URL, parameters and parsing,
 * while the shared dispatcher does the network work on its own thread. fetch records a Handler for
 * the calling thread, and deliverResult and deliverError post back to it, so onResult and onError
 * run on that thread.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;

import org.json.JSONObject;

abstract class ServerApi
{
    private Handler handler;

    protected ServerApi()
    {
    }

    protected abstract ApiResponse parseResponse(JSONObject json);

    protected abstract String getCacheKey();

    protected abstract String getUrl();

    protected abstract JSONObject buildParams();

    protected abstract void onResult(ApiResponse res);

    protected abstract void onError(AcbError error);

    // Each instance is dispatched at most once; results come back on the calling thread
    public void fetch()
    {
        if (handler == null)
        {
            // new Handler() binds to the current thread's looper, so fetch must be called on a
            // thread that has a Looper.
            handler = new Handler();
            ServerApiDispatcher.INSTANCE.enqueue(this);
        }
    }

    String getBaseUrl()
    {
        return LocalConfig.getString("https://service.backend.example", "libCommons", "Domain");
    }

    /**
     * The dispatcher calls this from its worker thread; the post moves the callback onto the
     * thread that called fetch.
     */
    void deliverResult(final ApiResponse res)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onResult(res);
            }
        });
    }

    void deliverError(final AcbError error)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                onError(error);
            }
        });
    }
}
