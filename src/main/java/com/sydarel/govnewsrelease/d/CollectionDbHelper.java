/*
 * Opens the SQLite file "collection" at version 1. When the file is first created, it builds the
 * news and matrix tables from the SQL strings held by NewsDao and MatrixDao.
 */
package com.sydarel.govnewsrelease.d;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionDbHelper extends SQLiteOpenHelper {
    public CollectionDbHelper(Context context) {
        // onCreate runs only when the file is first created, so edits to the DAO create strings
        // reach existing installs only through this version number and onUpgrade.
        super(context, "collection", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NewsDao.newsCreateSql);
        db.execSQL(MatrixDao.matrixCreateSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
