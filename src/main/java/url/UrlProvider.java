package url;

/** The addresses the app talks to: the API server and the web app it shows. */
public interface UrlProvider {
  /** Base URL of the API server, ending in '/'. */
  String baseUrl();

  /** Base URL of the web app, ending in '/'. */
  String getBaseUrl();

  /** The web app's page that the web screen loads. */
  String homeUrl();

  /** Host of the web app without "www.", the host whose 401 answers sign the user out. */
  String getHost();

  /** The account page of the web app. */
  String getAccountUrl();
}
