package com.easy.cool.next.home.screen;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP exchange over HttpURLConnection: settings and headers first, then an optional body
 * (written directly or as multipart form parts), then the response. The connection is opened on
 * the first call that needs it, so every setting must come before that.
 */
public class HttpConstants {

    public enum HttpMethod {
        GET, POST, HEAD, PUT, DELETE
    }

    public interface UploadProgressCallback {
        /**
         * uploaded counts the bytes of the current file part so far; total is -1 as a stream's
         * length is not known.
         */
        void onProgress(long uploaded, long total);
    }

    /**
     * The request body. Bytes are buffered and sent when the response is first asked for.
     */
    public static class RequestBodyStream extends BufferedOutputStream {
        RequestBodyStream(OutputStream out) {
            super(out, 8192);
        }
    }

    private static final String BOUNDARY = "00content0boundary00";
    private static final String CRLF = "\r\n";

    private final URL url;
    private final HttpMethod method;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private boolean followRedirects = true;
    private boolean useCaches;
    private String contentType;
    private String charset;
    private Proxy proxy;
    private UploadProgressCallback uploadProgressCallback;

    private HttpURLConnection connection;
    private RequestBodyStream output;
    private boolean multipart;

    public HttpConstants(String url, HttpMethod method) throws MalformedURLException {
        this.url = toUrl(url);
        this.method = method;
    }

    public static URL toUrl(String url) throws MalformedURLException {
        return new URL(url);
    }

    public static HttpConstants createGet(String url, Map<String, String> params, boolean encode)
        throws MalformedURLException {
        return new HttpConstants(appendParams(url, params, encode), HttpMethod.GET);
    }

    public static HttpConstants createPost(String url, Map<String, String> params, boolean encode)
        throws MalformedURLException {
        return new HttpConstants(appendParams(url, params, encode), HttpMethod.POST);
    }

    public static HttpConstants createHead(String url, Map<String, String> params, boolean encode)
        throws MalformedURLException {
        return new HttpConstants(appendParams(url, params, encode), HttpMethod.HEAD);
    }

    public static HttpConstants createPut(String url, Map<String, String> params, boolean encode)
        throws MalformedURLException {
        return new HttpConstants(appendParams(url, params, encode), HttpMethod.PUT);
    }

    public static HttpConstants createDelete(String url, Map<String, String> params, boolean encode)
        throws MalformedURLException {
        return new HttpConstants(appendParams(url, params, encode), HttpMethod.DELETE);
    }

    /**
     * The parameters go into the query, after any query the URL already has: "http://h/p?a=1"
     * with b=2 gives "http://h/p?a=1&b=2".
     */
    private static String appendParams(String url, Map<String, String> params, boolean encode) {
        StringBuilder builder = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            builder.append(separator)
                .append(encode ? encode(entry.getKey()) : entry.getKey())
                .append('=')
                .append(encode ? encode(value) : value);
            separator = '&';
        }
        return builder.toString();
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public HttpConstants setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public HttpConstants setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public HttpConstants setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public HttpConstants setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
        return this;
    }

    /**
     * Null connects directly.
     */
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setUploadProgressCallback(UploadProgressCallback callback) {
        this.uploadProgressCallback = callback;
    }

    private HttpURLConnection getConnection() throws IOException {
        if (connection == null) {
            connection = (HttpURLConnection) (proxy != null ? url.openConnection(proxy) : url.openConnection());
            connection.setRequestMethod(method.name());
            connection.setInstanceFollowRedirects(followRedirects);
            connection.setUseCaches(useCaches);
            if (method == HttpMethod.POST || method == HttpMethod.PUT) {
                connection.setDoOutput(true);
            }
            if (multipart) {
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            } else if (!TextUtils.isEmpty(contentType)) {
                connection.setRequestProperty("Content-Type",
                    TextUtils.isEmpty(charset) ? contentType : contentType + "; charset=" + charset);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return connection;
    }

    public void connect() throws IOException {
        getConnection().connect();
    }

    public RequestBodyStream getRequestBodyStream() throws IOException {
        if (output == null) {
            output = new RequestBodyStream(getConnection().getOutputStream());
        }
        return output;
    }

    private void startPart(String name, String fileName, String partContentType) throws IOException {
        if (output == null) {
            multipart = true;
            getRequestBodyStream().write(("--" + BOUNDARY + CRLF).getBytes("UTF-8"));
        } else {
            output.write((CRLF + "--" + BOUNDARY + CRLF).getBytes("UTF-8"));
        }
        StringBuilder partHeaders = new StringBuilder("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            partHeaders.append("; filename=\"").append(fileName).append('"');
        }
        partHeaders.append(CRLF);
        if (!TextUtils.isEmpty(partContentType)) {
            partHeaders.append("Content-Type: ").append(partContentType).append(CRLF);
        }
        output.write(partHeaders.append(CRLF).toString().getBytes("UTF-8"));
    }

    /**
     * Writes the stream as a file part and closes it.
     */
    public void addFile(String name, String fileName, String partContentType, InputStream contents)
        throws IOException {
        startPart(name, fileName, partContentType);
        try {
            byte[] buffer = new byte[8192];
            long uploaded = 0;
            int count;
            while ((count = contents.read(buffer)) != -1) {
                output.write(buffer, 0, count);
                uploaded += count;
                if (uploadProgressCallback != null) {
                    uploadProgressCallback.onProgress(uploaded, -1);
                }
            }
        } finally {
            contents.close();
        }
    }

    public void addFormField(String name, String value) throws IOException {
        startPart(name, null, null);
        output.write((value == null ? "" : value).getBytes("UTF-8"));
    }

    /**
     * Ends the body, if one was started, so the request goes out.
     */
    private void closeBody() throws IOException {
        if (output != null) {
            if (multipart) {
                output.write((CRLF + "--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
            }
            output.close();
            output = null;
        }
    }

    public int getResponseCode() throws IOException {
        closeBody();
        return getConnection().getResponseCode();
    }

    public String getResponseMessage() throws IOException {
        closeBody();
        return getConnection().getResponseMessage();
    }

    public Map<String, List<String>> getResponseHeaders() throws IOException {
        closeBody();
        return getConnection().getHeaderFields();
    }

    /**
     * The body of a success, or the error body for a code of 400 and above (empty when there is
     * none).
     */
    public InputStream getResponseStream() throws IOException {
        if (getResponseCode() < 400) {
            return connection.getInputStream();
        }
        InputStream error = connection.getErrorStream();
        return error != null ? error : new ByteArrayInputStream(new byte[0]);
    }

    public void release() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
