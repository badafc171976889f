/*
 * Stores News items in the news table of the collection database, which it shares with MatrixDao's
 * table. insert copies seventeen fields into columns, and queryPage maps them back ten rows at a
 * time, marking each item collected. deleteByNewsId and existsByNewsId match on the newsId column.
 * One lazily created instance keeps the helper built from the first context passed in.
 */
package com.sydarel.govnewsrelease.d;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sydarel.govnewsrelease.bean.News;

import java.util.ArrayList;
import java.util.List;

public class NewsDao {
    private static NewsDao instance;
    private CollectionDbHelper helper;
    /**
     * Run by CollectionDbHelper.onCreate. The id column is SQLite's own key, separate from newsId,
     * which holds the News object's id.
     */
    public static String newsCreateSql = "CREATE TABLE news ( \n" +
            "    id          INTEGER PRIMARY KEY AUTOINCREMENT\n" +
            "                        NOT NULL\n" +
            "                        UNIQUE,\n" +
            "    isComment   BOOLEAN,\n" +
            "    releaseDate VARCHAR,\n" +
            "    modelId     INTEGER,\n" +
            "    author      VARCHAR,\n" +
            "    origin      VARCHAR,\n" +
            "    channel     VARCHAR,\n" +
            "    title       VARCHAR,\n" +
            "    url         VARCHAR,\n" +
            "    newsTag     VARCHAR,\n" +
            "    picPaths    VARCHAR,\n" +
            "    topLevel    INTEGER,\n" +
            "    isTopic     BOOLEAN,\n" +
            "    typeId      INTEGER,\n" +
            "    model       VARCHAR,\n" +
            "    newsId      INTEGER,\n" +
            "    channelId   INTEGER,\n" +
            "    status      INTEGER \n" +
            ");";

    /**
     * The helper opens the database on first use and hands back the same open one on later calls.
     */
    private SQLiteDatabase getDatabase() {
        return helper == null ? null : helper.getWritableDatabase();
    }

    private NewsDao(Context context) {
        helper = new CollectionDbHelper(context);
    }

    /**
     * Synchronized lazy singleton; later calls ignore the context they pass.
     */
    public static synchronized NewsDao getInstance(Context context) {
        if (instance == null) {
            instance = new NewsDao(context);
        }
        return instance;
    }

    public List<News> queryPage(int page) {
        SQLiteDatabase db = getDatabase();
        List<News> list = new ArrayList<>();
        int pageSize = 10;
        // Zero-based paging: page 1 starts at row 10 and reads rows 10-19. With no ORDER BY, order
        // is SQLite's default.
        int start = page * pageSize;
        Cursor c = null;

        try {
            c = db.rawQuery("SELECT * FROM news LIMIT ?,?", new String[]{start + "", pageSize + ""});

            while (c.moveToNext()) {
                // insert stores booleans through ContentValues as 1 or 0, so the text read back is
                // compared with "1"; any other value reads as false.
                boolean isComment = c.getString(c.getColumnIndex("isComment")).equals("1");
                String releaseDate = c.getString(c.getColumnIndex("releaseDate"));
                int modelId = c.getInt(c.getColumnIndex("modelId"));
                String author = c.getString(c.getColumnIndex("author"));
                String origin = c.getString(c.getColumnIndex("origin"));
                String channel = c.getString(c.getColumnIndex("channel"));
                String title = c.getString(c.getColumnIndex("title"));
                String url = c.getString(c.getColumnIndex("url"));
                String newsTag = c.getString(c.getColumnIndex("newsTag"));
                String picPaths = c.getString(c.getColumnIndex("picPaths"));
                int topLevel = c.getInt(c.getColumnIndex("topLevel"));
                boolean isTopic = c.getString(c.getColumnIndex("isTopic")).equals("1");
                int typeId = c.getInt(c.getColumnIndex("typeId"));
                String model = c.getString(c.getColumnIndex("model"));
                // The newsId column becomes the News id, mirroring how insert writes news.getId();
                // the table's own id column is not read.
                int newsId = c.getInt(c.getColumnIndex("newsId"));
                int channelId = c.getInt(c.getColumnIndex("channelId"));
                int status = c.getInt(c.getColumnIndex("status"));

                News news = new News();
                // Every loaded item is marked collected; this flag has no column and is never
                // saved.
                news.setHasCollect(true);
                news.setComment(isComment);
                news.setReleaseDate(releaseDate);
                news.setModelId(modelId);
                news.setAuthor(author);
                news.setOrigin(origin);
                news.setChannel(channel);
                news.setTitle(title);
                news.setUrl(url);
                news.setNewsTag(newsTag);
                news.setPicPaths(picPaths);
                news.setTopLevel(topLevel);
                news.setTopic(isTopic);
                news.setTypeId(typeId);
                news.setModel(model);
                news.setId(newsId);
                news.setChannelId(channelId);
                news.setStatus(status);

                list.add(news);
            }

        } finally {
            if (c != null) c.close();
        }

        return list;
    }

    public boolean insert(News news) {
        // A null news returns false before the database is touched.
        if (news == null || helper == null) {
            return false;
        }

        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();

        // Columns are filled by name, with id left out so AUTOINCREMENT assigns it. Adding a field
        // means changing this block, queryPage and the create string together.
        values.put("isComment", news.isComment());
        values.put("releaseDate", news.getReleaseDate());
        values.put("modelId", news.getModelId());
        values.put("author", news.getAuthor());
        values.put("origin", news.getOrigin());
        values.put("channel", news.getChannel());
        values.put("title", news.getTitle());
        values.put("url", news.getUrl());
        values.put("newsTag", news.getNewsTag());
        values.put("picPaths", news.getPicPaths());
        values.put("topLevel", news.getTopLevel());
        values.put("isTopic", news.isTopic());
        values.put("typeId", news.getTypeId());
        values.put("model", news.getModel());
        // news.getId() goes into newsId, the column that deleteByNewsId and existsByNewsId search.
        values.put("newsId", news.getId());
        values.put("channelId", news.getChannelId());
        values.put("status", news.getStatus());

        // No existing row is checked first, so inserting the same newsId twice stores two rows.
        long result = db.insert("news", null, values);

        // insert returns -1 on failure and a row id of at least 1 on success.
        return result > 0;
    }

    public boolean deleteByNewsId(int newsId) {
        // Removes every row with this newsId and returns true when at least one was removed.
        int result =  getDatabase().delete("news","newsId=?",new String[]{newsId+""});
        return result > 0;
    }

    public boolean existsByNewsId(int newsId){
        SQLiteDatabase db = getDatabase();
        boolean result = false;
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM news WHERE newsId=?", new String[]{newsId + ""});
            // True when at least one matching row exists; the cursor is closed either way.
            result = c.moveToNext();
        }finally {
            if (c != null) c.close();
        }
        return result;
    }
}
