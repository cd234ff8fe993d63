// Stand-in for the sign-in service (an OAuth 2.0 authorization server), which is not served here.
// It speaks HTTPS on 127.0.0.1 with a certificate made at start (AppAuth sends token requests over
// HTTPS only); a run or test trusts it through clientSslContext(), as a device would trust a
// server's certificate. GET /authorize hands out a fresh code for the client, redirect URI and PKCE
// challenge; POST /token redeems such a code once, for the matching client, redirect URI and
// verifier, with fresh tokens.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Plays an OAuth 2.0 authorization server for a run or test: start() makes the certificate and
 * serves both endpoints, codes wait in pendingCodes until /token redeems them, and accessTokens
 * records each token handed out.
 */
public final class OauthStubServer {
  /** The access tokens issued so far, in order. */
  public final List<String> accessTokens = new CopyOnWriteArrayList<>();

  private final Map<String, Map<String, String>> pendingCodes = new ConcurrentHashMap<>();
  private final SecureRandom random = new SecureRandom();
  private HttpsServer server;
  private KeyStore trustStore;

  /** Starts on a free port of 127.0.0.1 and returns the base URL, ending in '/'. */
  public String start() throws IOException, GeneralSecurityException, InterruptedException {
    InetAddress host = InetAddress.getLoopbackAddress();
    char[] password = randomToken().toCharArray();
    KeyStore keyStore = makeKeyStore(host.getHostAddress(), password);
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(keyStore, password);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keys.getKeyManagers(), null, null);
    trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
    trustStore.load(null, null);
    trustStore.setCertificateEntry("stub", keyStore.getCertificate("stub"));

    server = HttpsServer.create(new InetSocketAddress(host, 0), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/authorize", this::authorize);
    server.createContext("/token", this::token);
    server.start();
    return "https://" + host.getHostAddress() + ":" + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  /** A TLS context that trusts this server's certificate. */
  public SSLContext clientSslContext() throws GeneralSecurityException {
    TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    trust.init(trustStore);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(null, trust.getTrustManagers(), null);
    return ssl;
  }

  private void authorize(HttpExchange exchange) throws IOException {
    Map<String, String> request = parse(exchange.getRequestURI().getRawQuery());
    String redirectUri = request.get("redirect_uri");
    if (!"code".equals(request.get("response_type")) || request.get("client_id") == null
        || redirectUri == null || request.get("code_challenge") == null) {
      // Here the error is a 400 JSON reply, whereas OAuth 2.0 returns authorization errors to a
      // valid redirect URI as query parameters.
      send(exchange, 400, "{\"error\":\"invalid_request\"}");
      return;
    }
    // A code is issued at once, with no sign-in or consent step and no check against registered
    // redirect URIs, unlike a real authorization server; it stays valid until redeemed.
    String code = randomToken();
    pendingCodes.put(code, request);
    String location = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code
        + (request.containsKey("state") ? "&state=" + URLEncoder.encode(request.get("state"), "UTF-8") : "");
    exchange.getResponseHeaders().set("Location", location);
    exchange.sendResponseHeaders(302, -1);
    exchange.close();
  }

  private void token(HttpExchange exchange) throws IOException {
    Map<String, String> form = parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
    String code = form.get("code");
    Map<String, String> grant = code == null ? null : pendingCodes.remove(code);
    if (!"POST".equals(exchange.getRequestMethod()) || !"authorization_code".equals(form.get("grant_type"))
        || grant == null || !grant.get("client_id").equals(form.get("client_id"))
        || !grant.get("redirect_uri").equals(form.get("redirect_uri"))
        || !grant.get("code_challenge").equals(challenge(form.get("code_verifier"), grant.get("code_challenge_method")))) {
      send(exchange, 400, "{\"error\":\"invalid_grant\"}");
      return;
    }
    String accessToken = randomToken();
    accessTokens.add(accessToken);
    // Only the authorization_code grant is accepted, so this refresh token can never be redeemed,
    // and the reply lacks the Cache-Control: no-store header OAuth 2.0 requires.
    send(exchange, 200, "{\"access_token\":\"" + accessToken + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,"
        + "\"refresh_token\":\"" + randomToken() + "\"}");
  }

  /** The PKCE challenge of the verifier: its SHA-256 in base64url for S256, else itself. */
  private static String challenge(String verifier, String method) {
    // Any method but S256, unknown ones included, counts as plain, whereas PKCE rejects unknown
    // methods.
    if (verifier == null || !"S256".equals(method)) {
      return verifier;
    }
    try {
      byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
      return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    } catch (GeneralSecurityException e) {
      throw new IllegalStateException(e);
    }
  }

  private String randomToken() {
    byte[] bytes = new byte[24];
    random.nextBytes(bytes);
    return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
  }

  /** A key pair with a self-signed certificate for the host's address, made with the JDK's keytool. */
  private static KeyStore makeKeyStore(String address, char[] password)
      throws IOException, GeneralSecurityException, InterruptedException {
    Path dir = Files.createTempDirectory("oauth-stub");
    Path file = dir.resolve("stub.p12");
    String pass = new String(password);
    Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
        "-genkeypair", "-alias", "stub", "-keyalg", "EC", "-dname", "CN=" + address, "-ext", "san=ip:" + address,
        "-validity", "2", "-storetype", "PKCS12", "-keystore", file.toString(), "-storepass", pass, "-keypass", pass)
        .redirectErrorStream(true).start();
    byte[] output = readAll(keytool.getInputStream());
    if (keytool.waitFor() != 0) {
      throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
    }
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(file.toFile())) {
      keyStore.load(in, password);
    }
    Files.delete(file);
    Files.delete(dir);
    return keyStore;
  }

  private static Map<String, String> parse(String encoded) throws IOException {
    Map<String, String> values = new HashMap<>();
    if (encoded != null && !encoded.isEmpty()) {
      for (String pair : encoded.split("&")) {
        int eq = pair.indexOf('=');
        String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
        values.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    return values;
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    in.transferTo(out);
    return out.toByteArray();
  }

  private static void send(HttpExchange exchange, int status, String json) throws IOException {
    byte[] body = json.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
