/*
 * Coroutine body run for each RequestPermissions effect. It passes the requested permissions and
 * the fragment's result launcher to PermissionHelper together with three outcome callbacks.
 * Depending on which callback runs, the view model is told that no files were picked, the image
 * chooser opens, or the camera or gallery opens. The fragment's permissionHelper and
 * permissionResultLauncher must be set before any effect arrives, or an
 * UninitializedPropertyAccessException is thrown.
 */
package app.web;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.util.List;

import androidx.activity.result.ActivityResultLauncher;
import app.factory.PermissionHelper;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

@DebugMetadata(c = "bg.remove.android.ui.web.WebFragment$onViewCreated$12", f = "WebFragment.kt", l = {}, m = "invokeSuspend")
public final class NavigationCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WebFragment fragment;
    // Holds the RequestPermissions effect set by create.
    public Object result;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        NavigationCollector navigationCollector = new NavigationCollector(this.fragment, continuation);
        navigationCollector.result = obj;
        return navigationCollector;
    }

    @Override // k7.Function2
    public final Object invoke(Object obj, Object obj2) {
        NavigationCollector navigationCollector = (NavigationCollector) create((WebViewModel.Effect.RequestPermissions) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        navigationCollector.invokeSuspend(unit);
        return unit;
    }

    // Requests the permissions, then opens the camera or the gallery depending on what was granted.
    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        final WebViewModel.Effect.RequestPermissions requestPermissions = (WebViewModel.Effect.RequestPermissions) this.result;
        final WebFragment webFragment = this.fragment;
        PermissionHelper permissionHelper = webFragment.permissionHelper;
        // Kotlin's Intrinsics helper throws here, so the throw null after it only satisfies Java's
        // flow analysis.
        if (permissionHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissionHelper");
            throw null;
        }
        List<String> list = requestPermissions.permissions;
        ActivityResultLauncher<String[]> launcher = webFragment.permissionResultLauncher;
        if (launcher != null) {
            // The helper gets the list and the launcher, then two no-argument callbacks and one
            // that takes a list; they are passed in this order.
            permissionHelper.requestPermissions(list, launcher, new Function0() {
                @Override // k7.Function0
                public final Object invoke() {
                    // Reports to the view model that no file was picked, via FilesPicked(null,
                    // false).
                    webFragment.getViewModel().handleAction(new WebViewModel.Action.FilesPicked(null, false));
                    return Unit.INSTANCE;
                }
            }, new Function0() {
                @Override // k7.Function0
                public final Object invoke() {
                    webFragment.getEasyImage().openChooser(webFragment);
                    return Unit.INSTANCE;
                }
            }, new Function1() {
                @Override // k7.Function1
                public final Object invoke(Object obj2) {
                    List list2 = (List) obj2;
                    Intrinsics.checkNotNullParameter(list2, "it");
                    // Picks the source by the list: e.g. [android.permission.CAMERA] opens the
                    // camera, while a list without CAMERA opens the gallery.
                    boolean contains = list2.contains("android.permission.CAMERA");
                    if (contains) {
                        webFragment.getEasyImage().openCameraForImage(webFragment);
                    } else {
                        webFragment.getEasyImage().openGallery(webFragment);
                    }
                    return Unit.INSTANCE;
                }
            });
            return Unit.INSTANCE;
        }
        // Reached only when the launcher is null.
        Intrinsics.throwUninitializedPropertyAccessException("permissionResultLauncher");
        throw null;
    }

    public NavigationCollector(WebFragment webFragment, Continuation<? super NavigationCollector> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = webFragment;
    }
}
