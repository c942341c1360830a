/*
 * Update dialog whose content shows a title and a description built from the locale-resolved
 * update entries in local config. The scroll area is capped at a third of the screen height.
 * Subclasses can replace the title, the button text and the click actions. Confirm and cancel log
 * a click event only when the host is the toolkit screen, and confirm resets the download status
 * before the base class handles it.
 */
package com.easy.cool.next.home.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class ToolkitUpdateDialog extends BaseUpdateDialog {
    public ToolkitUpdateDialog(Context context) {
        super(context);
    }

    public static boolean show(Context context) {
        ToolkitUpdateDialog dialog = new ToolkitUpdateDialog(context);
        return dialog.show();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View contentView = inflater.inflate(R.layout.df, container, false);
        TextView description = (TextView) ViewUtils.findView(contentView, R.id.ym);
        TextView title = (TextView) ViewUtils.findView(contentView, R.id.yl);
        ScrollView scrollView = (ScrollView) ViewUtils.findView(contentView, R.id.yk);

        title.setText(getTitle());
        description.setText(getDescription());
        // This is posted so it runs after layout, when the scroll view has a measured height;
        // before layout that height is not yet set.
        description.post(new Runnable() {
            @Override
            public void run() {
                scrollView.getLayoutParams().height = calculateHeight(scrollView.getMeasuredHeight(), DisplayUtils.getScreenHeight(getHostContext()));
                scrollView.requestLayout();
            }
        });
        return contentView;
    }

    protected CharSequence getTitle() {
        return context.getResources().getText(R.string.a1v);
    }

    protected CharSequence getDescription() {
        List<Map> updateInfo = LocalConfig.getList("Application", "Update", "Description");
        StringBuilder builder = new StringBuilder();

        for (Map data: updateInfo) {
            builder.append(LocaleStringResolver.resolve(data)).append("\n");
        }

        // This drops the trailing newline. With an empty list the builder stays empty and an empty
        // string is returned.
        if (builder.length() > 0) {
            builder.delete(builder.length() - "\n".length(), builder.length());
        }

        return builder.toString();
    }

    private int calculateHeight(int contentHeight, int screenHeight) {
        // For example, 900 px of content on a 1920 px screen is capped at 640, while 400 px of
        // content keeps 400.
        return Math.min(contentHeight, screenHeight / 3);
    }

    @Override
    protected int getTextResId() {
        return R.string.l4;
    }

    @Override
    protected void onConfirmClick(View v) {
        if (ScreenType.fromContext(getHostContext()) == ScreenType.ToolKit) {
            Analytics.logEvent("Toolkit_Update_Dialog_BtnClicked", new String[]{"type", "Download"});
        }

        DownloadStatusHelper.reset();
        super.onConfirmClick(v);
    }

    @Override
    protected void onCancelClick(View v) {
        if (ScreenType.fromContext(getHostContext()) == ScreenType.ToolKit) {
            Analytics.logEvent("Toolkit_Update_Dialog_BtnClicked", new String[]{"type", "Cancel"});
        }

        super.onCancelClick(v);
    }

    @Override
    protected Drawable getIcon() {
        // The drawable is loaded once and cached in the inherited icon field.
        if (icon == null) {
            icon = ContextCompat.getDrawable(context, R.drawable.a_k);
        }

        return icon;
    }
}
