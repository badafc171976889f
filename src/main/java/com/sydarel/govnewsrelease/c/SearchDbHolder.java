/*
 * Keeps its own writable handle to the same "news" database, opened under a lock on the first
 * call. Later calls reuse that handle whatever context they pass.
 */
package com.sydarel.govnewsrelease.c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class SearchDbHolder {

    private static SQLiteDatabase database;

    public static synchronized void openDatabase(Context context){
        if (database == null) {
            database = new NewsDatabaseHelper(context).getWritableDatabase();
        }
    }
}
