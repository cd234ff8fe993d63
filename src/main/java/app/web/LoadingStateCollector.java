/*
 * Coroutine body run for each UiState emitted to the web screen. It shows or hides the root layout
 * with a 300 ms alpha animation that depends on the loading flag, then asks the activity to
 * rebuild its options menu. A fresh instance per state holds that state in result for
 * invokeSuspend to read.
 */
package app.web;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.factory.HideOnAnimationEndListener;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KProperty;
import kotlin.Unit;

@DebugMetadata(c = "bg.remove.android.ui.web.WebFragment$onViewCreated$5", f = "WebFragment.kt", l = {}, m = "invokeSuspend")
public final class LoadingStateCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebFragment fragment;
    // Set by create to the UiState being handled; invokeSuspend receives only Unit.
    public Object result;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoadingStateCollector loadingStateCollector = new LoadingStateCollector(this.fragment, continuation);
        loadingStateCollector.result = obj;
        return loadingStateCollector;
    }

    @Override // k7.Function2
    public final Object invoke(Object obj, Object obj2) {
        LoadingStateCollector loadingStateCollector = (LoadingStateCollector) create((WebViewModel.UiState) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        loadingStateCollector.invokeSuspend(unit);
        return unit;
    }

    // Fades the root layout in when not loading and out while loading, then refreshes the options menu.
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        WebViewModel.UiState uiState = (WebViewModel.UiState) this.result;
        KProperty<Object>[] delegatedProperties = WebFragment.properties;
        WebFragment webFragment = this.fragment;
        ConstraintLayout constraintLayout = webFragment.getBinding().root;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.root");
        boolean z = !uiState.loading;
        if (z) {
            // 0 is View.VISIBLE; a hidden layout starts at alpha 0 so that the fade-in begins from
            // fully transparent.
            if (constraintLayout.getVisibility() != 0) {
                constraintLayout.setAlpha(0.0f);
                constraintLayout.setVisibility(0);
                // Clearing the listener keeps a hiding listener from an earlier fade-out from
                // running when this fade-in ends.
                constraintLayout.animate().alpha(1.0f).setDuration(300L).setListener(null);
            } else {
                // Already VISIBLE, so no fade-in from 0; a fade-out may still be running. Its hiding
                // listener is dropped first, then the alpha goes back to 1 from where it is.
                constraintLayout.animate().setListener(null).alpha(1.0f).setDuration(300L);
            }
        } else if (!z && constraintLayout.getVisibility() != 8) {
            // This attaches the listener that the visible branches remove with setListener(null).
            constraintLayout.animate().alpha(0.0f).setDuration(300L).setListener(new HideOnAnimationEndListener(constraintLayout));
        }
        Activity activity = webFragment.getActivity();
        // The fragment may no longer be attached, in which case getActivity returns null and the
        // menu is left alone.
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
        return Unit.INSTANCE;
    }

    public LoadingStateCollector(WebFragment webFragment, Continuation<? super LoadingStateCollector> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = webFragment;
    }
}
