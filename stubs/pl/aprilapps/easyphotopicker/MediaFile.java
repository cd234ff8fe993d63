/*
 * Stand-in for EasyImage's MediaFile (pl.aprilapps.easyphotopicker 3.x, not served by the
 * registry): a picked or captured image, as the Uri it came from and the local file holding it.
 */
package pl.aprilapps.easyphotopicker;

import android.net.Uri;

import java.io.File;

public final class MediaFile {
    private final Uri uri;
    public final File file;

    public MediaFile(Uri uri, File file) {
        this.uri = uri;
        this.file = file;
    }

    public Uri getUri() {
        return uri;
    }
}
