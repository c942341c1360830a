package com.easy.cool.next.home.screen;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.easy.cool.next.home.screen.safebox.FileInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One row per folder: its title and file count, then the first four files. A tap on the title
 * opens the whole folder (onGroupSelected). In selection mode a tap on a file selects or unselects
 * it; otherwise it opens the file (onFileSelected).
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.GroupViewHolder> {
    private static final int PREVIEW_COUNT = 4;

    public interface FileListCallback {
        void onGroupSelected(String groupName, FileGroup fileGroup, Set<FileInfo> selectedFiles);

        void onFileSelected(FileInfo info);

        void onSelectionChanged();

        void onCountChanged(int count);
    }

    private final Context context;
    private final String fileType;
    private final FileListCallback callback;
    private final List<FileGroup> fileGroups = new ArrayList<>();
    private final Set<FileInfo> selectedFiles = new LinkedHashSet<>();
    private boolean selectionMode;

    public FileListAdapter(Context context, String fileType, FileListCallback callback) {
        this.context = context;
        this.fileType = fileType;
        this.callback = callback;
    }

    public void setFileGroups(List<FileGroup> groups) {
        fileGroups.clear();
        if (groups != null) {
            fileGroups.addAll(groups);
        }
        // A file that is gone from the lists cannot stay selected.
        Set<FileInfo> present = new HashSet<>();
        for (FileGroup group : fileGroups) {
            present.addAll(group.files);
        }
        if (selectedFiles.retainAll(present)) {
            onSelectionChanged();
        }
    }

    /** Leaving selection mode drops the selection. */
    public void setSelectionMode(boolean enabled) {
        selectionMode = enabled;
        if (!enabled && !selectedFiles.isEmpty()) {
            selectedFiles.clear();
            onSelectionChanged();
        }
        notifyDataSetChanged();
    }

    public Set<FileInfo> getSelectedFiles() {
        return selectedFiles;
    }

    public void selectAll() {
        for (FileGroup group : fileGroups) {
            selectedFiles.addAll(group.files);
        }
        onSelectionChanged();
        notifyDataSetChanged();
    }

    private void onSelectionChanged() {
        callback.onSelectionChanged();
        callback.onCountChanged(selectedFiles.size());
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.safebox_file_group, parent, false));
    }

    @Override
    public void onBindViewHolder(final GroupViewHolder holder, int position) {
        final FileGroup group = fileGroups.get(position);
        holder.title.setText(group.name);
        holder.count.setText(String.valueOf(group.files.size()));
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<FileInfo> selectedInGroup = new LinkedHashSet<>(group.files);
                selectedInGroup.retainAll(selectedFiles);
                callback.onGroupSelected(group.name, group, selectedInGroup);
            }
        });
        holder.files.removeAllViews();
        for (int i = 0; i < Math.min(PREVIEW_COUNT, group.files.size()); i++) {
            holder.files.addView(createCell(group.files.get(i)),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        // Keeps the cells a quarter wide in a row with fewer than four files.
        for (int i = group.files.size(); i < PREVIEW_COUNT; i++) {
            holder.files.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1f));
        }
    }

    private View createCell(final FileInfo info) {
        View cell = LayoutInflater.from(context).inflate(R.layout.l9, null);
        ImageView thumbnail = cell.findViewById(R.id.o0);
        final View overlay = cell.findViewById(R.id.apy);
        final ImageView check = cell.findViewById(R.id.apz);
        Glide.with(context).load(info.path).into(thumbnail);
        if (TextUtils.equals(fileType, "FILE_TYPE_VIDEO")) {
            cell.findViewById(R.id.apw).setVisibility(View.VISIBLE);
            cell.findViewById(R.id.apx).setVisibility(View.VISIBLE);
        }
        bindSelection(info, overlay, check);
        thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectionMode) {
                    callback.onFileSelected(info);
                    return;
                }
                if (!selectedFiles.remove(info)) {
                    selectedFiles.add(info);
                }
                bindSelection(info, overlay, check);
                onSelectionChanged();
            }
        });
        return cell;
    }

    private void bindSelection(FileInfo info, View overlay, ImageView check) {
        boolean selected = selectedFiles.contains(info);
        check.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        check.setImageResource(selected ? R.drawable.tn : R.drawable.tq);
        overlay.setVisibility(selectionMode && selected ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return fileGroups.size();
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        final View header;
        final TextView title;
        final TextView count;
        final LinearLayout files;

        GroupViewHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.safebox_group_header);
            title = itemView.findViewById(R.id.safebox_group_title);
            count = itemView.findViewById(R.id.safebox_group_count);
            files = itemView.findViewById(R.id.safebox_group_files);
        }
    }
}
