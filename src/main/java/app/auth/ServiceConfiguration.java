package app.auth;

/** The sign-in service's endpoints and this app's client registration with it. */
public interface ServiceConfiguration {
  /**
   * In DefaultServiceConfiguration these three are the server address plus a path.
   */
  String getAuthEndpoint();

  String getTokenEndpoint();

  String getRegistrationEndpoint();

  String getRedirectUri();

  String getClientId();

  String getClientSecret();
}
