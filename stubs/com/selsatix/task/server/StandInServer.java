package com.selsatix.task.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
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
    /** How many payment orders the account asked for; none is ever paid here. */
    public int orders;
    /** How many times the account signed on with another site's token. */
    public int signOns;
    /** The account's lists and tasks by id, as posted, each with its "etag". */
    public final Map<String, JsonObject> projects = new LinkedHashMap<>();
    public final Map<String, JsonObject> tasks = new LinkedHashMap<>();
    /** The change number at which each task was last written; a check answers the later ones. */
    final Map<String, Long> taskChanges = new HashMap<>();
    /** The lists of other accounts this account joined through their links, by list id. */
    public final Set<String> joinedProjects = new LinkedHashSet<>();
    /** The picture's URL, and the JPEG it serves. */
    public String picture;
    byte[] avatar;
    /** How many lists the account may keep; a list posted beyond it is refused EXCEED_QUOTA. */
    public int projectQuota = Integer.MAX_VALUE;
    /** The account's notifications, as the notification call sends them. */
    public final JsonArray notifications = new JsonArray();
    /** The account's tags by name and filters by id, as posted. */
    public final Map<String, JsonObject> tags = new LinkedHashMap<>();
    public final Map<String, JsonObject> filters = new LinkedHashMap<>();
    /** The account's list folders and finished pomodoros by id, as posted. */
    public final Map<String, JsonObject> projectGroups = new LinkedHashMap<>();
    public final Map<String, JsonObject> pomodoros = new LinkedHashMap<>();
    /** The account's settings as last posted; none at first. */
    public JsonObject preference = new JsonObject();
  }

  /** What each error code tells the user, as the error's "errorMessage". */
  private static final Map<String, String> MESSAGES = Map.of(
      "invite_code_invalid", "This invitation code is not valid",
      "username_exist", "This email is already registered",
      "username_password_not_match", "Incorrect email or password",
      "oauth_token_invalid", "The sign-in with this site is not valid, please try again",
      "need_sign_in", "Please sign in first",
      "incorrect_password", "The current password is incorrect",
      "not_found", "Not found",
      "NOT_EXISTED", "This list or task no longer exists",
      "bad_request", "The request is not valid");

  private final Gson gson = new Gson();
  private final HttpServer server;
  private final Map<String, Account> accountsByName = new HashMap<>();
  private final Map<String, Account> accountsByToken = new HashMap<>();
  private final Map<String, String> inviteCodes = new HashMap<>();
  /** The join link of each list, by list id. */
  private final Map<String, String> shareLinks = new HashMap<>();
  /** The accounts made by a sign-on with another site's token, by "site:openId". */
  private final Map<String, Account> accountsBySiteId = new HashMap<>();
  /** Each account's bound third-party accounts: site id (4 QQ, 5 WeChat) to the site's open id. */
  private final Map<Account, Map<Integer, String>> bindings = new HashMap<>();
  /** The number of the last change to a task of any account (a shared list's tasks are seen by all its members). */
  private long changeCount;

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

  /** The account made by a sign-on with this site's open id, or null. */
  public synchronized Account getAccount(String site, String openId) {
    return accountsBySiteId.get(site + ":" + openId);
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
      } else if (method.equals("GET") && path.startsWith("/avatar/")) {
        Account owner = null;
        for (Account each : accountsByName.values()) {
          if (path.equals("/avatar/" + each.userId + ".jpg") && each.avatar != null) {
            owner = each;
          }
        }
        if (owner == null) {
          error(exchange, 404, "not_found");
        } else {
          exchange.sendResponseHeaders(200, owner.avatar.length);
          exchange.getResponseBody().write(owner.avatar);
          exchange.getResponseBody().close();
        }
      } else if (method.equals("POST") && path.equals("/api/v2/user/signon/oauth2cn")) {
        JsonObject request = gson.fromJson(body, JsonObject.class);
        String key = query.get("site") + ":" + request.get("openId").getAsString();
        if (request.get("accessToken").getAsString().isEmpty()) {
          error(exchange, 400, "oauth_token_invalid");
        } else {
          Account found = accountsBySiteId.get(key);
          if (found == null) {
            found = new Account();
            found.userId = String.valueOf(100000 + accountsByName.size());
            found.username = found.userId + "@" + query.get("site");
            found.name = found.userId;
            found.userCode = UUID.randomUUID().toString();
            found.inboxId = "inbox" + found.userId;
            accountsByName.put(found.username, found);
            accountsBySiteId.put(key, found);
          }
          found.signOns++;
          send(exchange, 200, signUserInfo(found));
        }
      } else if (account == null) {
        error(exchange, 401, "need_sign_in");
      } else if (method.equals("GET") && path.equals("/api/v2/user/sign/autoSignOnToken")) {
        send(exchange, 200, UUID.randomUUID().toString());
      } else if (method.equals("GET") && path.equals("/api/v2/user/status")) {
        JsonObject status = gson.fromJson(signUserInfo(account), JsonObject.class);
        status.remove("token");
        send(exchange, 200, gson.toJson(status));
      } else if (method.equals("GET") && path.equals("/api/v2/user/profile")) {
        JsonObject profile = new JsonObject();
        profile.addProperty("name", account.name);
        profile.addProperty("username", account.username);
        profile.addProperty("picture", account.picture);
        profile.addProperty("filledPassword", true);
        profile.addProperty("fakedEmail", false);
        profile.addProperty("verifiedEmail", false);
        send(exchange, 200, gson.toJson(profile));
      } else if (method.equals("POST") && path.equals("/api/v2/user/public/profile")) {
        JsonArray profiles = new JsonArray();
        for (JsonElement code : gson.fromJson(body, JsonArray.class)) {
          for (Account other : accountsByName.values()) {
            if (code.getAsString().equals(other.userCode)) {
              JsonObject profile = new JsonObject();
              profile.addProperty("userCode", other.userCode);
              profile.addProperty("displayName", other.name);
              profile.addProperty("avatarUrl", other.picture);
              profile.addProperty("isMyself", other == account);
              profile.addProperty("email", other.username);
              profile.addProperty("nickname", other.name);
              profiles.add(profile);
            }
          }
        }
        send(exchange, 200, gson.toJson(profiles));
      } else if (method.equals("GET") && path.equals("/api/v2/pay/alipay")) {
        account.orders++;
        send(exchange, 200, gson.toJson("partner=\"standin\"&out_trade_no=\"" + account.orders
            + "\"&subject=\"" + query.get("productId") + "\"&buyer=\"" + query.get("payerId")
            + "\"&sign=\"standin\""));
      } else if (method.equals("GET") && path.equals("/api/v2/pay/wechat")) {
        account.orders++;
        JsonObject order = new JsonObject();
        order.addProperty("appid", "YOUR_WECHAT_APP_ID");
        order.addProperty("partnerid", "standin");
        order.addProperty("prepayid", "prepay" + account.orders);
        order.addProperty("noncestr", UUID.randomUUID().toString());
        order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        order.addProperty("packageName", "Sign=WXPay");
        order.addProperty("sign", "standin");
        send(exchange, 200, gson.toJson(order));
      } else if (method.equals("GET") && path.equals("/api/v2/user/just-registered")) {
        boolean justRegistered = account.justRegistered;
        account.justRegistered = false;
        send(exchange, 200, String.valueOf(justRegistered));
      } else if (method.equals("GET") && path.equals("/api/v2/user/preference")) {
        send(exchange, 200, gson.toJson(account.preference));
      } else if (method.equals("PUT") && path.equals("/api/v2/user/preference")) {
        account.preference = gson.fromJson(body, JsonObject.class);
        send(exchange, 200, "");
      } else if (method.equals("GET") && path.equals("/api/v2/notification")) {
        send(exchange, 200, gson.toJson(account.notifications));
      } else if (method.equals("PUT") && path.equals("/api/v2/notification/read")) {
        for (JsonElement id : gson.fromJson(body, JsonArray.class)) {
          for (JsonElement notification : account.notifications) {
            if (id.equals(notification.getAsJsonObject().get("id"))) {
              notification.getAsJsonObject().addProperty("unread", false);
            }
          }
        }
        send(exchange, 200, "");
      } else if (method.equals("POST") && path.startsWith("/api/v2/project/")
          && path.contains("/share/accept/")) {
        // the invitation's answer: 1 accepted (the account joins the list), 2 rejected
        String notificationId = path.substring(path.lastIndexOf('/') + 1);
        for (JsonElement notification : account.notifications) {
          if (notificationId.equals(notification.getAsJsonObject().get("id").getAsString())) {
            notification.getAsJsonObject().addProperty("actionStatus",
                Integer.parseInt(query.get("action")));
            if (query.get("action").equals("1")) {
              joinList(account, URLDecoder.decode(path.substring("/api/v2/project/".length(),
                  path.indexOf("/share/accept/")), "UTF-8"));
            }
          }
        }
        send(exchange, 200, "");
      } else if (method.equals("GET") && path.startsWith("/api/v2/batch/check/")) {
        send(exchange, 200, check(account,
            Long.parseLong(path.substring("/api/v2/batch/check/".length()))));
      } else if (method.equals("POST") && path.equals("/api/v2/batch/project")) {
        send(exchange, 200, batch(account, account.projects, null, "id",
            gson.fromJson(body, JsonObject.class)));
      } else if (method.equals("POST") && path.equals("/api/v2/batch/projectGroup")) {
        send(exchange, 200, batch(account, account.projectGroups, null, "id",
            gson.fromJson(body, JsonObject.class)));
      } else if (method.equals("POST") && path.equals("/api/v2/batch/pomodoro")) {
        JsonObject request = new JsonObject();
        request.add("add", gson.fromJson(body, JsonArray.class));
        send(exchange, 200, batch(account, account.pomodoros, null, "id", request));
      } else if (method.equals("POST") && path.equals("/api/v2/batch/task")) {
        send(exchange, 200, batch(account, account.tasks, account.taskChanges, "id",
            gson.fromJson(body, JsonObject.class)));
      } else if (method.equals("POST") && path.equals("/api/v2/batch/tag")) {
        send(exchange, 200, batch(account, account.tags, null, "name",
            gson.fromJson(body, JsonObject.class)));
      } else if (method.equals("POST") && path.equals("/api/v2/batch/filter")) {
        send(exchange, 200, batch(account, account.filters, null, "id",
            gson.fromJson(body, JsonObject.class)));
      } else if (method.equals("PUT") && path.equals("/api/v2/user/name")) {
        account.name = gson.fromJson(body, JsonObject.class).get("name").getAsString();
        send(exchange, 200, "");
      } else if (method.equals("PUT") && path.equals("/api/v2/user/email")) {
        String email = gson.fromJson(body, JsonObject.class).get("username").getAsString();
        if (accountsByName.containsKey(email)) {
          error(exchange, 400, "username_exist");
        } else {
          accountsByName.remove(account.username);
          account.username = email;
          accountsByName.put(email, account);
          send(exchange, 200, "");
        }
      } else if (method.equals("PUT") && path.equals("/api/v2/user/password")) {
        JsonObject request = gson.fromJson(body, JsonObject.class);
        if (!request.get("oldPassword").isJsonNull()
            && !account.password.equals(request.get("oldPassword").getAsString())) {
          error(exchange, 400, "incorrect_password");
        } else {
          account.password = request.get("newPassword").getAsString();
          send(exchange, 200, "");
        }
      } else if (method.equals("POST") && path.equals("/api/v2/user/avatar")) {
        account.avatar = Base64.getDecoder().decode(
            gson.fromJson(body, JsonObject.class).get("picture").getAsString());
        account.picture = getBaseUrl() + "/avatar/" + account.userId + ".jpg";
        send(exchange, 200, gson.toJson(account.picture));
      } else if (path.equals("/api/v2/user/binding") || path.startsWith("/api/v2/user/binding/")) {
        bindingCall(exchange, account, method, path, body);
      } else if (method.equals("GET") && path.startsWith("/api/v2/project/")) {
        sharedListCall(exchange, account, path);
      } else if (method.equals("POST") && path.startsWith("/invite/")) {
        join(exchange, account, getBaseUrl() + path);
      } else {
        error(exchange, 404, "not_found");
      }
    } catch (RuntimeException e) {
      error(exchange, 400, "bad_request");
    }
  }

  /**
   * A shared list's tasks: the id and etag of each (GET .../{projectId}/tasks/etag), one task
   * (GET .../{projectId}/task/{taskId}, 404 NOT_EXISTED when it is not in the list), its join link
   * (GET .../{projectId}/share/link), its members (GET .../{projectId}/shares).
   */
  private void sharedListCall(HttpExchange exchange, Account account, String path)
      throws IOException {
    String[] parts = path.substring("/api/v2/project/".length()).split("/");
    String projectId = URLDecoder.decode(parts[0], "UTF-8");
    Account keeper = keeper(account, projectId);
    if (parts.length == 3 && parts[1].equals("tasks") && parts[2].equals("etag")) {
      JsonArray etags = new JsonArray();
      for (JsonObject task : keeper.tasks.values()) {
        if (projectId.equals(task.get("projectId").getAsString())) {
          JsonObject etag = new JsonObject();
          etag.add("id", task.get("id"));
          etag.add("etag", task.get("etag"));
          etags.add(etag);
        }
      }
      send(exchange, 200, gson.toJson(etags));
    } else if (parts.length == 3 && parts[1].equals("share") && parts[2].equals("link")) {
      // a link to join the list: one per list, made when first asked for
      if (!keeper.projects.containsKey(projectId)) {
        error(exchange, 404, "NOT_EXISTED");
      } else {
        send(exchange, 200, shareLinks.computeIfAbsent(projectId,
            id -> getBaseUrl() + "/invite/" + UUID.randomUUID()));
      }
    } else if (parts.length == 2 && parts[1].equals("shares")
        && keeper.projects.containsKey(projectId)) {
      // the members: the owner, then the accounts that joined
      JsonArray members = new JsonArray();
      for (Account each : accountsByName.values()) {
        if (each == keeper || each.joinedProjects.contains(projectId)) {
          JsonObject member = new JsonObject();
          member.addProperty("userId", each.userCode);
          member.addProperty("entityId", projectId);
          member.addProperty("uid", Long.parseLong(each.userId));
          member.addProperty("userName", each.name);
          member.addProperty("displayName", each.name);
          member.addProperty("imageUrl", each.picture);
          member.addProperty("owner", each == keeper);
          member.addProperty("you", each == account);
          members.add(member);
        }
      }
      send(exchange, 200, gson.toJson(members));
    } else if (parts.length == 3 && parts[1].equals("task")) {
      JsonObject task = keeper.tasks.get(URLDecoder.decode(parts[2], "UTF-8"));
      if (task == null || !projectId.equals(task.get("projectId").getAsString())) {
        error(exchange, 404, "NOT_EXISTED");
      } else {
        send(exchange, 200, gson.toJson(task));
      }
    } else {
      error(exchange, 404, "not_found");
    }
  }

  /**
   * Joins the account to the list of this join link (POST {link}): from its next check on it has
   * the list and its tasks, and the list counts one member more (a new etag tells the members).
   * Answers the list; 404 NOT_EXISTED when the link or its list is gone.
   */
  private void join(HttpExchange exchange, Account account, String link) throws IOException {
    String projectId = null;
    for (Map.Entry<String, String> each : shareLinks.entrySet()) {
      if (each.getValue().equals(link)) {
        projectId = each.getKey();
      }
    }
    JsonObject project = projectId == null ? null : joinList(account, projectId);
    if (project == null) {
      error(exchange, 404, "NOT_EXISTED");
    } else {
      send(exchange, 200, gson.toJson(project));
    }
  }

  /** Makes the account a member of the list; gives the list, or null when no account keeps it. */
  private JsonObject joinList(Account account, String projectId) {
    Account owner = owner(projectId);
    if (owner == null) {
      return null;
    }
    JsonObject project = owner.projects.get(projectId);
    if (owner != account && account.joinedProjects.add(projectId)) {
      int members = 1;
      for (Account each : accountsByName.values()) {
        members += each.joinedProjects.contains(projectId) ? 1 : 0;
      }
      project.addProperty("userCount", members);
      project.addProperty("etag", UUID.randomUUID().toString().substring(0, 8));
      // the list's tasks are new to the member: they count as changed now
      for (JsonObject task : owner.tasks.values()) {
        if (projectId.equals(task.get("projectId").getAsString())) {
          owner.taskChanges.put(task.get("id").getAsString(), ++changeCount);
        }
      }
    }
    return project;
  }

  /** The third-party bindings: list, bind (POST), unbind (DELETE .../{siteId}), WeChat profile. */
  private void bindingCall(HttpExchange exchange, Account account, String method, String path,
      String body) throws IOException {
    Map<Integer, String> binds = bindings.computeIfAbsent(account, a -> new LinkedHashMap<>());
    if (method.equals("GET") && path.equals("/api/v2/user/binding")) {
      JsonArray list = new JsonArray();
      for (Map.Entry<Integer, String> bind : binds.entrySet()) {
        JsonObject each = new JsonObject();
        each.addProperty("siteId", bind.getKey());
        each.addProperty("nickName", bind.getValue());
        list.add(each);
      }
      JsonObject info = new JsonObject();
      info.add("thirdSiteBinds", list);
      info.addProperty("fakedEmail", false);
      send(exchange, 200, gson.toJson(info));
    } else if (method.equals("POST") && path.equals("/api/v2/user/binding")) {
      JsonObject request = gson.fromJson(body, JsonObject.class);
      if (request.get("accessToken").getAsString().isEmpty()) {
        error(exchange, 400, "oauth_token_invalid");
      } else {
        binds.put(request.get("siteId").getAsInt(), request.get("openId").getAsString());
        send(exchange, 200, "");
      }
    } else if (method.equals("DELETE")) {
      binds.remove(Integer.parseInt(path.substring("/api/v2/user/binding/".length())));
      send(exchange, 200, "");
    } else if (method.equals("GET") && path.equals("/api/v2/user/binding/wechat")
        && binds.containsKey(5)) {
      JsonObject profile = new JsonObject();
      profile.addProperty("nickName", binds.get(5));
      profile.addProperty("subscribe", false);
      send(exchange, 200, gson.toJson(profile));
    } else {
      error(exchange, 404, "not_found");
    }
  }

  /** The open ids bound to this account, by site id. */
  public synchronized Map<Integer, String> getBindings(Account account) {
    return new LinkedHashMap<>(bindings.getOrDefault(account, new LinkedHashMap<>()));
  }

  /** Writes a task for the account as another device would, with a new etag. */
  public synchronized void putTask(Account account, JsonObject task) {
    task.addProperty("etag", UUID.randomUUID().toString().substring(0, 8));
    account.tasks.put(task.get("id").getAsString(), task);
    account.taskChanges.put(task.get("id").getAsString(), ++changeCount);
  }

  /**
   * All lists (with those the account joined), folders, tags and filters, and the tasks written
   * after the check point (deleted ones apart), with the new check point. A deleted list is no
   * longer among the lists.
   */
  private String check(Account account, long checkPoint) {
    JsonObject answer = new JsonObject();
    answer.addProperty("checkPoint", changeCount);
    JsonArray projects = new JsonArray();
    JsonArray update = new JsonArray();
    JsonArray delete = new JsonArray();
    addChanged(account, null, checkPoint, update, delete);
    for (JsonObject project : account.projects.values()) {
      projects.add(project);
    }
    for (String projectId : account.joinedProjects) {
      Account owner = owner(projectId);
      if (owner != null) {
        projects.add(owner.projects.get(projectId));
        addChanged(owner, projectId, checkPoint, update, delete);
      }
    }
    answer.add("projectProfiles", projects);
    answer.add("projectGroups", gson.toJsonTree(account.projectGroups.values()));
    JsonObject tasks = new JsonObject();
    tasks.add("update", update);
    tasks.add("delete", delete);
    answer.add("syncTaskBean", tasks);
    answer.add("tags", gson.toJsonTree(account.tags.values()));
    answer.add("filters", gson.toJsonTree(account.filters.values()));
    return gson.toJson(answer);
  }

  /** The tasks of the account (of this list alone, unless null) written after the check point. */
  private static void addChanged(Account account, String projectId, long checkPoint,
      JsonArray update, JsonArray delete) {
    for (Map.Entry<String, JsonObject> task : account.tasks.entrySet()) {
      if (account.taskChanges.get(task.getKey()) > checkPoint && (projectId == null
          || projectId.equals(task.getValue().get("projectId").getAsString()))) {
        JsonElement deleted = task.getValue().get("deleted");
        (deleted != null && !deleted.isJsonNull() && deleted.getAsInt() != 0 ? delete : update)
            .add(task.getValue());
      }
    }
  }

  /** The account that keeps this list, or null when no account does (it was deleted). */
  private Account owner(String projectId) {
    for (Account each : accountsByName.values()) {
      if (each.projects.containsKey(projectId)) {
        return each;
      }
    }
    return null;
  }

  /** The account whose store holds this list and its tasks for the caller: its owner when the caller joined it. */
  private Account keeper(Account account, String projectId) {
    Account owner = account.joinedProjects.contains(projectId) ? owner(projectId) : null;
    return owner == null ? account : owner;
  }

  /**
   * Applies a batch {add, update, delete}: an added id already kept is EXISTED, an updated or
   * deleted id not kept NOT_EXISTED, a list beyond the quota EXCEED_QUOTA; every other id gets a
   * new etag. A joined list and its tasks are written to its owner's store; a member who deletes
   * the list leaves it. A deleted task is kept, marked deleted, for the other devices' checks.
   */
  private String batch(Account account, Map<String, JsonObject> store, Map<String, Long> changes,
      String key, JsonObject request) {
    JsonObject id2etag = new JsonObject();
    JsonObject id2error = new JsonObject();
    for (String kind : new String[] {"add", "update", "delete"}) {
      if (!request.has(kind) || !request.get(kind).isJsonArray()) {
        continue;
      }
      for (JsonElement element : request.getAsJsonArray(kind)) {
        String id = element.isJsonObject() ? element.getAsJsonObject().get(key).getAsString()
            : element.getAsString();
        Account keeper = store == account.projects ? keeper(account, id)
            : store == account.tasks && element.isJsonObject()
                ? keeper(account, element.getAsJsonObject().get("projectId").getAsString())
                : account;
        Map<String, JsonObject> into = keeper == account ? store
            : store == account.projects ? keeper.projects : keeper.tasks;
        if (kind.equals("add") && into.containsKey(id)) {
          id2error.addProperty(id, "EXISTED");
        } else if (!kind.equals("add") && !into.containsKey(id)) {
          id2error.addProperty(id, "NOT_EXISTED");
        } else if (kind.equals("add") && store == account.projects
            && store.size() >= account.projectQuota) {
          id2error.addProperty(id, "EXCEED_QUOTA");
        } else {
          String etag = UUID.randomUUID().toString().substring(0, 8);
          JsonObject entity = kind.equals("delete") ? into.get(id) : element.getAsJsonObject();
          if (kind.equals("delete") && keeper != account && into == keeper.projects) {
            account.joinedProjects.remove(id);
          } else if (kind.equals("delete") && changes == null) {
            into.remove(id);
          } else {
            if (kind.equals("delete")) {
              entity.addProperty("deleted", 1);
            }
            entity.addProperty("etag", etag);
            into.put(id, entity);
            if (changes != null) {
              (keeper == account ? changes : keeper.taskChanges).put(id, ++changeCount);
            }
          }
          id2etag.addProperty(id, etag);
        }
      }
    }
    JsonObject answer = new JsonObject();
    answer.add("id2etag", id2etag);
    answer.add("id2error", id2error);
    return gson.toJson(answer);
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
    error.addProperty("errorMessage", MESSAGES.get(errorCode));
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
