/*
 * Exercises ImageSaver, built over FileProviderConfig, in both directions: saving base64 images
 * into the Pictures/Remove.bg collection, and reading a shared content URI back into a FileUpload.
 * Saving takes bare base64 and data URIs and throws IllegalArgumentException on input it cannot
 * decode. Reading reports the file name, MIME type and base64 bytes, and refuses GIFs.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import androidx.core.content.FileProvider;

import bg.remove.android.DeviceTestRunner;
import bg.remove.android.R;
import bg.remove.android.upload.FileUpload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(DeviceTestRunner.class)
public class ImageSaverTest {
    /**
     * The same bytes are written for every shared file, including photo.jpg and anim.gif, so any
     * difference in the MIME type read back comes from the name, not the content.
     */
    private static final byte[] IMAGE = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, 3};

    private Context context;
    private ImageSaver saver;

    /**
     * A fresh application, saver and device media set-up before each test; the count of two saved
     * pictures below assumes nothing earlier was saved there.
     */
    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        saver = new ImageSaver(context, new FileProviderConfig(context));
        DeviceMedia.install();
    }

    @Test
    public void saveBase64ImageTakesBareBase64AndDataUrisAndRefusesMalformedOnes() throws IOException {
        // NO_WRAP gives a single line without line breaks; the second test decodes with the same
        // flag.
        String base64 = Base64.encodeToString(IMAGE, Base64.NO_WRAP);

        assertArrayEquals(IMAGE, read(saver.saveBase64("bare.png", base64)));
        assertArrayEquals(
                IMAGE, read(saver.saveBase64("data.png", "data:image/png;base64," + base64)));
        // The malformed save throws instead of writing, so after the two good saves the pictures
        // folder holds exactly two files.
        assertThrows(
                IllegalArgumentException.class,
                () -> saver.saveBase64("bad.png", "data:image/png;base64,%%not base64%%"));
        assertEquals(2, DeviceMedia.picturesIn("Pictures/Remove.bg").length);
    }

    @Test
    public void readImageAsBase64ReadsPngAndJpegAndRefusesOtherTypes() throws IOException {
        // share returns the content URI as a string, and the reported file name is the shared
        // file's own name.
        FileUpload png = saver.readImageAsBase64(share("cut.png"));
        assertEquals("cut.png", png.getFileName());
        assertEquals("image/png", png.getMime());
        assertArrayEquals(IMAGE, Base64.decode(png.getBase64(), Base64.NO_WRAP));

        FileUpload jpeg = saver.readImageAsBase64(share("photo.jpg"));
        assertEquals("photo.jpg", jpeg.getFileName());
        assertEquals("image/jpeg", jpeg.getMime());
        assertArrayEquals(IMAGE, Base64.decode(jpeg.getBase64(), Base64.NO_WRAP));

        // Same bytes as the PNG, yet a .gif name is refused, so the type follows the name the
        // FileProvider exposes rather than the bytes.
        assertThrows(IllegalArgumentException.class, () -> saver.readImageAsBase64(share("anim.gif")));
    }

    /** A file as another app shares it: a content URI of the app's FileProvider. */
    private String share(String name) throws IOException {
        // Written under the cache directory, which the FileProvider's configured paths must cover;
        // for a file outside them getUriForFile throws IllegalArgumentException.
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(IMAGE);
        }
        return FileProvider.getUriForFile(
                        context, context.getString(R.string.file_provider_authority), file)
                .toString();
    }

    /**
     * Reads a saved image back through the content resolver, as another app would, so it can be
     * compared with the original bytes.
     */
    private byte[] read(Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            kotlin.io.ByteStreamsKt.copyTo(in, out, 8192);
            return out.toByteArray();
        }
    }
}
