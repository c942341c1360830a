/*
 * Runs one HTTP request described by a RequestConfig, which is filled in through chained setters.
 * start runs the request on the calling thread; startAsync and start(Handler) run it on a new
 * thread and post callbacks to a Handler. performRequest builds an HttpConstants request and
 * copies the headers. For POST or PUT it streams an upload file or form parts. It then reads the
 * response into memory or into a target file, reporting headers, data chunks, success and failure
 * through the listeners. A task runs only once: state moves from Init to Running and then to
 * Finished, Failed or Canceled. cancel sets a volatile flag that the upload and read loops and
 * post all check, and it clears the listeners.
 */
package com.easy.cool.next.home.screen;

import android.os.Handler;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTask {



    /**
     * Running is set in startRequest. Finished and Failed are set inside posted callbacks, so in
     * async mode they change on the handler's thread, not the worker's.
     */
    public enum RequestState {
        Init,
        Running,
        Finished,
        Failed,
        Canceled
    }

    public interface ResultListener {
        void onSuccess(HttpTask httpTask);
        void onFailure(HttpTask httpTask, ErrorEvent error);
    }

    public interface ProgressListener {
        void onProgress(HttpTask httpTask, long progress);
    }

    public interface HeaderListener {
        void onHeaders(HttpTask httpTask);
    }

    public interface DataListener {
        void onData(HttpTask httpTask, byte[] data, long progress, long max);
    }

    /**
     * true for start(), where callbacks run inline on the caller's thread; false for the Handler
     * modes.
     */
    private boolean syncMode = false;
    /**
     * volatile because cancel and onTimeout run on other threads than the async worker that polls
     * this flag.
     */
    private volatile boolean canceled = false;

    protected ResultListener resultListener;
    protected ProgressListener progressListener;
    protected HeaderListener headerListener;
    protected DataListener dataListener;

    protected ErrorEvent error = null;
    protected RequestState state = RequestState.Init;
    protected RequestConfig config;
    private HttpConstants httpRequest;

    /**
     * Stays -1 until the response code has been read.
     */
    private int statusCode = -1;
    private String statusMessage = "";
    private Map<String, String> responseHeaders = new HashMap<>();
    /**
     * Filled only after an in-memory read finishes; when a target file is set, the body goes to
     * the file and this stays empty.
     */
    private byte[] responseBytes = new byte[0];
    private JSONObject responseJson = null;

    /**
     * Created only in async mode; handler is null in sync mode, so both are used only when
     * timeoutTask is non-null.
     */
    private Runnable timeoutTask;
    private Handler handler;

    public HttpTask(String url) {
        this(url, HttpConstants.HttpMethod.GET);
    }

    public HttpTask(String url, HttpConstants.HttpMethod method) {
        this.state = RequestState.Init;
        this.config = new RequestConfig(url);
        this.config.setMethod(method);
    }

    public HttpTask setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public HttpTask setDataListener(DataListener dataListener) {
        this.dataListener = dataListener;
        return this;
    }

    public HttpTask setConnectTimeout(int timeout) {
        config.setConnectTimeout(timeout);
        return this;
    }

    public HttpTask setReadTimeout(int timeout) {
        config.setReadTimeout(timeout);
        return this;
    }

    public HttpTask setHeader(String name, String value) {
        config.headers.setHeader(name, value);
        return this;
    }

    public HttpTask setParams(Map<String, String> params) {
        config.setParams(params);
        return this;
    }

    public HttpTask setFile(File postFilePath) {
        config.setFile(postFilePath);
        return this;
    }

    /**
     * When set, the body is written to this file instead of responseBytes. A 206 response appends
     * to the file; any other status deletes it first.
     */
    public HttpTask setTargetFile(File downloadFile) {
        config.downloadFile = downloadFile;
        return this;
    }

    public HttpTask setBody(String content) {
        // getBytes uses the platform default charset.
        config.setBody(content.getBytes());
        return this;
    }

    public HttpTask setFormParts(List<FormPart> formParts) {
        config.setFormParts(formParts);
        return this;
    }

    /**
     * Blocks the caller: the whole request, and every callback, runs on this thread before start
     * returns.
     */
    public void start() {
        syncMode = true;
        startRequest();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one; otherwise the Handler constructor throws.
     */
    public void startAsync() {
        this.start(new Handler());
    }

    public void start(Handler handler) {
        syncMode = false;
        this.handler = handler;
        startRequest();
    }

    public String getUrl() {
        return config.url;
    }

    public RequestState getState() {
        return state;
    }

    /**
     * Requires the Finished state, no error, and a status from 200 to 399; for example, 304 counts
     * as success and 404 does not.
     */
    public boolean isSuccessful() {
        return  state == RequestState.Finished
                & error == null
                & statusCode >= 200 && statusCode < 400;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * A missing header makes parseLong(null) throw, and non-numeric text throws too; both give 0.
     * The HashMap lookup is exact-case, so a header stored under another case also gives 0.
     */
    public long getContentLength() {
        long contentLength = 0;
        try {
            contentLength = Long.parseLong(getResponseHeader("Content-Length"));
        } catch (Exception e) {

        }
        return contentLength;
    }

    public byte[] getResponseBytes() {
        return responseBytes;
    }

    public String getResponseString() {
        // Decodes with the platform default charset.
        return new String(responseBytes);
    }

    /**
     * The parse result is cached only when it is non-null, so a body that is not a JSON object is
     * parsed again on every call and still returns null.
     */
    public JSONObject getResponseJson() {
        if (responseJson == null) {
            if (responseBytes != null) {
                responseJson = parseJson(responseBytes);
            }
        }
        return responseJson;
    }

    protected JSONObject parseJson(byte[] responseBytes) {
        JSONObject json = null;
        try {
            json = new JSONObject(new String(responseBytes));
        } catch (JSONException e) {
            if (Logger.isEnabled()) {
                Logger.log(e.toString());
            }
        }
        return json;
    }

    /**
     * When the server sent several values for one name, performRequest has already joined them
     * with commas.
     */
    public String getResponseHeader(String name) {
        return responseHeaders.get(name);
    }

    public ErrorEvent getError() {
        return error;
    }

    /**
     * Can be called from any thread. Besides setting Canceled, it clears the listeners and sets
     * the flag that makes post drop callbacks that were queued earlier.
     */
    public void cancel() {
        Logger.logWithTag("SharpLog","cancel has been invoked");
        state = RequestState.Canceled;
        cleanup();
    }

    private void cleanup() {
        canceled = true;
        clearListeners();
        // timeoutTask exists only in async mode, where handler has been set, so this dereference
        // has a handler to use.
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Runs on the handler's thread when config.timeout elapses before the worker removes it. It
     * calls the failure listener directly rather than through post, then cleanup stops the
     * worker's loops and drops its later posts.
     */
    private void onTimeout() {
        state = RequestState.Failed;
        if (resultListener != null) {
            resultListener.onFailure(this, new ErrorEvent(-107, "Connect timeout"));
        }
        cleanup();
    }

    /**
     * Returns the error in sync mode. In async mode it returns null, because the work continues on
     * the new thread, unless the task had already left Init.
     */
    private ErrorEvent startRequest() {
        error = null;
        ErrorEvent result = null;
        // A second start on the same task reports -101 through notifyError instead of running
        // again.
        if (state != RequestState.Init) {
            error = new ErrorEvent(-101, "Connection has run!");
            notifyError(error);
            result = error;
        } else {
            state = RequestState.Running;
            if (syncMode) {
                result = performRequest();
            } else {
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        onTimeout();
                    }
                };
                // A timeout of zero or less disables the watchdog. Because the watchdog is removed
                // only after performRequest returns, it bounds the whole request and not just
                // connecting.
                if (config.timeout > 0) {
                    handler.postDelayed(timeoutTask, config.timeout);
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        performRequest();
                        // Stops the watchdog once the request has ended, whether it succeeded,
                        // failed or was canceled.
                        handler.removeCallbacks(timeoutTask);
                    }
                }).start();
            }
        }
        return result;
    }

    /**
     * Failed is set inside the posted runnable, so in async mode getState still reports Running
     * until the handler processes it.
     */
    protected void notifyError(final ErrorEvent error) {
        post(new Runnable() {
            @Override
            public void run() {
                state = RequestState.Failed;
                if (resultListener != null) {
                    resultListener.onFailure(HttpTask.this, error);
                }
            }
        });
    }

    /**
     * The canceled flag is checked twice: before queueing, and again when the runnable runs, so
     * callbacks queued before a cancel are dropped. Sync mode runs the action inline; in async
     * mode with a null handler the action is silently skipped.
     */
    private void post(final Runnable action) {
        if (canceled) {
            return ;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    action.run();
                }
            }
        };
        if (syncMode) {
            run.run();
        } else if (handler != null) {
            handler.post(run);
        }
    }

    private void clearListeners() {
        Logger.logWithTag("SharpLog","cleanListener");
        resultListener = null;
        progressListener = null;
        headerListener = null;
        dataListener = null;
    }

    /**
     * Steps run in this order: validate the URL, open the upload file, build the request, copy
     * headers, send the body, read status and headers, then read the body. Each failure sets
     * error, notifies the listener and returns early: -103 for a bad URL, -102 for file access,
     * -105 for IO during upload or read, and -1 for anything else.
     */
    protected ErrorEvent performRequest() {

        ErrorEvent result = null;
        // A task canceled before its worker ran returns -104 without calling notifyError; cancel
        // has already cleared the listeners.
        if (canceled) {//已经取消,取消请求操作
            error = new ErrorEvent(-104, "connection is canceled");
            result = error;
        } else {
            try {
                HttpConstants.toUrl(config.url);
            } catch (Exception e) {
                error = new ErrorEvent(-103, "URL is invalid:" + e.getMessage());
                notifyError(error);
                return error;
            }
            if (config.uploadFile != null) {
                try {
                    config.uploadStream = new BufferedInputStream(new FileInputStream(config.uploadFile));
                } catch (FileNotFoundException e) {
                    error = new ErrorEvent(-102, "upload file not found");
                    notifyError(error);
                    return error;
                }
            }
            try {
                // Params are passed to the factory that matches the method; without params, a
                // plain request is built for the URL and method.
                if (config.params != null && config.params.size() > 0) {
                    switch (config.method) {
                        case GET:
                            httpRequest = HttpConstants.createGet(config.url, config.params, true);
                            break;
                        case POST:
                            httpRequest = HttpConstants.createPost(config.url, config.params, true);
                            break;
                        case HEAD:
                            httpRequest = HttpConstants.createHead(config.url, config.params, true);
                            break;
                        case PUT:
                            httpRequest = HttpConstants.createPut(config.url, config.params, true);
                            break;
                        case DELETE:
                            httpRequest = HttpConstants.createDelete(config.url, config.params, true);
                            break;
                    }
                } else {
                    httpRequest = new HttpConstants(config.url, config.method);
                }
                httpRequest
                        .setFollowRedirects(config.followRedirects)
                        .setContentType(config.contentType)
                        .setCharset(config.charset)
                        .setUseCaches(config.useCaches);
                httpRequest.setProxy(config.proxy);
                //设置请求头
                Map<String, ArrayList<String>> headers = config.headers.getHeaders();
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, ArrayList<String>> entry : headers.entrySet()) {
                        List<String> values = entry.getValue();//一个name对应的所有值
                        if (values != null && values.size() > 0) {
                            String name = entry.getKey();//header 的名称
                            // User-Agent entries in config.headers are never copied onto the
                            // request.
                            if (name.equalsIgnoreCase("User-Agent"))
                                continue;
                            // Several values under one name become a single header joined with
                            // ";"; for example, values "a" and "b" become "a;b".
                            StringBuilder builder = new StringBuilder(values.get(0));
                            for (int i = 1; i < values.size(); i++) {
                                builder.append(";").append(values.get(i));
                            }
                            httpRequest.setHeader(name, builder.toString());
                        }
                    }
                }
                //设置上传内容
                if (config.method == HttpConstants.HttpMethod.POST || config.method == HttpConstants.HttpMethod.PUT) {
                    // A raw upload stream takes precedence over form parts, and form parts are
                    // sent only for POST.
                    if (config.uploadStream != null) {
                        // Adds a second buffer of uploadBufferSize around config.uploadStream; the
                        // finally block closes both streams.
                        final InputStream uploadStream = new BufferedInputStream(config.uploadStream, config.uploadBufferSize);
                        try {
                            // The connection is opened before the body stream is requested and
                            // written.
                            httpRequest.connect();

                            HttpConstants.RequestBodyStream requestStream = httpRequest.getRequestBodyStream();
                            //指定上传 buffer大小
                            byte[] uploadBuf = new byte[config.uploadBufferSize];
                            int count = 0;
                            while ((count = uploadStream.read(uploadBuf)) != -1) {
                                if (canceled) {
                                    break;
                                }
                                requestStream.write(uploadBuf, 0, count);
                                final int fcount = count;
                                post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressListener != null) {
                                            // Reports the size of each chunk just written, not a
                                            // running total; for example, a 10240-byte file read
                                            // 4096 bytes at a time reports 4096, 4096 and 2048.
                                            progressListener.onProgress(HttpTask.this, fcount);
                                        }
                                    }
                                });
                            }
                        } catch (IOException e) {
                            error = new ErrorEvent(-105, "Upload File Exception:"+e.getMessage());
                            notifyError(error);
                            return error;
                        } finally {
                            try {
                                uploadStream.close();
                                config.uploadStream.close();
                            } catch (IOException ignored) {
                            }
                        }
                    } else if (config.method == HttpConstants.HttpMethod.POST && config.formParts != null && config.formParts.size() > 0) {
                        try {
                            for (FormPart part : config.formParts) {
                                if (part.hasContent()) {
                                    // Set again for each file part, replacing the earlier
                                    // callback. Unlike the raw upload, it forwards the uploaded
                                    // count that HttpConstants passes in.
                                    httpRequest.setUploadProgressCallback(new HttpConstants.UploadProgressCallback() {
                                        @Override
                                        public void onProgress(final long uploaded, final long total) {
                                            post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progressListener != null) {
                                                        progressListener.onProgress(HttpTask.this, uploaded);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    InputStream contents  = part.getStream();
                                    // A part that has a File but no stream gets its file opened
                                    // here before it is handed to addFile.
                                    if (contents == null) {
                                        try {
                                            contents = new BufferedInputStream(new FileInputStream(part.getFile()));
                                        } catch (FileNotFoundException e) {
                                            error = new ErrorEvent(-102, "upload file not found");
                                            notifyError(error);
                                            return error;
                                        }
                                    }
                                    httpRequest.addFile(part.getName(), part.getFileName(), part.getContentType(), contents);
                                } else {
                                    // Parts without a stream or file are sent as plain name/value
                                    // fields.
                                    httpRequest.addFormField(part.getName(), part.getValue());
                                }
                            }
                        } catch (IOException e) {
                            error = new ErrorEvent(-105, "Upload Multi Parts IO Exception:"+e.getMessage());
                            notifyError(error);
                            return error;
                        }
                    }
                }
                // Checked again after the upload, so a cancel during the upload skips reading the
                // response and returns -104 without notifying.
                if (canceled) {//已经取消,取消请求操作
                    error = new ErrorEvent(-104, "connection is canceled");
                    result = error;
                } else {
                    statusCode = httpRequest.getResponseCode();
                    statusMessage = httpRequest.getResponseMessage();
                    Map<String, List<String>> responseHeaderMap = httpRequest.getResponseHeaders();

                    responseHeaders = new HashMap<>();
                    for (Map.Entry<String, List<String>> entry : responseHeaderMap.entrySet()){
                        // Multiple values for one header are joined with commas; for example, two
                        // values "a" and "b" are stored as "a,b".
                        String finalStr = TextUtils.join(",", entry.getValue());
                        responseHeaders.put(entry.getKey(),finalStr);
                    }

                    //开始接收数据
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (headerListener != null) {
                                headerListener.onHeaders(HttpTask.this);
                            }
                        }
                    });
                    if (config.downloadFile != null) {
                        try {
                            //re-download移除之前文件
                            if (statusCode != 206) {
                                config.downloadFile.delete();
                            }
                            FileOutputStream fos = new FileOutputStream(config.downloadFile, statusCode == 206);
                            config.downloadStream = new BufferedOutputStream(fos);
                        } catch (Exception e) {
                            error = new ErrorEvent(-102, "download file can't access");
                            notifyError(error);
                            return error;
                        }
                    }
                    InputStream responseStream = new BufferedInputStream(httpRequest.getResponseStream(), config.downloadBufferSize);
                    byte[] buf = new byte[config.downloadBufferSize];
                    int count = -1;
                    // Taken from Content-Length, or 0 when absent, and passed to onData as max.
                    long streamLength = getContentLength();
                    long progress = 0;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try {
                        while (((count = responseStream.read(buf)) != -1)) {
                            if (canceled) {
                                break;
                            }
                            // Each chunk is copied because buf is reused by the next read, while
                            // the posted runnable may run later on the handler's thread.
                            final byte[] chunk = new byte[count];
                            System.arraycopy(buf, 0, chunk, 0, count);
                            progress += count;
                            if (config.downloadStream == null) {
                                // Without a target file the body accumulates in memory and becomes
                                // responseBytes after the loop ends.
                                baos.write(chunk);
                            } else {
                                config.downloadStream.write(chunk);
                            }
                            final long dProgress = progress;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataListener != null) {
                                        dataListener.onData(HttpTask.this, chunk, dProgress, streamLength);
                                    }
                                }
                            });
                        }
                        // A cancel inside the loop breaks out early, so responseBytes then holds
                        // only the bytes read up to that point.
                        if (config.downloadStream == null) {
                            responseBytes = baos.toByteArray();
                        }
                    } catch (IOException e) {
                        error = new ErrorEvent(-105, "Get Response Data Bytes, Exception:"+e.getMessage());
                        notifyError(error);
                        return error;
                    }
                    finally {
                        try {
                            responseStream.close();
                            baos.close();
                            if (config.downloadStream != null) {
                                config.downloadStream.flush();
                                config.downloadStream.close();
                            }
                        } catch (IOException ignored) {
                        }
                    }
                    // Success is reported for any status code, including 404; callers should check
                    // isSuccessful or getStatusCode.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            state = RequestState.Finished;
                            if (resultListener != null) {
                                resultListener.onSuccess(HttpTask.this);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Any other exception, for example while building the request or reading the
                // status, maps to -1.
                error = new ErrorEvent(-1,"Exception:"+e.getMessage());
                notifyError(error);
                return error;
            } finally {
                // Runs on every early return inside the try as well. It releases the request and
                // closes the upload and download streams, which earlier blocks may already have
                // closed.
                if (httpRequest != null) {
                    httpRequest.release();
                }
                try {
                    if (config.uploadStream != null) {
                        config.uploadStream.close();
                    }
                } catch (IOException ignored) {
                }
                try {
                    if (config.downloadStream != null) {
                        config.downloadStream.close();
                    }
                } catch (IOException ignored) {
                }
            }
        }
        // null on success or on a cancel before the response was read; in both cases outcomes
        // reach callers only through the listeners.
        return result;
    }
}
