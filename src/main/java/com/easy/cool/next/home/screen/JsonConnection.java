package com.easy.cool.next.home.screen;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One backend request: the params go out as a JSON body and the answer is read as a JSON object.
 * start runs the request on the calling thread and reports to the listener before it returns.
 */
class JsonConnection
{
    interface Listener
    {
        void onSuccess(JSONObject json);

        void onFailure(AcbError error);
    }

    private final String url;
    private final Http.Method method;
    private final JSONObject params;
    private Listener listener;

    JsonConnection(Context context, String url, Http.Method method, JSONObject params)
    {
        this.url = url;
        this.method = method;
        this.params = params;
    }

    void setListener(Listener listener)
    {
        this.listener = listener;
    }

    void start()
    {
        JSONObject json = null;
        AcbError error = null;
        HttpURLConnection connection = null;
        try
        {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod(method.name());
            if (params != null)
            {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(params.toString().getBytes("UTF-8"));
                out.close();
            }
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK)
            {
                error = new AcbError(responseCode, connection.getResponseMessage());
            }
            else
            {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1)
                {
                    body.write(buffer, 0, count);
                }
                in.close();
                json = new JSONObject(body.toString("UTF-8"));
            }
        }
        catch (Exception e)
        {
            error = new AcbError(-1, String.valueOf(e.getMessage()));
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
        if (listener == null)
        {
            return;
        }
        if (error == null)
        {
            listener.onSuccess(json);
        }
        else
        {
            listener.onFailure(error);
        }
    }
}
