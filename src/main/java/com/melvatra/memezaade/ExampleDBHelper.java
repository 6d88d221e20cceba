/*
 * Keeps favourite memes in one SQLite table. insertMeme encodes a bitmap as PNG bytes into a new
 * row, and getAllMemes decodes every row back in ascending id order. Each call opens its own
 * database connection and closes it before returning, so no handle is held between calls.
 */
package com.melvatra.memezaade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The favourite memes, each stored as PNG bytes in a row of its own.
 */
public class ExampleDBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "memezaade.db";
    private static final int DATABASE_VERSION = 1;
    private static final String MEME_TABLE_NAME = "meme";
    private static final String MEME_COLUMN_ID = "_id";
    private static final String MEME_COLUMN_IMAGE = "image";

    public ExampleDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids keep growing, so sorting by _id returns rows in the order they were
        // inserted.
        db.execSQL("CREATE TABLE " + MEME_TABLE_NAME + "(" + MEME_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MEME_COLUMN_IMAGE + " BLOB NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops every stored favourite instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + MEME_TABLE_NAME);
        onCreate(db);
    }

    /** Returns whether the row was stored. */
    public boolean insertMeme(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality value, so the stored bytes decode back to the
        // same pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues values = new ContentValues();
        values.put(MEME_COLUMN_IMAGE, png.toByteArray());
        try (SQLiteDatabase db = getWritableDatabase()) {
            // insert returns -1 when the row could not be written, and that becomes false.
            return db.insert(MEME_TABLE_NAME, null, values) != -1;
        }
    }

    /** The stored memes, oldest first. */
    public ArrayList<Bitmap> getAllMemes() {
        ArrayList<Bitmap> memes = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase();
             Cursor cursor = db.query(MEME_TABLE_NAME, new String[]{MEME_COLUMN_IMAGE}, null, null, null, null, MEME_COLUMN_ID)) {
            while (cursor.moveToNext()) {
                byte[] png = cursor.getBlob(0);
                memes.add(BitmapFactory.decodeByteArray(png, 0, png.length));
            }
        }
        return memes;
    }
}
