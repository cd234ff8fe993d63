package app.auth;

import android.content.res.Resources;

import bg.remove.android.R;

/**
 * Sign-in settings from string resources; the sign-in server's address can be replaced by the
 * system property app.auth.url, which a run points at another server.
 */
public final class DefaultServiceConfiguration implements ServiceConfiguration {
  private final Resources resources;

  public DefaultServiceConfiguration(Resources resources) {
    this.resources = resources;
  }

  private String endpoint(int pathId) {
    // The property is read on every call, so setting it later affects endpoints asked for
    // afterwards. Address and path are joined as is.
    return System.getProperty("app.auth.url", resources.getString(R.string.auth_server_url))
        + resources.getString(pathId);
  }

  @Override
  public String getAuthEndpoint() {
    return endpoint(R.string.auth_authorize_path);
  }

  @Override
  public String getTokenEndpoint() {
    return endpoint(R.string.auth_token_path);
  }

  @Override
  public String getRegistrationEndpoint() {
    return endpoint(R.string.auth_registration_path);
  }

  @Override
  public String getRedirectUri() {
    // Not affected by app.auth.url; it stays the resource value.
    return resources.getString(R.string.auth_redirect_uri);
  }

  @Override
  public String getClientId() {
    return resources.getString(R.string.auth_client_id);
  }

  @Override
  public String getClientSecret() {
    return resources.getString(R.string.auth_client_secret);
  }
}
