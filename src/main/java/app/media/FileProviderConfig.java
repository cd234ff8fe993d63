package app.media;

import android.content.Context;

/**
 * Holds the context used to resolve the configured FileProvider authority.
 *
 */
public final class FileProviderConfig {
    /**  Android context. */
    public final Context context;

    /**
     * Keeps the context whose string resources hold the FileProvider authority used by ImageSaver.
     */
    public FileProviderConfig(Context context) {
        this.context = context;
    }
}
