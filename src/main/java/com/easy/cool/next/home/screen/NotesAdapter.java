package com.easy.cool.next.home.screen;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the notes list (R.layout.notebook_item): the text and the time of the last change. In
 * selection mode each row shows its check mark, which follows the ListView's checked state.
 */
public class NotesAdapter extends BaseAdapter {
    private List<Note> notes;
    private final Context context;
    private boolean selectionMode;

    public NotesAdapter(List<Note> notes, Context context) {
        this.notes = notes;
        this.context = context;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getCount() {
        return notes == null ? 0 : notes.size();
    }

    @Override
    public Note getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(R.layout.notebook_item, parent, false);
        }
        Note note = getItem(position);
        ((TextView) row.findViewById(R.id.notebook_item_content)).setText(note.getContent());
        ((TextView) row.findViewById(R.id.notebook_item_time)).setText(
                DateFormat.getDateFormat(context).format(note.getModifiedTime()) + " "
                        + DateFormat.getTimeFormat(context).format(note.getModifiedTime()));
        row.findViewById(R.id.notebook_item_check).setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        return row;
    }
}
