/*
 * Runs one HTTP request as a TaskGroup and turns connection events into progress, success or error
 * reports for the tasks attached to it. Download progress becomes a ratio from 0 to 1. A finished
 * response counts as success only when its body parses as JSON with a meta object whose code is
 * 200. Starting the group opens the request through onStart, and cancel stops both the group's
 * delivery timer and the connection.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

class NetworkTask extends TaskGroup
{
    protected final HttpConnection connection;
    protected final Context context;
    protected final String url;

    NetworkTask(Context context, String url, Http.Method method, JSONObject params)
    {
        this(context, new HttpConnection(url,  method, params));
    }

    protected NetworkTask(Context context, HttpConnection connection)
    {
        this.context = context;
        this.connection = connection;
        // The url is kept so that onStart can reject an empty one before any network work.
        this.url = connection.getUrl();

        // Every request built by this class carries this fixed header pair.
        connection.setHeader("E*mO+B;?^5uB+3W=gYl{FT{j6%A;{dLc", "111");
        connection.setDataReceivedListener(new BaseConnection.DataReceivedListener()
        {
            @Override
            public void onDataReceived(BaseConnection connection, byte[] buffer, long recieved, long expected)
            {
                // Example: 500 of 2000 bytes gives 0.25. An unknown or zero expected size gives 0,
                // and receiving more than expected is clamped to 1.
                float ratio;
                if (expected <= 0)
                {
                    ratio = 0;
                }
                else if (recieved >= expected)
                {
                    ratio = 1;
                }
                else
                {
                    ratio = 1.0f * recieved / expected;
                }
                onProgress(ratio);
            }
        });
        connection.setFinishedListener(new BaseConnection.FinishedListener()
        {

            @Override
            public void onFailed(BaseConnection connection, AcbError error)
            {
                onError(error);
            }

            @Override
            public void onFinished(BaseConnection connection)
            {
                // finished is set before the body is parsed, so it is true even when the response
                // becomes an error below.
                finished = true;

                int httpAck = connection.getResponseCode();

                try
                {
                    if (connection.isSucceeded())
                    {
                        // An HTTP success is not enough: a body that is not JSON throws into the
                        // catch, and the meta code must equal 200.
                        JSONObject o = new JSONObject(connection.getBodyString());
                        JSONObject data = o.optJSONObject("data");
                        JSONObject meta = o.optJSONObject("meta");
                        if (meta != null && meta.has("code"))
                        {
                            if (meta.optInt("code") == 200)
                            {
                                notifySuccess();
                            }
                            else
                            {
                                // The error keeps the HTTP status as its code and the whole meta
                                // object as its message.
                                onError(new AcbError(httpAck, meta.toString()));
                            }
                        }
                        else
                        {
                            onError(new AcbError(httpAck, "meta code missing"));
                        }
                    }
                    else
                    {
                        String reason = connection.getResponseMessage();
                        onError(new AcbError(httpAck, reason));
                    }
                }
                catch (Exception e)
                {
                    onError(new AcbError(httpAck, e.getMessage()));
                }
            }
        });
    }


    @Override
    protected void onStart()
    {
        if (TextUtils.isEmpty(url))
        {
            // An empty url is reported with code 404, and no connection is opened.
            onError(new AcbError(404, "url empty"));
        }
        else
        {
            connection.startAsync();
        }
    }

    @Override
    protected void cancel()
    {
        // The base cancel marks the group CANCELED and drops any pending delivery timer; the
        // connection is then cancelled as well.
        super.cancel();
        connection.cancel();

    }
}
