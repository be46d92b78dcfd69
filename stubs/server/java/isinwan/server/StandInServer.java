/*
 * Stand-in for the iSinwan backend, which is not available. It answers the app's 33 calls of
 * WSClient.WsInvokerSingleton: POST <base>/<methodName> with a JSON object, a JSON object back
 * (always HTTP 200; ResponseStatus, ResponseMessageID, ResponseTitleEN/AR, ResponseMessageEN/AR in
 * every reply). Real logic on an in-memory store seeded from seed.json (lookups, help, package,
 * messages). Verification and reset codes stand in for SMS/e-mail: they are printed to the log.
 * Uploaded profile pictures, and generated stand-in pictures for the seeded names, are served
 * at GET /images/<name>.
 */
package isinwan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StandInServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** A tree task turns critical this many days after its due date. */
    private static final int CRITICAL_DAYS = 7;
    private static final Set<String> SIGNED_IN = Set.of("changePassword", "profileUpdate", "getSettings",
            "feedBack", "getAllUsers", "addUser", "updateUser", "deleteUser", "getUserFarms", "getFarms",
            "addFarm", "updateFarm", "deleteFarm", "getTrees", "addNakhla", "updateNakhla", "deleteNakhla",
            "getAllTaskConfiguration", "updateTaskConfig", "getAllTreeTask", "syncTreeTasks", "updateTaskStatus");
    private static final List<String> LOOKUPS = List.of("Task", "Classification", "City", "IrrigationType",
            "SoilType", "Currency", "Shape", "Size", "Color", "Country", "ClassificationStage");

    private final HttpServer http;
    private final JSONObject seed;
    private final List<JSONObject> accounts = new ArrayList<>(), users = new ArrayList<>(),
            devices = new ArrayList<>(), farms = new ArrayList<>(), farmUsers = new ArrayList<>(),
            trees = new ArrayList<>(), configs = new ArrayList<>(), treeTasks = new ArrayList<>(),
            notes = new ArrayList<>(), feedback = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Integer> seq = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    /** "http://<host>/" of the request being handled; images/... values are made absolute with it. */
    private String base;

    private StandInServer(int port) throws Exception {
        try (InputStream in = StandInServer.class.getResourceAsStream("/seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        for (JSONObject n : rows(seed.getJSONArray("PNMessage"))) {
            notes.add(n);
            seq.merge("PNMessageID", i(n, "PNMessageID"), Math::max);
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts the server on the port (0 = a free one). */
    public static StandInServer start(int port) throws Exception {
        return new StandInServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last verification or reset code made for this user name (the server's stand-in SMS). */
    public synchronized String lastCode(String userName) {
        return codes.get(userName.toLowerCase());
    }

    /** Everything the server has logged so far: one line per call, plus codes and feedback. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    /** Copies of the devices the server holds (DeviceID, DeviceToken, Locale, UserID, ...). */
    public synchronized List<JSONObject> devices() throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject d : devices) l.add(new JSONObject(d.toString()));
        return l;
    }

    /** Copies of the live task configurations ("configs") or tree tasks ("treeTasks"), for tests. */
    public synchronized List<JSONObject> held(String what) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : what.equals("configs") ? configs : treeTasks)
            if (!r.optBoolean("_Deleted")) l.add(new JSONObject(r.toString()));
        return l;
    }

    /** A copy of the user row with its "_" fields (_Verified, ...) and its account under "_Account"; null if none. */
    public synchronized JSONObject user(String userName) throws JSONException {
        JSONObject u = byName(userName);
        return u == null ? null : new JSONObject(u.toString()).put("_Account", new JSONObject(String.valueOf(find(accounts, "AccountID", i(u, "AccountID")))));
    }

    /** Copies of the farms the server holds, deleted ones included (IsDeleted true). */
    public synchronized List<JSONObject> farms() throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject f : farms) l.add(new JSONObject(f.toString()));
        return l;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[isinwan-server] stand-in listening on http://localhost:" + server.port() + "/");
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String type = "application/json; charset=utf-8";
        int status = 200;
        byte[] out;
        try {
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/images/")) {
                out = image(path.substring(1));
                type = path.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                String method = path.substring(path.lastIndexOf('/') + 1);
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject q = body.isBlank() ? new JSONObject() : new JSONObject(body);
                JSONObject r;
                synchronized (this) {
                    base = "http://" + (host == null ? "localhost:" + port() : host) + "/";
                    r = handle(method, q);
                    say(method + " -> " + r.optBoolean("ResponseStatus") + " (" + r.optInt("ResponseMessageID") + ")");
                }
                out = r.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized byte[] image(String name) throws IOException {
        if (images.containsKey(name)) return images.get(name);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(new Color(name.hashCode() & 0xFFFFFF | 0x404040));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bytes);
        return bytes.toByteArray();
    }

    private void say(String line) {
        System.out.println("[isinwan-server] " + line);
        log.add(line);
    }

    // ---- the 33 calls ----

    private JSONObject handle(String m, JSONObject q) throws Exception {
        JSONObject me = auth(q);
        if (SIGNED_IN.contains(m) && me == null) return reply(false, "session");
        int accountId = me == null ? 0 : i(me, "AccountID");
        switch (m) {
            case "userValidate": {
                JSONObject u = byName(s(q, "UserName"));
                if (u == null || !hash(s(q, "Password")).equals(s(u, "_Password"))) return reply(false, "wrong_login");
                if (!u.optBoolean("_Verified")) return reply(false, "not_verified").put("UserAccount", userAccount(u));
                u.put("_LoginKey", UUID.randomUUID().toString());
                return reply(true, "ok").put("UserAccount", userAccount(u))
                        .put("AccountSubscription", pub(find(accounts, "AccountID", i(u, "AccountID"))));
            }
            case "userSignUp": {
                if (s(q, "UserName").isEmpty() || s(q, "Password").isEmpty()) return reply(false, "missing");
                if (taken(s(q, "UserName"), s(q, "EmailAddress"), 0)) return reply(false, "duplicate_user");
                JSONObject pkg = seed.getJSONObject("BasicPackage");
                JSONObject acc = row("AccountID", next("AccountID"), "PackageNameEN", s(pkg, "PackageNameEN"),
                        "PackageNameAR", s(pkg, "PackageNameAR"), "TreeAddLimit", i(pkg, "TreeAddLimit"),
                        "ExpireDate", LocalDateTime.now().plusYears(1).format(TIME));
                accounts.add(acc);
                JSONObject u = newUser(q, i(acc, "AccountID"), 1, false);
                u.put("ProfileImage", saveImage(s(q, "ProfileImage"), s(q, "FileName"), ""));
                sendCode(u, "_Code", "verification");
                return reply(true, "signed_up").put("UserAccount", userAccount(u));
            }
            case "verifyUSerAccount": {
                JSONObject u = find(users, "UserID", i(q, "UserID"));
                if (u == null || u.optBoolean("IsDeleted") || s(u, "_Code").isEmpty() || !s(u, "_Code").equals(s(q, "Code")))
                    return reply(false, "bad_code");
                u.put("_Verified", true).remove("_Code");
                return reply(true, "verified");
            }
            case "resendCode": {
                JSONObject u = find(users, "UserID", i(q, "UserID"));
                if (u == null || u.optBoolean("IsDeleted") || u.optBoolean("_Verified")) return reply(false, "already_verified");
                sendCode(u, "_Code", "verification");
                return reply(true, "code_sent");
            }
            case "forgotPassword": {
                JSONObject u = byName(s(q, "UserName"));
                String mobile = s(q, "MobileNo"), email = s(q, "EmailAddress");
                boolean match = u != null && (!mobile.isEmpty() ? mobile.equals(s(u, "MobileNo"))
                        : !email.isEmpty() && email.equalsIgnoreCase(s(u, "EmailAddress")));
                if (!match) return reply(false, "no_user");
                sendCode(u, "_ResetCode", "reset");
                return reply(true, "reset_sent");
            }
            case "resetPassword": {
                JSONObject u = byName(s(q, "UserName"));
                if (u == null || s(u, "_ResetCode").isEmpty() || !s(u, "_ResetCode").equals(s(q, "Code"))) return reply(false, "bad_code");
                if (s(q, "NewPassword").isEmpty()) return reply(false, "missing");
                u.put("_Password", hash(s(q, "NewPassword"))).put("_LoginKey", "").remove("_ResetCode");
                return reply(true, "password_reset");
            }
            case "changePassword": {
                if (!hash(s(q, "OldPassword")).equals(s(me, "_Password"))) return reply(false, "wrong_password");
                if (s(q, "NewPassword").isEmpty()) return reply(false, "missing");
                me.put("_Password", hash(s(q, "NewPassword"))).put("_LoginKey", UUID.randomUUID().toString());
                return reply(true, "password_changed").put("UserAccount", userAccount(me));
            }
            case "profileUpdate": {
                if (taken(s(me, "UserName"), s(q, "EmailAddress"), i(me, "UserID"))) return reply(false, "duplicate_user");
                for (String k : List.of("FirstName", "LastName", "EmailAddress", "MobileNo")) me.put(k, s(q, k));
                me.put("ProfileImage", saveImage(s(q, "ProfileImage"), s(q, "FileName"), s(me, "ProfileImage")));
                return reply(true, "profile_updated").put("UserAccount", userAccount(me));
            }
            case "updateDeviceToken": {
                String token = s(q, "DeviceToken");
                JSONObject d = find(devices, "DeviceID", i(q, "DeviceID"));
                for (JSONObject x : devices) if (d == null && !token.isEmpty() && token.equals(s(x, "DeviceToken"))) d = x;
                if (d == null) devices.add(d = row("DeviceID", next("DeviceID"), "DeviceToken", token, "UserID", 0));
                if (!token.isEmpty()) d.put("DeviceToken", token);
                d.put("Locale", s(q, "Locale").toUpperCase());
                if (me != null) d.put("UserID", i(me, "UserID"));
                return reply(true, "ok").put("DeviceID", i(d, "DeviceID"));
            }
            case "updateSettings": {
                String locale = s(q, "Locale").toUpperCase();
                boolean push = i(q, "IsPNEnable") == 1, alerts = i(q, "IsAlertEnable") == 1;
                if (me != null) me.put("_Locale", locale).put("_IsPNEnable", push).put("_IsAlertEnable", alerts);
                JSONObject d = find(devices, "DeviceID", i(q, "DeviceID"));
                if (d != null) d.put("Locale", locale).put("IsPNEnable", push).put("IsAlertEnable", alerts);
                return reply(true, "settings_saved");
            }
            case "getSettings": {
                JSONArray a = new JSONArray();
                for (JSONObject u : users)
                    if (i(u, "AccountID") == accountId && !u.optBoolean("IsDeleted"))
                        a.put(row("UserID", i(u, "UserID"), "IsAlertEnable", u.optBoolean("_IsAlertEnable"),
                                "IsPNEnable", u.optBoolean("_IsPNEnable"), "Locale", s(u, "_Locale")));
                return reply(true, "ok").put("UserAccountSettings", a);
            }
            case "getStartupData": {
                JSONObject r = list(null, null);
                for (String k : LOOKUPS) r.put(k, pub(rows(seed.getJSONArray(k))));
                return r.put("AppStats", row("FarmCount", live(farms), "TreeCount", live(trees), "UserCount", live(users)));
            }
            case "getAllNotifications": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject n : notes) {
                    int to = i(n, "PNMessageRecipientID");
                    if (to == 0 || me != null && to == i(me, "UserID")) mine.add(n);
                }
                return list("PNMessage", mine);
            }
            case "getHelp":
                return reply(true, "ok").put("Help", pub(rows(seed.getJSONArray("Help"))));
            case "feedBack": {
                if (s(q, "Details").isEmpty()) return reply(false, "missing");
                feedback.add(row("FeedbackID", next("FeedbackID"), "UserID", i(me, "UserID"),
                        "SubjectID", i(q, "SubjectID"), "Details", s(q, "Details"), "SentOn", now()));
                say("[feedback] " + s(me, "UserName") + ": " + s(q, "Details"));
                return reply(true, "feedback_thanks");
            }
            case "getAllUsers": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject u : users) if (i(u, "AccountID") == accountId) mine.add(u);
                return reply(true, "ok").put("Users", pub(mine));
            }
            case "addUser": {
                if (i(me, "UserGroupID") == 3) return reply(false, "not_allowed");
                if (s(q, "UserName").isEmpty() || s(q, "Password").isEmpty()) return reply(false, "missing");
                if (taken(s(q, "UserName"), s(q, "EmailAddress"), 0)) return reply(false, "duplicate_user");
                link(me, newUser(q, accountId, 3, true), s(q, "FarmIDs"));
                return reply(true, "user_added");
            }
            case "updateUser": {
                JSONObject u = find(users, "UserID", i(q, "SubUserID"));
                if (u == null || u.optBoolean("IsDeleted") || i(u, "AccountID") != accountId) return reply(false, "not_found");
                if (i(me, "UserGroupID") == 3 && u != me) return reply(false, "not_allowed");
                if (taken(s(u, "UserName"), s(q, "EmailAddress"), i(u, "UserID"))) return reply(false, "duplicate_user");
                for (String k : List.of("FirstName", "LastName", "EmailAddress", "MobileNo")) u.put(k, s(q, k));
                if (i(q, "UserGroupID") > 0 && i(u, "UserGroupID") != 1) u.put("UserGroupID", i(q, "UserGroupID"));
                link(me, u, s(q, "FarmIDs"));
                return reply(true, "user_updated");
            }
            case "deleteUser": {
                JSONObject u = find(users, "UserID", i(q, "SubUserID"));
                if (u == null || u.optBoolean("IsDeleted") || i(u, "AccountID") != accountId) return reply(false, "not_found");
                if (u == me || i(u, "UserGroupID") == 1 || i(me, "UserGroupID") == 3) return reply(false, "not_allowed");
                u.put("IsDeleted", true).put("_LoginKey", "");
                farmUsers.removeIf(l -> i(l, "UserID") == i(u, "UserID"));
                return reply(true, "user_deleted");
            }
            case "getUserFarms": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject l : farmUsers) if (farmOf(me, i(l, "FarmID")) != null) mine.add(l);
                return reply(true, "ok").put("FarmUser", pub(mine));
            }
            case "getFarms": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject f : farms) if (i(f, "AccountID") == accountId) mine.add(f);
                return list("Farm", mine);
            }
            case "addFarm":
            case "updateFarm": {
                JSONObject f = farmOf(me, i(q, "FarmID"));
                if (m.equals("updateFarm") && f == null) return reply(false, "not_found");
                String en = s(q, "FarmNameEN"), ar = s(q, "FarmNameAR").isEmpty() ? en : s(q, "FarmNameAR");
                if (en.isEmpty()) return reply(false, "missing");
                if (f == null) {
                    farms.add(f = row("FarmID", next("FarmID"), "AccountID", accountId, "AddressEN", "", "AddressAR", "", "IsDeleted", false));
                    farmUsers.add(row("FarmID", i(f, "FarmID"), "UserID", i(me, "UserID")));
                    notify(me, i(f, "FarmID"), "New farm added: " + en, "تمت إضافة مزرعة جديدة: " + ar);
                }
                f.put("FarmNameEN", en).put("FarmNameAR", ar).put("Lat", s(q, "Lat")).put("Long", s(q, "Long"))
                        .put("CityID", i(q, "CityID")).put("CountryID", i(q, "CountryID"));
                return reply(true, m.equals("addFarm") ? "farm_added" : "farm_updated")
                        .put("FarmID", i(f, "FarmID")).put("SyncTime", now());
            }
            case "deleteFarm": {
                JSONObject f = farmOf(me, i(q, "FarmID"));
                if (f == null) return reply(false, "not_found");
                int farmId = i(f, "FarmID");
                f.put("IsDeleted", true);
                for (JSONObject t : trees) if (i(t, "FarmID") == farmId) t.put("IsDeleted", true);
                for (JSONObject tt : treeTasks) if (i(tt, "FarmID") == farmId) tt.put("_Deleted", true);
                configs.removeIf(c -> i(c, "FarmID") == farmId);
                farmUsers.removeIf(l -> i(l, "FarmID") == farmId);
                return reply(true, "farm_deleted");
            }
            case "getTrees": {
                JSONArray a = new JSONArray();
                for (JSONObject t : trees) {
                    JSONObject f = find(farms, "FarmID", i(t, "FarmID"));
                    if (i(f, "AccountID") != accountId) continue;
                    JSONObject c = lookup("Classification", "ClassificationID", i(t, "ClassificationID"));
                    a.put(pub(t).put("FarmNameEN", s(f, "FarmNameEN")).put("FarmNameAR", s(f, "FarmNameAR"))
                            .put("ClassificationNameEN", s(c, "ClassificationNameEN")).put("ClassificationNameAR", s(c, "ClassificationNameAR"))
                            .put("ClassificationColor", c == null ? "#8CC541" : s(c, "ClassificationColor")));
                }
                return list(null, null).put("Tree", a);
            }
            case "addNakhla": {
                List<JSONObject> in = q.optJSONArray("Trees") == null ? List.of() : rows(q.getJSONArray("Trees"));
                if (in.isEmpty()) return reply(false, "missing");
                if (in.size() > i(find(accounts, "AccountID", accountId), "TreeAddLimit")) return reply(false, "tree_limit");
                for (JSONObject t : in) if (farmOf(me, i(t, "FarmID")) == null) return reply(false, "not_found");
                for (JSONObject t : in)
                    trees.add(row("TreeID", next("TreeID"), "FarmID", i(t, "FarmID"), "ClassificationID", i(t, "ClassificationID"),
                            "SoilTypeID", i(t, "SoilTypeID"), "IrrigationTypeID", i(t, "IrrigationTypeID"),
                            "TimingID", i(t, "TimingID"), "HarvestTypeID", i(t, "HarvestTypeID"), "UserID", i(me, "UserID"),
                            "TreeAge", (int) Math.round(t.optDouble("TreeAge", 0)), "TreeHeight", (int) Math.round(t.optDouble("TreeHeight", 0)),
                            "PlantingDate", s(t, "PlantingDate"), "ProductionDate", s(t, "ProductionDate"),
                            "IsProductive", bool(t, "IsProductive"), "IsDeleted", false,
                            "Gender", s(t, "Gender").isEmpty() ? "F" : s(t, "Gender"),
                            "Latitude", t.optDouble("Latitude", 0), "Longitude", t.optDouble("Longitude", 0)));
                return reply(true, "trees_added").put("SyncTime", now());
            }
            case "updateNakhla": {
                JSONObject t = find(trees, "TreeID", i(q, "TreeID"));
                if (t == null || t.optBoolean("IsDeleted") || farmOf(me, i(t, "FarmID")) == null) return reply(false, "not_found");
                for (String k : List.of("ClassificationID", "SoilTypeID", "IrrigationTypeID", "TimingID")) if (q.has(k)) t.put(k, i(q, k));
                t.put("IsProductive", bool(q, "IsProductive")).put("TreeAge", (int) Math.round(q.optDouble("TreeAge", t.optInt("TreeAge"))))
                        .put("ProductionDate", s(q, "ProductionDate"))
                        .put("Latitude", q.optDouble("Latitude", t.optDouble("Latitude")))
                        .put("Longitude", q.optDouble("Longitude", t.optDouble("Longitude")));
                return reply(true, "tree_updated").put("SyncTime", now());
            }
            case "deleteNakhla": {
                JSONObject t = find(trees, "TreeID", i(q, "TreeID"));
                if (t == null || t.optBoolean("IsDeleted") || farmOf(me, i(t, "FarmID")) == null) return reply(false, "not_found");
                t.put("IsDeleted", true);
                for (JSONObject tt : treeTasks) if (i(tt, "TreeID") == i(t, "TreeID")) tt.put("_Deleted", true);
                return reply(true, "tree_deleted");
            }
            case "getAllTaskConfiguration": {
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject c : configs) if (farmOf(me, i(c, "FarmID")) != null) mine.add(c);
                return list("TaskConfiguration", mine);
            }
            case "updateTaskConfig": {
                JSONObject f = farmOf(me, i(q, "FarmID"));
                if (f == null) return reply(false, "not_found");
                int farmId = i(f, "FarmID"), taskId = i(q, "TaskID"), scheduled = 0;
                String date = s(q, "TaskStartDate");
                for (JSONObject task : rows(seed.getJSONArray("Task"))) {
                    if (task.optBoolean("IsDeleted") || taskId != 0 && taskId != i(task, "TaskID")) continue;
                    JSONObject c = null;
                    for (JSONObject x : configs) if (i(x, "FarmID") == farmId && i(x, "TaskID") == i(task, "TaskID")) c = x;
                    if (c == null) configs.add(c = row("FarmID", farmId, "TaskID", i(task, "TaskID"), "LaborSize", 1,
                            "LaborCapacity", 1, "StartingTreeID", 0, "TaskStartDate", LocalDate.now() + " 00:00:00"));
                    for (String k : List.of("LaborSize", "LaborCapacity", "StartingTreeID")) if (i(q, k) > 0) c.put(k, i(q, k));
                    if (date.matches("\\d{4}-\\d{2}-\\d{2}.*")) c.put("TaskStartDate", date.substring(0, 10) + " 00:00:00");
                    scheduled += schedule(c);
                }
                if (scheduled == 0 && taskId != 0 && lookup("Task", "TaskID", taskId) == null) return reply(false, "not_found");
                notify(me, farmId, "Care schedule of " + s(f, "FarmNameEN") + " updated: " + scheduled + " tree tasks.",
                        "تم تحديث جدول العناية لمزرعة " + s(f, "FarmNameAR") + ": " + scheduled + " مهمة.");
                return reply(true, "config_saved").put("SyncTime", now());
            }
            case "getAllTreeTask": {
                JSONArray a = new JSONArray();
                String today = LocalDate.now().toString();
                for (JSONObject tt : treeTasks) {
                    if (tt.optBoolean("_Deleted") || farmOf(me, i(tt, "FarmID")) == null) continue;
                    JSONObject t = find(trees, "TreeID", i(tt, "TreeID"));
                    JSONObject task = lookup("Task", "TaskID", i(tt, "TaskID"));
                    JSONObject c = lookup("Classification", "ClassificationID", i(t, "ClassificationID"));
                    int status = i(tt, "StatusID");
                    if (status != 3 && today.compareTo(s(tt, "CriticalDate").substring(0, 10)) > 0) status = 4;
                    else if (status != 3 && today.compareTo(s(tt, "DueDate").substring(0, 10)) > 0) status = 2;
                    a.put(pub(tt).put("StatusID", status).put("TaskTitleEN", s(task, "TaskTitleEN")).put("TaskTitleAR", s(task, "TaskTitleAR"))
                            .put("ClassificationNameEN", s(c, "ClassificationNameEN")).put("ClassificationNameAR", s(c, "ClassificationNameAR"))
                            .put("Latitude", t.optDouble("Latitude")).put("Longitude", t.optDouble("Longitude")));
                }
                return list(null, null).put("TreeTask", a);
            }
            case "syncTreeTasks":
            case "updateTaskStatus": {
                List<JSONObject> changes = new ArrayList<>();
                if (m.equals("syncTreeTasks") && q.optJSONArray("UpdatedTasks") != null) changes = rows(q.getJSONArray("UpdatedTasks"));
                if (m.equals("updateTaskStatus"))
                    for (String id : s(q, "TreeTaskIDs").split(","))
                        changes.add(row("TreeTaskID", id.trim(), "StatusID", i(q, "StatusID"), "CompletionDate", ""));
                int done = 0;
                for (JSONObject ch : changes) {
                    JSONObject tt = find(treeTasks, "TreeTaskID", i(ch, "TreeTaskID"));
                    if (tt == null || tt.optBoolean("_Deleted") || farmOf(me, i(tt, "FarmID")) == null || i(ch, "StatusID") <= 0) continue;
                    String when = s(ch, "CompletionDate").isEmpty() ? LocalDate.now() + " 00:00:00" : s(ch, "CompletionDate");
                    tt.put("StatusID", i(ch, "StatusID")).put("CompletionDate", i(ch, "StatusID") == 3 ? when : "");
                    done++;
                }
                if (done == 0 && m.equals("updateTaskStatus")) return reply(false, "no_task");
                return reply(true, "tasks_updated").put("SyncTime", now());
            }
            default:
                return reply(false, "unknown");
        }
    }

    /**
     * The schedule of one task configuration: the farm's trees in TreeID order, starting at the
     * starting tree and wrapping round; LaborSize x LaborCapacity trees a day from the start date.
     * Open tree tasks keep their IDs and get new dates; completed ones stay as they are.
     */
    private int schedule(JSONObject c) throws JSONException {
        int farmId = i(c, "FarmID"), taskId = i(c, "TaskID");
        List<JSONObject> ts = new ArrayList<>();
        for (JSONObject t : trees) if (i(t, "FarmID") == farmId && !t.optBoolean("IsDeleted")) ts.add(t);
        ts.sort(Comparator.comparingInt(t -> i(t, "TreeID")));
        int first = 0;
        for (int k = 0; k < ts.size(); k++) if (i(ts.get(k), "TreeID") == i(c, "StartingTreeID")) first = k;
        int perDay = Math.max(1, i(c, "LaborSize") * i(c, "LaborCapacity"));
        LocalDate start = LocalDate.parse(s(c, "TaskStartDate").substring(0, 10));
        Map<Integer, JSONObject> open = new HashMap<>();
        for (JSONObject tt : treeTasks)
            if (i(tt, "FarmID") == farmId && i(tt, "TaskID") == taskId && !tt.optBoolean("_Deleted") && i(tt, "StatusID") != 3)
                open.put(i(tt, "TreeID"), tt);
        for (int k = 0; k < ts.size(); k++) {
            int treeId = i(ts.get((first + k) % ts.size()), "TreeID");
            JSONObject tt = open.remove(treeId);
            if (tt == null) treeTasks.add(tt = row("TreeTaskID", next("TreeTaskID"), "TreeID", treeId, "FarmID", farmId,
                    "TaskID", taskId, "AssignDate", now(), "CompletionDate", ""));
            LocalDate due = start.plusDays(k / perDay);
            tt.put("StatusID", 1).put("DueDate", due + " 00:00:00").put("CriticalDate", due.plusDays(CRITICAL_DAYS) + " 00:00:00");
        }
        for (JSONObject tt : open.values()) tt.put("_Deleted", true);
        return ts.size();
    }

    // ---- store helpers ----

    /** The signed-in user: UserID and LoginKey of the request must match; else null. */
    private JSONObject auth(JSONObject q) {
        JSONObject u = find(users, "UserID", i(q, "UserID"));
        if (u == null || u.optBoolean("IsDeleted") || s(u, "_LoginKey").isEmpty()) return null;
        return s(u, "_LoginKey").equals(s(q, "LoginKey")) ? u : null;
    }

    private JSONObject byName(String name) {
        for (JSONObject u : users) if (!u.optBoolean("IsDeleted") && s(u, "UserName").equalsIgnoreCase(name)) return u;
        return null;
    }

    private boolean taken(String name, String email, int exceptUserId) {
        for (JSONObject u : users)
            if (!u.optBoolean("IsDeleted") && i(u, "UserID") != exceptUserId && (s(u, "UserName").equalsIgnoreCase(name)
                    || !email.isEmpty() && s(u, "EmailAddress").equalsIgnoreCase(email))) return true;
        return false;
    }

    private JSONObject newUser(JSONObject q, int accountId, int groupId, boolean verified) throws Exception {
        JSONObject u = row("UserID", next("UserID"), "AccountID", accountId, "UserGroupID", groupId,
                "UserName", s(q, "UserName"), "FirstName", s(q, "FirstName"), "LastName", s(q, "LastName"),
                "EmailAddress", s(q, "EmailAddress"), "MobileNo", s(q, "MobileNo"), "ProfileImage", "", "IsDeleted", false,
                "_Password", hash(s(q, "Password")), "_Verified", verified, "_LoginKey", "",
                "_Locale", s(q, "Locale").isEmpty() ? "EN" : s(q, "Locale").toUpperCase(), "_IsPNEnable", true, "_IsAlertEnable", true);
        users.add(u);
        return u;
    }

    private JSONObject userAccount(JSONObject u) throws JSONException {
        return pub(u).put("LoginKey", s(u, "_LoginKey"));
    }

    private void sendCode(JSONObject u, String field, String what) throws JSONException {
        String code = String.format("%04d", random.nextInt(10000));
        u.put(field, code);
        codes.put(s(u, "UserName").toLowerCase(), code);
        say("[" + what + " code] user " + s(u, "UserName") + " (UserID " + i(u, "UserID") + ", mobile " + s(u, "MobileNo")
                + ", e-mail " + s(u, "EmailAddress") + "): " + code);
    }

    /** Replaces the user's farm links with the farms of the CSV that belong to the caller's account. */
    private void link(JSONObject me, JSONObject u, String farmIdsCsv) throws JSONException {
        farmUsers.removeIf(l -> i(l, "UserID") == i(u, "UserID"));
        for (String id : farmIdsCsv.split(","))
            if (id.trim().matches("\\d+") && farmOf(me, Integer.parseInt(id.trim())) != null)
                farmUsers.add(row("FarmID", Integer.parseInt(id.trim()), "UserID", i(u, "UserID")));
    }

    private JSONObject farmOf(JSONObject me, int farmId) {
        JSONObject f = find(farms, "FarmID", farmId);
        return f != null && !f.optBoolean("IsDeleted") && i(f, "AccountID") == i(me, "AccountID") ? f : null;
    }

    /** A message to every user of the caller's account. */
    private void notify(JSONObject me, int farmId, String en, String ar) throws JSONException {
        for (JSONObject u : new ArrayList<>(users))
            if (i(u, "AccountID") == i(me, "AccountID") && !u.optBoolean("IsDeleted"))
                notes.add(row("PNMessageID", next("PNMessageID"), "FarmID", farmId, "PNMessageEN", en, "PNMessageAR", ar,
                        "PNMessageRecipientID", i(u, "UserID"), "SentOn", now(), "IsDeleted", false));
    }

    private String saveImage(String base64, String fileName, String keep) {
        if (base64.isEmpty()) return keep;
        String name = "images/upload-" + next("Image") + (fileName.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
        images.put(name, Base64.getMimeDecoder().decode(base64));
        return name;
    }

    private JSONObject lookup(String table, String key, int id) throws JSONException {
        return find(rows(seed.getJSONArray(table)), key, id);
    }

    private int next(String key) {
        return seq.merge(key, 1, Integer::sum);
    }

    private static int live(List<JSONObject> rows) {
        int n = 0;
        for (JSONObject r : rows) if (!r.optBoolean("IsDeleted")) n++;
        return n;
    }

    private static JSONObject find(List<JSONObject> rows, String key, int id) {
        for (JSONObject r : rows) if (id != 0 && i(r, key) == id) return r;
        return null;
    }

    // ---- JSON helpers ----

    /** Envelope with the bilingual texts of seed.json "Messages". */
    private JSONObject reply(boolean ok, String key) throws JSONException {
        JSONArray m = seed.getJSONObject("Messages").getJSONArray(key);
        return new JSONObject().put("ResponseStatus", ok).put("ResponseMessageID", m.getInt(0))
                .put("ResponseTitleEN", m.getString(1)).put("ResponseTitleAR", m.getString(2))
                .put("ResponseMessageEN", m.getString(3)).put("ResponseMessageAR", m.getString(4));
    }

    /** A successful list reply with SyncTime; key null = the caller adds its own payload. */
    private JSONObject list(String key, List<JSONObject> rows) throws JSONException {
        JSONObject r = reply(true, "ok").put("SyncTime", now());
        return key == null ? r : r.put(key, pub(rows));
    }

    /** A copy without the server's own "_" fields; images/... values become absolute URLs. */
    private JSONObject pub(JSONObject row) throws JSONException {
        JSONObject o = new JSONObject();
        for (Iterator<String> it = row.keys(); it.hasNext(); ) {
            String k = it.next();
            Object v = row.get(k);
            if (!k.startsWith("_")) o.put(k, v instanceof String && ((String) v).startsWith("images/") ? base + v : v);
        }
        return o;
    }

    private JSONArray pub(List<JSONObject> rows) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) a.put(pub(r));
        return a;
    }

    private static List<JSONObject> rows(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int k = 0; k < a.length(); k++) l.add(a.getJSONObject(k));
        return l;
    }

    private static JSONObject row(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int k = 0; k < kv.length; k += 2) o.put((String) kv[k], kv[k + 1]);
        return o;
    }

    private static String s(JSONObject o, String k) {
        Object v = o == null ? null : o.opt(k);
        return v == null || v == JSONObject.NULL ? "" : String.valueOf(v).trim();
    }

    private static int i(JSONObject o, String k) {
        return o == null ? 0 : o.optInt(k, 0);
    }

    /** true, "true" and "True" (addNakhla sends a boolean, updateNakhla "True"/"False"). */
    private static boolean bool(JSONObject o, String k) {
        return "true".equalsIgnoreCase(s(o, k));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private static String hash(String password) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)))
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
