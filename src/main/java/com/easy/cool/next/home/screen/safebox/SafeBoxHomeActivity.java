/*
 * Hosts the private photo and video tabs in a pager and keeps one select mode shared across them.
 * createIntent sends callers to the guide until the safe box is set up. Select mode is toggled
 * from the menu or by a fragment through the shared listener, and setSelectMode pushes the flag to
 * every fragment and retitles the menu item. Back leaves select mode before it leaves the screen.
 * The pager adapter writes restored fragment instances back into fileTypes, so later select-mode
 * changes reach the fragments actually on screen.
 */
package com.easy.cool.next.home.screen.safebox;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.FileTypeFragment;
import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ViewUtils;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxHomeActivity extends AppLockGuardActivity {
    private boolean selectMode;
    /**
     * Index 0 is photos and index 1 is videos, which matches the tab titles in getPageTitle and
     * the positions the adapter writes back into.
     */
    private List<FileTypeFragment> fileTypes = new ArrayList<>();
    private Menu menu;
    /**
     * Fragments call this when they enter or leave select mode on their own, which keeps the
     * activity flag and the menu title in step.
     */
    private final FileTypeFragment.FileTypeListener fileTypeListener = new FileTypeFragment.FileTypeListener() {
        @Override
        public void onSelectModeChanged(boolean enabled) {
            setSelectMode(enabled);
        }
    };

    public static Intent createIntent(Context context) {
        Intent intent;
        // Until the safe box is initialized, callers get the guide instead of this screen;
        // NEW_TASK lets a non-activity context start either one.
        if (!AppLockProvider.isSafeBoxInitialized()) {
            intent = new Intent(context, SafeBoxGuideActivity.class);
        } else {
            intent = new Intent(context, SafeBoxHomeActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.db);
        setupToolbar((Toolbar) findViewById(R.id.ka));

        fileTypes.add(FileTypeFragment.newInstance("FILE_TYPE_PHOTO"));
        fileTypes.add(FileTypeFragment.newInstance("FILE_TYPE_VIDEO"));
        for (FileTypeFragment fragment : fileTypes) {
            fragment.setFileTypeListener(fileTypeListener);
        }

        ViewPager viewPager = findViewById(R.id.yz);
        FilePagerAdapter adapter = new FilePagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        // The fragments are added after setAdapter, so notifyDataSetChanged is needed for the
        // pager to see the two pages.
        adapter.addFragments(fileTypes);
        adapter.notifyDataSetChanged();

        TabLayout tabLayout = findViewById(R.id.yy);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Extending ViewPagerOnTabSelectedListener and calling super keeps tab taps switching the
        // pager's page.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                int index = tab.getPosition();
                FileTypeFragment fragment = fileTypes.get(index);
                if (fragment == null) {
                    return;
                }
            }
        });
        Analytics.logEvent("HidePhotos_MainPage_Show");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.k, menu);
        // Kept so that setSelectMode can find and retitle the select item.
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            case R.id.bbw:
                result = true;
                Analytics.logEvent("HidePhotos_Overflow_Click");
                break;
            case R.id.bbx:
                // This toggles, so a second tap leaves select mode.
                setSelectMode(!selectMode);
                result = true;
                Analytics.logEvent("HidePhotos_Select_Click");
                break;
            case R.id.bby:
                showAppIconDialog();
                result = true;
                Analytics.logEvent("HidePhotos_ChangeAppIcon_Click");
                break;
            case R.id.bbz:
                startActivity(new Intent(this, SafeBoxHelpActivity.class));
                result = true;
                Analytics.logEvent("HidePhotos_Help_Page_Click");
                Analytics.logEvent("HidePhotos_Help_Page_Show", new String[]{"type", "ActionBtn"});
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // In select mode the first back only leaves that mode, and a second back leaves the
        // screen.
        if (selectMode) {
            setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    private void setSelectMode(boolean enabled) {
        selectMode = enabled;
        for (FileTypeFragment fragment : fileTypes) {
            fragment.setSelectMode(enabled);
        }
        // While selecting, the item shows the platform "Cancel" string, so the same item ends the
        // mode.
        menu.findItem(R.id.bbx).setTitle(enabled ? android.R.string.cancel : R.string.a8q);
    }

    class FilePagerAdapter extends FragmentPagerAdapter {
        private List<FileTypeFragment> fragments = new ArrayList<>();
        private Context context;

        FilePagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        void addFragments(List<FileTypeFragment> fragments) {
            this.fragments.addAll(fragments);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After recreation the FragmentManager can return an existing fragment instead of the
            // one from getItem. Reattaching the listener and storing it in fileTypes keeps
            // select-mode updates reaching the visible pages.
            FileTypeFragment fragment = (FileTypeFragment) super.instantiateItem(container, position);
            fragment.setFileTypeListener(fileTypeListener);
            fileTypes.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the first title and every other position gets the second.
            return context.getString(position == 0 ? R.string.a8m : R.string.a8w);
        }
    }

    private void showAppIconDialog() {
        final Dialog dialog = new Dialog(this, R.style.mv);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.i9, null);
        TextView textView = dialogView.findViewById(R.id.ai3);
        textView.setText(R.string.c59);
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.show();
        // The dialog spans 86.7% of the screen width; for example a 1080 px screen gives (int)
        // 936.36 = 936 px. The width is applied after show().
        double wRatio = 0.867;
        int wPx = (int) (getResources().getDisplayMetrics().widthPixels * wRatio);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(wPx, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The OK button is wired only if the lookup finds it, and tapping it cancels the dialog.
        View btnOK = ViewUtils.findView(dialogView, R.id.tz);
        if (btnOK != null) {
            btnOK.setOnClickListener(v -> dialog.cancel());
        }
    }
}
