/*
 * Startup initializer with no prerequisites that enables Crashlytics collection on the default
 * instance and returns that instance as its result.
 */
package bg.remove.android.init;

import android.content.Context;

import androidx.startup.Initializer;

import java.util.Collections;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FirebaseCrashlyticsInitializer implements Initializer {
    @Override
    public final List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public final Object create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The context is only null-checked; the instance is obtained without it.
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
        return firebaseCrashlytics;
    }
}
