package com.easy.cool.next.home.screen;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The notebook's notes in a SQLite table (notes.db). Values are passed as parameters.
 */
public class NoteStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "notes.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "notes";
    private static final String COL_ID = "id";
    private static final String COL_CONTENT = "content";
    private static final String COL_CREATED = "created_time";
    private static final String COL_MODIFIED = "modified_time";

    public NoteStore(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COL_ID + " TEXT PRIMARY KEY, " + COL_CONTENT + " TEXT, "
                + COL_CREATED + " INTEGER, " + COL_MODIFIED + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<Note> getAllNotes() {
        List<Note> notes = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                notes.add(read(c));
            }
        }
        return notes;
    }

    /** Null when there is no note with that id. */
    public Note getNote(String id) {
        try (Cursor c = getReadableDatabase().query(TABLE, null, COL_ID + "=?", new String[]{id}, null, null, null)) {
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public void insertNote(Note note) {
        ContentValues values = new ContentValues();
        values.put(COL_ID, note.getId());
        values.put(COL_CONTENT, note.getContent());
        values.put(COL_CREATED, note.getCreatedTime());
        values.put(COL_MODIFIED, note.getModifiedTime());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** Writes content and modified time; the created time stays. */
    public void updateNote(Note note) {
        ContentValues values = new ContentValues();
        values.put(COL_CONTENT, note.getContent());
        values.put(COL_MODIFIED, note.getModifiedTime());
        getWritableDatabase().update(TABLE, values, COL_ID + "=?", new String[]{note.getId()});
    }

    public void deleteNote(Note note) {
        getWritableDatabase().delete(TABLE, COL_ID + "=?", new String[]{note.getId()});
    }

    private static Note read(Cursor c) {
        Note note = new Note();
        note.setId(c.getString(c.getColumnIndexOrThrow(COL_ID)));
        note.setContent(c.getString(c.getColumnIndexOrThrow(COL_CONTENT)));
        note.setCreatedTime(c.getLong(c.getColumnIndexOrThrow(COL_CREATED)));
        note.setModifiedTime(c.getLong(c.getColumnIndexOrThrow(COL_MODIFIED)));
        return note;
    }
}
