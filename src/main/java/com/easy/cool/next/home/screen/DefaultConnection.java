/*
 * Adapts java.net.HttpURLConnection to the HttpConnection interface. open creates the underlying
 * connection, going through an HTTP proxy when one is given. It then sets the request method and a
 * 60-second connect and read timeout. Every other method forwards directly to that connection.
 * Because each of those methods dereferences the field that open assigns, open must succeed before
 * any other call.
 */
package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * HttpURLConnection wrapper.
 */
class DefaultConnection implements HttpConnection {
    /**
     * Stays null until open succeeds; all forwarding methods below rely on it being set.
     */
    private HttpURLConnection connection;

    @Override
    public void open(String url, HttpConstants.HttpMethod method) {
        // An empty host and port 0 fail the proxy check in the four-argument open, so this
        // overload always connects directly.
        open(url, method, "", 0);
    }

    @Override
    public void open(String url, HttpConstants.HttpMethod method, String proxyHost, int proxyPort) {
        try {
            URL u = HttpConstants.toUrl(url);
            // A proxy is used only when the host is non-empty and the port is positive; for
            // example, a host with port 0 falls back to a direct connection.
            if (!TextUtils.isEmpty(proxyHost) && proxyPort > 0) {
                connection = (HttpURLConnection) u.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
            } else {
                connection = (HttpURLConnection) u.openConnection();
            }
            connection.setRequestMethod(method.toString());
            // Both values are in milliseconds, so 60000 is one minute; setConnectTimeout and
            // setReadTimeout can change them after open.
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
        } catch (Exception e) {
            // Any failure here is rethrown unchecked with the cause attached, including a method
            // name that setRequestMethod rejects.
            throw new IllegalStateException("Cannot open connection", e);
        }
    }

    @Override
    public String getRequestProperty(String name) {
        return connection.getRequestProperty(name);
    }

    @Override
    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        return connection.getHeaderFields();
    }

    @Override
    public int getHeaderFieldInt(String name, int Default) {
        // HttpURLConnection returns the given default when the header is absent or cannot be
        // parsed as an int.
        return connection.getHeaderFieldInt(name, Default);
    }

    @Override
    public int getResponseCode() throws IOException {
        return connection.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        return connection.getResponseMessage();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return connection.getInputStream();
    }

    @Override
    public InputStream getErrorStream() {
        // HttpURLConnection returns null when there is no error body to read.
        return connection.getErrorStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return connection.getOutputStream();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        connection.setConnectTimeout(timeout);
    }

    @Override
    public void setReadTimeout(int timeout) {
        connection.setReadTimeout(timeout);
    }

    @Override
    public void setRequestProperty(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    @Override
    public void setUseCaches(boolean newValue) {
        connection.setUseCaches(newValue);
    }

    @Override
    public void setDoOutput(boolean newValue) {
        connection.setDoOutput(newValue);
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        connection.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }
}
