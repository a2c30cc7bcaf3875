/*
 * Stores downloads, browsing history and bookmarks in three SQLite tables, opened through
 * SQLiteOpenHelper under a fixed database name at schema version 4. Download rows are written from
 * ItemDownload.toContentValues and read back through ItemDownload's cursor constructor, while
 * history and bookmark rows are mapped by hand to WebDetail id, title and url. Each method fetches
 * the helper's database on its own, so a Context at construction is the only setup and the helper
 * is the only shared state. Most read methods catch every error and return false, null or the rows
 * gathered so far, while most writes other than addItemDownload are not wrapped and let SQLite
 * exceptions reach the caller.
 */
package com.taldatia.socialvideodownloader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBConnect extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ClipDownloadManager"; // NOI18N
    /**
     * Raising this number makes the helper call onUpgrade on devices holding an older file, so any
     * schema change here needs a matching step in onUpgrade.
     */
    private static final int DATABASE_VERSION = 4;
    /**
     * Appended to download queries so rows with the largest stored date come first; the service
     * fills date with System.currentTimeMillis, so this is newest first.
     */
    private static final String DATE_SORT = " ORDER BY date DESC";

    private static final String TABLE_DOWNLOAD = "downloads"; // NOI18N
    /**
     * The keys written by ItemDownload.toContentValues must name these columns, or insert fails
     * for that row.
     */
    private static final String CREATE_TABLE_DOWNLOAD = "CREATE TABLE "
            + TABLE_DOWNLOAD + " (id INTEGER PRIMARY KEY," // NOI18N
            + "mode INTEGER," // NOI18N
            + "name TEXT," // NOI18N
            + "path TEXT," // NOI18N
            + "size REAL," // NOI18N
            + "progress INTEGER," // NOI18N
            + "url TEXT," // NOI18N
            + "date INTEGER)"; // NOI18N
    /**
     * Adds the date column to download tables built before version 4, filling existing rows with 0
     * so they sort last under DATE_SORT.
     */
    private static final String ALTER_TABLE_DOWNLOAD_V2 = "ALTER TABLE " + TABLE_DOWNLOAD +
            " ADD COLUMN date INTEGER DEFAULT 0";

    private static final String SYMBOL_COMMA = ",";

    private static final String TABLE_BOOKMARK = "bookmarks"; // NOI18N
    private static final String TABLE_HISTORY = "historys"; // NOI18N
    private static final String KEY_BOOKMARK_ID = "id"; // NOI18N
    private static final String KEY_BOOKMARK_TITLE = "title"; // NOI18N
    private static final String KEY_BOOKMARK_URL = "url"; // NOI18N
    private static final String CREATE_TABLE_BOOKMARK = "CREATE TABLE "
            + TABLE_BOOKMARK + " (id INTEGER PRIMARY KEY," // NOI18N
            + "title TEXT," // NOI18N
            + "url TEXT)"; // NOI18N

    private static final String KEY_HISTORY_ID = "id"; // NOI18N
    private static final String KEY_HISTORY_TITLE = "title"; // NOI18N
    private static final String KEY_HISTORY_URL = "url"; // NOI18N
    private static final String CREATE_TABLE_HISTORY = "CREATE TABLE "
            + TABLE_HISTORY + " (id INTEGER PRIMARY KEY," // NOI18N
            + "title TEXT," // NOI18N
            + "url TEXT)"; // NOI18N

    private static final String KEY_RECENTLY_INDEX = "r_index"; // NOI18N
    private static final String KEY_RECENTLY_CATEGORYID = "categoryId"; // NOI18N
    private static final String KEY_RECENTLY_CATEGORYNAME = "categoryName"; // NOI18N
    private static final String KEY_RECENTLY_ID = "id"; // NOI18N
    private static final String KEY_RECENTLY_IMAGES = "images"; // NOI18N
    private static final String KEY_RECENTLY_IMAGESSMALL = "imagesSmall"; // NOI18N
    private static final String KEY_RECENTLY_NAME = "name"; // NOI18N
    private static final String KEY_RECENTLY_STIME = "stime"; // NOI18N
    private static final String KEY_RECENTLY_TOTALVIEW = "totalView"; // NOI18N
    private static final String KEY_RECENTLY_URL = "url"; // NOI18N
    private static final String KEY_RECENTLY_URLDOWNLOAD = "urlDownload"; // NOI18N
    private static final String KEY_RECENTLY_VIEWIN = "viewin"; // NOI18N

    private static final String TABLE_RECENTLY = "recently"; // NOI18N
    private static final String CREATE_TABLE_RECENTLY = "CREATE TABLE "
            + TABLE_RECENTLY + " (" + KEY_RECENTLY_INDEX + " INTEGER PRIMARY KEY," // NOI18N
            + KEY_RECENTLY_CATEGORYID + " INTEGER," // NOI18N
            + KEY_RECENTLY_CATEGORYNAME + " TEXT," // NOI18N
            + KEY_RECENTLY_ID + " INTEGER," // NOI18N
            + KEY_RECENTLY_IMAGES + " TEXT," // NOI18N
            + KEY_RECENTLY_IMAGESSMALL + " TEXT," // NOI18N
            + KEY_RECENTLY_NAME + " TEXT," // NOI18N
            + KEY_RECENTLY_STIME + " TEXT," // NOI18N
            + KEY_RECENTLY_TOTALVIEW + " INTEGER," // NOI18N
            + KEY_RECENTLY_URL + " TEXT," // NOI18N
            + KEY_RECENTLY_URLDOWNLOAD + " TEXT," // NOI18N
            + KEY_RECENTLY_VIEWIN + " INTEGER)"; // NOI18N

    public DBConnect(final Context context) {
        // A null CursorFactory gives default cursors; the file is opened or created lazily on the
        // first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // Runs only when no database file exists, building the version 4 schema directly, so fresh
        // installs never pass through onUpgrade.
        sqLiteDatabase.execSQL(CREATE_TABLE_DOWNLOAD);
        sqLiteDatabase.execSQL(CREATE_TABLE_BOOKMARK);
        sqLiteDatabase.execSQL(CREATE_TABLE_HISTORY);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        // Only files older than version 4 get the ALTER; opening a version 4 file runs nothing
        // here.
        if (oldVersion < 4) {
            sqLiteDatabase.execSQL(ALTER_TABLE_DOWNLOAD_V2);
        }
    }

    /*
        Begin region handle download
     */
    public int addItemDownload(final ItemDownload itemDownload) {
        // Returns the new row id, 0 when a row with this id is already stored or when any
        // exception is thrown, and -1 when SQLite's insert itself fails; the cast to int drops the
        // high bits of ids above Integer.MAX_VALUE.
        final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long id = 0L;
        try {
            // A stored row is left untouched here; changing an existing download has to go through
            // updateItemDownload instead.
            if (this.containItemDownload(itemDownload.getId())) {
                // already stored: nothing inserted
                id = 0L;
            } else {
                id = sqLiteDatabase.insert(TABLE_DOWNLOAD, null, itemDownload.toContentValues());
            }
        } catch (final Exception exception) {
        }
        return (int) id;
    }

    /**
     * The int id is concatenated into the SQL text; any error is treated as not found, so callers
     * always get a boolean rather than an exception.
     */
    public boolean containItemDownload(final int id) {
        Cursor cursor = null;

        boolean contain = false;
        try {
            final SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(
                    "SELECT  * FROM " + TABLE_DOWNLOAD + " WHERE id = " + id, null);
            // moveToFirst is true exactly when the query returned at least one row, so a single
            // match is enough.
            if (cursor.moveToFirst()) {
                contain = true;
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } catch (Throwable e) {
            if (cursor != null)
                cursor.close();
        }
        return contain;
    }

    /**
     * Returns every download row in the table's own order, with no mode filter or sort; the
     * service uses it at startup to find rows to re-queue.
     */
    public ArrayList<ItemDownload> getAllItemDownloads() {
        final ArrayList<ItemDownload> itemDownloads = new ArrayList<>();
        final String selectQuery = "SELECT  * FROM " + TABLE_DOWNLOAD; // NOI18N
        final SQLiteDatabase db = this.getWritableDatabase();
        final Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // ItemDownload builds itself from the cursor's current row, so the columns it
                // reads must exist in this table.
                final ItemDownload itemDownload = new ItemDownload(cursor);
                itemDownloads.add(itemDownload);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return itemDownloads;
    }

    public ArrayList<ItemDownload> getAllItemDownloads(int type) {
        final ArrayList<ItemDownload> itemDownloads = new ArrayList<>();
        Cursor cursor = null;
        try {
            // type is matched against the mode column; for type 1 the query becomes SELECT * FROM
            // downloads WHERE mode = 1 ORDER BY date DESC.
            final String selectQuery = "SELECT  * FROM " + TABLE_DOWNLOAD + // NOI18N
                    " WHERE " + "mode" + " = " + type + DATE_SORT; // NOI18N
            final SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    final ItemDownload itemDownload = new ItemDownload(cursor);
                    itemDownloads.add(itemDownload);
                } while (cursor.moveToNext());
            }
            if (cursor != null)
                cursor.close();
        } catch (Throwable e) {
            if (cursor != null)
                cursor.close();
        }
        return itemDownloads;
    }


    /**
     * Deletes only rows whose mode equals type, leaving other modes' rows; files on disk are not
     * touched.
     */
    public void deleteAllItemDownloads(int type) {
        final String selectQuery = "DELETE" + " FROM " + TABLE_DOWNLOAD + // NOI18N
                " WHERE " + "mode" + " = " + type; // NOI18N
        final SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(selectQuery);
    }

    /**
     * Returns null both when no row has this id and when the query throws, so callers cannot tell
     * the two apart.
     */
    public ItemDownload getItemDownloadById(final int id) {
        Cursor cursor = null;
        try {
            final String selectQuery = "SELECT  * FROM " + TABLE_DOWNLOAD +
                    " WHERE " + "id" + " = " + id; // NOI18N
            final SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            ItemDownload itemDownload = null;
            if (cursor.moveToFirst()) {
                itemDownload = new ItemDownload(cursor);
            }
            if (cursor != null)
                cursor.close();
            return itemDownload;
        } catch (Throwable e) {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }


    /**
     * Matches on the item's own id and returns the count of rows changed, 0 when that id is not
     * stored, so it never inserts.
     */
    public int updateItemDownload(final ItemDownload itemDownload) {
        final SQLiteDatabase db = this.getWritableDatabase();
        return db.update(TABLE_DOWNLOAD, itemDownload.toContentValues(), "id" + " = ?", new String[]{ // NOI18N
                String.valueOf(itemDownload.getId())
        });
    }

    /**
     * Removes only the row; the downloaded file at its path stays on disk unless the caller
     * deletes it.
     */
    public void deleteItemDownload(final int id) {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DOWNLOAD, "id" + " = ?", new String[]{ // NOI18N
                String.valueOf(id)
        });
    }

    /**
     * Empties the whole downloads table regardless of mode, again without touching files.
     */
    public void deleteTableDownload() {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_DOWNLOAD, null, null);
    }

    /**
     * The name is bound as a query argument; String.valueOf turns a null name into the text null,
     * which then matches only a row literally named that.
     */
    public boolean containItemDownloadByVideoName(final String name) {
        boolean contain = false;
        Cursor cursor = null;
        try {
            final SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            cursor = sqLiteDatabase.rawQuery(
                    "SELECT  * FROM " + TABLE_DOWNLOAD + " WHERE name = ?", new String[]{String.valueOf(name)});
            if (cursor.moveToFirst()) {
                contain = true;
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } catch (Throwable e) {
            if (cursor != null)
                cursor.close();
        }
        return contain;
    }
    /*
        End region handle download
     */

    /*
        Begin region handle history
     */

    public int addItemHistory(final WebDetail webDetail) {
        // The id is left out so SQLite assigns the next rowid; every call adds a row even for a
        // URL already stored, so callers wanting one row per URL must check containItemHistory
        // first. insert returns -1 on failure.
        final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put(KEY_HISTORY_TITLE, webDetail.getTitle()); // Title
        values.put(KEY_HISTORY_URL, webDetail.getUrl()); // Url

        final long id = sqLiteDatabase.insert(TABLE_HISTORY, null, values);
        return (int) id;
    }

    public boolean containItemHistory(final String url) {
        boolean contain = false;
        Cursor cursor = null;
        try {
            final SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
            // Exact, case-sensitive match on the bound URL, so a trailing slash or different
            // scheme counts as a different entry.
            cursor = sqLiteDatabase.rawQuery(
                    "SELECT  * FROM " + TABLE_HISTORY + " WHERE url = ?", new String[]{String.valueOf(url)});
            if (cursor.moveToFirst()) {
                contain = true;
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } catch (Throwable e) {
            if (cursor != null)
                cursor.close();
        }
        return contain;
    }

    public ArrayList<WebDetail> getAllItemHistory() {
        final ArrayList<WebDetail> webDetails = new ArrayList<>();
        // New rows get ids above the current largest, so descending id lists the most recently
        // added history first.
        final String selectQuery = "SELECT  * FROM " + TABLE_HISTORY + " ORDER BY id DESC"; // NOI18N

        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    final WebDetail webDetail = new WebDetail();
                    // Columns are looked up by name, so SELECT * keeps working if more columns are
                    // added to the table.
                    webDetail.setId(cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_ID)));
                    webDetail.setTitle(cursor.getString(cursor.getColumnIndex(KEY_HISTORY_TITLE)));
                    webDetail.setUrl(cursor.getString(cursor.getColumnIndex(KEY_HISTORY_URL)));
                    webDetails.add(webDetail);
                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();
        } catch (Exception e) {

            if (cursor != null)
                cursor.close();
        } catch (Throwable e) {
            if (cursor != null)
                cursor.close();
        }

        return webDetails;
    }

    public ArrayList<WebDetail> getAllItemHistory(int item) {
        final ArrayList<WebDetail> webDetails = new ArrayList<>();
        // LIMIT 0,item skips nothing and takes item rows: item 20 returns the 20 newest entries,
        // or fewer when the table is smaller; SQLite treats a negative limit as no limit.
        final String selectQuery = "SELECT  * FROM " + TABLE_HISTORY + " ORDER BY id DESC LIMIT 0," + item;

        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    final WebDetail webDetail = new WebDetail();
                    webDetail.setId(cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_ID)));
                    webDetail.setTitle(cursor.getString(cursor.getColumnIndex(KEY_HISTORY_TITLE)));
                    webDetail.setUrl(cursor.getString(cursor.getColumnIndex(KEY_HISTORY_URL)));
                    webDetails.add(webDetail);
                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();
        } catch (Exception e) {

            if (cursor != null)
                cursor.close();
        } catch (Throwable e) {
            if (cursor != null)
                cursor.close();
        }

        return webDetails;
    }

    public void clearAllHistory() {
        final SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every history row.
        db.delete(TABLE_HISTORY, null, null);
    }

    public void deleteHistory(final WebDetail webDetail) {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HISTORY, KEY_HISTORY_ID + " = ?", new String[]{String.valueOf(webDetail.getId())});
    }

    /**
     * Removes every row with exactly this URL, so duplicates left by repeated visits all go in one
     * call.
     */
    public void deleteHistory(String url) {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_HISTORY, "url = ?", new String[]{String.valueOf(url)});
    }

    /*
        End region handle history
     */

    public String getLastHistoryUrl() {
        // Returns the newest history URL, about:blank when the table is empty, and null only when
        // the query throws.
        final String selectQuery = "SELECT  * FROM " + TABLE_HISTORY + " ORDER BY id DESC LIMIT 1"; // NOI18N

        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                String url = cursor.getString(cursor.getColumnIndex(KEY_HISTORY_URL));
                if (cursor != null)
                    cursor.close();
                return url;
            } else {
                if (cursor != null)
                    cursor.close();
                return "about:blank";
            }
        } catch (Exception e) {
            if (cursor != null)
                cursor.close();
        } catch (Throwable e) {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    public ArrayList<WebDetail> getListSuggest() {
        final ArrayList<WebDetail> webDetails = new ArrayList<>();
        // Same newest-first order as getAllItemHistory, fixed at five rows and with no filter.
        final String selectQuery = "SELECT  * FROM " + TABLE_HISTORY + " ORDER BY id DESC LIMIT 0,5"; // NOI18N

        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    final WebDetail webDetail = new WebDetail();
                    webDetail.setId(cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_ID)));
                    webDetail.setTitle(cursor.getString(cursor.getColumnIndex(KEY_HISTORY_TITLE)));
                    webDetail.setUrl(cursor.getString(cursor.getColumnIndex(KEY_HISTORY_URL)));
                    webDetails.add(webDetail);
                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();
        } catch (Exception e) {

            if (cursor != null)
                cursor.close();
        } catch (Throwable e) {
            if (cursor != null)
                cursor.close();
        }
        return webDetails;
    }

    public ArrayList<WebDetail> getListSuggest(String key) {
        final ArrayList<WebDetail> webDetails = new ArrayList<>();
        // The key is bound with % on both sides, so key tube matches any URL containing tube; % or
        // _ inside the key act as wildcards, SQLite LIKE ignores ASCII case, and a null key
        // becomes %null%.
        final String selectQuery = "SELECT * FROM " + TABLE_HISTORY + " WHERE url LIKE ? ORDER BY id DESC LIMIT 0,5"; // NOI18N

        Cursor cursor = null;
        try {
            final SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, new String[]{"%" + key + "%"});
            if (cursor.moveToFirst()) {
                do {
                    final WebDetail webDetail = new WebDetail();
                    webDetail.setId(cursor.getInt(cursor.getColumnIndex(KEY_HISTORY_ID)));
                    webDetail.setTitle(cursor.getString(cursor.getColumnIndex(KEY_HISTORY_TITLE)));
                    webDetail.setUrl(cursor.getString(cursor.getColumnIndex(KEY_HISTORY_URL)));
                    webDetails.add(webDetail);
                } while (cursor.moveToNext());
            }

            if (cursor != null)
                cursor.close();
        } catch (Exception e) {

            if (cursor != null)
                cursor.close();
        } catch (Throwable e) {
            if (cursor != null)
                cursor.close();
        }
        return webDetails;
    }

    /*
        Begin region handle Bookmark
     */

    public int addItemBookmark(final WebDetail webDetail) {
        // Same insert as history with no duplicate check, so the same URL can be bookmarked twice
        // unless the caller checks containItemBookmark first.
        final SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        final ContentValues values = new ContentValues();
        values.put(KEY_BOOKMARK_TITLE, webDetail.getTitle()); // Title
        values.put(KEY_BOOKMARK_URL, webDetail.getUrl()); // Url

        final long id = sqLiteDatabase.insert(TABLE_BOOKMARK, null, values);
        return (int) id;
    }

    public boolean containItemBookmark(final String url) {
        final SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        // True when any bookmark row has exactly this URL.
        final Cursor cursor = sqLiteDatabase.rawQuery(
                "SELECT  * FROM " + TABLE_BOOKMARK + " WHERE url = ?", new String[]{String.valueOf(url)});

        boolean contain = false;
        if (cursor.moveToFirst()) {
            contain = true;
        }
        cursor.close();
        return contain;
    }

    public ArrayList<WebDetail> getAllItemBookmark() {
        final ArrayList<WebDetail> webDetails = new ArrayList<>();
        // Newest bookmarks first, by descending id as with history.
        final String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK + " ORDER BY id DESC"; // NOI18N

        final SQLiteDatabase db = this.getWritableDatabase();
        final Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                final WebDetail webDetail = new WebDetail();
                webDetail.setId(cursor.getInt(cursor.getColumnIndex(KEY_BOOKMARK_ID)));
                webDetail.setTitle(cursor.getString(cursor.getColumnIndex(KEY_BOOKMARK_TITLE)));
                webDetail.setUrl(cursor.getString(cursor.getColumnIndex(KEY_BOOKMARK_URL)));
                webDetails.add(webDetail);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return webDetails;
    }

    public void deleteBookmark(final WebDetail webDetail) {
        final SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by row id, so the WebDetail must carry the id read by getAllItemBookmark or
        // returned by addItemBookmark; the title and url are ignored.
        db.delete(TABLE_BOOKMARK, KEY_BOOKMARK_ID + " = ?", new String[]{String.valueOf(webDetail.getId())});
    }
    /*
        End region handle Bookmark
     */

}
