package bg.remove.android.ui.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.auth.AuthStateManager;
import app.auth.SharedPreferencesAuthStateStore;
import app.di.EncryptedPreferencesProvider;
import bg.remove.android.DeviceTestRunner;
import bg.remove.android.R;

import net.openid.appauth.AuthState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.OauthStubServer;

/** Job 8: sign-in through OauthActivity, AuthViewModel and AppAuth against the stand-in server. */
@RunWith(DeviceTestRunner.class)
public class OauthActivityTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final OauthStubServer server = new OauthStubServer();
  private Runnable undoDevice;

  @Before
  public void setUp() throws Exception {
    undoDevice = SignInDevice.prepare(context, server);
  }

  @After
  public void tearDown() {
    undoDevice.run();
  }

  @Test
  public void signInStoresTheIssuedTokenAndReturnsOk() throws Exception {
    OauthActivity activity = Robolectric.buildActivity(OauthActivity.class).setup().get();
    SignInDevice.completeSignIn(activity, redirect -> redirect);

    assertTrue(activity.isFinishing());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    AuthState state = new AuthStateManager(store()).restoreAuthState();
    assertTrue(state.isAuthorized());
    assertEquals(1, server.accessTokens.size());
    assertEquals(server.accessTokens.get(0), state.getAccessToken());
  }

  @Test
  public void failedExchangeOrAuthorizationShowsTheErrorAndReturnsCancelled() throws Exception {
    String[] failures = {"code=wrong", "error=access_denied"};
    for (int i = 0; i < failures.length; i++) {
      String failure = failures[i];
      OauthActivity activity = Robolectric.buildActivity(OauthActivity.class).setup().get();
      SignInDevice.completeSignIn(activity, redirect -> redirect.replaceFirst("code=[^&]+", failure));

      assertTrue(failure, activity.isFinishing());
      assertEquals(failure, Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
      assertEquals(failure, i + 1, ShadowToast.shownToastCount());
      assertEquals(context.getString(R.string.sign_in_generic_error), ShadowToast.getTextOfLatestToast());
    }
    assertTrue(server.accessTokens.isEmpty());
    assertNull(store().get());
  }

  private SharedPreferencesAuthStateStore store() {
    return new SharedPreferencesAuthStateStore(
        (SharedPreferences) new EncryptedPreferencesProvider(() -> context).get());
  }
}
