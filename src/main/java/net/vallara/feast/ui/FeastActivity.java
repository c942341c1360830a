package net.vallara.feast.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.FeastAnalytics;
import com.easy.cool.next.home.screen.FeastBeanStore;
import com.easy.cool.next.home.screen.FeastPlacement;
import com.easy.cool.next.home.screen.GameFeastData;
import com.easy.cool.next.home.screen.GameViewAdapter;
import com.easy.cool.next.home.screen.NewsFeastData;
import com.easy.cool.next.home.screen.NewsViewAdapter;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.WebViewAdapter;

import java.util.HashMap;

import net.vallara.feast.model.request.FeastListResponse;
import net.vallara.feast.ui.customtabs.WebviewActivity;

/**
 * Opens the detail of a house ad: an H5 game (bean type "game") or a news page (type "news") in
 * this page's FeastWebView, through GameViewAdapter or NewsViewAdapter; any other page in the
 * feast web page screen.
 */
public class FeastActivity extends BaseActivity {
    private static final String TYPE_GAME = "game";
    private static final String TYPE_NEWS = "news";

    private FeastWebView webView;
    private WebViewAdapter adapter;

    /**
     * @param from where the detail is opened from (1 = the house-ad view)
     */
    public static void start(Context context, int cpId, int from, HashMap<FeastPlacement, String> placements) {
        FeastListResponse.DataBean.FeastBean bean = FeastBeanStore.getFeastBean(context, cpId);
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return;
        }
        FeastAnalytics.of(cpId).logEvent("Feast_Detail_Open", String.valueOf(from), null);
        Intent intent;
        if (TYPE_GAME.equals(bean.getType()) || TYPE_NEWS.equals(bean.getType())) {
            intent = new Intent(context, FeastActivity.class);
            intent.putExtra("from", from);
            intent.putExtra("placements", placements);
        } else {
            intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("extra.url", bean.getUrl());
        }
        intent.putExtra("cpid", cpId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FeastListResponse.DataBean.FeastBean bean = FeastBeanStore.getFeastBean(this, intent.getIntExtra("cpid", 0));
        if (bean == null) {
            finish();
            return;
        }
        int from = intent.getIntExtra("from", 0);
        setContentView(R.layout.activity_feast_page);
        webView = findViewById(R.id.feast_page_web_view);

        if (TYPE_GAME.equals(bean.getType())) {
            GameViewAdapter gameAdapter = new GameViewAdapter();
            gameAdapter.setData(new GameFeastData(bean, from,
                    (HashMap<FeastPlacement, String>) intent.getSerializableExtra("placements")));
            gameAdapter.setViewListener(new FeastView.S() {
                @Override
                public void V() {
                    finish();
                }

                @Override
                public void Code() {
                    finish();
                }
            });
            adapter = gameAdapter;
        } else {
            final View progress = findViewById(R.id.feast_page_progress);
            final View error = findViewById(R.id.feast_page_error);
            progress.setVisibility(View.VISIBLE);
            NewsViewAdapter newsAdapter = new NewsViewAdapter();
            newsAdapter.setData(new NewsFeastData(bean, from));
            newsAdapter.setListener(new NewsViewAdapter.PageListener() {
                @Override
                public void onLoaded() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onFailed() {
                    progress.setVisibility(View.GONE);
                    error.setVisibility(View.VISIBLE);
                }
            });
            adapter = newsAdapter;
        }
        adapter.init(this, webView);
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
