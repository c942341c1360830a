package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import net.vallara.feast.model.request.FeastListResponse;

/**
 * The house ads of the last list fetched, stored by cpid.
 */
public class FeastBeanStore {
    private static final String PREFS = "feast_beans";
    private static final Gson GSON = new Gson();

    public static FeastListResponse.DataBean.FeastBean getFeastBean(Context context, int cpId) {
        String json = prefs(context).getString(String.valueOf(cpId), null);
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, FeastListResponse.DataBean.FeastBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void putFeastBean(Context context, FeastListResponse.DataBean.FeastBean bean) {
        prefs(context).edit().putString(String.valueOf(bean.getCpid()), GSON.toJson(bean)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
