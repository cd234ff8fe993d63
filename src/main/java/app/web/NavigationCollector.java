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

import c7.Continuation;
import d7.CoroutineSingletons;
import e7.DebugMetadata;
import e7.SuspendLambda;
import k7.Function0;
import k7.Function1;
import k7.Function2;
import l7.Intrinsics;
import z6.Unit;

@DebugMetadata(c = "bg.remove.android.ui.web.WebFragment$onViewCreated$12", f = "WebFragment.kt", l = {}, m = "invokeSuspend")
public final class NavigationCollector extends SuspendLambda implements Function2 {
    public final WebFragment fragment;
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
        m3.h_2.o(obj);
        final WebViewModel.Effect.RequestPermissions requestPermissions = (WebViewModel.Effect.RequestPermissions) this.result;
        final WebFragment webFragment = this.fragment;
        // Both permissionHelper and permissionResultLauncher must be set before an effect arrives.
        // Otherwise this throws an uninitialized-property exception.
        PermissionHelper permissionHelper = webFragment.permissionHelper;
        if (permissionHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("permissionHelper");
            throw null;
        }
        List<String> list = requestPermissions.permissions;
        androidx.fragment.app.o_2 launcher = webFragment.permissionResultLauncher;
        if (launcher != null) {
            // The callbacks are passed in this order: send FilesPicked(0), call getEasyImage().e,
            // then a handler that receives a list of permission names.
            permissionHelper.requestPermissions(list, (androidx.activity.result.c_2) launcher, new Function0() {
                @Override // k7.Function0
                public final Object invoke() {
                    webFragment.getViewModel().send(new WebViewModel.Action.FilesPicked(0));
                    return Unit.INSTANCE;
                }
            }, new Function0() {
                @Override // k7.Function0
                public final Object invoke() {
                    webFragment.getEasyImage().e(webFragment);
                    return Unit.INSTANCE;
                }
            }, new Function1() {
                @Override // k7.Function1
                public final Object invoke(Object obj2) {
                    List list2 = (List) obj2;
                    Intrinsics.checkNotNullParameter(list2, "it");
                    // The camera path is taken only when that list contains CAMERA. Otherwise the
                    // gallery picker opens.
                    boolean contains = list2.contains("android.permission.CAMERA");
                    if (contains) {
                        x8.b_2 easyImage = webFragment.getEasyImage();
                        easyImage.a();
                        x8.b_2.a_2 caller = x8.b_2.b(webFragment);
                        if (caller != null) {
                            Context context = easyImage.b;
                            // The camera file created here is read back below. If c returned null,
                            // checkNotNull throws.
                            easyImage.a = x8.f_2.c(context);
                            easyImage.g();
                            ComponentName name = null;
                            Context callerContext = caller.b;
                            // The context falls back from caller.b, to the androidx fragment's
                            // m(), to the platform fragment's activity. If all are null,
                            // checkNotNull throws.
                            if (callerContext == null) {
                                androidx.fragment.app.p_2 callerFragment = caller.a;
                                if (callerFragment != null) {
                                    callerContext = callerFragment.m();
                                } else {
                                    callerContext = null;
                                }
                            }
                            if (callerContext == null) {
                                Fragment platformFragment = caller.c;
                                if (platformFragment != null) {
                                    callerContext = platformFragment.getActivity();
                                } else {
                                    callerContext = null;
                                }
                            }
                            Intrinsics.checkNotNull(callerContext);
                            x8.g_2 cameraFile = easyImage.a;
                            Intrinsics.checkNotNull(cameraFile);
                            Uri fileUri = cameraFile.k;
                            Intrinsics.checkNotNullParameter(fileUri, "fileUri");
                            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                            try {
                                intent.putExtra("output", fileUri);
                                // Every activity matching with MATCH_DEFAULT_ONLY gets read and
                                // write access (flags 3) to the output URI, so whichever camera
                                // app runs can write the photo. A failure here is only printed,
                                // and the launch is still attempted.
                                List<ResolveInfo> resolveInfos = callerContext.getPackageManager().queryIntentActivities(intent, 65536);
                                Intrinsics.checkNotNullExpressionValue(resolveInfos, "context.packageManager.q\u2026nager.MATCH_DEFAULT_ONLY)");
                                for (ResolveInfo info : resolveInfos) {
                                    callerContext.grantUriPermission(info.activityInfo.packageName, fileUri, 3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Resolves with easyImage's own context, not callerContext. The intent
                            // starts only if some activity handles it.
                            ComponentName component = intent.resolveActivity(context.getPackageManager());
                            if (component != null) {
                                caller.a(intent, 34964);
                                name = component;
                            }
                            // When no camera app exists, the error is logged and a() runs again.
                            if (name == null) {
                                Log.e("EasyImage", "No app capable of handling camera intent");
                                easyImage.a();
                            }
                        }
                    } else {
                        x8.b_2 easyImage2 = webFragment.getEasyImage();
                        easyImage2.a();
                        x8.b_2.a_2 caller2 = x8.b_2.b(webFragment);
                        if (caller2 != null) {
                            Intent intent2 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            // Multiple selection follows easyImage2.e.
                            intent2.putExtra("android.intent.extra.ALLOW_MULTIPLE", easyImage2.e);
                            caller2.a(intent2, 34962);
                        }
                    }
                    return Unit.INSTANCE;
                }
            });
            // Returns right after the request. The callbacks run later, when the permission result
            // arrives.
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("permissionResultLauncher");
        throw null;
    }

    public NavigationCollector(WebFragment webFragment, Continuation<? super NavigationCollector> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = webFragment;
    }
}
