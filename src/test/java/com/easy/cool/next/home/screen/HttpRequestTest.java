package com.easy.cool.next.home.screen;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private HttpServer server;
    private String url;
    private final List<String> received = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + body.toString("UTF-8"));
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] reply = (missing ? "no such page" : "{\"ok\":true}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(missing ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void paramsGoIntoTheEncodedQueryAndAJsonBodyIsPosted() throws Exception {
        HttpRequest get = new HttpRequest(url + "/weather", HttpConstants.HttpMethod.GET, new JSONObject().put("city", "New York"));
        get.start();
        assertTrue(get.isSuccessful());
        assertTrue(get.getResponseJson().getBoolean("ok"));
        assertEquals("GET city=New+York null\n", received.get(0));

        HttpRequest post = new HttpRequest(url + "/apps", HttpConstants.HttpMethod.POST, new JSONObject().put("pkg", "a.b"), true);
        post.start();
        assertTrue(post.isSuccessful());
        assertEquals("POST null application/json\n{\"pkg\":\"a.b\"}", received.get(1));
    }

    @Test
    public void formPartsArePostedAsMultipartAndAnErrorStatusFailsWithItsBody() {
        HttpTask form = new HttpTask(url + "/form", HttpConstants.HttpMethod.POST)
            .setFormParts(Arrays.asList(new FormPart("a", "1"), new FormPart("b", "2")));
        form.start();
        assertTrue(form.isSuccessful());
        String request = received.get(0);
        assertTrue(request, request.startsWith("POST null multipart/form-data; boundary="));
        assertTrue(request, request.contains("Content-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n--"));
        assertTrue(request, request.contains("Content-Disposition: form-data; name=\"b\"\r\n\r\n2\r\n--"));
        assertTrue(request, request.endsWith("--\r\n"));

        HttpTask missing = new HttpTask(url + "/missing");
        missing.start();
        assertFalse(missing.isSuccessful());
        assertEquals(404, missing.getStatusCode());
        assertEquals("no such page", missing.getResponseString());
    }
}
