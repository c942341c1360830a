package com.easy.cool.next.home.screen.net;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.easy.cool.next.home.screen.ApkDownloadManager;
import com.easy.cool.next.home.screen.ApkInstallDialog;
import com.easy.cool.next.home.screen.FloatWindowManager;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TipManager;
import com.easy.cool.next.home.screen.ToolkitUpdateDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", null);
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", false);
    }

    /** Serves the update APK on this machine at the config's download address. */
    private void serveUpdate(Map<String, Object> update) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "apk-bytes".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        update.put("DownloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/u.apk");
    }

    /**
     * The update dialog's confirm button downloads the new APK from the config's address. The install tip shows the install dialog once the update APK is downloaded and the config
     * switch "AutoDownloadDialogShow" is on; its confirm button opens the APK, and the tip is
     * not shown again.
     */
    @Test
    public void downloadedUpdateIsOfferedForInstallOnce() throws Exception {
        LocalConfig.ensureLoaded();
        Map<String, Object> config = new HashMap<>(ReflectionHelpers.<Map<String, Object>>getStaticField(LocalConfig.class, "config"));
        Map<String, Object> update = new HashMap<>();
        update.put("AutoDownloadDialogShow", true);
        serveUpdate(update);
        Map<String, Object> application = new HashMap<>();
        application.put("Update", update);
        config.put("Application", application);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // Not downloaded yet (the manager is read afresh, as in a new process): no dialog.
        ApkDownloadManager.getInstance().refreshState();
        TipManager.getInstance().showTip(home, TipManager.TipType.UPDATE_APK_INSTALL_TIP);
        assertNull(FloatWindowManager.get().findDialog(ApkInstallDialog.class));

        assertTrue(ToolkitUpdateDialog.show(home));
        FloatWindowManager.get().findDialog(ToolkitUpdateDialog.class).findViewById(R.id.base_update_dialog_confirm).performClick();
        ApkDownloadManager manager = ApkDownloadManager.getInstance();
        MainLooper.waitFor(() -> manager.getState().isDownloaded());
        assertTrue(manager.getState().isDownloaded());
        assertEquals("apk-bytes", new String(Files.readAllBytes(manager.getState().getFile().toPath()), StandardCharsets.UTF_8));
        assertNull(FloatWindowManager.get().findDialog(ToolkitUpdateDialog.class));
        TipManager.getInstance().showTip(home, TipManager.TipType.UPDATE_APK_INSTALL_TIP);
        ApkInstallDialog dialog = FloatWindowManager.get().findDialog(ApkInstallDialog.class);
        assertNotNull(dialog);
        dialog.findViewById(R.id.base_update_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(ApkDownloadManager.getInstance().getState().getFile().getPath(), install.getData().getPath());
        FloatWindowManager.get().removeDialog(dialog);
        TipManager.getInstance().dismiss();
        TipManager.getInstance().showTip(home, TipManager.TipType.UPDATE_APK_INSTALL_TIP);
        assertNull(FloatWindowManager.get().findDialog(ApkInstallDialog.class));
    }

    /**
     * The update manager's receiver opens an APK that the download service reports complete
     * (DOWNLOAD_COMPLETE with the download's id).
     */
    @Test
    public void aCompletedUpdateDownloadIsOpenedForInstall() {
        // a new process: the manager registers its receiver with this application
        ReflectionHelpers.setStaticField(ApkDownloadManager.class, "instance", null);
        ApkDownloadManager.getInstance();
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        File apk = new File(app.getCacheDir(), "update.apk");
        // the download service counts ids from 1, Robolectric's from 0
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/other.apk")));
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/update.apk"))
                .setDestinationUri(Uri.fromFile(apk));
        long id = downloads.enqueue(request);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    /** The first activity of a process starts the install attribution (FlyerSendProbability is 100 by default). */
    @Test
    public void theFirstActivityStartsTheInstallAttribution() {
        SharedPreferences sdk = app.getSharedPreferences("attribution_sdk", Context.MODE_PRIVATE);
        assertFalse(sdk.contains("last_request_time"));
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(sdk.contains("last_request_time"));
    }
}
