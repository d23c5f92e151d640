/*
 * Keeps category items in a SQLite table keyed by image URL: addToCateList writes one item with
 * replace-on-conflict, and getAllData reads every row back in rowid order as new
 * Item_All_ByCategory objects. A version change drops and recreates the table, so cached rows are
 * lost then.
 */
package com.veltevio.apps.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veltevio.apps.models.Item_All_ByCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline cache of category images: one row per image URL, kept in the order stored.
 */
public class DatabaseHandlerCateList extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cate_list.db";
    private static final String TABLE = "cate_list";
    private static final String KEY_CAT_NAME = "cat_name";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_CAT_ID = "cat_id";

    public DatabaseHandlerCateList(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order cat_name, image, cat_id matters: getAllData reads columns 0 to 2 by
        // position, in the constructor's argument order.
        db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_CAT_NAME + " TEXT, "
                + KEY_IMAGE + " TEXT PRIMARY KEY, " + KEY_CAT_ID + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Stores the item; an image stored before is replaced, and so moves to the end of the order.
     */
    public void addToCateList(Item_All_ByCategory item) {
        ContentValues values = new ContentValues();
        values.put(KEY_CAT_NAME, item.getItemCategoryName());
        values.put(KEY_IMAGE, item.getItemImageurl());
        values.put(KEY_CAT_ID, item.getItemCatId());
        // REPLACE deletes the row with the same image and inserts a new one with a fresh rowid;
        // storing a.png, b.png, then a.png again reads back b.png first.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Item_All_ByCategory> getAllData() {
        List<Item_All_ByCategory> items = new ArrayList<>();
        // Null selection and columns with a rowid sort return the whole table oldest first;
        // try-with-resources closes the cursor.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                items.add(new Item_All_ByCategory(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return items;
    }
}
