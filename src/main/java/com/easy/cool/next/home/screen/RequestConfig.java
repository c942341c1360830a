package com.easy.cool.next.home.screen;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings of one HttpTask: where and how it sends, what it sends and where the response
 * goes.
 */
public class RequestConfig {
    public final String url;
    public HttpConstants.HttpMethod method = HttpConstants.HttpMethod.GET;
    public Map<String, String> params;
    public final Headers headers = new Headers();
    public Proxy proxy;
    public boolean followRedirects = true;
    public String contentType;
    public String charset;
    public boolean useCaches;
    /**
     * Milliseconds for the whole request, the connect and read timeouts together; 0 for none.
     */
    public int timeout;
    private int connectTimeout;
    private int readTimeout;

    public File uploadFile;
    public InputStream uploadStream;
    public int uploadBufferSize = 8192;
    public List<FormPart> formParts;

    public File downloadFile;
    public OutputStream downloadStream;
    public int downloadBufferSize = 8192;

    public RequestConfig(String url) {
        this.url = url;
    }

    public void setMethod(HttpConstants.HttpMethod method) {
        this.method = method;
    }

    public void setConnectTimeout(int timeout) {
        connectTimeout = timeout;
        this.timeout = connectTimeout + readTimeout;
    }

    public void setReadTimeout(int timeout) {
        readTimeout = timeout;
        this.timeout = connectTimeout + readTimeout;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * The file is sent as the body of a POST or PUT.
     */
    public void setFile(File file) {
        this.uploadFile = file;
    }

    public void setBody(byte[] body) {
        this.uploadStream = new ByteArrayInputStream(body);
    }

    public void setFormParts(List<FormPart> formParts) {
        this.formParts = formParts;
    }

    public static class Headers {
        private final Map<String, ArrayList<String>> headers = new LinkedHashMap<>();

        /**
         * Replaces any values the name had.
         */
        public void setHeader(String name, String value) {
            ArrayList<String> values = new ArrayList<>();
            values.add(value);
            headers.put(name, values);
        }

        public Map<String, ArrayList<String>> getHeaders() {
            return headers;
        }
    }
}
