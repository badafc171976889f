/*
 * Stores matrix records in the matrix table of the collection database. queryPage reads ten rows
 * at a time and returns them marked as collected, insert adds one row, and deleteBySiteId and
 * existsBySiteId match on siteId. A single shared instance is created lazily and keeps the helper
 * built from the first context it receives.
 */
package com.sydarel.govnewsrelease.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydarel.govnewsrelease.bean.Matrix;

import java.util.ArrayList;
import java.util.List;

public class MatrixDao {
    private static MatrixDao instance;
    private CollectionDbHelper helper;
    /**
     * Run by CollectionDbHelper.onCreate; SQLite fills the id column, and insert never sets it.
     */
    public static String matrixCreateSql = "CREATE TABLE matrix ( \n" +
            "    id           INTEGER PRIMARY KEY AUTOINCREMENT\n" +
            "                         NOT NULL,\n" +
            "    releaseCount INTEGER,\n" +
            "    siteId       INTEGER,\n" +
            "    siteName     VARCHAR,\n" +
            "    sitePicture  VARCHAR,\n" +
            "    commentCount INTEGER \n" +
            ");";


    private MatrixDao(Context context) {
        helper = new CollectionDbHelper(context);
    }

    private SQLiteDatabase getDatabase() {
        return helper == null ? null : helper.getWritableDatabase();
    }

    /**
     * Synchronized so concurrent first calls create one instance; later calls ignore the context
     * they pass.
     */
    public static synchronized MatrixDao getInstance(Context context) {
        if (instance == null) {
            instance = new MatrixDao(context);
        }
        return instance;
    }

    public List<Matrix> queryPage(int page) {
        SQLiteDatabase db = getDatabase();
        List<Matrix> list = new ArrayList<>();
        int pageSize = 10;
        // Pages are zero-based: page 0 reads rows 0-9 and page 2 reads rows 20-29. With no ORDER
        // BY, rows come back in SQLite's default order.
        int start = page * pageSize;
        Cursor c = null;

        try {
            c = db.rawQuery("SELECT * FROM matrix LIMIT ?,?", new String[]{start + "", pageSize + ""});

            while (c.moveToNext()) {
				int releaseCount = c.getInt(c.getColumnIndex("releaseCount"));
				int siteId = c.getInt(c.getColumnIndex("siteId"));
				String siteName = c.getString(c.getColumnIndex("siteName"));
				String sitePicture = c.getString(c.getColumnIndex("sitePicture"));
				int commentCount = c.getInt(c.getColumnIndex("commentCount"));

                Matrix matrix = new Matrix();
				matrix.setReleaseCount(releaseCount);
				matrix.setSiteId(siteId);
				matrix.setSiteName(siteName);
				matrix.setSitePicture(sitePicture);
				matrix.setCommentCount(commentCount);
				// Every row read here is marked collected; the flag has no column and insert never
				// writes it.
				matrix.setHasCollect(true);
                list.add(matrix);
            }

        } finally {
            // The cursor is closed even when a column read throws.
            if (c != null) c.close();
        }

        return list;
    }

    public boolean insert(Matrix matrix) {
        if (matrix == null || helper == null) {
            return false;
        }

        // No existing row is checked first, so inserting the same siteId twice stores two rows.
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();

		values.put("releaseCount", matrix.getReleaseCount());
		values.put("siteId", matrix.getSiteId());
		values.put("siteName", matrix.getSiteName());
		values.put("sitePicture", matrix.getSitePicture());
		values.put("commentCount", matrix.getCommentCount());

        long result = db.insert("matrix", null, values);

        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise; AUTOINCREMENT
        // ids start at 1, so any stored row gives true.
        return result > 0;
    }

    public boolean deleteBySiteId(int siteId) {
        // Deletes every row with this siteId, duplicates included, and returns true if at least
        // one was removed.
        int result =  getDatabase().delete("matrix","siteId=?",new String[]{siteId+""});
        return result > 0;
    }

    public boolean existsBySiteId(int siteId){
        SQLiteDatabase db = getDatabase();
        boolean result = false;
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM matrix WHERE siteId=?", new String[]{siteId + ""});
            // True when at least one row matches.
            result = c.moveToNext();
        }finally {
            if (c != null) c.close();
        }
        return result;
    }
}
