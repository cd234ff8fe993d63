/*
 * Creates a new ImageSaver on each get call. The context and FileProviderConfig are read from the
 * two providers at that moment.
 */
package app.media;

import android.content.Context;

import x6.b_2;
import x6.c_2;
import x6.d_2;

import y6.a_2;

public final class ImageSaverFactory implements b_2 {
    public final a_2<Context> contextProvider;
    public final a_2<FileProviderConfig> fileProviderProvider;

    public ImageSaverFactory(c_2 contextProvider, d_2 fileProviderProvider) {
        this.contextProvider = contextProvider;
        this.fileProviderProvider = fileProviderProvider;
    }

    @Override
    public final Object get() {
        // Providers are read in order: context first, then file provider config.
        Context context = contextProvider.get();
        FileProviderConfig fileProvider = fileProviderProvider.get();
        return new ImageSaver(context, fileProvider);
    }
}
