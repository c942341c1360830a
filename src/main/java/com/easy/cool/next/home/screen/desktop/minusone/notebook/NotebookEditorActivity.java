/*
 * Edits a single note. With a "NoteId" extra it loads that note off the main thread; without one
 * it starts empty. A TextWatcher, attached only after any loaded text is set, flags real edits.
 * onStop saves only when something changed, inserting a new note or updating an existing one, and
 * reports a length bucket. The save menu item saves every time and then finishes.
 */
package com.easy.cool.next.home.screen.desktop.minusone.notebook;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.AttachNotifyingWidget;
import com.easy.cool.next.home.screen.ThreadUtils;
import com.easy.cool.next.home.screen.FeatureFlags2;
import com.easy.cool.next.home.screen.Note;
import com.easy.cool.next.home.screen.NoteStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ToolbarHelper;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.WindowStyler;

import java.util.UUID;

public class NotebookEditorActivity extends AttachNotifyingWidget {
    private EditText contentEditor;
    /**
     * Set by the watcher and read only in onStop.
     */
    private boolean contentChanged = false;
    private TextWatcher textWatcher;
    /**
     * Null for a new note until createNote assigns a UUID; after that, saves update the same note.
     */
    private String noteId;
    private NoteStore noteStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lt);
        Toolbar toolbar = ViewUtils.findView(this, R.id.hh).findViewById(R.id.k8);

        contentEditor = findViewById(R.id.al8);
        noteStore = new NoteStore(this);

        // Setup the action bar
        setupToolbar(toolbar);
        ToolbarHelper.setupToolbar(this, "Notes", Color.WHITE,
                ContextCompat.getColor(this, R.color.ht), true);
        WindowStyler.setupWindow(this);
        if (FeatureFlags2.elevationEnabled) {
            toolbar.setElevation(getResources().getDimensionPixelSize(R.dimen.dk));
        }
        if (getActionBarCompat() != null) {
            getActionBarCompat().setDisplayHomeAsUpEnabled(true);
            getActionBarCompat().setHomeButtonEnabled(true);
        }
        textWatcher = new TextWatcher() {
            // Holds the text captured before each edit so afterTextChanged can compare with it.
            private String previousText = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // An edit that leaves the text as it was, such as replacing a character with the
                // same one, does not set the flag.
                if (!previousText.equals(text)) {
                    contentChanged = true;
                }
            }
        };
        Intent intent = getIntent();
        if (intent != null) {
            noteId = intent.getStringExtra("NoteId");
            if (noteId != null) {
                // The watcher is attached after the loaded text is set, so filling the editor does
                // not count as a change.
                loadNote(noteId);
            } else {
                contentEditor.addTextChangedListener(textWatcher);
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.i, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.ay5:
                if (noteId != null) {
                    updateNote();
                } else {
                    createNote();
                }
                // On a new note, createNote has set noteId by now, so if onStop then sees
                // contentChanged it updates the same note and does not insert again.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    private void reportWordCount() {
        String content = contentEditor.getText().toString();
        int length = content.length();
        String num;
        // Buckets by character count: 0–9 gives "1~10", 45 gives "10~50", and 500 or more gives
        // "500+".
        if (length < 10) {
            num = "1~10";
        } else if (length < 50) {
            num = "10~50";
        } else if (length < 100) {
            num = "50~100";
        } else if (length < 200) {
            num = "100~200";
        } else if (length < 500) {
            num = "200~500";
        } else {
            num = "500+";
        }
        Analytics.logEvent("B1Screen_Notes_Words", new String[]{"words_number", num});
    }

    @Override
    public void onStop() {
        super.onStop();
        if (contentChanged) {
            if (noteId == null) {
                createNote();
            } else {
                updateNote();
            }
            reportWordCount();
        }
    }

    private void updateNote() {
        long modifiedTime = System.currentTimeMillis();
        String content = contentEditor.getText().toString();
        // Only id, content and modified time are set; created time is not.
        Note note = new Note();
        note.setId(noteId);
        note.setContent(content);
        note.setModifiedTime(modifiedTime);
        // Runs on the calling thread, whereas createNote queues its insert in the background.
        noteStore.updateNote(note);
    }

    private void createNote() {
        long modifiedTime = System.currentTimeMillis();
        // Assigning noteId here means later saves in this session take the update path.
        noteId = UUID.randomUUID().toString();
        String content = contentEditor.getText().toString();
        Note note = new Note();
        note.setId(noteId);
        note.setContent(content);
        note.setCreatedTime(modifiedTime);
        note.setModifiedTime(modifiedTime);
        ThreadUtils.execute(() -> noteStore.insertNote(note));
    }

    private void loadNote(String noteId) {
        ThreadUtils.execute(() -> {
            Note note = noteStore.getNote(noteId);
            ThreadUtils.runOnMainThread(() -> {
                contentEditor.setText(note.getContent());
                // Moves the cursor to the end of the loaded text.
                contentEditor.setSelection(note.getContent().length());
                contentEditor.addTextChangedListener(textWatcher);
            });
        });
    }

    @Override
    public void onDestroy() {
        // Detaches the watcher added in onCreate or loadNote.
        contentEditor.removeTextChangedListener(textWatcher);
        super.onDestroy();
    }
}
