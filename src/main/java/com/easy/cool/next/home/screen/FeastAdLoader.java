package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.ad.FeastInterstitialActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the house-ad list from the feast server (its address comes from the ad config, "feast" >
 * "ListUrl"), stores the ads, and shows the first one not clicked yet in the full-screen house-ad
 * screen.
 */
public class FeastAdLoader {
    private static final String TAG = "FeastAdLoader";

    public interface Listener {
        void onAdLoaded(FeastAdLoader loader);

        void onAdFailed(FeastAdLoader loader, String reason);
    }

    private final Context context;
    private final HashMap<FeastPlacement, String> placements;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FeastListResponse.DataBean.FeastBean> ads = new ArrayList<>();
    private Listener listener;
    private boolean released;
    private int shownCpId;

    public FeastAdLoader(Context context, HashMap<FeastPlacement, String> placements) {
        this.context = context.getApplicationContext();
        this.placements = placements;
    }

    public void load(Listener listener) {
        this.listener = listener;
        final String listUrl = AdManager.getString("", "feast", "ListUrl");
        if (TextUtils.isEmpty(listUrl)) {
            finish(null, "no list url");
            return;
        }
        ThreadPools2.getInstance().getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    FeastListResponse response = new Gson().fromJson(fetch(listUrl), FeastListResponse.class);
                    List<FeastListResponse.DataBean.FeastBean> loaded = new ArrayList<>();
                    if (response != null && response.getData() != null && response.getData().getList() != null) {
                        for (FeastListResponse.DataBean.FeastBean bean : response.getData().getList()) {
                            if (bean != null && bean.getCpid() != 0 && !TextUtils.isEmpty(bean.getMaterial_url())) {
                                FeastBeanStore.putFeastBean(context, bean);
                                loaded.add(bean);
                            }
                        }
                    }
                    finish(loaded, loaded.isEmpty() ? "no house ad" : null);
                } catch (IOException | RuntimeException e) {
                    Logger.w(TAG, "House-ad list failed: " + e);
                    finish(null, String.valueOf(e));
                }
            }
        });
    }

    private static String fetch(String listUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(listUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void finish(final List<FeastListResponse.DataBean.FeastBean> loaded, final String error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (released || listener == null) {
                    return;
                }
                if (error == null) {
                    ads.clear();
                    ads.addAll(loaded);
                    listener.onAdLoaded(FeastAdLoader.this);
                } else {
                    listener.onAdFailed(FeastAdLoader.this, error);
                }
            }
        });
    }

    public List<FeastListResponse.DataBean.FeastBean> getAds() {
        return ads;
    }

    /**
     * Opens the first loaded house ad the user has not clicked yet; false when there is none.
     */
    public boolean show() {
        for (FeastListResponse.DataBean.FeastBean bean : ads) {
            if (FeastStatusMachine.getStatus(context, bean.getCpid()) != 1) {
                shownCpId = bean.getCpid();
                FeastAnalytics.of(shownCpId).logEvent("Feast_Ad_Show");
                Intent intent = new Intent(context, FeastInterstitialActivity.class);
                intent.putExtra("cpid", shownCpId);
                intent.putExtra("placemnets", placements);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                FeastInterstitialActivity.setFeastAdLoader(this);
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    public void onAdClick() {
        FeastAnalytics.of(shownCpId).logEvent("Feast_Ad_Click");
    }

    public void release() {
        released = true;
        listener = null;
    }
}
