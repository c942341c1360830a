/*
 * Dialog shown after a set-as-default attempt fails, letting the user retry or give up. The
 * request source travels through the fragment arguments as its ordinal and is restored in
 * onCreate. That source decides whether a retry also schedules a delayed success event. Retry
 * hands control to SetAsDefaultManager.retry with the host activity, cancel ends the request
 * through finishRequest, and both dismiss the dialog.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.tormerio.chargingreport.views.TypefacedTextView;

// 设置默认桌面未成功时，提示用户重试的弹窗
public class TryAgainDialog extends BaseDialogFragment {

    /**
     * Null when no source was given or its ordinal was 0; in those cases isDialogMode is false.
     */
    private SetAsDefaultManager.SetAsDefaultSource source;

    public static TryAgainDialog newInstance(SetAsDefaultManager.SetAsDefaultSource source) {
        TryAgainDialog dialog = new TryAgainDialog();
        // A null source leaves the arguments unset, which onCreate treats as having no source.
        if (source != null) {
            Bundle args = new Bundle();
            args.putInt("source", source.ordinal());
            dialog.setArguments(args);
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            int ord = args.getInt("source", -1);
            // Ordinal 0 and the missing-key default of -1 both leave source null instead of going
            // through fromOrdinal.
            if (ord > 0) {
                source = SetAsDefaultManager.SetAsDefaultSource.fromOrdinal(ord);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gn, container, false);
        bindViews(root);
        return root;
    }

    private boolean isDialogMode() {
        return source != null
                && (source == SetAsDefaultManager.SetAsDefaultSource.DIALOG_NO_DEFAULT
                || source == SetAsDefaultManager.SetAsDefaultSource.DIALOG_CLEAR_DEFAULT);
    }

    private void bindViews(View root) {
        // The cookie flag picks both the retry button colour and which cancel control is shown.
        boolean isCookie = LauncherApplication.isLauncherCookie();
        TypefacedTextView title = root.findViewById(R.id.va);
        title.setText(String.format(getString(R.string.zr), getString(R.string.b7l)));

        TypefacedTextView tryAgain = root.findViewById(R.id.a81);
        if (isCookie) {
            tryAgain.setBackgroundDrawable(DrawableFactory.create(
                    0xFFFF7E02, getResources().getDimension(R.dimen.h6), true));
        } else {
            tryAgain.setBackgroundDrawable(DrawableFactory.create(
                    0xFF4689FF, getResources().getDimension(R.dimen.h6), true));
        }
        // Show events fire each time the view is built, so a recreated view logs them again.
        Analytics.logEvent("SetAsHome_TryAgain_Show");
        SetAsHomeAnalytics.logEvent("TryAgain", "SetAsHome_TryAgain_Show");
        tryAgain.setOnClickListener(v -> onRetryClicked("button"));

        if (isCookie) {
            root.findViewById(R.id.a7z).setVisibility(View.VISIBLE);
            root.findViewById(R.id.a80).setOnClickListener(v -> onCancelClicked());
        } else {
            // Non-cookie builds inflate a layout chosen at runtime into the stub and look up the
            // cancel control inside it.
            ViewStub stub = root.findViewById(R.id.v_);
            stub.setLayoutResource(LayoutResolver.getLayoutId());
            View contentView = stub.inflate();
            contentView.findViewById(R.id.ae5).setOnClickListener(v -> onCancelClicked());
        }
    }

    private void onRetryClicked(String label) {
        // Only the two dialog sources schedule the 30-second success check tagged tryagain; other
        // sources retry without it.
        if (isDialogMode()) {
            SetAsDefaultAlerts.onDefaultResult(() ->
                    Analytics.logEvent("SetAsHome_Success_SingleMode", true,
                            new String[]{"from", "tryagain"}));
        }

        Analytics.logEvent("SetAsHome_TryAgain_Click");
        SetAsHomeAnalytics.logEvent("TryAgain", "SetAsHome_TryAgain_Click");
        Context activity = getActivity();
        SetAsDefaultManager.getInstance().retry(activity);
        // Allows dismissal even after state has been saved, avoiding the IllegalStateException
        // that a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    private void onCancelClicked() {
        // finishRequest stops the status monitor and dismisses the actor, which cancelRequest
        // would not do.
        SetAsDefaultManager.getInstance().finishRequest();
        dismissAllowingStateLoss();
    }
}
