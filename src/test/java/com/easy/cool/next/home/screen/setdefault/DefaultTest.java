package com.easy.cool.next.home.screen.setdefault;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DefaultHomeIconSpan;
import com.easy.cool.next.home.screen.GuideToastHelper;
import com.easy.cool.next.home.screen.R;

import com.easy.cool.next.home.screen.view.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultTest {

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void policyPageIsDeclaredLoadsItsUrlUnderAToolbarAndBackCloses() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = WebViewActivity.createIntent("http://localhost/privacy.html", false, false);
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        WebView webView = find(content, WebView.class);
        assertEquals("http://localhost/privacy.html", shadowOf(webView).getLastLoadedUrl());
        assertFalse(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(find(content, Toolbar.class));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyPageWithoutUrlClosesAndFullScreenHasNoToolbar() {
        Intent empty = WebViewActivity.createIntent("", false, false);
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, empty).setup().get().isFinishing());

        Intent fullScreen = WebViewActivity.createIntent("http://localhost/terms.html", true, true);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, fullScreen).setup().get();
        View content = activity.findViewById(android.R.id.content);
        assertEquals(null, find(content, Toolbar.class));
        assertTrue(find(content, WebView.class).getSettings().getJavaScriptEnabled());
    }

    @Test
    public void guideToastViewsPutTheLauncherIconAndTheReasonMarks() {
        Context context = RuntimeEnvironment.getApplication();
        View labels = GuideToastHelper.createToastView(context, 6);
        assertEquals(context.getString(R.string.a02) + context.getString(R.string.zw),
                ((TextView) labels.findViewById(R.id.adp)).getText().toString());
        assertEquals(context.getString(R.string.zy) + context.getString(R.string.zu),
                ((TextView) labels.findViewById(R.id.ads)).getText().toString());

        // Style 4: the icon replaces the character two places before the launcher's name.
        View iconText = GuideToastHelper.createToastView(context, 4);
        Spanned text = (Spanned) ((TextView) iconText.findViewById(R.id.asp)).getText();
        String name = context.getString(R.string.wq);
        int at = text.toString().indexOf(name.substring(1, name.length() - 1)) - 2;
        DefaultHomeIconSpan[] icons = text.getSpans(0, text.length(), DefaultHomeIconSpan.class);
        assertEquals(1, icons.length);
        assertEquals(at, text.getSpanStart(icons[0]));

        // Other styles: the title names this launcher in place of "Launcher".
        View header = GuideToastHelper.createToastView(context, 1);
        assertEquals(context.getString(R.string.b9m) + context.getString(R.string.zl)
                        .replace("Launcher", context.getString(R.string.qf)),
                ((TextView) header.findViewById(R.id.asm)).getText().toString());
    }
}
