/*
 * Test content provider that backs both MediaStore image inserts and downloaded-file reads with
 * real files on the external storage directory. A static map from content Uri to File is shared by
 * the two registered instances. insert adds image entries, finishDownload writes a requested
 * download's bytes and maps its Uri, and openFile serves any mapped Uri. install must run first.
 * finishDownload and announceDownload send the completion broadcast and run the main looper, so
 * registered receivers have handled it by the time they return.
 */
package app.media;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the device's parts that Robolectric lacks: MediaStore's image table (authority "media")
 * and the download service (authority "downloads"), each keeping its entries as real files.
 */
public final class DeviceMedia extends ContentProvider {
    /**
     * Static, so both provider instances and the static helpers share one table.
     */
    private static final Map<Uri, File> files = new HashMap<>();

    /** Registers both providers with empty tables. */
    public static void install() {
        // Cleared before registering, so entries and ids from an earlier test do not carry over.
        files.clear();
        // One instance per authority, and both use the shared map.
        Robolectric.buildContentProvider(DeviceMedia.class).create("media");
        Robolectric.buildContentProvider(DeviceMedia.class).create("downloads");
    }

    /** Files MediaStore holds under the given relative path. */
    public static File[] picturesIn(String relativePath) {
        File[] found = new File(Environment.getExternalStorageDirectory(), relativePath).listFiles();
        // listFiles returns null for a missing directory, which becomes an empty array here.
        return found == null ? new File[0] : found;
    }

    /**
     * Finishes download id as the download service does: the bytes land where the request says,
     * the download is marked successful and its completion is broadcast.
     */
    public static void finishDownload(Context context, long id, byte[] bytes) throws IOException {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Robolectric's shadow keeps each enqueued request, and the request supplies the
        // destination path.
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        File file = new File(shadowOf(request).getDestination().getPath());
        // Parent directories are created first, since the request's destination may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        // Marked successful before the Uri is fetched and the broadcast goes out, so the download
        // reads as finished at both points.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Maps the Uri the download manager reports for this id, so openFile on that Uri reads the
        // bytes just written.
        files.put(manager.getUriForDownloadedFile(id), file);
        announceDownload(context, id);
    }

    /** Broadcasts that download id is complete. */
    public static void announceDownload(Context context, long id) {
        context.sendBroadcast(
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Running the main looper delivers the broadcast now, so registered receivers have already
        // run when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File dir =
                new File(
                        Environment.getExternalStorageDirectory(),
                        values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        dir.mkdirs();
        // Ids are the map size plus one, so the first insert gets 1 and the next gets 2; finished
        // downloads share the map and also push the next id up.
        Uri item = ContentUris.withAppendedId(uri, files.size() + 1);
        // Only the path is recorded here; the file itself appears when a caller opens the Uri for
        // writing.
        files.put(item, new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
        return item;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files.get(uri);
        if (file == null) {
            // An unmapped Uri fails the same way a missing file does.
            throw new FileNotFoundException(uri.toString());
        }
        // The mode string, such as "r" or "w", is converted to file-descriptor flags.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The remaining operations report nothing: no type, no cursor and zero rows changed.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
