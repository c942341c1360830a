/*
 * Lets the user pick photos or videos, grouped by folder, and hide them in the safe box. onCreate
 * reads the title and the file type, wires a FileListAdapter in selection mode and the add button,
 * then starts LoadFilesTask. The task shows the progress bar, loads the groups from SafeBoxManager
 * off the main thread and hands them to the adapter. When a password exists, selections are hidden
 * at once; otherwise they are parked as pending files while the password setup screen runs.
 * Picking a folder opens SafeBoxMoreFromAddActivity, and its returned selection is hidden in
 * onActivityResult.
 */
package com.easy.cool.next.home.screen.safebox;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.FileGroup;
import com.easy.cool.next.home.screen.FileListAdapter;
import com.easy.cool.next.home.screen.HiddenAppUtils;
import com.easy.cool.next.home.screen.LockSettingsManager;
import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SafeBoxManager;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import android.support.v7.app.ActionBar;
import com.easy.cool.next.home.screen.safebox.lock.GuidePasswordSetActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SafeBoxAddPrivateActivity extends AppLockGuardActivity {

    private ProgressBar progressBar;
    private FileListAdapter fileAdapter;
    private String fileType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE");
        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        // A missing or empty type falls back to photos; elsewhere in this class any type other
        // than photo is treated as video.
        if (TextUtils.isEmpty(fileType)) {
            fileType = "FILE_TYPE_PHOTO";
        }
        setContentView(R.layout.d8);

        final Toolbar toolbar = findViewById(R.id.ka);

        setupToolbar(toolbar);

        ActionBar actionBar = getActionBarCompat();

        assert actionBar != null;
        actionBar.setTitle(title);

        progressBar = findViewById(R.id.mj);
        // Only group selection is acted on here; the other callbacks are left empty.
        fileAdapter = new FileListAdapter(this, fileType, new FileListAdapter.FileListCallback() {
            @Override
            public void onGroupSelected(String groupName, FileGroup fileGroup, Set<FileInfo> selectedFiles) {
                openMoreFromAdd(groupName, fileGroup, selectedFiles);
            }

            @Override
            public void onFileSelected(FileInfo info) {
            }

            @Override
            public void onSelectionChanged() {
            }

            @Override
            public void onCountChanged(int count) {
            }
        });

        fileAdapter.setSelectionMode(true);
        RecyclerView fileList = findViewById(R.id.yg);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setHasFixedSize(true);
        fileList.setAdapter(fileAdapter);


        final View addButton = findViewById(R.id.yf);
        Analytics.logEvent("HidePhotos_HideButton_Show", true, new String[]{"type", TextUtils.equals(fileType, "FILE_TYPE_PHOTO") ? "Photo" : "Video"});
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<FileInfo> selected = fileAdapter.getSelectedFiles();
                // An empty selection does nothing and logs nothing.
                if (!selected.isEmpty()) {
                    if (AppLockProvider.hasPassword()) {
                        SafeBoxManager.getInstance().hideFiles(new ArrayList<FileInfo>(selected));
                        finish();
                    } else {
                        // Without a password the selection is stored in LockSettingsManager and
                        // request code 4444 is used. onActivityResult checks that code to close
                        // this screen once setup returns RESULT_OK.
                        LockSettingsManager.getInstance().setPendingFiles(new ArrayList<FileInfo>(selected));
                        startActivityForResult(new Intent(SafeBoxAddPrivateActivity.this, GuidePasswordSetActivity.class), 4444);
                    }
                    Analytics.logEvent("HidePhotos_HideButton_Click", true, new String[]{"type", TextUtils.equals(fileType, "FILE_TYPE_PHOTO") ? "Photo" : "Video"});
                }
            }
        });

        // Started after fileAdapter exists, because onPostExecute writes the loaded groups into
        // it.
        new LoadFilesTask(this, fileType).execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.j, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean superResult = true;
        switch (item.getItemId()) {
            // The home arrow finishes and then runs onBackPressed, which also opens
            // SafeBoxHomeActivity.
            case android.R.id.home:
                finish();
                onBackPressed();
                break;
            case R.id.bbv:
                fileAdapter.selectAll();
                break;
            default:
                superResult = super.onOptionsItemSelected(item);
                break;
        }
        return superResult;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the safe box home screen is started in a new task.
        super.onBackPressed();
        Intent intent = new Intent(this, SafeBoxHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Whatever the request code, a RESULT_OK carrying a bundle with a folder name and a
        // non-empty list is hidden and closes the screen. Any other result falls through to the
        // request-code checks below.
        if (resultCode == Activity.RESULT_OK && data != null) {

            Bundle bundle = data.getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
            if (bundle == null) {
                return;
            }

            String folderName = bundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
            ArrayList<FileInfo> selectedFileInfoList = bundle.getParcelableArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST");

            if (TextUtils.isEmpty(folderName) || selectedFileInfoList == null) {
                return;
            }

            if (!selectedFileInfoList.isEmpty()) {
                SafeBoxManager.getInstance().hideFiles(new ArrayList<FileInfo>(selectedFileInfoList));
                finish();
                return;
            }
        }

        // A cancel on request 6635 also closes this screen; all other codes are ignored.
        switch (requestCode) {
            // returning from the password setup screen
            case 4444:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
            case 6635:
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Static and holding only a weak reference, so a running load does not keep a closed activity
     * alive. Both UI callbacks do nothing once the activity is gone or finishing.
     */
    static class LoadFilesTask extends AsyncTask<Void, Void, List<FileGroup>> {

        private final WeakReference<SafeBoxAddPrivateActivity> activityRef;
        private String fileType;

        LoadFilesTask(SafeBoxAddPrivateActivity activity, String fileType) {
            this.activityRef = new WeakReference<>(activity);
            this.fileType = fileType;
        }

        @Override
        protected void onPreExecute() {
            SafeBoxAddPrivateActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.showProgress();
            }
        }

        @Override
        protected List<FileGroup> doInBackground(final Void... params) {
            // Any type other than photo loads videos.
            return SafeBoxManager.getInstance().getFileGroups(TextUtils.equals(fileType, "FILE_TYPE_PHOTO") ?
                    "FILE_TYPE_PHOTO" :
                    "FILE_TYPE_VIDEO");
        }

        @Override
        protected void onPostExecute(final List<FileGroup> fileGroups) {
            SafeBoxAddPrivateActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.hideProgress();
                activity.updateFileList(fileGroups);
            }
        }
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void updateFileList(final List<FileGroup> fileGroups) {
        fileAdapter.setFileGroups(fileGroups);
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the folder name, every file in the group and the current selection to
     * SafeBoxMoreFromAddActivity with request code 0, as parcelable lists in one bundle.
     */
    void openMoreFromAdd(String folderName, FileGroup group, Set<FileInfo> selected) {
        //Bundle to pass the parcelable data
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", folderName);

        ArrayList<FileInfo> fileInfos = new ArrayList<>(group.files);
        ArrayList<FileInfo> selectedFileInfos = new ArrayList<>(selected);

        bundle.putParcelableArrayList("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST", fileInfos);
        bundle.putParcelableArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST", selectedFileInfos);
        try {
            startActivityForResult(
                    new Intent(this, SafeBoxMoreFromAddActivity.class)
                            .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                            .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType),
                    0);
        } catch (Exception e) {
            // If that launch throws, both lists are written to files in the data_bridge directory
            // and removed from the bundle. The launch is then retried once with only the folder
            // name, and a second failure is ignored.
            e.printStackTrace();
            writeToBridge(new ArrayList<FileInfo>(group.files), "all_file_info");
            writeToBridge(new ArrayList<FileInfo>(selected), "selected_file_info");

            bundle.remove("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST");
            bundle.remove("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST");

            try {
                startActivityForResult(
                        new Intent(this, SafeBoxMoreFromAddActivity.class)
                                .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                                .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType),
                        0);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Flattens the list with Parcel.writeList and marshall, then writes the bytes to the named
     * file. The parcel is recycled in finally, so it is released even when flattening fails.
     */
    private void writeToBridge(List<FileInfo> list, String fileName) {
        byte[] bytes;
        Parcel parcel = Parcel.obtain();
        try {
            ArrayList<FileInfo> data = new ArrayList<>(list);
            parcel.writeList(data);
            parcel.setDataPosition(0);
            bytes = parcel.marshall();
        } finally {
            parcel.recycle();
        }

        if (bytes != null) {
            File dir = HiddenAppUtils.getDir("data_bridge");
            File file = new File(dir, fileName);
            HiddenAppUtils.writeBytes(file, bytes);
        }
    }
}
