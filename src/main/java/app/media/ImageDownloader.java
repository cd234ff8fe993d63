package app.media;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import bg.remove.android.R;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Handles the download of images.
 *
 */
public final class ImageDownloader {
    /**
     * Downloads an image.
     *
     * @param manager DownloadManager2 to use.
     * @param url URL to download.
     * @param filename Filename to give the downloaded file.
     * @param visible Whether the notification is shown while downloading, not only on completion.
     * @param continuation Continuation resumed with the URI of the downloaded file.
     */
    public static Object downloadImage(
            DownloadManager2 manager,
            String url,
            String filename,
            boolean visible,
            Continuation<? super Uri> continuation) {

        // The continuation is resumed later from the download-complete callback, so the result
        // comes back through task.getResult() rather than directly.
        final CancellableContinuationImpl<Uri> task =
                new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        task.initCancellability();

        final DownloadManager2.DownloadCallback callback =
                new DownloadManager2.DownloadCallback() {
                    @Override
                    public void onDownloadComplete(Uri uri) {
                        // Resuming only while the task is still active keeps a late or repeated
                        // completion from resuming it twice.
                        if (task.isActive()) {
                            task.resumeWith(uri);
                        }
                    }
                };

        Uri uri = Uri.parse(url);
        String path = "/Remove.bg/" + (filename == null ? uri.getLastPathSegment() : filename);
        // 1 shows the notification during and after the download, 2 only on completion.
        int notificationVisibility = visible ? 1 : 2;

        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(uri.getLastPathSegment());
        Context context = manager.context;
        request.setDescription(context.getString(R.string.lbl_downloading_file_description));
        request.setNotificationVisibility(notificationVisibility);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, path);
        // 3 allows both mobile and Wi-Fi networks.
        request.setAllowedNetworkTypes(3);

        // The completion receiver is registered only once per manager
        if (!manager.receiverRegistered) {
            IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
            // From API 33 a receiver states whether other apps may reach it; the download
            // service is another app, so the receiver is exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(manager.completeReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(manager.completeReceiver, filter);
            }
            manager.receiverRegistered = true;
        }

        Long downloadId = manager.downloadManager.enqueue(request);
        // The manager holds the callback until its download completes.
        manager.pendingCallbacks.put(downloadId, callback);
        return task.getResult();
    }
}
