/*
 * Opens the SQLite file "news" at schema version 4, which holds a collection table and a search
 * table of keys. initHolders opens it through NewsDbHolder and then SearchDbHolder. Each holder
 * builds its own helper, so the first open runs onCreate or onUpgrade and the second finds the
 * schema already current.
 */
package com.sydarel.govnewsrelease.c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NewsDatabaseHelper extends SQLiteOpenHelper {

    public NewsDatabaseHelper(Context context) {
        // Raising this number makes existing installs run onUpgrade, so each new schema step needs
        // a matching branch there.
        super(context, "news", null, 4);
    }

    public static void initHolders(Context context) {
        NewsDbHolder.openDatabase(context);
        SearchDbHolder.openDatabase(context);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Fresh installs get the full version-4 schema here, type column included, and onUpgrade
        // does not run for them.
        db.execSQL("CREATE TABLE IF NOT EXISTS collection (_id integer primary key autoincrement, newsId varchar(100), video_url varchar(100), image_url varchar(100), title varchar(100), time varchar(100), gxbArticleId varchar(100), summary text, app_title varchar(100), type varchar(100))");
        db.execSQL("CREATE TABLE IF NOT EXISTS search (_id integer primary key autoincrement, key varchar(100))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 4 databases already have the type column.
        if (oldVersion < 4) {
            db.execSQL("ALTER TABLE collection ADD type varchar(100)");
        }
    }
}
