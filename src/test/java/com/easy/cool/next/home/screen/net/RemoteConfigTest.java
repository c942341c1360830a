package com.easy.cool.next.home.screen.net;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.easy.cool.next.home.screen.ConfigPrefs;
import com.easy.cool.next.home.screen.DebugChecker;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.PreferenceReader;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.RemoteConfigManager;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote config: the asset's topics, fetched from the backend (a server on this machine),
 * kept on disk for the next start, and kept when a fetch fails.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private static final String TOPIC = "topic-75m0k506p";

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final List<Intent> broadcasts = new ArrayList<>();
    private String answer;
    private int status = 200;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/autopilot/v4/get", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            requests.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // the backend's address comes from the config: point it at this machine
        LocalConfig.ensureLoaded();
        Map<String, Object> config = new HashMap<>(ReflectionHelpers.<Map<String, Object>>getStaticField(LocalConfig.class, "config"));
        Map<String, Object> commons = new HashMap<>();
        commons.put("Domain", "http://127.0.0.1:" + server.getAddress().getPort());
        config.put("libCommons", commons);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);

        IntentFilter filter = new IntentFilter("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
        filter.addAction("net.vallara.autopilot.USER_INIT_COMPLETE");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        server.stop(0);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", null);
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", false);
    }

    /** A new process: the client forgets what it holds in memory and loads again. */
    private void start() {
        RemoteConfigManager manager = RemoteConfigManager.getInstance();
        ReflectionHelpers.setField(manager, "context", null);
        ReflectionHelpers.setField(manager, "cachedConfig", null);
        ReflectionHelpers.setField(manager, "currentConfig", new JsonObject());
        ReflectionHelpers.setField(manager, "retryScheduled", false);
        ReflectionHelpers.setStaticField(ConfigPrefs.class, "firstLaunch", null);
        PreferenceReader.init(app);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Days after the install day, the topics that hold a case are asked for again. */
    private void daysLater() {
        PreferenceStore.getNamed(app, "autopilot").putLong("install_time", System.currentTimeMillis() - 2 * 86400000L);
    }

    private void answerCase(String caseId, boolean resultPage) {
        answer = "{\"meta\":{\"code\":200},\"data\":{\"sample_ratio\":1,\"topics\":{\"" + TOPIC + "\":{\"case_id\":\""
                + caseId + "\",\"variations\":{\"result_page\":" + resultPage + "}}}}}";
    }

    /** Fetches and waits for the finished broadcast; returns its result. */
    private boolean fetch(Runnable how) throws Exception {
        int before = countFinished();
        how.run();
        MainLooper.waitFor(() -> countFinished() != before);
        Intent last = lastFinished();
        assertTrue("no fetch finished", countFinished() > before);
        return last.getBooleanExtra("EXTRA_RESULT", false);
    }

    private int countFinished() {
        return (int) broadcasts.stream().filter(i -> i.getAction().endsWith("CONFIG_FETCH_FINISHED")).count();
    }

    private Intent lastFinished() {
        Intent last = null;
        for (Intent intent : broadcasts) {
            if (intent.getAction().endsWith("CONFIG_FETCH_FINISHED")) {
                last = intent;
            }
        }
        return last;
    }

    private boolean resultPage() {
        return PreferenceReader.getBoolean(TOPIC, "result_page", true);
    }

    @Test
    public void configIsFetchedCachedReadBackAfterRestartAndKeptOnFailure() throws Exception {
        // a release build: the fetch goes to the configured backend, not the console
        assertFalse(DebugChecker.isDebuggable(app));
        start();
        assertFalse("the asset's default", resultPage());

        // first launch: the session start fetches at once
        answerCase("c7", true);
        assertTrue(fetch(PreferenceReader::onSessionStart));
        assertTrue(requests.get(0), requests.get(0).startsWith("POST "));
        assertTrue(requests.get(0), requests.get(0).contains("\"capacity\":[\"" + TOPIC + "\"]"));
        assertEquals(Arrays.asList(TOPIC), Arrays.asList(lastFinished().getStringArrayExtra("EXTRA_UPDATE_TOPICS")));
        assertTrue(resultPage());
        File saved = new File(app.getFilesDir(), "autopilot/last_config.json");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("\"c7\""));

        // the next start reads the saved config, without the server
        server.stop(0);
        start();
        assertTrue(resultPage());
        assertEquals(1, requests.size());

        // a failed fetch reports false and keeps the config
        daysLater();
        assertFalse(fetch(() -> RemoteConfigManager.getInstance().refreshRemoteConfig()));
        assertTrue(resultPage());
        assertTrue(RemoteConfigManager.getInstance().isFetchFinished());
    }

    @Test
    public void anAnswerWithoutDataFailsTheFetchAndTheNextFetchStillRuns() throws Exception {
        start();
        answer = "{\"meta\":{\"code\":200}}";
        assertFalse(fetch(() -> RemoteConfigManager.getInstance().refreshRemoteConfig()));
        answerCase("c7", true);
        assertTrue(fetch(() -> RemoteConfigManager.getInstance().refreshRemoteConfig()));
        assertTrue(resultPage());
    }

    @Test
    public void afterInitCompletesALifeTimeCaseStaysAndTheServerAnswerErrorsKeepTheCache() throws Exception {
        start();
        answerCase("c7", true);
        assertTrue(fetch(() -> RemoteConfigManager.getInstance().refreshRemoteConfig()));
        assertTrue(broadcasts.stream().noneMatch(i -> i.getAction().endsWith("USER_INIT_COMPLETE")));

        // a later launch: its first fetch completes the user's init, and the request names the case held
        start();
        daysLater();
        answerCase("c8", false);
        assertTrue(fetch(() -> RemoteConfigManager.getInstance().refreshRemoteConfig()));
        assertTrue(requests.get(1), requests.get(1).contains("\"scene\":{\"" + TOPIC + "\":\"c7\"}"));
        assertTrue(broadcasts.stream().anyMatch(i -> i.getAction().endsWith("USER_INIT_COMPLETE")));
        assertFalse(resultPage());

        // from then on the life-time topic keeps its case
        answerCase("c9", true);
        assertTrue(fetch(() -> RemoteConfigManager.getInstance().refreshRemoteConfig()));
        assertFalse(resultPage());

        // an HTTP error or a body that is no JSON fails the fetch and changes nothing
        status = 500;
        assertFalse(fetch(() -> RemoteConfigManager.getInstance().refreshRemoteConfig()));
        status = 200;
        answer = "<html>busy</html>";
        assertFalse(fetch(() -> RemoteConfigManager.getInstance().refreshRemoteConfig()));
        assertFalse(resultPage());
    }

    @Test
    public void anAnswerWithAValueOfTheWrongTypeStillFinishesTheFetch() throws Exception {
        start();
        answer = "{\"meta\":{\"code\":200},\"data\":{\"session_duration\":\"soon\",\"topics\":{}}}";
        // the fetch ends with false, so whoever waits for it goes on
        assertFalse(fetch(() -> RemoteConfigManager.getInstance().refreshRemoteConfig()));
    }
}
