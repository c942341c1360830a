package com.easy.cool.next.home.screen;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void await(TaskSource source) throws Exception {
        MainLooper.waitFor(() -> source.getState() != TaskState.RUNNING);
    }

    @Test
    public void localFileRequestWritesTheDownloadedBodyToItsTarget() throws Exception {
        File source = tmp.newFile("source");
        Files.write(source.toPath(), "emoji".getBytes(StandardCharsets.UTF_8));
        File target = new File(tmp.getRoot(), "target");

        LocalFileRequest request = new LocalFileRequest(RuntimeEnvironment.getApplication(), source.toURI().toString(), target.getPath());
        request.start();
        await(request);

        assertEquals(TaskState.SUCCESS, request.getState());
        assertEquals("emoji", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void errorStatusAndMissingResourceFailTheRequest() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            UrlRequest request = new UrlRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png");
            request.start();
            await(request);
            assertEquals(TaskState.FAILED, request.getState());
            assertFalse(request.downloader.isSuccessful());
            assertEquals(404, request.downloader.getError().getCode());
        } finally {
            server.stop(0);
        }

        UrlRequest missing = new UrlRequest(new File(tmp.getRoot(), "none").toURI().toString());
        missing.start();
        await(missing);
        assertEquals(TaskState.FAILED, missing.getState());
    }
}
