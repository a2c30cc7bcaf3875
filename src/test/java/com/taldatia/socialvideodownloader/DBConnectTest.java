/*
 * Exercises DBConnect's SQLite store through its public methods. It covers downloads keyed by id
 * and split by mode, and page history and bookmarks sharing the WebDetail row type. It also covers
 * the suggestion query and an upgrade from a version 3 file whose downloads table lacked the date
 * column. Small builders make download rows and pages, and ids and urls reduce result lists to
 * plain values so their order can be asserted. The last test checks that ItemDownload's status
 * codes and FileDownloader's codes map back and forth.
 */
package com.taldatia.socialvideodownloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBConnectTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own DBConnect.
     */
    private final DBConnect db = new DBConnect(context);

    /**
     * Name, url and path all derive from the id, so a row read back can be checked against its id
     * alone.
     */
    private static ItemDownload download(int id, int mode, long date) {
        ItemDownload item = new ItemDownload(id, "clip" + id, "http://cdn.test/" + id, "/videos/" + id + ".mp4");
        item.setMode(mode);
        item.setDate(date);
        return item;
    }

    private static WebDetail page(String url) {
        WebDetail page = new WebDetail();
        page.setTitle("Title of " + url);
        page.setUrl(url);
        return page;
    }

    private static List<Integer> ids(List<ItemDownload> items) {
        List<Integer> ids = new ArrayList<>();
        for (ItemDownload item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    private static List<String> urls(List<WebDetail> pages) {
        List<String> urls = new ArrayList<>();
        for (WebDetail page : pages) {
            urls.add(page.getUrl());
        }
        return urls;
    }

    @Test
    public void downloadsAreStoredReadByModeNewestFirstUpdatedAndDeleted() {
        // Adding an id that is already stored returns 0 and keeps the first row. Id 1 stays public
        // with date 10, as the full read below confirms.
        assertEquals(1, db.addItemDownload(download(1, ItemDownload.MODE_PUBLIC, 10)));
        assertEquals(0, db.addItemDownload(download(1, ItemDownload.MODE_PRIVATE, 99)));
        db.addItemDownload(download(2, ItemDownload.MODE_PUBLIC, 30));
        db.addItemDownload(download(3, ItemDownload.MODE_PRIVATE, 20));
        assertTrue(db.containItemDownload(2));
        assertFalse(db.containItemDownload(4));
        assertTrue(db.containItemDownloadByVideoName("clip3"));
        assertFalse(db.containItemDownloadByVideoName("clip4"));
        // Public rows come newest date first: id 2 with date 30 before id 1 with date 10. Private
        // id 3 is left out.
        assertEquals(Arrays.asList(2, 1), ids(db.getAllItemDownloads(ItemDownload.MODE_PUBLIC)));
        // Without a mode, all three rows come back.
        assertEquals(3, db.getAllItemDownloads().size());

        ItemDownload changed = db.getItemDownloadById(1);
        changed.setProgress(50);
        changed.setSize(2.5f);
        // Update reports one changed row for a stored id and 0 for an id that was never stored.
        assertEquals(1, db.updateItemDownload(changed));
        assertEquals(0, db.updateItemDownload(download(9, ItemDownload.MODE_PUBLIC, 0)));
        ItemDownload read = db.getItemDownloadById(1);
        // Every column survives the round trip: mode and date from the first insert, progress and
        // size from the update.
        assertEquals(Arrays.asList(ItemDownload.MODE_PUBLIC, 50, "clip1", "http://cdn.test/1", "/videos/1.mp4", 2.5f, 10L),
                Arrays.asList(read.getMode(), read.getProgress(), read.getName(), read.getUrl(), read.getPath(), read.getSize(), read.getDate()));

        db.deleteItemDownload(1);
        assertNull(db.getItemDownloadById(1));
        // Deleting all public rows leaves only private id 3; deleteTableDownload then empties the
        // rest.
        db.deleteAllItemDownloads(ItemDownload.MODE_PUBLIC);
        assertEquals(Arrays.asList(3), ids(db.getAllItemDownloads()));
        db.deleteTableDownload();
        assertTrue(db.getAllItemDownloads().isEmpty());
    }

    @Test
    public void historyIsNewestFirstSuggestsAndDeletesOnlyHistory() {
        // An empty history gives about:blank rather than null.
        assertEquals("about:blank", db.getLastHistoryUrl());
        for (int i = 1; i <= 7; i++) {
            db.addItemHistory(page("http://site" + i + ".test/"));
        }
        db.addItemBookmark(page("http://mark.test/"));
        assertEquals("http://site7.test/", db.getLastHistoryUrl());
        assertEquals(7, db.getAllItemHistory().size());
        // A limit returns that many of the newest visits.
        assertEquals(Arrays.asList("http://site7.test/", "http://site6.test/"), urls(db.getAllItemHistory(2)));
        // Without text, suggestions are capped at five of the seven visits.
        assertEquals(5, db.getListSuggest().size());
        // Matching ignores case: the upper-case query finds the lower-case url, and only that one.
        assertEquals(Arrays.asList("http://site2.test/"), urls(db.getListSuggest("SITE2")));

        assertTrue(db.containItemHistory("http://site3.test/"));
        db.deleteHistory("http://site3.test/");
        assertFalse(db.containItemHistory("http://site3.test/"));
        // The oldest visit has id 1, as the bookmark has.
        List<WebDetail> history = db.getAllItemHistory();
        // Deleting by row removes only site1's visit while the bookmark sharing its id survives,
        // so history deletion stays within its own table.
        db.deleteHistory(history.get(history.size() - 1));
        assertFalse(db.containItemHistory("http://site1.test/"));
        assertTrue(db.containItemBookmark("http://mark.test/"));

        db.clearAllHistory();
        assertTrue(db.getAllItemHistory().isEmpty());
    }

    @Test
    public void bookmarksAreAddedListedAndDeleted() {
        WebDetail mark = page("http://mark.test/");
        // The id returned on insert is set on the page so that deleteBookmark can find the row.
        mark.setId(db.addItemBookmark(mark));
        assertTrue(db.containItemBookmark("http://mark.test/"));
        assertEquals("Title of http://mark.test/", db.getAllItemBookmark().get(0).getTitle());
        db.deleteBookmark(mark);
        assertFalse(db.containItemBookmark("http://mark.test/"));
    }

    @Test
    public void versionThreeFileGainsTheDateColumn() {
        // A file under DBConnect's database name is created first at version 3 with the older
        // downloads table, so DBConnect's first access has to upgrade it.
        SQLiteDatabase old = context.openOrCreateDatabase("ClipDownloadManager", 0, null);
        old.execSQL("CREATE TABLE downloads (id INTEGER PRIMARY KEY, mode INTEGER, name TEXT, path TEXT, size REAL, progress INTEGER, url TEXT)");
        old.execSQL("INSERT INTO downloads (id, mode, name) VALUES (?, ?, ?)", new Object[]{5, ItemDownload.MODE_PUBLIC, "old"});
        old.setVersion(3);
        old.close();

        // The upgrade keeps the old row and gives it date 0, so it sorts after the new row dated
        // 40.
        assertEquals(0, db.getItemDownloadById(5).getDate());
        db.addItemDownload(download(6, ItemDownload.MODE_PUBLIC, 40));
        assertEquals(Arrays.asList(6, 5), ids(db.getAllItemDownloads(ItemDownload.MODE_PUBLIC)));
    }

    @Test
    public void statusCodesConvertBothWays() {
        int[] codes = {FileDownloadStatus.pending, FileDownloadStatus.started, FileDownloadStatus.connected,
                FileDownloadStatus.progress, FileDownloadStatus.blockComplete, FileDownloadStatus.retry,
                FileDownloadStatus.error, FileDownloadStatus.paused, FileDownloadStatus.completed, FileDownloadStatus.warn};
        for (int code : codes) {
            // Each FileDownloader code survives conversion to an ItemDownload status and back.
            assertEquals(code, ItemDownload.convertToFileDownloadStatus(ItemDownload.convertToItemDownloadStatus(code)));
        }
        assertEquals(ItemDownload.STATUS_COMPLETED, ItemDownload.convertToItemDownloadStatus(FileDownloadStatus.completed));
        assertEquals(ItemDownload.STATUS_PAUSED, ItemDownload.convertToItemDownloadStatus(FileDownloadStatus.paused));
        // Code 0, which is not one of FileDownloader's, maps to STATUS_INVALID, and STATUS_INVALID
        // maps back to 0.
        assertEquals(ItemDownload.STATUS_INVALID, ItemDownload.convertToItemDownloadStatus(0));
        assertEquals(0, ItemDownload.convertToFileDownloadStatus(ItemDownload.STATUS_INVALID));
    }
}
