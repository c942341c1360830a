package net.vallara.feast.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.easy.cool.next.home.screen.FeastAnalytics;
import com.easy.cool.next.home.screen.FeastBeanStore;
import com.easy.cool.next.home.screen.FeastPlacement;

import java.util.HashMap;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.customtabs.WebviewActivity;

/**
 * Opens the detail of a house ad: the page its bean links to, in the feast web page screen.
 */
public class FeastActivity {

    /**
     * @param from where the detail is opened from (1 = the house-ad view)
     */
    public static void start(Context context, int cpId, int from, HashMap<FeastPlacement, String> placements) {
        FeastListResponse.DataBean.FeastBean bean = FeastBeanStore.getFeastBean(context, cpId);
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return;
        }
        FeastAnalytics.of(cpId).logEvent("Feast_Detail_Open", String.valueOf(from), null);
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("extra.url", bean.getUrl());
        intent.putExtra("cpid", cpId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
