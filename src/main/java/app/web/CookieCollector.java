/*
 * Coroutine body that runs once per OpenBrowser effect and hands the effect's URL to the system as
 * a VIEW intent. invoke builds a fresh instance through create, which stores the effect in result,
 * and then runs invokeSuspend right away with Unit. The body has no suspension point.
 */
package app.web;

import android.content.Intent;
import android.net.Uri;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Result;
import kotlin.Unit;

@DebugMetadata(c = "bg.remove.android.ui.web.WebFragment$onViewCreated$10", f = "WebFragment.kt", l = {}, m = "invokeSuspend")
public final class CookieCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    // Used as the host that starts the activity.
    public final WebFragment fragment;
    public Object result;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CookieCollector cookieCollector = new CookieCollector(this.fragment, continuation);
        // The effect is kept here so that invokeSuspend, which receives only Unit, can read it.
        cookieCollector.result = obj;
        return cookieCollector;
    }

    @Override // k7.Function2
    public final Object invoke(Object obj, Object obj2) {
        CookieCollector cookieCollector = (CookieCollector) create((WebViewModel.Effect.OpenBrowser) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        cookieCollector.invokeSuspend(unit);
        return unit;
    }

    // Opens the effect's URL in an external app; a failure is only printed.
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resume value is a failure; invoke always passes Unit, so that path runs
        // straight through.
        kotlin.ResultKt.throwOnFailure(obj);
        String str = ((WebViewModel.Effect.OpenBrowser) this.result).url;
        androidx.fragment.app.Fragment hostFragment = this.fragment;
        Intrinsics.checkNotNullParameter(hostFragment, "<this>");
        Intrinsics.checkNotNullParameter(str, "url");
        Uri uri = Uri.parse(str);
        Intrinsics.checkNotNullExpressionValue(uri, "parse(url)");
        Object outcome;
        try {
            // When no installed app can handle the URI, startActivity throws
            // ActivityNotFoundException, and it is caught below.
            hostFragment.startActivity(new Intent("android.intent.action.VIEW", uri));
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            outcome = kotlin.ResultKt.createFailure(th);
        }
        // outcome is Unit on success or a Result.Failure wrapping the caught throwable, so error
        // is non-null only when startActivity threw.
        Throwable error = outcome instanceof Result.Failure ? ((Result.Failure) outcome).exception : null;
        if (error != null) {
            error.printStackTrace();
        }
        return Unit.INSTANCE;
    }

    public CookieCollector(WebFragment webFragment, Continuation<? super CookieCollector> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = webFragment;
    }
}
