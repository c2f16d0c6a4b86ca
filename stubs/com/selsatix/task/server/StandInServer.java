package com.selsatix.task.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's server (no registry serves the real one): an HTTP server on this machine
 * that keeps the accounts in memory and answers just the calls the app's client makes
 * (com.selsatix.task.network.sync.Communicator). Start it with {@code new StandInServer(0)} (a
 * free port) or from the command line with a port, and set the app's setting "server_base_url"
 * to {@link #getBaseUrl()}. An error is answered with an HTTP 4xx and a JSON body
 * {@code {"errorCode": ..., "errorMessage": ...}}.
 */
public final class StandInServer {

  /** One account. */
  public static final class Account {
    public String userId;
    public String username;
    public String password;
    public String name;
    public String userCode;
    public String inboxId;
    public boolean pro;
    /** Dates in the transfer form, e.g. "2024-03-05T09:30:00.000+0000". */
    public String proStartDate;
    public String proEndDate;
    public boolean justRegistered = true;
  }

  private final Gson gson = new Gson();
  private final HttpServer server;
  private final Map<String, Account> accountsByName = new HashMap<>();
  private final Map<String, Account> accountsByToken = new HashMap<>();
  private final Map<String, String> inviteCodes = new HashMap<>();

  public StandInServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public static void main(String[] args) throws IOException {
    StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println(server.getBaseUrl());
  }

  public String getBaseUrl() {
    return "http://" + server.getAddress().getAddress().getHostAddress() + ":"
        + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  /** The account of this email, or null. */
  public synchronized Account getAccount(String username) {
    return accountsByName.get(username);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
    String body = read(exchange.getRequestBody());
    Account account = null;
    String authorization = exchange.getRequestHeaders().getFirst("Authorization");
    if (authorization != null && authorization.startsWith("OAuth ")) {
      account = accountsByToken.get(authorization.substring("OAuth ".length()));
    }
    try {
      if (method.equals("GET") && path.equals("/api/v2/user/sign/invitecode")) {
        String code = UUID.randomUUID().toString();
        inviteCodes.put(code, code);
        send(exchange, 200, gson.toJson(code));
      } else if (method.equals("POST") && path.equals("/api/v2/user/signup")) {
        JsonObject request = gson.fromJson(body, JsonObject.class);
        String username = request.get("username").getAsString();
        if (inviteCodes.remove(query.get("invitecode")) == null) {
          error(exchange, 400, "invite_code_invalid");
        } else if (accountsByName.containsKey(username)) {
          error(exchange, 400, "username_exist");
        } else {
          Account created = new Account();
          created.userId = String.valueOf(100000 + accountsByName.size());
          created.username = username;
          created.password = request.get("password").getAsString();
          created.name = username.substring(0, Math.max(0, username.indexOf('@')));
          created.userCode = UUID.randomUUID().toString();
          created.inboxId = "inbox" + created.userId;
          accountsByName.put(username, created);
          send(exchange, 200, signUserInfo(created));
        }
      } else if (method.equals("POST") && path.equals("/api/v2/user/signon")) {
        JsonObject request = gson.fromJson(body, JsonObject.class);
        Account found = accountsByName.get(request.get("username").getAsString());
        if (found == null || !found.password.equals(request.get("password").getAsString())) {
          error(exchange, 400, "username_password_not_match");
        } else {
          send(exchange, 200, signUserInfo(found));
        }
      } else if (account == null) {
        error(exchange, 401, "need_sign_in");
      } else if (method.equals("GET") && path.equals("/api/v2/user/status")) {
        JsonObject status = gson.fromJson(signUserInfo(account), JsonObject.class);
        status.remove("token");
        send(exchange, 200, gson.toJson(status));
      } else if (method.equals("GET") && path.equals("/api/v2/user/profile")) {
        JsonObject profile = new JsonObject();
        profile.addProperty("name", account.name);
        profile.addProperty("username", account.username);
        profile.addProperty("filledPassword", true);
        profile.addProperty("fakedEmail", false);
        profile.addProperty("verifiedEmail", false);
        send(exchange, 200, gson.toJson(profile));
      } else if (method.equals("GET") && path.equals("/api/v2/user/just-registered")) {
        boolean justRegistered = account.justRegistered;
        account.justRegistered = false;
        send(exchange, 200, String.valueOf(justRegistered));
      } else {
        error(exchange, 404, "not_found");
      }
    } catch (RuntimeException e) {
      error(exchange, 400, "bad_request");
    }
  }

  /** A new token for the account, with the account's ids and Pro state. */
  private String signUserInfo(Account account) {
    String token = UUID.randomUUID().toString();
    accountsByToken.put(token, account);
    JsonObject info = new JsonObject();
    info.addProperty("token", token);
    info.addProperty("userId", account.userId);
    info.addProperty("username", account.username);
    info.addProperty("userCode", account.userCode);
    info.addProperty("inboxId", account.inboxId);
    info.addProperty("pro", account.pro);
    if (account.pro) {
      info.addProperty("proStartDate", account.proStartDate);
      info.addProperty("proEndDate", account.proEndDate);
    }
    info.addProperty("needSubscribe", false);
    return gson.toJson(info);
  }

  private void error(HttpExchange exchange, int code, String errorCode) throws IOException {
    JsonObject error = new JsonObject();
    error.addProperty("errorCode", errorCode);
    error.addProperty("errorMessage", errorCode);
    send(exchange, code, gson.toJson(error));
  }

  private static void send(HttpExchange exchange, int code, String body) throws IOException {
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
    OutputStream out = exchange.getResponseBody();
    out.write(bytes);
    out.close();
  }

  private static Map<String, String> parseQuery(String rawQuery) throws IOException {
    Map<String, String> query = new HashMap<>();
    if (rawQuery == null) {
      return query;
    }
    for (String pair : rawQuery.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    return query;
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int n;
    while ((n = in.read(buffer)) != -1) {
      out.write(buffer, 0, n);
    }
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }
}
