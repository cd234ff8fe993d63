package app.media;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a new ImageSaver on every get() from the two injected providers.
 */
public final class ImageSaverFactory implements Factory<ImageSaver> {
    public final Provider<Context> contextProvider;
    public final Provider<FileProviderConfig> fileProviderProvider;

    public ImageSaverFactory(
            Provider<Context> contextProvider, Provider<FileProviderConfig> fileProviderProvider) {
        this.contextProvider = contextProvider;
        this.fileProviderProvider = fileProviderProvider;
    }

    @Override
    public final ImageSaver get() {
        // Both dependencies are fetched on each call, so each saver gets whatever the providers
        // currently return.
        Context context = contextProvider.get();
        FileProviderConfig fileProvider = fileProviderProvider.get();
        return new ImageSaver(context, fileProvider);
    }
}
