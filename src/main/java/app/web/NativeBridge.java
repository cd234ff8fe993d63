/*
 * Exposes four methods to the page's JavaScript for downloading or sharing, either inline base64
 * content or a URL. Each call checks its arguments, then goes through runWithPermission with the
 * file permissions. The matching view-model action is dispatched only from the granted path.
 * Nothing is returned to JavaScript; results show up only through the view model.
 */
package app.web;

import static app.web.WebPermissionsKt.runWithPermission;

import android.webkit.JavascriptInterface;

import androidx.activity.result.ActivityResultLauncher;
import app.factory.PermissionHelper;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class NativeBridge {
  /**
   * Used to request the file permissions when they are not yet granted.
   */
  public final ActivityResultLauncher<java.lang.String[]> permissionResultLauncher;
  public final PermissionHelper permissionHelper;
  public final WebViewModel viewModel;

  public NativeBridge(WebViewModel viewModel, PermissionHelper permissionHelper,
      ActivityResultLauncher<java.lang.String[]> permissionResultLauncher) {
    Intrinsics.checkNotNullParameter(viewModel, "viewModel");
    Intrinsics.checkNotNullParameter(permissionHelper, "permissionHelper");
    Intrinsics.checkNotNullParameter(permissionResultLauncher, "permissionResultLauncher");
    this.viewModel = viewModel;
    this.permissionHelper = permissionHelper;
    this.permissionResultLauncher = permissionResultLauncher;
  }

  @JavascriptInterface
  public final void downloadBase64(java.lang.String filename, java.lang.String base64) {
    Intrinsics.checkNotNullParameter(filename, "filename");
    Intrinsics.checkNotNullParameter(base64, "base64");

    // The action is built inside the lambda, so nothing reaches the view model unless the
    // permission path runs it.
    runWithPermission(permissionHelper, permissionResultLauncher,
        () -> {
          viewModel.handleAction(new WebViewModel.Action.DownloadBase64(filename, base64));
          return Unit.INSTANCE;
        });
  }

  @JavascriptInterface
  public final void downloadUrl(java.lang.String filename, java.lang.String url) {
    Intrinsics.checkNotNullParameter(filename, "filename");
    Intrinsics.checkNotNullParameter(url, "url");

    runWithPermission(permissionHelper, permissionResultLauncher,
        () -> {
          viewModel.handleAction(new WebViewModel.Action.DownloadUrl(filename, url));
          return Unit.INSTANCE;
        });
  }

  @JavascriptInterface
  public final void shareBase64(java.lang.String filename, java.lang.String base64) {
    Intrinsics.checkNotNullParameter(filename, "filename");
    Intrinsics.checkNotNullParameter(base64, "base64");

    runWithPermission(permissionHelper, permissionResultLauncher,
        () -> {
          viewModel.handleAction(new WebViewModel.Action.ShareBase64(filename, base64));
          return Unit.INSTANCE;
        });
  }

  @JavascriptInterface
  public final void shareUrl(java.lang.String url) {
    Intrinsics.checkNotNullParameter(url, "url");

    runWithPermission(permissionHelper, permissionResultLauncher,
        () -> {
          viewModel.handleAction(new WebViewModel.Action.ShareUrl(url));
          return Unit.INSTANCE;
        });
  }
}
