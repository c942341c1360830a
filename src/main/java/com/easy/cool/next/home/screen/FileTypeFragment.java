package com.easy.cool.next.home.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.safebox.FileInfo;
import com.easy.cool.next.home.screen.safebox.SafeBoxAddPrivateActivity;
import com.easy.cool.next.home.screen.safebox.SafeBoxCompleteShowActivity;
import com.easy.cool.next.home.screen.safebox.SafeBoxMoreFromHomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * One tab of the safe-box home: the hidden photos or videos by folder, a button that adds more,
 * and in select mode a bar that unhides or deletes the selected files.
 */
public class FileTypeFragment extends Fragment {
    private static final String ARG_FILE_TYPE = "ARG_FILE_TYPE";

    public interface FileTypeListener {
        void onSelectModeChanged(boolean enabled);
    }

    private String fileType;
    private FileTypeListener fileTypeListener;
    private boolean selectMode;
    private FileListAdapter adapter;
    private TextView emptyView;
    private View actionBar;

    public static FileTypeFragment newInstance(String fileType) {
        FileTypeFragment fragment = new FileTypeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILE_TYPE, fileType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setFileTypeListener(FileTypeListener listener) {
        fileTypeListener = listener;
    }

    public void setSelectMode(boolean enabled) {
        selectMode = enabled;
        if (adapter != null) {
            adapter.setSelectionMode(enabled);
            actionBar.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isPhoto() {
        return !"FILE_TYPE_VIDEO".equals(fileType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fileType = getArguments() == null ? null : getArguments().getString(ARG_FILE_TYPE);
        if (fileType == null) {
            fileType = "FILE_TYPE_PHOTO";
        }
        View root = inflater.inflate(R.layout.safebox_file_type, container, false);
        emptyView = root.findViewById(R.id.safebox_type_empty);
        emptyView.setText(isPhoto() ? R.string.safebox_no_photos : R.string.safebox_no_videos);
        actionBar = root.findViewById(R.id.safebox_type_actions);

        adapter = new FileListAdapter(getContext(), fileType, new FileListAdapter.FileListCallback() {
            @Override
            public void onGroupSelected(String groupName, FileGroup fileGroup, Set<FileInfo> selectedFiles) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", groupName);
                bundle.putParcelableArrayList("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST", new ArrayList<>(fileGroup.files));
                startActivity(new Intent(getContext(), SafeBoxMoreFromHomeActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType));
            }

            @Override
            public void onFileSelected(FileInfo info) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("BUNDLE_EXTRA_KEY_A_FILE_INFO", info);
                startActivity(new Intent(getContext(), SafeBoxCompleteShowActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType));
            }

            @Override
            public void onSelectionChanged() {
            }

            @Override
            public void onCountChanged(int count) {
                actionBar.findViewById(R.id.safebox_type_unhide).setEnabled(count > 0);
                actionBar.findViewById(R.id.safebox_type_delete).setEnabled(count > 0);
            }
        });
        RecyclerView list = root.findViewById(R.id.safebox_type_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);

        root.findViewById(R.id.safebox_type_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SafeBoxAddPrivateActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_FILE_TYPE", fileType)
                        .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE",
                                getString(isPhoto() ? R.string.safebox_add_photos : R.string.safebox_add_videos)));
            }
        });
        root.findViewById(R.id.safebox_type_unhide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<FileInfo> selected = new ArrayList<>(adapter.getSelectedFiles());
                if (selected.isEmpty()) {
                    return;
                }
                SafeBoxAuthGate.authenticate(getActivity(), "USER_UNHIDE", new Runnable() {
                    @Override
                    public void run() {
                        SafeBoxManager.getInstance().unhide(selected);
                        ToastUtil.show(R.string.agy);
                        leaveSelectMode();
                    }
                });
            }
        });
        root.findViewById(R.id.safebox_type_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<FileInfo> selected = new ArrayList<>(adapter.getSelectedFiles());
                if (selected.isEmpty()) {
                    return;
                }
                SafeBoxAuthGate.authenticate(getActivity(), "USER_DELETE", new Runnable() {
                    @Override
                    public void run() {
                        SafeBoxManager.getInstance().delete(selected);
                        ToastUtil.show(R.string.agx);
                        leaveSelectMode();
                    }
                });
            }
        });
        setSelectMode(selectMode);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    private void leaveSelectMode() {
        reload();
        if (fileTypeListener != null) {
            fileTypeListener.onSelectModeChanged(false);
        } else {
            setSelectMode(false);
        }
    }

    private void reload() {
        List<FileGroup> groups = SafeBoxManager.getInstance().getHiddenFileGroups(fileType);
        adapter.setFileGroups(groups);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
