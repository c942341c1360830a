/*
 * Shows the saved notes as a sorted list, which is loaded off the main thread and bound on it.
 * Tapping an item opens the editor with that note's id. A long press enters multi-select mode,
 * where taps only show or hide the delete button. Delete asks for confirmation in a dialog,
 * deletes the checked notes in the background, and then reloads. Each reload waits 500 ms, queries
 * again, updates the adapter and leaves selection mode; onResume and the delete action both
 * trigger one.
 */
package com.easy.cool.next.home.screen.desktop.minusone.notebook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AttachNotifyingWidget;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.DeleteDialog;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.Note;
import com.easy.cool.next.home.screen.NoteStore;
import com.easy.cool.next.home.screen.NotesAdapter;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ToolbarHelper;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.WindowStyler;

import java.util.Collections;
import java.util.List;

public class NotebookActivity extends AttachNotifyingWidget {
	private ListView listView;
	private ImageView deleteButton;
    private ImageView addButton;
    
	private boolean selectionMode;
	private NotesAdapter adapter;
	private List<Note> notes;
	private NoteStore noteStore;
    /**
     * Taken from the ListView on the first tap in selection mode and null before that; the delete
     * handler, deleteSelected and onBackPressed all read it.
     */
    private SparseBooleanArray checkedPositions;
    /**
     * Built once on the first delete click and reused for every later dialog.
     */
    private Runnable deleteAction = null;
    private DeleteDialog deleteDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lw);
		Toolbar toolbar = ViewUtils.findView(this, R.id.hh).findViewById(R.id.k8);

		listView = findViewById(R.id.alb);
		deleteButton = toolbar.findViewById(R.id.ald);
        addButton = findViewById(R.id.alc);

		// Setup the action bar
        setupToolbar(toolbar);
		ToolbarHelper.setupToolbar(this, "Notes List", Color.WHITE,
                ContextCompat.getColor(this, R.color.ht), true);
        WindowStyler.setupWindow(this);
        if (FeatureFlags2.elevationEnabled) {
            toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.dk));
        }
        if (getActionBarCompat() != null) {
            getActionBarCompat().setDisplayHomeAsUpEnabled(true);
            getActionBarCompat().setHomeButtonEnabled(true);
        }
		addButton.setOnClickListener(v -> {
            Intent notebookEditorIntent = new Intent(NotebookActivity.this, NotebookEditorActivity.class);
            startActivity(notebookEditorIntent);
            Analytics.logEvent("B1Screen_Notes_New_From", new String[]{"new_from", "list_new_icon"});
        });
		loadNotes();
	}
	
	private void loadNotes() {
		// reloadNotes uses the store created here, and the adapter that setupList creates after
		// this load finishes.
		noteStore = new NoteStore(this);
		ThreadUtils.execute(() -> {
            notes = noteStore.getAllNotes();
            // Sorted by Note's natural ordering; item positions index this sorted list.
            Collections.sort(notes);
            // The adapter and listeners are set up on the main thread because they touch views.
            ThreadUtils.runOnMainThread(this::setupList);
        });
	}
	
	private void setupList() {
	    adapter = new NotesAdapter(notes, this);
	    listView.setAdapter(adapter);
	    listView.setOnItemClickListener((parent, view, position, id) -> {
            if(selectionMode) {
                // The array can hold false entries for items that were unchecked, so each value is
                // tested instead of relying on size().
                checkedPositions = listView.getCheckedItemPositions();
                boolean hasSelected = false;
                for (int i = 0; i < checkedPositions.size(); i++) {
                    int key = checkedPositions.keyAt(i);
                    boolean checked = checkedPositions.get(key);
                    if(checked) {
                        hasSelected = true;
                    }
                }
                if (deleteButton != null) {
                    if (hasSelected) {
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        deleteButton.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                Intent intent = new Intent(NotebookActivity.this, NotebookEditorActivity.class);
                // Position maps straight into notes, the same list passed to the adapter.
                intent.putExtra("NoteId", notes.get(position).getId());
                startActivity(intent);
            }
	    });
	    listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if(!selectionMode) {
                // The long-pressed item is not checked itself; returning true consumes the press,
                // so no item click follows it.
                selectionMode = true;
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                adapter.setSelectionMode(true);
                adapter.notifyDataSetChanged();
                addButton.setVisibility(View.GONE);
            }
            return true;
        });
        deleteButton.setOnClickListener(v -> {
            if (deleteAction == null) {
                deleteAction = () -> {
                    deleteSelected();
                    reloadNotes();
                };
            }
            int selectedCount = 0;
            // Counts only true entries, and the dialog receives that number.
            for (int i = 0; i < checkedPositions.size(); i++) {
                int key = checkedPositions.keyAt(i);
                boolean checked = checkedPositions.get(key);
                if(checked) {
                    selectedCount++;
                }
            }
            if (deleteDialog == null) {
                deleteDialog = new DeleteDialog(NotebookActivity.this);
            }
            // If the user confirms, deleteAction deletes the checked notes and then schedules a
            // reload.
            deleteDialog.showFor(deleteAction, selectedCount);
            deleteDialog.show();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadNotes();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog.release();
        }
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            break;
	    }
		return super.onOptionsItemSelected(item);
	}

    private void deleteSelected() {
        for (int i = 0; i < checkedPositions.size(); i++) {
            final int key = checkedPositions.keyAt(i);
            boolean checked = checkedPositions.get(key);
            if(checked) {
                // Each deletion is queued on a background thread; the key is a list position and
                // picks its note from notes when the task runs.
                ThreadUtils.execute(() -> noteStore.deleteNote(notes.get(key)));
            }
        }
        // Cleared so the next selection starts empty.
        checkedPositions.clear();
    }

    private void reloadNotes() {
        // The Handler is created on the calling main thread, so the delay runs there; the query
        // then runs in the background and the result is applied on the main thread.
        new Handler().postDelayed(() -> ThreadUtils.execute(() -> {
            notes = noteStore.getAllNotes();
            Collections.sort(notes);
            ThreadUtils.runOnMainThread(() -> {
                adapter.setNotes(notes);
                adapter.notifyDataSetChanged();
                // Every reload also leaves selection mode and hides the delete button.
                exitSelectionMode();
            });
        }), 500L);
    }
    
    private void exitSelectionMode() {
    	selectionMode = false;
    	listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    	adapter.setSelectionMode(false);
    	adapter.notifyDataSetChanged();
        addButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (selectionMode) {
            exitSelectionMode();
            // Null when no item was tapped in selection mode.
            if(checkedPositions != null){
                checkedPositions.clear();
            }
        } else {
            super.onBackPressed();
        }
    }
}
