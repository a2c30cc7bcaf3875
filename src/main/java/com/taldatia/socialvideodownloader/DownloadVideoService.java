/*
 * Android service that keeps the download queue in DBConnect and announces queue changes to the
 * rest of the app by broadcast. Start intents carry an action plus id, name, url and path extras:
 * add and resume go through addToQueue, which stores a row if needed and broadcasts
 * ACTION_ADD_DOWNLOAD; cancel deletes the row and file; pause goes straight to FileDownloader. On
 * creation it binds FileDownloader's service and re-announces rows whose progress is 1, and on
 * destruction or task removal it pauses every transfer and unbinds. Bound clients in the same
 * process reach the instance through DownloadServiceBinder.
 */
package com.taldatia.socialvideodownloader;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.ArrayList;

public class DownloadVideoService extends Service {
    /**
     * Local binder: getService hands bound clients this instance directly, so it only works for
     * callers in the same process.
     */
    private final IBinder downloadServiceBinder = new DownloadServiceBinder();

    private DBConnect dbConnect;

    public static final String ACTION_ADD_DOWNLOAD = "vn.app.mydownloader.service.download.action.ADD"; // NOI18N
    public static final String ACTION_PROGRESS_DOWNLOAD = "vn.app.mydownloader.service.download.action.PROGRESS"; // NOI18N
    public static final String ACTION_PAUSE_DOWNLOAD = "vn.app.mydownloader.service.download.action.PAUSE"; // NOI18N
    public static final String ACTION_RESUME_DOWNLOAD = "vn.app.mydownloader.service.download.action.RESUME"; // NOI18N
    public static final String ACTION_CANCEL_DOWNLOAD = "vn.app.mydownloader.service.download.action.CANCEL"; // NOI18N
    public static final String ACTION_ERROR_DOWNLOAD = "vn.app.mydownloader.service.download.action.ERROR"; // NOI18N
    public static final String ACTION_PENDING_DOWNLOAD = "vn.app.mydownloader.service.download.action.PENDING"; // NOI18N
    public static final String ACTION_COMPLETE_DOWNLOAD = "vn.app.mydownloader.service.download.action.COMPLETE"; // NOI18N
    public static final String ACTION_WARN_DOWNLOAD = "vn.app.mydownloader.service.download.action.WARN"; // NOI18N

    public class DownloadServiceBinder extends Binder {
        public DownloadVideoService getService() {
            return DownloadVideoService.this;
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return this.downloadServiceBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (this.dbConnect == null) {
            this.dbConnect = new DBConnect(this.getApplicationContext());
        }
        // Bound before any queue work so FileDownloader calls made by later intents have a running
        // service.
        FileDownloader.getImpl().bindService();

        final ArrayList<ItemDownload> itemDownloads = this.dbConnect.getAllItemDownloads();
        for (final ItemDownload itemDownload : itemDownloads) {
            // Only rows whose progress equals 1 are re-announced after a restart; rows with other
            // progress values stay stored but are not broadcast.
            if (itemDownload.getProgress() == 1) {
                this.addToQueue(itemDownload.getId(), itemDownload.getName(), itemDownload.getUrl(), itemDownload.getPath());
            }
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (intent == null) {
            // A null intent arrives when the system restarts a sticky service after killing it;
            // returning START_STICKY keeps it restartable without acting on anything.
            return START_STICKY;
        }
        if (intent.getAction() != null) {
            final String action = intent.getAction();
            // A missing id extra becomes 0, which then flows into whichever action follows.
            final int id = intent.getIntExtra("id", 0); // NOI18N
            if (action.equals(ACTION_ADD_DOWNLOAD)) {
                this.addToQueue(id, intent.getStringExtra("name"), intent.getStringExtra("url"), intent.getStringExtra("path")); // NOI18N

            } else if (action.equals(ACTION_CANCEL_DOWNLOAD)) {
                this.removeFromQueue(id);

            } else if (action.equals(ACTION_PAUSE_DOWNLOAD)) {
                FileDownloader.getImpl().pause(id);

            } else if (action.equals(ACTION_RESUME_DOWNLOAD)) {
                // resume download after pause
                this.addToQueue(id, intent.getStringExtra("name"), intent.getStringExtra("url"), intent.getStringExtra("path")); // NOI18N
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Add item to download queue.
     *
     * @param id   The id of download item.
     * @param name The name of video to download.
     * @param url  The url of video to download.
     * @param path The path to save the video to.
     */
    private void addToQueue(final int id, final String name, final String url, final String path) {
        final ItemDownload itemDownload;
        // A stored row is reused as is, so re-adding an existing id neither resets its progress
        // nor changes its date.
        if (this.dbConnect.containItemDownload(id)) {
            itemDownload = this.dbConnect.getItemDownloadById(id);
        } else {
            itemDownload = new ItemDownload(id, name, url, path);
            itemDownload.setDate(System.currentTimeMillis());
            itemDownload.setProgress(0);
            // This method never starts a FileDownloader transfer itself; it only stores the row
            // and broadcasts the id.
            this.dbConnect.addItemDownload(itemDownload);
        }
        final Intent intent = new Intent(DownloadVideoService.ACTION_ADD_DOWNLOAD);
        intent.putExtra("id", itemDownload.getId()); // NOI18N
        this.sendBroadcast(intent);
    }

    /**
     * Remove item from download queue.
     *
     * @param id The id of download item.
     */
    private void removeFromQueue(final int id) {
        // Pausing first stops the transfer before its row and file are removed below.
        FileDownloader.getImpl().pause(id);

        // The row is read before deletion because its path is needed afterwards to delete the
        // file.
        final ItemDownload itemDownload = this.dbConnect.getItemDownloadById(id);
        try {
            ((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
            FileDownloader.getImpl().stopForeground(true);
        } catch (Exception e) {
        }

        if (itemDownload != null) {
            this.dbConnect.deleteItemDownload(id);
            final File file = new File(itemDownload.getPath());
            if (file.exists()) {
                file.delete();
            }
        }

        // The cancel broadcast goes out even when no row existed for this id.
        final Intent intent = new Intent(DownloadVideoService.ACTION_CANCEL_DOWNLOAD);
        intent.putExtra("id", id); // NOI18N
        this.sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pauses every transfer and unbinds FileDownloader so no download keeps running once the
        // service is gone.
        this.dbConnect = null;
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        // Runs when the user removes the app's task, doing the same pause and unbind as onDestroy.
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        super.onTaskRemoved(rootIntent);
    }
}
