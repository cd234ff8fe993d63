/*
 * Dependency-injection factory that assembles a WebViewModel from seven providers. The URL
 * provider always comes from a shared singleton. The other six come from the constructor in order,
 * and get reads every provider each time it runs.
 */
package app.web;

import app.auth.AuthStateManager;
import app.auth.ModuleProvider;
import url.UrlProvider;
import app.di.NoArgProvider2;
import app.di.ServiceProvider;
import app.factory.PermissionHelper;
import app.media.DownloadManager2;
import app.media.ImageSaver;
import bg.remove.android.upload.UploadObserver;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ServiceFactory implements Factory {
    /**
     * Always the shared singleton from the constructor, never an argument.
     */
    public final Provider<UrlProvider> config;
    public final Provider<ImageSaver> cacheStore;
    public final Provider<DownloadManager2> preferences;
    public final Provider<AuthStateManager> analytics;
    public final Provider<PermissionHelper> database;
    public final Provider<ResourcesHolder> session;
    public final Provider<UploadObserver> logger;

    // Builds a WebViewModel from the current dependencies.
    @Override // x6.Factory
    public final Object get() {
        // Each call to get asks every provider again, so whether instances are shared depends on
        // those providers.
        UrlProvider urlProvider = (UrlProvider) this.config.get();
        ImageSaver imageSaver = (ImageSaver) this.cacheStore.get();
        DownloadManager2 downloadManager2 = (DownloadManager2) this.preferences.get();
        AuthStateManager authStateManager = (AuthStateManager) this.analytics.get();
        PermissionHelper permissionChecker = (PermissionHelper) this.database.get();
        ResourcesHolder resourcesHolder = (ResourcesHolder) this.session.get();
        UploadObserver uploadObserver = (UploadObserver) this.logger.get();
        // The argument order must match WebViewModel's constructor; each value is matched by type,
        // not by the name of the field it came from.
        return new WebViewModel(urlProvider, imageSaver, downloadManager2, authStateManager, permissionChecker, resourcesHolder, uploadObserver);
    }

    /**
     * The six arguments fill cacheStore, preferences, analytics, database, session and logger in
     * that order, so they must provide ImageSaver, DownloadManager2, AuthStateManager,
     * PermissionHelper, ResourcesHolder and UploadObserver respectively.
     */
    public ServiceFactory(Provider dependencyProvider, Provider dependencyProvider2, ModuleProvider dependencyProvider3, ServiceProvider dependencyProvider4, ModuleProvider dependencyProvider5, Provider dependencyProvider6) {
        NoArgProvider2 noArgProvider2 = NoArgProvider2.SingletonHolder.INSTANCE;
        this.config = noArgProvider2;
        this.cacheStore = dependencyProvider;
        this.preferences = dependencyProvider2;
        this.analytics = dependencyProvider3;
        this.database = dependencyProvider4;
        this.session = dependencyProvider5;
        this.logger = dependencyProvider6;
    }
}
