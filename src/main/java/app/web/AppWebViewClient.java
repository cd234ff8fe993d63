package app.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResultLauncher;
import bg.remove.android.ui.oauth.OauthActivity;
import url.UrlProvider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AppWebViewClient extends WebViewClient {
  /**
   * Launches OauthActivity when the page navigates to the login link.
   */
  public final ActivityResultLauncher<Intent> oauthLauncher;
  /**
   * Supplies the host used to recognise the app's own responses, and the account URL.
   */
  public final UrlProvider sessionManager;
  public final WebViewModel viewModel;

  public AppWebViewClient(final WebViewModel viewModel, UrlProvider sessionManager,
      ActivityResultLauncher<Intent> oauthLauncher) {
    Intrinsics.checkNotNullParameter(viewModel, "viewModel");
    this.viewModel = viewModel;
    this.sessionManager = sessionManager;
    this.oauthLauncher = (ActivityResultLauncher<Intent>) (ActivityResultLauncher) oauthLauncher;
  }

  // A 401 on the app's own host clears the session cookies.
  public final boolean handleAuthError(int errorCode, java.lang.String url) {
    if (StringsKt.contains(StringsKt.replace(url, "www.", "", false), sessionManager.getHost(), false) &&
        errorCode == 401) {
      viewModel.handleAction(WebViewModel.Action.ClearCookies.INSTANCE);
      return true;
    }
    return false;
  }

  /**
   * Returns true when the load should be overridden. All three app links return true, since the
   * WebView must not try to load them. Any other URL returns whatever useDefault yields, and that
   * supplier is invoked only in this case.
   */
  public final boolean handleAppUrl(WebView view, java.lang.String url,
      Function0<java.lang.Boolean> useDefault) {
    boolean handled = true;
    if (StringsKt.startsWith(url, "exampleapp://login", false)) {
      Context context = view.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "context");
      oauthLauncher.launch(new Intent(context, OauthActivity.class));
    } else if (StringsKt.startsWith(url, "exampleapp://logout", false)) {
      viewModel.handleAction(WebViewModel.Action.ClearCookies.INSTANCE);
    } else if (StringsKt.startsWith(url, "exampleapp://account", false)) {
      viewModel.handleAction(new WebViewModel.Action.OpenBrowserUrl(sessionManager.getAccountUrl()));
    } else {
      handled = useDefault.invoke();
    }
    return handled;
  }

  @Override
  public final void onPageFinished(WebView view, java.lang.String url) {
    Intrinsics.checkNotNullParameter(view, "view");
    Intrinsics.checkNotNullParameter(url, "url");
    super.onPageFinished(view, url);

    // Lets the view model react to the final URL after the default handling has run.
    viewModel.handleAction(new WebViewModel.Action.FinishPageLoad(url));
  }

  @Override
  @TargetApi(23)
  public final void onReceivedError(WebView view, final WebResourceRequest request, WebResourceError error) {
    boolean handled;
    java.lang.String urlString;
    // A missing request or URL becomes the empty string, and a missing error becomes code -1.
    // Since -1 is not 401, such a case always falls through to the default handling.
    Uri url = request == null ? null : request.getUrl();
    if (url == null || (urlString = url.toString()) == null) {
      urlString = "";
    }
    handled = handleAuthError(error != null ? error.getErrorCode() : -1, urlString);

    // The default handling is skipped only when handleAuthError consumed a 401 on the own host.
    if (!handled) {
      super.onReceivedError(view, request, error);
    }
  }

  @Override
  public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, java.lang.String host, java.lang.String realm) {
    Intrinsics.checkNotNullParameter(handler, "handler");
    // The handler is neither answered nor passed on to the default implementation.
  }

  @Override
  public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
    java.lang.String urlString;
    // Unlike onReceivedError, the default runs first and unconditionally, and the handleAuthError
    // result is ignored. A 401 therefore both clears cookies and gets default handling.
    super.onReceivedHttpError(view, request, errorResponse);
    Uri url = request == null ? null : request.getUrl();
    if (url == null || (urlString = url.toString()) == null) {
      urlString = "";
    }
    int statusCode = errorResponse != null ? errorResponse.getStatusCode() : -1;

    handleAuthError(statusCode, urlString);
  }

  @Override
  @SuppressLint("WebViewClientOnReceivedSslError")
  public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    // Leaves the decision on the certificate to the platform default, which cancels the load.
    super.onReceivedSslError(view, handler, error);
  }

  @Override
  @TargetApi(24)
  public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    Intrinsics.checkNotNullParameter(view, "view");

    Uri url = request == null ? null : request.getUrl();
    return handleAppUrl(view, url == null ? null : url.toString(), () ->
        super.shouldOverrideUrlLoading(view, request));
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView view, java.lang.String url) {
    Intrinsics.checkNotNullParameter(view, "view");

    return handleAppUrl(view, url, () ->
        super.shouldOverrideUrlLoading(view, url));
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, java.lang.String description, java.lang.String failingUrl) {
    // A null failingUrl is replaced by the empty string before the host test.
    if (!handleAuthError(errorCode, failingUrl == null ? "" : failingUrl)) {
      super.onReceivedError(view, errorCode, description, failingUrl);
    }
  }
}
