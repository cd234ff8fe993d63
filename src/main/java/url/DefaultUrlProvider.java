package url;

import android.net.Uri;

/**
 * Addresses from settings: the system properties app.api.url and app.web.url, which a
 * run points at other servers, else the production addresses.
 */
public final class DefaultUrlProvider implements UrlProvider {
  @Override
  public String baseUrl() {
    return System.getProperty("app.api.url", "https://api.cutout.example/");
  }

  @Override
  public String getBaseUrl() {
    return System.getProperty("app.web.url", "https://www.cutout.example/");
  }

  @Override
  public String homeUrl() {
    return getBaseUrl() + "upload";
  }

  @Override
  public String getHost() {
    return Uri.parse(getBaseUrl()).getHost().replace("www.", "");
  }

  @Override
  public String getAccountUrl() {
    return getBaseUrl() + "account";
  }
}
