/*
 * Shows one safe-box folder's files as a four-column thumbnail grid, where the user can open a
 * file or select several to delete or unhide. The starting intent supplies the folder name, the
 * file list and the file type. The inner adapter keeps its own copy of the list and the current
 * selection. Selection mode lives in the activity's selectionMode field, which the adapter reads
 * while binding; the menu item, a long press or the back key toggles it. Delete and unhide act on
 * the adapter's selection and then drop those files from the grid.
 */
package com.easy.cool.next.home.screen.safebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import android.support.v7.app.ActionBar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.easy.cool.next.home.screen.AppLockGuardActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SafeBoxAuthGate;
import com.easy.cool.next.home.screen.SafeBoxManager;
import com.easy.cool.next.home.screen.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SafeBoxMoreFromHomeActivity extends AppLockGuardActivity {
    /**
     * Type tag passed on to the full-view activity. It falls back to the photo type when the
     * intent carries none or an empty one.
     */
    private String fileType;
    /**
     * Captured in onCreateOptionsMenu. setSelectionMode dereferences it, so selection mode can
     * only change once the menu has been created.
     */
    private Menu optionsMenu;
    /**
     * The adapter's onBindViewHolder reads this directly to decide whether a tap opens a file or
     * toggles its selection.
     */
    private boolean selectionMode;
    private SafeBoxFileAdapter adapter;
    /**
     * Bar holding the delete and unhide buttons; it is visible only in selection mode.
     */
    private View selectionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileType = getIntent().getStringExtra("INTENT_EXTRA_KEY_FILE_TYPE");
        if (TextUtils.isEmpty(fileType)) {
            fileType = "FILE_TYPE_PHOTO";
        }
        // Callers must supply this bundle because its contents are read directly. Only a missing
        // file list inside it falls back to an empty one.
        Bundle bundle = getIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        String folderName = bundle.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME");
        ArrayList<FileInfo> fileList = bundle.getParcelableArrayList("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST");
        if (fileList == null) {
            fileList = new ArrayList<>();
        }

        setContentView(R.layout.dd);
        setupToolbar((Toolbar) findViewById(R.id.ka));
        ActionBar ab = getActionBarCompat();
        assert ab != null;
        ab.setTitle(folderName);

        RecyclerView recyclerView = findViewById(R.id.jg);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);

        // The adapter copies the entries into its own list, so later removals change the grid but
        // never fileList.
        adapter = new SafeBoxFileAdapter(this, fileList);
        adapter.setListener(new FileActionListener() {
            @Override
            public void onFileClick(FileInfo fileInfo) {
                // Opens the tapped file in the full-view screen, passing the single file in a
                // bundle together with the current type tag.
                if (fileInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("BUNDLE_EXTRA_KEY_A_FILE_INFO", fileInfo);
                    startActivity(new Intent(SafeBoxMoreFromHomeActivity.this, SafeBoxCompleteShowActivity.class)
                            .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                            .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType));
                }
            }

            @Override
            public void onSelectionRequested() {
                setSelectionMode(true);
            }
        });
        recyclerView.setAdapter(adapter);

        selectionBar = findViewById(R.id.z1);

        findViewById(R.id.yi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the adapter's live selection list, not a copy, so it must be used before
                // removeItems clears it.
                final List<FileInfo> selected = adapter.getSelectedItems();
                if (selected.size() > 0) {
                    // Every delete goes through the authentication gate. The deletion, the toast
                    // and the grid update run only in its success callback.
                    SafeBoxAuthGate.authenticate(SafeBoxMoreFromHomeActivity.this, "USER_DELETE", new Runnable() {
                        @Override
                        public void run() {
                            SafeBoxManager.getInstance().delete(selected);
                            ToastUtil.show(R.string.agx);
                            // removeItems removes these entries before it clears the selection.
                            // Because selected is that same list, clearing first would remove
                            // nothing. Selection mode stays on afterwards.
                            adapter.removeItems(selected);
                        }
                    });
                }
            }
        });

        findViewById(R.id.yl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<FileInfo> selected = adapter.getSelectedItems();
                if (selected.size() > 0) {
                    // Unhide acts at once when already authenticated. The flag is set only once
                    // the password check passes.
                    if (!SafeBoxAuthGate.isAuthenticated()) {
                        SafeBoxAuthGate.authenticate(SafeBoxMoreFromHomeActivity.this, "USER_UNHIDE", new Runnable() {
                            @Override
                            public void run() {
                                SafeBoxAuthGate.setAuthenticated(true);
                                SafeBoxManager.getInstance().unhide(selected);
                                ToastUtil.show(R.string.agy);
                                adapter.removeItems(selected);
                            }
                        });
                    } else {
                        SafeBoxManager.getInstance().unhide(selected);
                        ToastUtil.show(R.string.agy);
                        adapter.removeItems(selected);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.m, menu);
        // Kept so that setSelectionMode can retitle the toggle item.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.bc2:
                // The same menu item both enters and leaves selection mode. While the mode is
                // active its title reads Cancel.
                setSelectionMode(!selectionMode);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // When the request with code 6635 comes back cancelled, this screen closes as well.
            // Other results and other request codes are ignored.
            case 6635:
                if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves the mode and empties the selection; a second press
        // closes the screen.
        if (selectionMode) {
            setSelectionMode(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Switches the screen between browsing and selecting. The activity field is set before the
     * adapter is told, because the adapter reads that field, not its own argument, when it
     * rebinds. Turning the mode off also empties the selection.
     */
    private void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
        if (enabled) {
            optionsMenu.findItem(R.id.bc2).setTitle(android.R.string.cancel);
            selectionBar.setVisibility(View.VISIBLE);
        } else {
            optionsMenu.findItem(R.id.bc2).setTitle(R.string.a8q);
            selectionBar.setVisibility(View.GONE);
        }
        adapter.setSelectionMode(enabled);
    }

    /**
     * Grid adapter holding its own copy of the files plus the currently selected ones. It binds
     * each cell according to the activity's selectionMode.
     */
    class SafeBoxFileAdapter extends RecyclerView.Adapter {
        private Context            context;
        private List<FileInfo>     items;
        private List<FileInfo>     selectedItems;
        private FileActionListener listener;

        SafeBoxFileAdapter(Context context, List<FileInfo> items) {
            this.items         = new ArrayList<>();
            this.selectedItems = new ArrayList<>();
            this.context       = context;
            this.items.addAll(items);
        }

        void setListener(FileActionListener listener) {
            this.listener = listener;
        }

        /**
         * Returns the live list rather than a copy, so callers see later toggles and clears.
         */
        List<FileInfo> getSelectedItems() {
            return selectedItems;
        }

        /**
         * The argument only decides whether the selection is cleared. The rebind takes the mode
         * from the activity field, which must already hold the new value.
         */
        void setSelectionMode(boolean selectionMode) {
            if (!selectionMode) {
                this.selectedItems.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Matching uses the list's equality checks. The whole grid is rebound because positions
         * shift after removal.
         */
        void removeItems(List<FileInfo> removedItems) {
            items.removeAll(removedItems);
            selectedItems.clear();
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FileViewHolder(View.inflate(context, R.layout.l9, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FileViewHolder) {
                final FileViewHolder viewHolder = (FileViewHolder) holder;
                final FileInfo       info       = items.get(position);

                // Holders are recycled, so each cell first returns to a blank, unselected look
                // before this item's state is applied. Without this, a reused cell could keep
                // another file's check mark or overlay.
                viewHolder.thumbnail.setVisibility(View.GONE);
                viewHolder.thumbnail.setImageDrawable(null);
                viewHolder.checkIcon.setVisibility(View.GONE);
                viewHolder.selectedOverlay.setVisibility(View.GONE);

                viewHolder.thumbnail.setVisibility(View.VISIBLE);

                // Glide loads the thumbnail straight from the file's path into the cell.
                Glide.with(context)
                           .load(info.path)
                           .apply(new RequestOptions())
                           .into(viewHolder.thumbnail);

                if (selectionMode) {
                    viewHolder.checkIcon.setVisibility(View.VISIBLE);
                    // Membership is tested with contains, so an entry counts as selected by
                    // FileInfo equality.
                    if (selectedItems.contains(info)) {
                        viewHolder.checkIcon.setImageResource(R.drawable.tn);
                        viewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.checkIcon.setImageResource(R.drawable.tq);
                        viewHolder.selectedOverlay.setVisibility(View.GONE);
                    }
                    viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap toggles membership and updates only this cell's icon and
                            // overlay in place. Nothing is notified, so the rest of the grid is
                            // not rebound.
                            if (selectedItems.contains(info)) {
                                selectedItems.remove(info);

                                viewHolder.checkIcon.setImageResource(R.drawable.tq);
                                viewHolder.selectedOverlay.setVisibility(View.GONE);
                            } else {
                                selectedItems.add(info);

                                viewHolder.checkIcon.setImageResource(R.drawable.tn);
                                viewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    // Outside selection mode, a tap opens the file through the listener and a long
                    // press asks the activity to enter selection mode. Both do nothing when no
                    // listener is set.
                    viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onFileClick(info);
                            }
                        }
                    });
                    viewHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (listener != null) {
                                listener.onSelectionRequested();
                            }
                            // Returning true consumes the long press, so the click listener does
                            // not also fire.
                            return true;
                        }
                    });
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the thumbnail, check icon and overlay so that binding does not look them up
         * again.
         */
        class FileViewHolder extends RecyclerView.ViewHolder {
            ImageView         thumbnail;
            AppCompatImageView checkIcon;
            View              selectedOverlay;

            FileViewHolder(View itemView) {
                super(itemView);
                thumbnail       = itemView.findViewById(R.id.o0);
                selectedOverlay = itemView.findViewById(R.id.apy);
                checkIcon       = itemView.findViewById(R.id.apz);
            }
        }
    }

    /**
     * Callbacks from the grid to the activity: open one file, or switch to selection mode.
     */
    interface FileActionListener {
        void onFileClick(FileInfo fileInfo);
        void onSelectionRequested();
    }
}
