package com.easy.cool.next.home.screen;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import net.vallara.autopilot.core.resource.Resource;

/**
 * Keeps the files of remote-config topics: fetched ones under files/autopilot/resources/<topic>/,
 * shipped ones under assets/autopilot/<topic>/.
 */
class ResourceManager {

    private static final ResourceManager INSTANCE = new ResourceManager();

    static ResourceManager getInstance() {
        return INSTANCE;
    }

    private ResourceManager() {
    }

    String getAssetPath(Resource resource, String topicId) {
        return "autopilot/" + topicId + "/" + getFileName(resource);
    }

    File getFile(Resource resource, String topicId) {
        return new File(getTopicDir(topicId), getFileName(resource));
    }

    private String getFileName(Resource resource) {
        String name = Uri.parse(resource.getUrl()).getLastPathSegment();
        if (name != null && (name.contains("/") || name.contains("\\") || name.equals("..") || name.equals("."))) {
            name = null;
        }
        return TextUtils.isEmpty(name) ? String.valueOf(resource.getUrl().hashCode()) : name;
    }

    private File getTopicDir(String topicId) {
        Context context = HomeApplication.getAppContext();
        return new File(context.getFilesDir(), "autopilot/resources/" + topicId);
    }

    /**
     * Fetches the resources of the topic that are not kept yet, off the main thread, and runs
     * onDone on the main thread once every one is there. A failed fetch or a checksum that does
     * not match drops that file, and onDone does not run.
     */
    void downloadResources(final List<Resource> resources, final String topicId, final Runnable onDone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Resource resource : resources) {
                    if (resource.getType() == 2) {
                        continue;
                    }
                    File file = getFile(resource, topicId);
                    if (file.exists() && matches(file, resource)) {
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    HttpTask task = new HttpTask(resource.getUrl());
                    task.setTargetFile(file);
                    task.start();
                    if (!task.isSuccessful() || !matches(file, resource)) {
                        Logger.log("Autopilot-Preload", "Resource of topic(" + topicId + ") failed: " + resource.getUrl());
                        file.delete();
                        return;
                    }
                }
                new Handler(Looper.getMainLooper()).post(onDone);
            }
        }, "AutopilotResources").start();
    }

    private boolean matches(File file, Resource resource) {
        if (TextUtils.isEmpty(resource.getChecksum())) {
            return true;
        }
        try (InputStream in = new FileInputStream(file)) {
            return TextUtils.equals(Checksum.compute(in), resource.getChecksum());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Deletes the kept files of a topic.
     */
    void removeTopic(String topicId) {
        File dir = getTopicDir(topicId);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }
}
