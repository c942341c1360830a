/*
 * Process-wide dispatcher that runs server requests on one background HandlerThread, caches parsed
 * replies by key and merges concurrent requests that share a key. enqueue posts its work to that
 * thread. A cached reply is handed straight back; a key already in flight just adds the API to the
 * waiting list; otherwise a POST JsonConnection is opened. When the reply succeeds with meta code
 * 200, it is parsed once, cached and delivered to every API waiting on that key. Any other outcome
 * delivers the same error to all of them.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ServerApiDispatcher
{
    static final ServerApiDispatcher INSTANCE = new ServerApiDispatcher();

    /**
     * Maps a cache key to the APIs waiting on the request for that key; the entry is removed once
     * that request succeeds or fails.
     */
    private Map<String, ArrayList<ServerApi>> pending = new HashMap<String, ArrayList<ServerApi>>();

    /**
     * Each entry counts as 1, so the cache holds at most 100 replies and evicts the least recently
     * used beyond that.
     */
    private LruCache<String, ApiResponse> cache = new LruCache<String, ApiResponse>(100)
    {
        @Override
        protected int sizeOf(String key, ApiResponse value)
        {
            return 1;
        }
    };

    private Handler worker;

    private ServerApiDispatcher()
    {
        // A single worker thread runs the posted work in the order enqueue was called.
        HandlerThread thread = new HandlerThread("AcbService");
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    void enqueue(final ServerApi api)
    {
        // The context is read on the caller's thread, before the work is posted.
        final Context context = ServiceRuntime.getContext();

        worker.post(new Runnable()
        {
            @Override
            public void run()
            {
                final String key = api.getCacheKey();

                // A hit needs no network, and the same response object is handed to every later
                // caller with this key.
                ApiResponse cached = cache.get(key);

                if (cached != null)
                {
                    ServiceLogger.info(context, "ServerAPIConnection - from cache, key=" + key + " object=" + cached);
                    api.deliverResult(cached);
                }
                else
                {
                    ArrayList<ServerApi> list;
                    list = pending.get(key);

                    // Requests with the same key share one connection
                    if (list != null)
                    {
                        ServiceLogger.info(context, "ServerAPIConnection - attached, key=" + key);
                        list.add(api);
                    }
                    else
                    {
                        list = new ArrayList<ServerApi>();
                        list.add(api);
                        pending.put(key, list);

                        // The URL and parameters come from the first API for a key; the APIs
                        // attached to it later are never asked for them.
                        String url = api.getUrl();
                        JSONObject parameter = api.buildParams();
                        ServiceLogger.info(context, "ServerAPIConnection - start, key=" + key + " url=" + url + "\nparameter=" + parameter);
                        JsonConnection connection = new JsonConnection(context, url, Http.Method.POST, parameter);

                        connection.setListener(new JsonConnection.Listener()
                        {
                            @Override
                            public void onSuccess(JSONObject json)
                            {
                                ServiceLogger.info(context, "ServerAPIConnection - success, key=" + key + ", response=" + json);
                                JSONObject data = json.optJSONObject("data");
                                JSONObject meta = json.optJSONObject("meta");
                                // A missing meta object or any code other than 200 is reported as
                                // a data error with code 1.
                                if (meta != null && meta.optInt("code") == 200)
                                {
                                    // With no data object nothing is parsed or cached, and every
                                    // waiting API receives a null result.
                                    ApiResponse res = data == null ? null : api.parseResponse(data);
                                    if (data != null)
                                    {
                                        cache.put(key, res);
                                    }
                                    ServiceLogger.info(context, "ServerAPIConnection - object created, key=" + key + " object=" + res);
                                    List<ServerApi> list = pending.get(key);
                                    if (list != null)
                                    {
                                        for (ServerApi a : list)
                                        {
                                            a.deliverResult(res);
                                        }
                                    }
                                    // Removing the key after delivery lets the next enqueue for it
                                    // start a new request, unless the cache answers it first.
                                    pending.remove(key);
                                }
                                else
                                {
                                    ServiceLogger.info(context, "ServerAPIConnection - data error");
                                    fail(new AcbError(1, "DataError"));
                                }
                            }

                            @Override
                            public void onFailure(AcbError error)
                            {
                                ServiceLogger.info(context, "ServerAPIConnection - failure, key=" + key + ", error=" + error);
                                fail(error);
                            }

                            private void fail(AcbError error)
                            {
                                // Every waiting API receives the same error object.
                                List<ServerApi> list = pending.get(key);
                                if (list != null)
                                {
                                    for (ServerApi a : list)
                                    {
                                        a.deliverError(error);
                                    }
                                }
                                pending.remove(key);
                            }
                        });

                        connection.start();
                    }
                }
            }
        });
    }
}
