package com.easy.cool.next.home.screen;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the config's wallpaper pictures on this machine: a server on a free port answers every
 * address with one small PNG, and the config's "Wallpapers" and selling point pictures point their
 * localhost addresses at it.
 * Closing stops the server and lets the config load afresh.
 */
public final class LocalWallpapers implements AutoCloseable {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private final HttpServer server;

    public LocalWallpapers() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(PNG);
            }
        });
        server.start();
        LocalConfig.ensureLoaded();
        Map<String, Object> config = new HashMap<>(ReflectionHelpers.<Map<String, Object>>getStaticField(LocalConfig.class, "config"));
        List<Map<String, Object>> wallpapers = new ArrayList<>();
        for (Map<String, Object> entry : LocalConfig.<Map<String, Object>>getList("Wallpapers")) {
            Map<String, Object> local = new HashMap<>(entry);
            local.put("Image", local((String) entry.get("Image")));
            wallpapers.add(local);
        }
        config.put("Wallpapers", wallpapers);
        Map<String, Object> application = new HashMap<>(LocalConfig.<Object>getMap("Application"));
        Map<String, Object> sellingPoints = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : LocalConfig.<Map<String, Object>>getMap("Application", "SellingPointAlert").entrySet()) {
            Map<String, Object> local = new HashMap<>(entry.getValue());
            if (local.get("AlertPicture") != null) {
                local.put("AlertPicture", local((String) local.get("AlertPicture")));
            }
            sellingPoints.put(entry.getKey(), local);
        }
        application.put("SellingPointAlert", sellingPoints);
        config.put("Application", application);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
    }

    private String local(String address) {
        return address.replace("//localhost/", "//127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Override
    public void close() {
        server.stop(0);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", null);
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", false);
    }
}
