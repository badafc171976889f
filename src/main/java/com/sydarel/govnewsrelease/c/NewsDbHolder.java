/*
 * Opens the "news" database lazily and keeps one writable handle in a static field. The method is
 * synchronized, so concurrent first calls still open it only once.
 */
package com.sydarel.govnewsrelease.c;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NewsDbHolder {

    private static SQLiteDatabase database;

    public static synchronized void openDatabase(Context context){
        if (database == null) {
            database = new NewsDatabaseHelper(context).getWritableDatabase();
        }
    }
}
