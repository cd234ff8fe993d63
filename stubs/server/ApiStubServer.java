// Stand-in for the app's API server, which is not served here. It answers the version check,
// GET /app/version?version=X.Y.Z, from the rules it is given: a version below the lowest
// supported one is "error" (deprecated), one below the current version is "warning" (outdated),
// any other is "ok"; the optional message goes with "warning" and "error". HTTP on 127.0.0.1,
// free port.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public final class ApiStubServer {
  /** The versions the app asked about, in order. */
  public final List<String> checkedVersions = new CopyOnWriteArrayList<>();

  private final String currentVersion;
  private final String lowestSupportedVersion;
  private final String message;
  private HttpServer server;

  /** message may be null: the app then shows its own text. */
  public ApiStubServer(String currentVersion, String lowestSupportedVersion, String message) {
    this.currentVersion = currentVersion;
    this.lowestSupportedVersion = lowestSupportedVersion;
    this.message = message;
  }

  /** Starts on a free port of 127.0.0.1 and returns the base URL, ending in '/'. */
  public String start() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/app/version", this::handleVersion);
    server.start();
    return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
        + server.getAddress().getPort() + "/";
  }

  public void stop() {
    server.stop(0);
  }

  /** "ok", "warning" or "error" for the version the app runs. */
  private String statusOf(String version) {
    if (compare(version, lowestSupportedVersion) < 0) {
      return "error";
    }
    return compare(version, currentVersion) < 0 ? "warning" : "ok";
  }

  private void handleVersion(HttpExchange exchange) throws IOException {
    String version = queryParameter(exchange.getRequestURI().getRawQuery(), "version");
    int code;
    Map<String, String> body = new LinkedHashMap<>();
    if (!"GET".equals(exchange.getRequestMethod()) || version == null || !version.matches("\\d+(\\.\\d+)*")) {
      code = 400;
      body.put("error", "expected GET with a version like 1.4.0");
    } else {
      checkedVersions.add(version);
      code = 200;
      String status = statusOf(version);
      body.put("status", status);
      if (message != null && !"ok".equals(status)) {
        body.put("message", message);
      }
    }
    byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static String queryParameter(String query, String name) {
    if (query == null) {
      return null;
    }
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
        return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
      }
    }
    return null;
  }

  /** Compares dotted versions part by part as numbers; a missing part counts as 0. */
  private static int compare(String a, String b) {
    String[] left = a.split("\\.");
    String[] right = b.split("\\.");
    for (int i = 0; i < Math.max(left.length, right.length); i++) {
      long l = i < left.length ? Long.parseLong(left[i]) : 0;
      long r = i < right.length ? Long.parseLong(right[i]) : 0;
      if (l != r) {
        return Long.compare(l, r);
      }
    }
    return 0;
  }

  /** Usage: ApiStubServer CURRENT LOWEST_SUPPORTED [MESSAGE]; serves until stopped. */
  public static void main(String[] args) throws IOException {
    if (args.length < 2) {
      System.err.println("usage: ApiStubServer CURRENT_VERSION LOWEST_SUPPORTED_VERSION [MESSAGE]");
      System.exit(2);
    }
    ApiStubServer stub = new ApiStubServer(args[0], args[1], args.length > 2 ? args[2] : null);
    System.out.println(stub.start());
  }
}
