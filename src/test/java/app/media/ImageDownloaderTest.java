/*
 * Checks that ImageDownloader.downloadImage, called from Java with a hand-built Continuation,
 * suspends at once and resumes only when the completion for its own download id is announced. The
 * test reads the enqueued download's id from an unfiltered DownloadManager query and announces a
 * completion for a different id. It then forces a garbage collection, completes the real download,
 * and reads the resumed Uri's bytes through the content resolver.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import bg.remove.android.DeviceTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

@RunWith(DeviceTestRunner.class)
public class ImageDownloaderTest {
    @Test
    public void downloadResumesWithTheFileOnlyWhenItsOwnDownloadCompletes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DeviceMedia.install();
        DownloadManager2 manager = new DownloadManager2(context);
        // One-slot array so the anonymous Continuation can store its result; it stays null until
        // resumeWith runs, which the assertNull below relies on.
        Object[] resumed = {null};
        Continuation<Uri> continuation =
                new Continuation<Uri>() {
                    @Override
                    public CoroutineContext getContext() {
                        return EmptyCoroutineContext.INSTANCE;
                    }

                    @Override
                    public void resumeWith(Object result) {
                        resumed[0] = result;
                    }
                };

        Object result =
                ImageDownloader.downloadImage(
                        manager, "https://example.com/cut.png", "cut.png", false, continuation);
        // Calling a suspend function from Java passes the continuation as the last argument;
        // COROUTINE_SUSPENDED means the call did not finish synchronously and will report through
        // resumeWith.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), result);
        long id;
        try (Cursor cursor = manager.downloadManager.query(new DownloadManager.Query())) {
            // Only one download has been enqueued, so the first row of the unfiltered query is the
            // one just started.
            cursor.moveToFirst();
            id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        }

        // An id one past the real one: a completion for some other download must leave this
        // continuation unresumed.
        DeviceMedia.announceDownload(context, id + 1);
        assertNull(resumed[0]);

        // The download takes a while on a device; the pending request must survive collections.
        System.gc();
        byte[] image = {1, 2, 3, 4};
        DeviceMedia.finishDownload(context, id, image);
        // On success resumeWith receives the value itself, so the cast to Uri holds; a failure
        // would arrive as a wrapped failure object and the cast would throw.
        try (InputStream in = context.getContentResolver().openInputStream((Uri) resumed[0])) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            kotlin.io.ByteStreamsKt.copyTo(in, out, 8192);
            assertArrayEquals(image, out.toByteArray());
        }
    }
}
