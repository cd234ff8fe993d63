/*
 * Startup initializer with no prerequisites that gets the FirebaseAnalytics instance for the
 * context, enables analytics collection and returns the instance as its result.
 */
package bg.remove.android.init;

import android.content.Context;

import androidx.startup.Initializer;

import java.util.Collections;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class FirebaseAnalyticsInitializer implements Initializer {
    @Override
    public final List<Class<? extends Initializer<?>>> dependencies() {
        return Collections.emptyList();
    }

    @Override
    public final Object create(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "getInstance(context)");
        // Collection is switched on every time this runs, whatever setting was in place before.
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        return firebaseAnalytics;
    }
}
