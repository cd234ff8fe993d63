package app.media;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps the system DownloadManager for ImageDownloader: it holds the callbacks of the downloads
 * in progress and answers each one with the downloaded file's Uri when the system announces that
 * its download is complete.
 */
public final class DownloadManager2 {
    /** Called once the download it was registered for is complete. */
    public interface DownloadCallback {
        void onDownloadComplete(Uri uri);
    }

    /** The application context; the completion receiver is registered on it. */
    public final Context context;

    /** The system download service. */
    public final DownloadManager downloadManager;

    /** Callbacks of the enqueued downloads, by download id. */
    public final Map<Long, DownloadCallback> pendingCallbacks = new HashMap<>();

    /** Whether completeReceiver is registered yet; ImageDownloader registers it on first use. */
    public boolean receiverRegistered;

    /** Hands each completed download to its pending callback. */
    public final BroadcastReceiver completeReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // -1 marks a broadcast without an id; it finds no callback unless one was
                    // stored under -1.
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                    // remove, not get: each callback runs at most once, and finished downloads do
                    // not stay in the map.
                    DownloadCallback callback = pendingCallbacks.remove(id);
                    if (callback != null) {
                        // The Uri is null when the download did not succeed, so callbacks can
                        // receive null.
                        callback.onDownloadComplete(downloadManager.getUriForDownloadedFile(id));
                    }
                }
            };

    public DownloadManager2(Context context) {
        // The application context is kept so the registered receiver does not hold on to an
        // activity.
        this.context = context.getApplicationContext();
        this.downloadManager =
                (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }
}
