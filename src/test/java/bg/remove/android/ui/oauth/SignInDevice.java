package bg.remove.android.ui.oauth;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.UnaryOperator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import net.openid.appauth.AuthorizationManagementActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import server.OauthStubServer;

/**
 * The device's part of signing in, for the tests and the start command (the key store that
 * encrypted preferences need comes with DeviceTestRunner): a browser, trust in the sign-in
 * stand-in's certificate, and the browser's round trip from the authorization URL back to the app.
 */
public final class SignInDevice {
  private SignInDevice() {
  }

  /** Starts the stand-in and points the app at it; the returned action undoes both. */
  public static Runnable prepare(Context context, OauthStubServer server) throws Exception {
    // AppAuth needs an app that answers VIEW/BROWSABLE for http and https to open the
    // authorization URL.
    installBrowser(context);
    System.setProperty("app.auth.url", server.start());
    // The process-wide default is saved so the returned action can restore it for later tests in
    // the same JVM.
    SSLSocketFactory deviceSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSslContext().getSocketFactory());
    return () -> {
      HttpsURLConnection.setDefaultSSLSocketFactory(deviceSocketFactory);
      System.clearProperty("app.auth.url");
      server.stop();
    };
  }

  /**
   * Plays the browser for a started sign-in screen: opens the authorization URL, hands the
   * redirect (changed by browserReturn) back through AppAuth, and waits until the screen finishes.
   */
  public static void completeSignIn(OauthActivity activity, UnaryOperator<String> browserReturn) throws Exception {
    // Idling lets the sign-in screen start AppAuth's management activity.
    shadowOf(getMainLooper()).idle();
    ShadowActivity.IntentForResult authorization = shadowOf(activity).getNextStartedActivityForResult();
    ActivityController<AuthorizationManagementActivity> management =
        Robolectric.buildActivity(AuthorizationManagementActivity.class, authorization.intent).setup();
    // The management activity starts the browser with the authorization URL as its data.
    Uri authorizationUrl = shadowOf(management.get()).getNextStartedActivity().getData();
    HttpURLConnection browser = (HttpURLConnection) new URL(authorizationUrl.toString()).openConnection();
    // The redirect is not followed, so the Location header, the app's redirect URI with the code,
    // is read instead of being fetched.
    browser.setInstanceFollowRedirects(false);
    Uri redirect = Uri.parse(browserReturn.apply(browser.getHeaderField("Location")));

    // Background, new intent, then foreground: this is how the browser's redirect reaches AppAuth
    // on a device.
    management.pause().stop()
        .newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(activity, redirect))
        .restart().resume();
    // The management activity's result is handed back as the answer to the request the sign-in
    // screen started.
    shadowOf(activity).receiveResult(authorization.intent,
        shadowOf(management.get()).getResultCode(), shadowOf(management.get()).getResultIntent());

    // The token request runs on a background thread and answers on the main looper.
    for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
      Thread.sleep(50);
      shadowOf(getMainLooper()).idle();
    }
  }

  private static void installBrowser(Context context) {
    ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
    PackageInfo browser = new PackageInfo();
    browser.packageName = "org.example.browser";
    browser.signatures = new Signature[] {new Signature("0102")};
    packageManager.installPackage(browser);
    ComponentName component = new ComponentName(browser.packageName, "org.example.browser.Browser");
    packageManager.addActivityIfNotPresent(component);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    filter.addCategory(Intent.CATEGORY_BROWSABLE);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataScheme("http");
    filter.addDataScheme("https");
    packageManager.addIntentFilterForActivity(component, filter);
  }
}
