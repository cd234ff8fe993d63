/*
 * Startup initializer that does no work of its own and returns Unit. Because it lists the
 * Crashlytics and Analytics initializers as dependencies, androidx.startup runs both of them
 * before it.
 */
package bg.remove.android.init;

import android.content.Context;

import androidx.startup.Initializer;

import java.util.Arrays;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class FirebaseInitializer implements Initializer {

    @Override
    public final List<Class<? extends Initializer<?>>> dependencies() {
        return (List) Arrays.asList(FirebaseCrashlyticsInitializer.class, FirebaseAnalyticsInitializer.class);
    }

    @Override
    public final Object create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return Unit.INSTANCE;
    }
}
