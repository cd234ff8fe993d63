package app.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import bg.remove.android.upload.FileUpload;

import bg.remove.android.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

import kotlin.text.StringsKt;

/**
 * Saves images locally to the device.
 *
 */
public final class ImageSaver {
    /** The Android context to use. */
    public final Context context;

    /** Holds the context used to obtain a FileProvider Uri. */
    public final FileProviderConfig fileProvider;

    /**
     * Both dependencies are required; the context reaches the content resolver and the config
     * supplies the FileProvider authority.
     */
    public ImageSaver(Context context, FileProviderConfig fileProvider) {
        this.context = context;
        this.fileProvider = fileProvider;
    }

    /**
     * Creates a Media URI.
     *
     * @param filename Name of file for the URI.
     * @return URI of the created file, or null if it could not be inserted.
     */
    public final Uri createImageUri(String filename) throws IOException {
        Uri uri;

        // From Android Q the file goes through MediaStore with a relative path; older versions
        // write directly to the public Pictures folder and expose it through a FileProvider.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            // The entry is always declared as PNG, even when the filename ends in another
            // extension.
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + "/Remove.bg");

            // insert may return null, which callers turn into FileNotFoundException.
            uri =
                    context.getContentResolver()
                            .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File file = new File(dir, "Remove.bg/" + filename);

            // Creates the "Remove.bg" folder if needed, since createNewFile fails when the parent
            // directory is missing.
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                File grandparent = file.getParentFile();
                if (grandparent != null) {
                    grandparent.mkdirs();
                }
            }

            // Returns false without error when the file already exists, so an existing file is
            // reused and later overwritten.
            file.createNewFile();

            Context providerContext = fileProvider.context;
            uri = FileProvider.getUriForFile(
                    providerContext,
                    providerContext.getString(R.string.file_provider_authority),
                    file);
        }

        return uri;
    }

    /**
     * Gets an image and returns it as an
     * {@link UploadFile UploadFile}.
     *
     * @param fileUrl URL of file to retrieve as a string.
     * @return {@link UploadFile UploadFile}
     * instance of the retrieved image.
     * @throws IOException Error when opening the image file.
     * @throws FileNotFoundException No such file found at {@code fileUrl}.
     * @throws IllegalArgumentException Unsupported content type.
     */
    public final FileUpload readImageAsBase64(String fileUrl) throws IOException {
        Uri fileUri = Uri.parse(fileUrl);
        Context context = this.context;
        ContentResolver contentResolver = context.getContentResolver();

        String mimeType0 = contentResolver.getType(fileUri);
        // A resolver that reports no type is treated as JPEG, so such files are accepted rather
        // than rejected.
        String mimeType = mimeType0 == null ? "image/jpeg" : mimeType0;

        String name0 = fileUri.getLastPathSegment();
        String name = name0 == null ? "file" : name0;

        String extension;
        // Only PNG and JPEG are accepted; "image/jpg" and "image/jpeg" both map to ".jpg".
        switch (mimeType) {
            case "image/png":
                extension = ".png";
                break;
            case "image/jpg":
            case "image/jpeg":
                extension = ".jpg";
                break;
            default:
                throw new IllegalArgumentException("Unsupported mime type: " + mimeType);
        }

        // The extension is appended only when missing, so "photo" becomes "photo.jpg" but
        // "photo.jpg" stays unchanged.
        if (!name.endsWith(extension)) {
            name = name + extension;
        }

        byte[] bytes;
        InputStream stream = contentResolver.openInputStream(fileUri);
        if (stream == null) {
            throw new FileNotFoundException("Could not open input stream to uri " + fileUri);
        }

        try (InputStream ignored = stream) {
            // available() is only a hint and may be 0, so the buffer starts at no less than 8 KB.
            int capacity = Math.max(8 * 1024, stream.available());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream(capacity);
            ByteStreamsKt.copyTo(stream, buffer, ConstantsKt.DEFAULT_BUFFER_SIZE);
            bytes = buffer.toByteArray();
        }

        // NO_WRAP keeps the encoding on one line with no line breaks.
        String base64 = Base64.encodeToString(bytes, Base64.NO_WRAP);

        return new FileUpload(name, mimeType, base64);
    }

    /**
     * Saves a base64 string locally to the device.
     *
     * @param filename Name to save the file with.
     * @param base64 Base64 string to write to file.
     * @return URI result of the saved form of the base64 string.
     * @throws IOException Error when creating the URI or an error with writing the file.
     * @throws FileNotFoundException Cannot open output stream.
     */
    public final Uri saveBase64(String filename, String base64) throws IOException {
        // Accepts both bare base64 and a data URI such as "data:image/png;base64,AAAA", which
        // decodes from "AAAA".
        boolean prefix = StringsKt.contains(base64, "base64,", false);
        // With a data URI prefix, the payload is the part after "base64,"
        String encoded = prefix ? StringsKt.split(base64, new String[] {"base64,"}, false, 0).get(1) : base64;
        byte[] bytes = Base64.decode(encoded, Base64.NO_WRAP);
        // The bytes are decoded before the file is created, so malformed base64 fails without
        // leaving an empty entry behind.
        Uri uri = createImageUri(filename);

        if (uri == null) {
            throw new FileNotFoundException("An error occurred while inserting the uri");
        }

        OutputStream stream = context.getContentResolver().openOutputStream(uri);
        if (stream == null) {
            throw new FileNotFoundException("Could not open output stream from " + uri);
        }

        // The stream is closed even when writing fails, but a partly written file is not removed.
        try (OutputStream ignored = stream) {
            stream.write(bytes);
        }

        return uri;
    }

    /**
     * Duplicates the specified image file.
     *
     * @param uri URI of image to duplicate.
     * @throws IOException Error when creating the URI or an error with copying the file.
     * @throws FileNotFoundException Cannot open the specified URI.
     */
    public final void duplicateImage(Uri uri) throws IOException {
        String filename;
        String lastPath = uri.getLastPathSegment();
        if (lastPath == null) {
            // Without a path segment the copy is named from the current time, for example
            // "1700000000000-removebg-preview.jpg".
            long time = System.currentTimeMillis();
            filename = time + "-removebg-preview.jpg";
        } else {
            filename = "ei_" + lastPath;
        }

        Uri createdUri = createImageUri(filename);
        if (createdUri == null) {
            throw new FileNotFoundException("An error occurred while inserting the uri");
        }

        ContentResolver contentResolver = context.getContentResolver();

        OutputStream outputStream = contentResolver.openOutputStream(createdUri);
        if (outputStream == null) {
            throw new FileNotFoundException("Could not open output stream from " + createdUri);
        }

        // The output entry already exists at this point, so failing to open the source leaves an
        // empty copy behind.
        InputStream inputStream;
        try {
            inputStream = contentResolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            // The output stream opened above is closed before the failure goes on.
            outputStream.close();
            throw e;
        }
        if (inputStream == null) {
            outputStream.close();
            throw new FileNotFoundException("Could not open input stream to uri " + uri);
        }

        try (OutputStream ignoredOut = outputStream; InputStream ignoredIn = inputStream) {
            ByteStreamsKt.copyTo(inputStream, outputStream, ConstantsKt.DEFAULT_BUFFER_SIZE);
        }
    }
}
