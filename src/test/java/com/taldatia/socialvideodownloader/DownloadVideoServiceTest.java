/*
 * Runs DownloadVideoService under Robolectric with FileDownloader's own service bound in-process.
 * It follows one download through add, pause, resume and cancel start intents, checking the stored
 * row, the file on disk and the broadcasts sent. The Before method has to register the binder
 * before the service is created, because the test expects FileDownloader to be connected right
 * after creation. Robolectric completes a bind only for a registered component. MainActivityTest
 * reuses the same helper.
 */
package com.taldatia.socialvideodownloader;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadVideoServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DBConnect db;

    @Before
    public void bindFileDownloaderService() {
        handOverFileDownloaderBinder(app);
        db = AppController.getInstance().getDBConnect();
    }

    /** As the system would: binding FileDownloader's service hands back that service's binder. */
    static void handOverFileDownloaderBinder(Application app) {
        // The separate-process variant is the component FileDownloader binds to. Registering its
        // real onBind binder lets the bind connect inside this process.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
    }

    private Intent action(String action, int id, String path) {
        return new Intent(action).putExtra("id", id).putExtra("name", "clip" + id)
                .putExtra("url", "http://videos.test/" + id + ".mp4").putExtra("path", path);
    }

    private Intent lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void queuesPausesCancelsAndStopsWithTheTask() throws Exception {
        ItemDownload unfinished = new ItemDownload(7, "clip7", "http://videos.test/7.mp4", "/tmp/7.mp4");
        unfinished.setProgress(1);
        // A stored row with progress 1 is unfinished, and creating the service has to pick it up:
        // the expected add broadcast carries id 7.
        db.addItemDownload(unfinished);

        ServiceController<DownloadVideoService> controller = Robolectric.buildService(DownloadVideoService.class).create();
        // Idling the main looper delivers the bind's connection callback before isServiceConnected
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(FileDownloader.getImpl().isServiceConnected());
        assertEquals(DownloadVideoService.ACTION_ADD_DOWNLOAD, lastBroadcast().getAction());
        assertEquals(7, lastBroadcast().getIntExtra("id", 0));

        // A real temporary file lets the cancel step prove the file is deleted.
        File file = File.createTempFile("clip", ".mp4");
        // Each command gets a rising start id, as the system would give.
        controller.withIntent(action(DownloadVideoService.ACTION_ADD_DOWNLOAD, 8, file.getPath())).startCommand(0, 1);
        ItemDownload added = db.getItemDownloadById(8);
        assertEquals("clip8", added.getName());
        assertEquals(0, added.getProgress());
        // The add stores the row with progress 0 and a current date, and broadcasts it.
        assertTrue(added.getDate() > 0);
        assertEquals(8, lastBroadcast().getIntExtra("id", 0));

        // Resuming a stored download keeps its row as it was.
        controller.withIntent(action(DownloadVideoService.ACTION_PAUSE_DOWNLOAD, 8, null)).startCommand(0, 2);
        // The resume intent carries a different path, which must not replace the stored one.
        controller.withIntent(action(DownloadVideoService.ACTION_RESUME_DOWNLOAD, 8, "/elsewhere")).startCommand(0, 3);
        assertEquals(file.getPath(), db.getItemDownloadById(8).getPath());
        assertEquals(added.getDate(), db.getItemDownloadById(8).getDate());

        // Cancel removes both the row and the file, and broadcasts the cancel action.
        controller.withIntent(action(DownloadVideoService.ACTION_CANCEL_DOWNLOAD, 8, null)).startCommand(0, 4);
        assertNull(db.getItemDownloadById(8));
        assertFalse(file.exists());
        assertEquals(DownloadVideoService.ACTION_CANCEL_DOWNLOAD, lastBroadcast().getAction());

        // Removing the task disconnects FileDownloader.
        controller.get().onTaskRemoved(new Intent());
        assertFalse(FileDownloader.getImpl().isServiceConnected());
        // Binding again before destroy shows that destroy disconnects too, not only onTaskRemoved.
        FileDownloader.getImpl().bindService();
        shadowOf(Looper.getMainLooper()).idle();
        controller.destroy();
        assertFalse(FileDownloader.getImpl().isServiceConnected());
    }
}
