/*
 * Shows a dialog with a hint line and a horizontal row of app icons for a list of apps. The
 * constructor copies at most count package names, and that list alone drives both the hint wording
 * and the adapter's item count. The first five positions take icons from the shared icon cache by
 * package name, the sixth shows a fixed drawable, and any further positions are left blank. A
 * click on the close view dismisses the dialog when its context's activity is still valid.
 */
package com.easy.cool.next.home.screen;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LockSuccessDialog  extends AlertDialog {

    /**
     * Holds package names, not labels. It is filled once in the constructor and not changed
     * afterwards in this class.
     */
    private List<String> appNames = new ArrayList<>();

    public LockSuccessDialog(Context context, List<AppInfo> successInfo, int count) {
        super(context);
        // Stops at whichever is smaller, the list size or count. For example, count 3 with five
        // apps keeps the first three, and a count of 0 or less leaves the list empty.
        for (int i = 0; i < successInfo.size() && i < count; i++) {
            appNames.add(successInfo.get(i).getPackageName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dw);
        TextView textView = (TextView) findViewById(R.id.a12);
        String lockHintContent = getContext().getString(R.string.ec,
                appNames.size() == 1 ? getContext().getString(R.string.e0) : getContext().getString(R.string.e1));
        textView.setText(lockHintContent);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.a13);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        AppIconAdapter iconAdapter = new AppIconAdapter();
        recyclerView.setAdapter(iconAdapter);
        iconAdapter.notifyDataSetChanged();

        Analytics.logEvent("AppLock_Alert_LockSuccessfully_Show");

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!WindowStyler.isActivityInvalid(WindowStyler.getActivity(getContext()))) {
                    dismiss();
                }
            }
        };
        findViewById(R.id.a14).setOnClickListener(onClickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    class AppIconAdapter extends RecyclerView.Adapter {

        private AppIconAdapter() {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new IconViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.il, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof IconViewHolder) {
                IconViewHolder iconViewHolder = (IconViewHolder) holder;
                // Position 5 is the sixth slot. With eight apps, the row shows five real icons,
                // then the fixed drawable, then two empty slots.
                if (position < 5) {
                    iconViewHolder.icon.setImageDrawable(AppIconManager.getInstance().getIconCache()
                            .getIcon(appNames.get(position)));
                } else if (position == 5) {
                    iconViewHolder.icon.setImageDrawable(DrawableCache.getInstance().getDrawable(getContext(), R.drawable.d5));
                } else {
                    iconViewHolder.icon.setImageDrawable(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return appNames.size();
        }

        class IconViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;

            public IconViewHolder(View itemView) {
                super(itemView);
                icon = (AppCompatImageView) itemView.findViewById(R.id.abv);
            }
        }

    }
}
