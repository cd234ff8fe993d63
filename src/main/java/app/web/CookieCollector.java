package app.web;

import android.content.Intent;
import android.net.Uri;

import c7.Continuation;
import d7.CoroutineSingletons;
import e7.DebugMetadata;
import e7.SuspendLambda;
import k7.Function2;
import l7.Intrinsics;
import z6.Result;
import z6.Unit;

/**
 * Receives OpenBrowser effects. create() stores the effect in result, which the body reads back.
 */
@DebugMetadata(c = "bg.remove.android.ui.web.WebFragment$onViewCreated$10", f = "WebFragment.kt", l = {}, m = "invokeSuspend")
public final class CookieCollector extends SuspendLambda implements Function2 {
    public final WebFragment fragment;
    public Object result;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        CookieCollector cookieCollector = new CookieCollector(this.fragment, continuation);
        cookieCollector.result = obj;
        return cookieCollector;
    }

    // Runs the body at once and always returns Unit. Nothing in it suspends.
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
        m3.h_2.o(obj);
        String str = ((WebViewModel.Effect.OpenBrowser) this.result).url;
        androidx.fragment.app.p_2 hostFragment = this.fragment;
        Intrinsics.checkNotNullParameter(hostFragment, "<this>");
        Intrinsics.checkNotNullParameter(str, "url");
        Uri uri = Uri.parse(str);
        Intrinsics.checkNotNullExpressionValue(uri, "parse(url)");
        Object outcome;
        try {
            // Any throwable from Q is captured and only printed below, so a URL no app can open
            // never stops the collector.
            hostFragment.Q(new Intent("android.intent.action.VIEW", uri));
            outcome = Unit.INSTANCE;
        } catch (Throwable th) {
            outcome = m3.h_2.e(th);
        }
        Throwable error = Result.a(outcome);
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
