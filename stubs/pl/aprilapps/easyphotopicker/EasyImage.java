/*
 * Stand-in for EasyImage (pl.aprilapps.easyphotopicker 3.x), which the registry does not serve:
 * only the members the app calls. It starts the camera with an output file of its own (shared
 * through the app's FileProvider), the gallery pick or a chooser over both, and turns the result
 * into media files: the camera's output file, or a local copy of the picked image.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import bg.remove.android.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.io.ByteStreamsKt;
import kotlin.io.ConstantsKt;

public final class EasyImage {
    static final int REQUEST_GALLERY = 34962;
    static final int REQUEST_CHOOSER = 34963;
    static final int REQUEST_CAMERA = 34964;

    /** Receives the outcome of handleActivityResult. */
    public interface Callbacks {
        void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source);

        void onImagePickerError(Throwable error, MediaSource source);

        void onCanceled(MediaSource source);
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public EasyImage build() {
            return new EasyImage(context);
        }
    }

    private final Context context;
    /** The file the camera was last asked to write its photo to. */
    private MediaFile cameraFile;

    private EasyImage(Context context) {
        this.context = context.getApplicationContext();
    }

    public void openCameraForImage(Fragment fragment) {
        start(fragment, cameraIntent(), REQUEST_CAMERA);
    }

    public void openGallery(Fragment fragment) {
        start(fragment, galleryIntent(), REQUEST_GALLERY);
    }

    /** Offers the gallery apps with the camera as an extra choice. */
    public void openChooser(Fragment fragment) {
        Intent chooser = Intent.createChooser(galleryIntent(), null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] {cameraIntent()});
        start(fragment, chooser, REQUEST_CHOOSER);
    }

    /** Answers the callbacks for a result of one of this class's requests; ignores others. */
    public void handleActivityResult(
            int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        MediaSource source;
        if (requestCode == REQUEST_CAMERA) {
            source = MediaSource.CAMERA_IMAGE;
        } else if (requestCode == REQUEST_GALLERY) {
            source = MediaSource.GALLERY;
        } else if (requestCode == REQUEST_CHOOSER) {
            source = MediaSource.CHOOSER;
        } else {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            callbacks.onCanceled(source);
            return;
        }
        Uri picked = data == null ? null : data.getData();
        if (source == MediaSource.CHOOSER) {
            // A chooser result with a picked image came from a gallery, one without from the camera.
            source = picked != null ? MediaSource.GALLERY : MediaSource.CAMERA_IMAGE;
        }
        try {
            MediaFile file;
            if (source == MediaSource.GALLERY) {
                if (picked == null) {
                    throw new FileNotFoundException("No image was picked");
                }
                file = copyToLocalFile(activity.getContentResolver(), picked);
            } else {
                file = cameraFile;
                if (file == null || file.file.length() == 0) {
                    throw new FileNotFoundException("The camera wrote no photo");
                }
            }
            callbacks.onMediaFilesPicked(new MediaFile[] {file}, source);
        } catch (IOException e) {
            callbacks.onImagePickerError(e, source);
        }
    }

    private Intent cameraIntent() {
        File file = new File(folder(), "camera_" + System.currentTimeMillis() + ".jpg");
        Uri uri =
                FileProvider.getUriForFile(
                        context, context.getString(R.string.file_provider_authority), file);
        cameraFile = new MediaFile(uri, file);
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    private static Intent galleryIntent() {
        return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    private MediaFile copyToLocalFile(ContentResolver resolver, Uri uri) throws IOException {
        String type = resolver.getType(uri);
        String extension =
                type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        File file =
                File.createTempFile("picked_", "." + (extension == null ? "jpg" : extension), folder());
        InputStream input = resolver.openInputStream(uri);
        if (input == null) {
            throw new FileNotFoundException("Could not open " + uri);
        }
        try (InputStream in = input;
                OutputStream out = new FileOutputStream(file)) {
            ByteStreamsKt.copyTo(in, out, ConstantsKt.DEFAULT_BUFFER_SIZE);
        }
        return new MediaFile(uri, file);
    }

    private File folder() {
        File folder = new File(context.getCacheDir(), "easy_image");
        folder.mkdirs();
        return folder;
    }

    private static void start(Fragment fragment, Intent intent, int requestCode) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.e("EasyImage", "No app can handle " + intent, e);
        }
    }
}
