/*
 * Coroutine body run for each GoBack effect, which opens the image chooser from the fragment.
 * invoke creates a fresh instance and runs invokeSuspend at once with Unit. The body never
 * suspends.
 */
package app.web;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

@DebugMetadata(c = "bg.remove.android.ui.web.WebFragment$onViewCreated$11", f = "WebFragment.kt", l = {}, m = "invokeSuspend")
public final class HistoryCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebFragment fragment;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The incoming effect is dropped because the body needs no data from it.
        return new HistoryCollector(this.fragment, continuation);
    }

    @Override // k7.Function2
    public final Object invoke(Object obj, Object obj2) {
        HistoryCollector historyCollector = (HistoryCollector) create((WebViewModel.Effect.GoBack) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        historyCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        WebFragment webFragment = this.fragment;
        // The fragment is passed as the caller, so the chooser's result returns to it.
        webFragment.getEasyImage().openChooser(webFragment);
        return Unit.INSTANCE;
    }

    public HistoryCollector(WebFragment webFragment, Continuation<? super HistoryCollector> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = webFragment;
    }
}
