/*
 * Lets the user pick files from one folder in a four-column grid and returns the picks to the
 * caller. The launching intent supplies the file type, the folder name and two lists: all files
 * and those already selected. A list missing from the bundle is read from a file in the data
 * bridge directory, or else left empty. The adapter keeps its own copies of both lists, toggles
 * membership when a thumbnail is tapped and reports the count, so the count text stays current.
 * Tapping the count text returns the folder name and selection with RESULT_OK, and the up arrow
 * returns RESULT_CANCELED.
 */
package com.easy.cool.next.home.screen.safebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.WindowStyler;
import com.easy.cool.next.home.screen.HiddenAppUtils;
import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.R;
import com.bumptech.glide.Glide;
import android.support.v7.app.ActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SafeBoxMoreFromAddActivity extends AppLockGuardActivity {
    private String fileType;
    private FileAdapter adapter;
    private TextView countText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String typeExtra = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        // A missing or empty type falls back to photos; the type decides whether the video views
        // are looked up and shown.
        fileType = TextUtils.isEmpty(typeExtra) ? "FILE_TYPE_PHOTO" : typeExtra;
        // The caller must supply this bundle, because it is dereferenced without a check.
        Bundle bundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        String folderName = bundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
        ArrayList<FileInfo> allFileInfoList = bundle
                .getParcelableArrayList("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST");
        ArrayList<FileInfo> selectedFileInfoList = bundle
                .getParcelableArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST");
        // Each list falls back first to its data bridge file and then to an empty list, so the
        // adapter always receives non-null lists.
        if (allFileInfoList == null) {
            allFileInfoList = loadFileInfoList("all_file_info");
            if (allFileInfoList == null) {
                allFileInfoList = new ArrayList<>();
            }
        }
        if (selectedFileInfoList == null) {
            selectedFileInfoList = loadFileInfoList("selected_file_info");
            if (selectedFileInfoList == null) {
                selectedFileInfoList = new ArrayList<>();
            }
        }

        setContentView(R.layout.dc);
        setupToolbar((Toolbar) findViewById(R.id.ka));
        ActionBar actionBar = getActionBarCompat();
        assert actionBar != null;
        // The toolbar title is the folder name passed in the bundle.
        actionBar.setTitle(folderName);
        WindowStyler.setStatusBarColor(this, getResources().getColor(R.color.dp));
        RecyclerView recyclerView = findViewById(R.id.jg);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        adapter = new FileAdapter(this, allFileInfoList, selectedFileInfoList);
        adapter.setSelectionListener(new SelectionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                updateCount(selectedCount);
            }
        });
        recyclerView.setAdapter(adapter);
        countText = findViewById(R.id.z0);
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result holds the folder name and a new ArrayList built from the adapter's
                // selection, because putParcelableArrayList takes an ArrayList while the adapter
                // exposes a List.
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", folderName);
                bundle.putParcelableArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST",
                        new ArrayList<>(adapter.getSelectedFiles()));
                setResult(RESULT_OK, new Intent().putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle));
                finish();
            }
        });
        // The count starts from the preselected list, before any tap.
        updateCount(selectedFileInfoList.size());
    }

    // Reads a parcelled list left in the data bridge directory, deleting the file once read
    private ArrayList<FileInfo> loadFileInfoList(String fileName) {
        ArrayList<FileInfo> fileInfoList = null;
        File dataBridgeDir = HiddenAppUtils.getDir("data_bridge");
        File dataFile = new File(dataBridgeDir, fileName);
        if (dataFile.exists()) {
            byte[] data = HiddenAppUtils.readBytes(dataFile);
            // The file is deleted as soon as its bytes are read and before parsing, so each
            // written file is used by one load only.
            dataFile.delete();
            Parcel parcel = Parcel.obtain();
            try {
                // The raw bytes are loaded into the parcel and then rewound to position 0 so that
                // readArrayList starts at the beginning. The activity's class loader is used to
                // rebuild the FileInfo items.
                parcel.unmarshall(data, 0, data.length);
                parcel.setDataPosition(0);
                fileInfoList = parcel.readArrayList(this.getClassLoader());
            } finally {
                // Recycling in finally returns the parcel to the pool even when parsing throws.
                parcel.recycle();
            }
        }
        return fileInfoList;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.l, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hasConsumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.bc0:
                // selectAll only reports the new count. notifyDataSetChanged rebinds every cell so
                // that all of them show as checked.
                adapter.selectAll();
                adapter.notifyDataSetChanged();
                break;
            default:
                hasConsumed = super.onOptionsItemSelected(item);
                break;
        }
        return hasConsumed;
    }

    private void updateCount(int selectedCount) {
        // The count is formatted into the string resource; for example, three picks give the text
        // with 3 filled in.
        countText.setText(getResources().getString(R.string.a8a, selectedCount));
    }

    class FileAdapter extends RecyclerView.Adapter {
        /**
         * The constructor copies the entries into these new lists, so adding or removing here
         * never changes the lists the activity passed in.
         */
        private List<FileInfo> allFiles = new ArrayList<>();
        private List<FileInfo> selectedFiles = new ArrayList<>();
        private Context context;
        private SelectionListener selectionListener;

        FileAdapter(Context context, List<FileInfo> allFiles, List<FileInfo> selectedFiles) {
            this.context = context;
            this.allFiles.addAll(allFiles);
            this.selectedFiles.addAll(selectedFiles);
        }

        void setSelectionListener(SelectionListener selectionListener) {
            this.selectionListener = selectionListener;
        }

        List<FileInfo> getSelectedFiles() {
            return selectedFiles;
        }

        void selectAll() {
            // Clearing first prevents duplicates. For example, with 2 of 10 files already selected
            // the result is 10 entries, not 12.
            selectedFiles.clear();
            selectedFiles.addAll(allFiles);
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(selectedFiles.size());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            return new GridViewHolder(View.inflate(context, R.layout.l9, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                     int position) {
            if (holder instanceof GridViewHolder) {
                GridViewHolder gVH = (GridViewHolder) holder;
                final FileInfo fileInfo = allFiles.get(position);
                // Holders are recycled, so every view is reset before binding; otherwise it could
                // keep the previous cell's image or selection state.
                gVH.thumbnail.setVisibility(View.GONE);
                gVH.thumbnail.setImageDrawable(null);
                gVH.checkIcon.setVisibility(View.GONE);
                gVH.selectedOverlay.setVisibility(View.GONE);

                // The video views are looked up only in video mode, so they are touched only under
                // the same check.
                if (TextUtils.equals(fileType, "FILE_TYPE_VIDEO")) {
                    gVH.videoBadge.setVisibility(View.GONE);
                    gVH.videoIcon.setVisibility(View.GONE);
                }

                gVH.thumbnail.setVisibility(View.VISIBLE);
                Glide.with(context).load(fileInfo.path)
                        .into(gVH.thumbnail);

                if (TextUtils.equals(fileType, "FILE_TYPE_VIDEO")) {
                    gVH.videoBadge.setVisibility(View.VISIBLE);
                    gVH.videoIcon.setVisibility(View.VISIBLE);
                }
                gVH.checkIcon.setVisibility(View.VISIBLE);
                // contains relies on FileInfo.equals, which matters because the selected list may
                // hold separately parcelled copies rather than the same objects as allFiles.
                if (selectedFiles.contains(fileInfo)) {
                    gVH.checkIcon.setImageResource(R.drawable.tn);
                    gVH.selectedOverlay.setVisibility(View.VISIBLE);
                } else {
                    gVH.checkIcon.setImageResource(R.drawable.tq);
                    gVH.selectedOverlay.setVisibility(View.GONE);
                }

                // A tap removes a selected file or adds an unselected one. It updates this cell
                // directly without a rebind and then reports the new selection size.
                gVH.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedFiles.contains(fileInfo)) {
                            selectedFiles.remove(fileInfo);
                            gVH.checkIcon.setImageResource(R.drawable.tq);
                            gVH.selectedOverlay.setVisibility(View.GONE);
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(selectedFiles.size());
                            }
                        } else {
                            selectedFiles.add(fileInfo);
                            gVH.checkIcon.setImageResource(R.drawable.tn);
                            gVH.selectedOverlay.setVisibility(View.VISIBLE);
                            if (selectionListener != null) {
                                selectionListener.onSelectionChanged(selectedFiles.size());
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return allFiles.size();
        }

        /**
         * checkIcon and selectedOverlay show the selection state, and the two video views stay
         * null outside video mode.
         */
        class GridViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            View selectedOverlay, videoBadge;
            AppCompatImageView checkIcon, videoIcon;

            GridViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.o0);
                selectedOverlay = itemView.findViewById(R.id.apy);
                checkIcon = itemView.findViewById(R.id.apz);
                // The video views exist only in the video layout variant
                if (TextUtils.equals(fileType, "FILE_TYPE_VIDEO")) {
                    videoBadge = itemView.findViewById(R.id.apw);
                    videoIcon = itemView.findViewById(R.id.apx);
                }
            }
        }
    }

    /**
     * The adapter calls this with the new selection size after every change, including selectAll.
     */
    interface SelectionListener {
        void onSelectionChanged(int selectedCount);
    }
}
