package com.easy.cool.next.home.screen.net;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.easy.cool.next.home.screen.CountryDetector;
import com.easy.cool.next.home.screen.GifDownloadManager;
import com.easy.cool.next.home.screen.HttpTask;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.LocationCallback;
import com.easy.cool.next.home.screen.LocationFetcher;
import com.easy.cool.next.home.screen.LocationSearchResult;
import com.easy.cool.next.home.screen.LocationSearchTask;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.RegionManager;
import com.easy.cool.next.home.screen.ServiceRuntime;
import com.easy.cool.next.home.screen.WeatherQuery;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetRequestsTest {
    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private Application app;

    private void reply(String path, String contentType, byte[] body) {
        server.createContext(path, exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            exchange.getResponseHeaders().add("Content-Type", contentType);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app12/weather/location/autocomplete", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            String answer = exchange.getRequestURI().getQuery().contains("keyword=bad")
                    ? "{\"response\":{\"error\":\"keyword not allowed\"}}"
                    : "{\"data\":{\"RESULTS\":[{\"name\":\"New York\"},{\"name\":\"Newark\"}]}}";
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        reply("/ip2country/get", "application/json",
                "{\"meta\":{\"code\":200},\"data\":{\"country_code\":\"us\"}}".getBytes(StandardCharsets.UTF_8));
        reply("/gif/", "image/gif", "GIF89a-test-bytes".getBytes(StandardCharsets.UTF_8));
        server.start();

        // the backend's address comes from the config: point it at this machine
        LocalConfig.ensureLoaded();
        Map<String, Object> config = new HashMap<>(ReflectionHelpers.<Map<String, Object>>getStaticField(LocalConfig.class, "config"));
        Map<String, Object> commons = new HashMap<>();
        commons.put("Domain", "http://127.0.0.1:" + server.getAddress().getPort());
        commons.put("AppID", 12);
        config.put("libCommons", commons);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // the backend answers are cached for the process: later tests must not see this server's
        Object dispatcher = ReflectionHelpers.getStaticField(
                Class.forName("com.easy.cool.next.home.screen.ServerApiDispatcher"), "INSTANCE");
        Map<?, ?> pending = ReflectionHelpers.getField(dispatcher, "pending");
        MainLooper.waitFor(() -> pending.isEmpty());
        ReflectionHelpers.<android.util.LruCache<?, ?>>getField(dispatcher, "cache").evictAll();
        // the app's country detector may have asked this server too
        ReflectionHelpers.setField(CountryDetector.getInstance(), "countryCode", null);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", null);
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", false);
    }

    @Test
    public void citySearchListsTheSuggestionsAndFailsOnAServerError() {
        List<Object[]> answers = new ArrayList<>();
        new LocationSearchTask("New", (success, result) -> answers.add(new Object[]{success, result})).search();
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /app12/weather/location/autocomplete?"));
        assertTrue((Boolean) answers.get(0)[0]);
        LocationSearchResult result = (LocationSearchResult) answers.get(0)[1];
        assertEquals("New", result.getKeyword());
        assertEquals("[New York, Newark]", result.toString());

        new LocationSearchTask("bad", (success, r) -> answers.add(new Object[]{success, r})).search();
        assertFalse((Boolean) answers.get(1)[0]);
        assertNull(answers.get(1)[1]);

        // an empty keyword answers at once, without a request
        new LocationSearchTask("", (success, r) -> answers.add(new Object[]{success, r})).search();
        assertTrue((Boolean) answers.get(2)[0]);
        assertEquals(2, requests.stream().filter(r -> r.contains("/autocomplete")).count());
    }

    @Test
    public void stoppingAWeatherQueryCancelsTheRequestItStarted() {
        reply("/app12/weather/query", "application/json",
                "{\"response\":{\"error\":\"no weather\"}}".getBytes(StandardCharsets.UTF_8));
        WeatherQuery query = new WeatherQuery("autoip", (success, weather) -> { });
        query.start();
        query.stop();
        assertTrue(requests.toString(), requests.get(0).startsWith("GET /app12/weather/query?"));
        HttpTask started = ReflectionHelpers.getField(query, "request");
        assertEquals(HttpTask.RequestState.Canceled, started.getState());
    }

    @Test
    public void countryFromTheIpLookupIsSaved() throws Exception {
        ServiceRuntime.init(app);
        RegionManager.getInstance().init(app);
        MainLooper.waitFor(() -> !ServiceRuntime.getPreferences().getString("region.countrycode", "").isEmpty());
        assertEquals("POST /ip2country/get", requests.get(0));
        assertEquals("US", ServiceRuntime.getPreferences().getString("region.countrycode", ""));
    }

    @Test
    public void gifIsDownloadedIntoTheCacheOnce() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gif/a.gif";
        GifDownloadManager manager = new GifDownloadManager();
        assertFalse(manager.isDownloaded(url));
        List<String> events = new ArrayList<>();
        GifDownloadManager.DownloadListener2 listener = new GifDownloadManager.DownloadListener2() {
            @Override public void onProgress(long progress) { }
            @Override public void onSuccess(GifDownloadManager.GifDownloadTask task) { events.add("success " + task.getGifName()); }
            @Override public void onFailure(GifDownloadManager.GifDownloadTask task, String msg) { events.add("failure " + msg); }
            @Override public void onCancel() { events.add("cancel"); }
        };
        manager.download(url, listener);
        MainLooper.waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("success ") && events.get(0).endsWith(".gif"));
        assertTrue(manager.isDownloaded(url));

        // a second download finds the file and asks the server nothing
        manager.download(url, listener);
        MainLooper.waitFor(() -> events.size() > 1);
        assertEquals(events.get(0), events.get(1));
        assertEquals(requests.toString(), 1, requests.stream().filter(r -> r.startsWith("GET /gif/")).count());
    }

    @Test
    public void aResumedGifFromAServerThatIgnoresTheRangeIsStoredWhole() throws Exception {
        // an earlier attempt kept 4 of the 17 bytes; this server answers every request in full
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gif/b.gif";
        String name = com.easy.cool.next.home.screen.CacheUtils.md5(url) + "." + com.easy.cool.next.home.screen.MimeUtils.getExtension(url);
        java.io.File dir = com.easy.cool.next.home.screen.GifFileUtils.getCacheDir();
        java.nio.file.Files.write(new java.io.File(dir, name + "_temp").toPath(), "GIF8".getBytes(StandardCharsets.UTF_8));
        java.util.Properties saved = new java.util.Properties();
        saved.put(name + "_record", "4");
        saved.put(name + "_record_length", "17");
        com.easy.cool.next.home.screen.GifFileUtils.saveProperties(new java.io.File(dir, name + ".propertyFileName"), saved);
        List<String> events = new ArrayList<>();
        new GifDownloadManager().download(url, new GifDownloadManager.DownloadListener2() {
            @Override public void onProgress(long progress) { }
            @Override public void onSuccess(GifDownloadManager.GifDownloadTask task) { events.add("success"); }
            @Override public void onFailure(GifDownloadManager.GifDownloadTask task, String msg) { events.add("failure " + msg); }
            @Override public void onCancel() { events.add("cancel"); }
        });
        MainLooper.waitFor(() -> !events.isEmpty());
        assertEquals("success", events.get(0));
        assertEquals("GIF89a-test-bytes", new String(java.nio.file.Files.readAllBytes(new java.io.File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void withoutPlayServicesTheFixComesFromThePlatformOrTimesOut() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<String> answers = new ArrayList<>();
        LocationCallback callback = new LocationCallback() {
            @Override public void onLocation(Location location) { answers.add(location.getLatitude() + "," + location.getLongitude()); }
            @Override public void onError(String error) { answers.add(error); }
        };
        LocationFetcher fetcher = new LocationFetcher(app);
        assertFalse(fetcher.checkPlayServices());
        fetcher.requestLocation(callback);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("52.5,13.4", answers.get(0));
        assertEquals(52.5, LocationFetcher.getLastKnownLocation().getLatitude(), 0.001);

        fetcher.setTimeout(1000);
        fetcher.requestLocation(callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Location Time out", answers.get(answers.size() - 1));
    }
}
