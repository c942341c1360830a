package com.easy.cool.next.home.screen;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloadTest {

    private static void await(ApkDownloadManager manager) throws Exception {
        MainLooper.waitFor(() -> manager.getState().isDownloaded());
    }

    @Test
    public void updateApkIsInstalledWhenItsDownloadCompletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApkDownloadManager.getInstance();
        DownloadManager downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        File apk = DownloadStatusHelper.getDownloadFile(app, "update.apk");
        // Robolectric numbers downloads from 0; the system's ids, which the receiver expects, start at 1.
        downloadManager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other")));
        long id = downloadManager.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/u.apk"))
                .setDestinationUri(Uri.fromFile(apk)));
        PreferenceStore.getInstance().putLong("ApkDownloadManager.apk_download_id", id);
        shadowOf(shadowOf(downloadManager).getRequest(id)).setStatus(DownloadManager.STATUS_RUNNING);
        assertTrue(DownloadStatusHelper.isDownloadActive(downloadManager, id));
        assertNull(DownloadStatusHelper.getDownloadedFilePath(downloadManager, id));

        shadowOf(shadowOf(downloadManager).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The application's own download logger listens as well.
        int listening = shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The receiver unregisters itself after the first completed download.
        assertEquals(listening - 1, shadowOf(app).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).size());

        // The in-app download of the same update APK, from a server on this machine.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "apk-bytes".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            ApkDownloadManager manager = ApkDownloadManager.getInstance();
            manager.startDownload(new DownloadRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/u.apk", "update.apk", null));
            await(manager);

            assertTrue(manager.getState().isDownloaded());
            assertEquals("apk-bytes", new String(Files.readAllBytes(manager.getState().getFile().toPath()), StandardCharsets.UTF_8));
            assertFalse(manager.isDownloading(ApkDownloadManager.DownloadTarget.All));
        } finally {
            server.stop(0);
        }
    }
}
