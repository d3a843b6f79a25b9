/*
 * Runs an in-memory HTTP backend on MockWebServer, where `route` picks the handler for each
 * request by its path. API calls under API_PATH go through these steps in order: the query string
 * and any urlencoded body are merged into one form, the "token" header is checked (getToken and
 * logout skip this), and the session cookie is resolved. A call name that is switched off answers
 * 503 before any of this. The call then goes to its handler, and the reply is wrapped in the
 * error/error_message/data envelope with any Set-Cookie headers. Every read or write of shared
 * state, from requests and test controls alike, holds the instance monitor. A RuntimeException
 * from any handler becomes HTTP 500 with the exception text. Reports need calls in this order:
 * getUploadToken or getFileUpdateToken creates a job, a POST to "/" attaches the file to that job,
 * dealReportFile parses it through ApiAnalytics, and checkDealFileResult reports it finished once
 * dealDelay has passed.
 */
package com.dorrebex.mh.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Stand-in for the app's backend: a small working server on MockWebServer (a free loopback port) that serves
 * the 70 calls of ServiceGenerator under {@link #API_PATH}, a Qiniu-compatible form upload at "/", a file host
 * (APK, firmware, advert image) under {@link #FILES_PATH} and the terms page {@link #STATEMENT_PATH}.
 * <p>
 * It keeps, in memory: app tokens (getToken with the app id and secret, header "token", expiring),
 * user sessions (cookie {@link #SESSION_COOKIE}, set by login, fastLogin and registration), users and profiles,
 * passwords, bound phone / email / third-party accounts, the verification codes it "sent" per address and purpose
 * (no SMS or mail gateway: read them with {@link #lastCode(String)}), devices keyed by the MAC without colons
 * (owner, mould, firmware version, shock flag) with the force-unbind notice of the previous owner, the latest
 * firmware per mould and app versions, follows, feedback, report ratings, the sleep journey, the report jobs and
 * uploaded files, and the nights made from them ({@link ApiAnalytics} computes every report).
 * <p>
 * Every API answer is {"error", "error_message", "data"} with error "" on success. Without a valid token:
 * token_expired (getToken and logout need none); without a session: permission_denied (the calls a logged-out
 * user makes need none). A follower may read the analytics of the users it follows (else "not_followed").
 * <p>
 * Use: {@code ApiStandIn api = ApiStandIn.start();} (sets the mh.* system properties Const reads), then
 * {@code api.shutdown()}.
 */
public final class ApiStandIn {

    public static final String API_PATH = "/2.1/";
    public static final String FILES_PATH = "/files/";
    public static final String STATEMENT_PATH = "/statement.html";
    public static final String SESSION_COOKIE = "mh_session";
    public static final String BUCKET = "mh-report";

    private static final String[] PROPERTIES = {"mh.api_base_url", "mh.app_url", "mh.firmware_url", "mh.statement_url", "mh.qiniu_upload_host"};
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    private static final Set<String> NO_SESSION = new HashSet<>(Arrays.asList(
            "getVersionInfo", "login", "fastLogin", "registerByPhone", "registerByEmail", "checkMobileExist",
            "checkEmailExist", "sendMobileCode", "sendEmailCode", "checkMobileCode", "checkEmailCode",
            "resetPasswordByPhone", "resetPasswordByEmail", "getAdAddress"));
    private static final Set<String> THIRD_PARTIES = new HashSet<>(Arrays.asList("weibo", "weixin", "facebook", "twitter"));
    private static final Map<String, String> MESSAGES = new HashMap<>();

    static {
        String[][] m = {
                {"params_invalid", "invalid parameters"}, {"permission_denied", "not logged in"},
                {"token_expired", "app token missing or expired"}, {"has_login", "already logged in"},
                {"user_not_exists", "no such user"}, {"login_failed", "wrong password"}, {"user_locked", "account locked"},
                {"mobile_exists", "mobile already used"}, {"email_exists", "email already used"},
                {"create_user_error", "cannot create the user"}, {"mobile_verify_code_error", "wrong code"},
                {"mobile_verify_code_expired", "code expired"}, {"email_verify_code_error", "wrong code"},
                {"email_verify_code_expired", "code expired"}, {"code_expired", "code expired"},
                {"email_not_exists", "no such email"}, {"error_account_should_more_than_one", "the last account cannot be unbound"},
                {"follow_duplicated", "already followed"}, {"device_has_bound", "device bound to another user"},
                {"device_not_bound", "device not bound to this user"}, {"not_followed", "not a followed user"},
                {"file_not_uploaded", "the job has no uploaded file"}, {"file_invalid", "not a report file"},
                {"not_found", "no such call"}};
        for (String[] e : m) MESSAGES.put(e[0], e[1]);
    }

    // ---------------------------------------------------------------- state

    static final class User {
        int id;
        String username = "", nick = "", email = "", mobile = "", avatar = "", salt, passwordHash;
        String sex = "0", birthday = "0000-00-00", height = "0.00", weight = "0.00";
        int heightUnit, weightUnit;
        String uniqueSymbol, createAppVersion, phoneUid = "";
        String language = "", timezone = "", longitude = "", latitude = "";
        boolean locked;
        long created, lastSync;
        int journeyStatus;
        String phase1Start, phase2Start, journeyEnd;
        String unbindNotice;
        final Map<String, String> thirdParty = new LinkedHashMap<>();
        final LinkedHashSet<Integer> follows = new LinkedHashSet<>();
        final List<Integer> ratings = new ArrayList<>();
    }

    static final class Device {
        String id, mould = "", version = "", type = "2", remark = "";
        Integer owner;
        boolean shock = true;
    }

    static final class Code {
        String code;
        long expiresAt;
        boolean used;
    }

    static final class Job {
        int id, userId;
        String key, token;
        long deadline, readyAt;
        byte[] file;
        boolean dealt;
    }

    /** One API call being answered. */
    static final class Call {
        final RecordedRequest request;
        final Map<String, String> form;
        User user;
        String sessionId;
        final List<String> cookies = new ArrayList<>();

        Call(RecordedRequest request, Map<String, String> form) {
            this.request = request;
            this.form = form;
        }

        String p(String name) {
            String v = form.get(name);
            return v == null ? "" : v.trim();
        }
    }

    /** An API answer. */
    static final class Reply {
        final String error;
        final JsonElement data;

        Reply(String error, JsonElement data) {
            this.error = error;
            this.data = data;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final ApiAnalytics analytics = new ApiAnalytics();
    private final java.security.SecureRandom random = new java.security.SecureRandom();
    private final byte[] signKey = new byte[20];
    private String appId = "YOUR_APP_ID", appSecret = "YOUR_APP_SECRET";
    private long tokenTtl = 2 * HOUR, sessionTtl = 30 * DAY, codeTtl = 10 * MINUTE, dealDelay, clockOffset;
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, Long> sessionExpiry = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<Integer, Job> jobs = new HashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> latestFirmware = new HashMap<>();
    private final Map<String, String> versionValues = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final Set<String> unavailable = new HashSet<>();
    private String adImage = "";
    private String newUserAppVersion = "1.4.0";
    private int nextUserId = 10001, nextJobId = 1;

    private ApiStandIn() {
        random.nextBytes(signKey);
        versionValues.put("android-version", "1.0.0|normal");
    }

    // ---------------------------------------------------------------- start / stop

    /** Starts the stand-in on a free localhost port and points the app's settings (system properties) at it. */
    public static ApiStandIn start() {
        ApiStandIn api = new ApiStandIn();
        api.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return api.route(request);
            }
        });
        try {
            api.server.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the API stand-in", e);
        }
        System.setProperty("mh.api_base_url", api.apiBaseUrl());
        System.setProperty("mh.app_url", api.url(FILES_PATH + "apk/dorrebex_"));
        System.setProperty("mh.firmware_url", api.url(FILES_PATH + "firmware/"));
        System.setProperty("mh.statement_url", api.url(STATEMENT_PATH));
        System.setProperty("mh.qiniu_upload_host", api.uploadHost());
        return api;
    }

    /** Stops the server and clears the system properties that still point at it. */
    public void shutdown() {
        for (String p : PROPERTIES) {
            String v = System.getProperty(p);
            if (v != null && (v.startsWith(url("/")) || v.equals(uploadHost()))) {
                System.clearProperty(p);
            }
        }
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The API base URL the app uses (Const.API_BASE_URL), ending in {@link #API_PATH}. */
    public String apiBaseUrl() {
        return url(API_PATH);
    }

    /** Absolute URL of a path on this server. */
    public String url(String path) {
        return server.url(path).toString();
    }

    /** "host:port" of the Qiniu upload endpoint (FixedZone domain; the SDK prefixes http://). */
    public String uploadHost() {
        return server.getHostName() + ":" + server.getPort();
    }

    /** The underlying server (request log: takeRequest, getRequestCount). */
    public MockWebServer server() {
        return server;
    }

    // ---------------------------------------------------------------- test controls

    /** The last code sent to a mobile number or email address (any purpose), null if none. */
    public synchronized String lastCode(String address) {
        return lastCodes.get(address.trim().toLowerCase(Locale.ROOT));
    }

    /** The code sent to an address for a purpose (regist, reset_pass, bind, fast_login), null if none. */
    public synchronized String lastCode(String address, String purpose) {
        Code c = codes.get(codeKey(address, purpose));
        return c == null ? null : c.code;
    }

    /** Expires every code sent to the address. */
    public synchronized void expireCodes(String address) {
        String prefix = address.trim().toLowerCase(Locale.ROOT) + "|";
        for (Map.Entry<String, Code> e : codes.entrySet()) {
            if (e.getKey().startsWith(prefix)) e.getValue().expiresAt = 0;
        }
    }

    public synchronized void setCodeTtlMillis(long millis) {
        codeTtl = millis;
    }

    /** Expires every app token issued so far (the next call answers token_expired). */
    public synchronized void expireTokens() {
        for (Map.Entry<String, Long> e : tokens.entrySet()) e.setValue(0L);
    }

    public synchronized void setTokenTtlMillis(long millis) {
        tokenTtl = millis;
    }

    public synchronized void setAppCredentials(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /** Ends the sessions of a user (its next call answers permission_denied). */
    public synchronized void endSessions(int userId) {
        Iterator<Map.Entry<String, Integer>> it = sessions.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Integer> e = it.next();
            if (e.getValue() == userId) {
                sessionExpiry.remove(e.getKey());
                it.remove();
            }
        }
    }

    /** Creates a user with a mobile number or email address and a password (null = none); returns its id. */
    public synchronized int createUser(String account, String password) {
        String a = account.trim();
        if (findUser(a) != null) throw new IllegalArgumentException("exists: " + account);
        boolean email = a.contains("@");
        return newUser(email ? "" : a, email ? a.toLowerCase(Locale.ROOT) : "", password).id;
    }

    /** The id of the user with that mobile number, email or user name, -1 if none. */
    public synchronized int userId(String account) {
        User u = findUser(account.trim());
        return u == null ? -1 : u.id;
    }

    public synchronized void setUserLocked(String account, boolean locked) {
        user(account).locked = locked;
    }

    public synchronized void setNick(String account, String nick) {
        user(account).nick = nick;
    }

    /** create_user_app_version given to new users. */
    public synchronized void setNewUserAppVersion(String version) {
        newUserAppVersion = version;
    }

    public synchronized void setUserAppVersion(int userId, String version) {
        users.get(userId).createAppVersion = version;
    }

    /** While on, the call (e.g. "addFeedback") answers HTTP 503: that part of the backend is down. */
    public synchronized void setUnavailable(String call, boolean down) {
        if (down) unavailable.add(call);
        else unavailable.remove(call);
    }

    /** Makes the user follow another one, as addUserFollow does (for a user who already follows others). */
    public synchronized void follow(int userId, int followedId) {
        if (!users.containsKey(followedId) || userId == followedId) throw new IllegalArgumentException("follow " + followedId);
        users.get(userId).follows.add(followedId);
    }

    /**
     * Runs the server's clock this many milliseconds ahead of the real time (0 = real time): token, session and
     * code expiry, sync times and the journey's days then see that time, e.g. a user coming back a day later.
     */
    public synchronized void setClockOffset(long millis) {
        clockOffset = millis;
    }

    public synchronized int journeyStatus(int userId) {
        return users.get(userId).journeyStatus;
    }

    public synchronized List<Integer> follows(int userId) {
        return new ArrayList<>(users.get(userId).follows);
    }

    public synchronized List<Integer> reportRatings(int userId) {
        return new ArrayList<>(users.get(userId).ratings);
    }

    /** The feedback received, each {user_id, contact, content, time}. */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized void setLastSyncTime(int userId, long millis) {
        users.get(userId).lastSync = millis;
    }

    /** What updateUserExtraColumn stored: {language, timezone, longitude, latitude} ("" if never sent). */
    public synchronized String[] userExtra(int userId) {
        User u = users.get(userId);
        return new String[]{u.language, u.timezone, u.longitude, u.latitude};
    }

    /** When the user last synced (uploaded a night or reported no data), epoch millis; 0 if never. */
    public synchronized long lastSyncTime(int userId) {
        return users.get(userId).lastSync;
    }

    /** Owner of a device (MAC with or without colons), -1 if unbound or unknown. */
    public synchronized int deviceOwner(String deviceId) {
        Device d = devices.get(normDevice(deviceId));
        return d == null || d.owner == null ? -1 : d.owner;
    }

    public synchronized String deviceVersion(String deviceId) {
        Device d = devices.get(normDevice(deviceId));
        return d == null ? null : d.version;
    }

    public synchronized String deviceMould(String deviceId) {
        Device d = devices.get(normDevice(deviceId));
        return d == null ? null : d.mould;
    }

    public synchronized boolean deviceShock(String deviceId) {
        Device d = devices.get(normDevice(deviceId));
        return d != null && d.shock;
    }

    /**
     * Binds a device (MAC with or without colons) to a user as bindDevice does, with the mould (v1 / v2) and
     * firmware version that updateDeviceVersion records ("" = not reported yet).
     */
    public synchronized void bindDevice(int userId, String deviceId, String mould, String version) {
        if (!users.containsKey(userId)) throw new IllegalArgumentException("no user " + userId);
        Device d = device(normDevice(deviceId));
        for (Device other : devices.values()) {
            if (other != d && other.owner != null && other.owner == userId) other.owner = null;
        }
        d.owner = userId;
        d.mould = mould;
        d.version = version;
    }

    /** The latest firmware of a mould (v1 / v2), the value getAntiSnoreVersion answers, e.g. "mh02_1.0.3.0". */
    public synchronized void setLatestFirmware(String mould, String value) {
        latestFirmware.put(mould, value);
    }

    /** Same, and serves a firmware file of that size at the firmware URL; returns its bytes. */
    public synchronized byte[] setLatestFirmware(String mould, String value, int size) {
        latestFirmware.put(mould, value);
        return registerFirmware(value, size);
    }

    /** Serves {firmware_url}{value}.bin with size deterministic bytes; returns them. */
    public synchronized byte[] registerFirmware(String value, int size) {
        byte[] bytes = new byte[size];
        int seed = value.hashCode();
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + seed + (i >> 8));
        files.put("firmware/" + value + ".bin", bytes);
        return bytes.clone();
    }

    /** getVersionInfo("android-version"): "x.y.z|force" or "x.y.z|normal". */
    public synchronized void setAndroidVersion(String value) {
        versionValues.put("android-version", value);
    }

    /** Any other getVersionInfo key. */
    public synchronized void setVersionValue(String key, String value) {
        versionValues.put(key, value);
    }

    /** Serves {app_url}{version}.apk; returns its URL. */
    public synchronized String registerApk(String versionName, byte[] content) {
        return registerFile("apk/dorrebex_" + versionName + ".apk", content);
    }

    /** Serves bytes at {@link #FILES_PATH} + path; returns the URL. */
    public synchronized String registerFile(String path, byte[] content) {
        files.put(path, content.clone());
        return url(FILES_PATH + path);
    }

    /** The advert image getAdAddress points at (served by the file host). */
    public synchronized void setAdImage(String name, byte[] content) {
        adImage = registerFile("ad/" + name, content);
    }

    /** How long after dealReportFile checkDealFileResult keeps answering is_finish=false. */
    public synchronized void setDealDelayMillis(long millis) {
        dealDelay = millis;
    }

    /** Stores a night file (BleManager's JSON) for a user as dealReportFile does; returns the nights touched. */
    public synchronized List<String> importNight(int userId, String json) {
        User u = users.get(userId);
        if (u == null) throw new IllegalArgumentException("no user " + userId);
        u.lastSync = now();
        return analytics.store(userId, json, shockFlags(), shockAllowed(u));
    }

    /** The days ("yyyy-MM-dd", the evening a night began) of the user's stored nights. */
    public synchronized List<String> nightDays(int userId) {
        return new ArrayList<>(analytics.nightsOf(userId).keySet());
    }

    /** A file received by the upload endpoint, null if none. */
    public synchronized byte[] uploadedFile(String key) {
        byte[] b = uploads.get(key);
        return b == null ? null : b.clone();
    }

    /** Time zone of the night keys and the "HH:mm" times (default: the JVM's). */
    public synchronized void setTimeZone(TimeZone zone) {
        analytics.setZone(zone);
    }

    // ---------------------------------------------------------------- routing

    private MockResponse route(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url == null ? "" : url.encodedPath();
        try {
            if (path.startsWith(API_PATH)) {
                synchronized (this) {
                    if (unavailable.contains(path.substring(API_PATH.length()))) {
                        return new MockResponse().setResponseCode(503);
                    }
                }
                Call c = new Call(r, form(r));
                synchronized (this) {
                    return answer(c, api(path.substring(API_PATH.length()), c));
                }
            }
            if (path.equals("/") && "POST".equals(r.getMethod())) {
                synchronized (this) {
                    return upload(r);
                }
            }
            if (path.startsWith(FILES_PATH) && "GET".equals(r.getMethod())) {
                String name = String.join("/", url.pathSegments()).substring(FILES_PATH.length() - 1);
                byte[] bytes;
                synchronized (this) {
                    bytes = files.get(name);
                }
                if (bytes == null) return new MockResponse().setResponseCode(404);
                return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                        .setBody(new Buffer().write(bytes));
            }
            if (path.equals(STATEMENT_PATH)) {
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><head><title>Terms of service</title></head><body><h1>Anti-Snore Pillow terms of service</h1>"
                                + "<p>Test server of the Pillow app.</p></body></html>");
            }
            return new MockResponse().setResponseCode(404);
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
    }

    private MockResponse answer(Call c, Reply reply) {
        JsonObject o = new JsonObject();
        o.addProperty("error", reply.error);
        String message = MESSAGES.get(reply.error);
        o.addProperty("error_message", reply.error.isEmpty() ? "" : message == null ? reply.error : message);
        o.add("data", reply.data);
        MockResponse response = new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(o.toString());
        if ("not_found".equals(reply.error)) response.setResponseCode(404);
        for (String cookie : c.cookies) response.addHeader("Set-Cookie", cookie);
        return response;
    }

    private static Reply ok(JsonElement data) {
        return new Reply("", data);
    }

    private static Reply ok() {
        return new Reply("", new com.google.gson.JsonPrimitive(""));
    }

    private static Reply error(String code) {
        return new Reply(code, null);
    }

    private Reply api(String name, Call c) {
        if ("getToken".equals(name)) return getToken(c);
        if ("logout".equals(name)) return logout(c);
        String token = c.request.getHeader("token");
        Long expires = token == null ? null : tokens.get(token);
        if (expires == null || expires <= now()) return error("token_expired");
        c.user = sessionUser(c);
        if (c.user == null && !NO_SESSION.contains(name)) {
            if (!isEndpoint(name)) return error("not_found");
            return error("permission_denied");
        }
        switch (name) {
            // accounts
            case "login": return login(c);
            case "fastLogin": return fastLogin(c);
            case "registerByPhone": return register(c, false);
            case "registerByEmail": return register(c, true);
            case "checkMobileExist": return exists(c, false);
            case "checkEmailExist": return exists(c, true);
            case "sendMobileCode": return sendCode(c, false);
            case "sendEmailCode": return sendCode(c, true);
            case "checkMobileCode": return checkCode(c, false);
            case "checkEmailCode": return checkCode(c, true);
            case "resetPasswordByPhone": return resetPassword(c, false);
            case "resetPasswordByEmail": return resetPassword(c, true);
            case "getUserInfo": return ok(userBean(c.user, true, null));
            case "editSelf": return editSelf(c);
            case "updateUserExtraColumn": return updateUserExtra(c);
            case "getBindMap": return bindMap(c);
            case "bindMobile": return bindAccount(c, false);
            case "bindEmail": return bindAccount(c, true);
            case "bindThirdPart": return bindThirdPart(c);
            case "unbindAccount": return unbindAccount(c);
            // app
            case "getVersionInfo": return version(c);
            case "getAdAddress": return adAddress();
            case "addFeedback": return addFeedback(c);
            // devices
            case "bindDevice": return bindDevice(c, false);
            case "forceBindDevice": return bindDevice(c, true);
            case "unbindDevice": return unbindDevice(c);
            case "getUserDevice": return userDevice(c);
            case "getForceUnbindNotice": return forceUnbindNotice(c);
            case "updateDeviceVersion": return updateDeviceVersion(c);
            case "updateDeviceShock": return updateDeviceShock(c);
            case "getAntiSnoreVersion": return antiSnoreVersion(c);
            // follows
            case "addUserFollow": return addFollow(c);
            case "cancelUserFollow": return cancelFollow(c);
            case "getUserFollowList": return followList(c);
            // report pipeline
            case "getFileUpdateToken": return uploadToken(c, true);
            case "getUploadToken": return uploadToken(c, false);
            case "dealReportFile": return dealReportFile(c);
            case "checkDealFileResult": return dealFileResult(c);
            case "checkUserSyncData": return checkUserSync(c);
            case "updateSyncTime": return updateSyncTime(c);
            // journey
            case "addSleepTourism": return addSleepTourism(c);
            case "updateSleepTourismStatus": return updateSleepTourismStatus(c);
            case "getSleepTourismSummary": return sleepTourismSummary(c);
            case "addReportFeedBack": return addReportFeedBack(c);
            // analytics
            case "getSubUserScore": return subUserScore(c);
            default: return analyticsCall(name, c);
        }
    }

    private static boolean isEndpoint(String name) {
        return ENDPOINTS.contains(name);
    }

    private static final Set<String> ENDPOINTS = new HashSet<>(Arrays.asList(
            "addFeedback", "addReportFeedBack", "addSleepTourism", "addUserFollow", "bindDevice", "bindEmail",
            "bindMobile", "bindThirdPart", "bodySignBreath", "bodySignHeart", "bodySignMove", "cancelUserFollow",
            "checkDealFileResult", "checkEmailCode", "checkEmailExist", "checkMobileCode", "checkMobileExist",
            "checkUserSyncData", "daySleepCycle", "daySummary", "dealReportFile", "editSelf", "fastLogin",
            "forceBindDevice", "getAdAddress", "getAntiSnoreVersion", "getBindMap", "getChunyuAdvice",
            "getFileUpdateToken", "getForceUnbindNotice", "getRadarMap", "getSleepTourismSummary", "getSnoreCycle",
            "getSubUserScore", "getToken", "getUploadToken", "getUserDevice", "getUserFollowList", "getUserInfo",
            "getVersionInfo", "login", "logout", "monthBreath", "monthHeart", "monthMove", "monthSleepCycle",
            "monthSleepDuration", "monthSnore", "monthSummary", "registerByEmail", "registerByPhone",
            "resetPasswordByEmail", "resetPasswordByPhone", "sendEmailCode", "sendMobileCode", "unbindAccount",
            "unbindDevice", "updateDeviceShock", "updateDeviceVersion", "updateSleepTourismStatus", "updateSyncTime",
            "updateUserExtraColumn", "weekBreath", "weekHeart", "weekMove", "weekSleepCycle", "weekSleepDuration",
            "weekSnore", "weekSummary"));

    // ---------------------------------------------------------------- token and session

    private Reply getToken(Call c) {
        if (!appId.equals(c.p("app_id")) || !appSecret.equals(c.p("app_secret"))) return error("params_invalid");
        String token = randomHex(16);
        tokens.put(token, now() + tokenTtl);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return ok(o);
    }

    /** Ends the session, if any, and expires the cookie; succeeds even for a stale session or token. */
    private Reply logout(Call c) {
        String sid = cookie(c.request, SESSION_COOKIE);
        if (sid != null) {
            sessions.remove(sid);
            sessionExpiry.remove(sid);
        }
        c.cookies.add(SESSION_COOKIE + "=; Max-Age=0; Path=/");
        return ok();
    }

    private User sessionUser(Call c) {
        String sid = cookie(c.request, SESSION_COOKIE);
        if (sid == null || !sessions.containsKey(sid)) return null;
        if (sessionExpiry.get(sid) <= now()) {
            sessions.remove(sid);
            sessionExpiry.remove(sid);
            return null;
        }
        User u = users.get(sessions.get(sid));
        if (u == null || u.locked) return null;
        c.sessionId = sid;
        return u;
    }

    private String openSession(User u, Call c) {
        String sid = randomHex(16);
        sessions.put(sid, u.id);
        sessionExpiry.put(sid, now() + sessionTtl);
        c.cookies.add(SESSION_COOKIE + "=" + sid + "; Max-Age=" + sessionTtl / 1000 + "; Path=/; HttpOnly");
        return sid;
    }

    private static String cookie(RecordedRequest r, String name) {
        for (String header : r.getHeaders().values("Cookie")) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                    String v = pair.substring(eq + 1).trim();
                    return v.isEmpty() ? null : v;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- accounts

    private User newUser(String mobile, String email, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.email = email;
        u.username = mobile.isEmpty() ? email : mobile;
        u.uniqueSymbol = "DB" + (100000 + u.id);
        u.createAppVersion = newUserAppVersion;
        u.created = now();
        if (password != null) setPassword(u, password);
        users.put(u.id, u);
        return u;
    }

    private User findUser(String account) {
        if (account == null || account.isEmpty()) return null;
        for (User u : users.values()) {
            if (account.equals(u.mobile) || account.equalsIgnoreCase(u.email) || account.equals(u.username)) return u;
        }
        return null;
    }

    private User user(String account) {
        User u = findUser(account.trim());
        if (u == null) throw new IllegalArgumentException("no user " + account);
        return u;
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    private static boolean isMobile(String s) {
        return s.matches("\\+?\\d{5,15}");
    }

    private static boolean isEmail(String s) {
        return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private void setPassword(User u, String password) {
        u.salt = randomHex(8);
        u.passwordHash = sha256(u.salt + password);
    }

    private static boolean passwordMatches(User u, String password) {
        return u.passwordHash != null && u.passwordHash.equals(sha256(u.salt + password));
    }

    private JsonObject loginBean(User u, boolean isLogin, String sid) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("is_login", isLogin);
        o.addProperty("is_inited", !analytics.nightsOf(u.id).isEmpty());
        o.addProperty("is_connect_zc", false);
        o.addProperty("session_id", sid == null ? "" : sid);
        o.addProperty("mobile", u.mobile);
        o.addProperty("email", u.email);
        o.addProperty("uid", u.uniqueSymbol);
        o.addProperty("zc_username", "");
        o.addProperty("zc_password", "");
        o.addProperty("avatar", u.avatar);
        o.addProperty("nick", u.nick);
        return o;
    }

    private Reply login(Call c) {
        if (c.user != null) return new Reply("has_login", loginBean(c.user, true, c.sessionId));
        String name = c.p("loginname"), password = c.form.get("password");
        if (name.isEmpty() || password == null || password.isEmpty()) return error("params_invalid");
        User u = findUser(name);
        if (u == null) return error("user_not_exists");
        if (u.locked) return error("user_locked");
        if (!passwordMatches(u, password)) return error("login_failed");
        u.phoneUid = c.p("phone_uid");
        return ok(loginBean(u, true, openSession(u, c)));
    }

    private Reply fastLogin(Call c) {
        if (c.user != null) return new Reply("has_login", loginBean(c.user, true, c.sessionId));
        String mobile = c.p("mobile"), code = c.p("code");
        if (mobile.isEmpty() || code.isEmpty()) return error("params_invalid");
        String check = verifyCode(mobile, "fast_login", code, false);
        if (check != null) return error("mobile_verify_code_" + check);
        User u = byMobile(mobile);
        boolean existed = u != null;
        if (existed && u.locked) return error("user_locked");
        if (!existed) {
            if (!isMobile(mobile)) return error("create_user_error");
            u = newUser(mobile, "", null);
        }
        verifyCode(mobile, "fast_login", code, true);
        u.phoneUid = c.p("phone_uid");
        return ok(loginBean(u, existed, openSession(u, c)));
    }

    private Reply register(Call c, boolean email) {
        if (c.user != null) return new Reply("has_login", loginBean(c.user, true, c.sessionId));
        String account = email ? c.p("email").toLowerCase(Locale.ROOT) : c.p("mobile");
        String code = email ? c.p("email_code") : c.p("code");
        String password = c.form.get("password");
        String kind = email ? "email" : "mobile";
        if (account.isEmpty() || code.isEmpty() || password == null || password.isEmpty()) return error("params_invalid");
        if (email ? !isEmail(account) : !isMobile(account)) return error("create_user_error");
        if ((email ? byEmail(account) : byMobile(account)) != null) return error(kind + "_exists");
        String check = verifyCode(account, "regist", code, false);
        if (check != null) return error(kind + "_verify_code_" + check);
        if (password.length() < 6) return error("create_user_error");
        verifyCode(account, "regist", code, true);
        User u = newUser(email ? "" : account, email ? account : "", password);
        u.phoneUid = c.p("phone_uid");
        return ok(loginBean(u, false, openSession(u, c)));
    }

    private Reply exists(Call c, boolean email) {
        String account = c.p(email ? "email" : "mobile");
        if (account.isEmpty()) return error("params_invalid");
        JsonObject o = new JsonObject();
        o.addProperty("exists", (email ? byEmail(account) : byMobile(account)) != null);
        return ok(o);
    }

    private Reply sendCode(Call c, boolean email) {
        String account = email ? c.p("email").toLowerCase(Locale.ROOT) : c.p("mobile");
        String type = c.p("type");
        if (email ? !isEmail(account) : !isMobile(account)) return error("params_invalid");
        User owner = email ? byEmail(account) : byMobile(account);
        String kind = email ? "email" : "mobile";
        switch (type) {
            case "regist":
                if (owner != null) return error(kind + "_exists");
                break;
            case "reset_pass":
                if (owner == null) return error(email ? "email_not_exists" : "user_not_exists");
                break;
            case "bind":
                if (c.user == null) return error("permission_denied");
                if (owner != null) return error(kind + "_exists");
                break;
            case "fast_login":
                if (email) return error("params_invalid");
                break;
            default:
                return error("params_invalid");
        }
        Code code = new Code();
        code.code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        code.expiresAt = now() + codeTtl;
        codes.put(codeKey(account, type), code);
        lastCodes.put(account.toLowerCase(Locale.ROOT), code.code);
        return ok();
    }

    private static String codeKey(String address, String purpose) {
        return address.trim().toLowerCase(Locale.ROOT) + "|" + purpose;
    }

    /** null if the code is right, else "error" or "expired"; consume marks it used. */
    private String verifyCode(String address, String purpose, String code, boolean consume) {
        Code k = codes.get(codeKey(address, purpose));
        if (k == null) return "error";
        if (k.used || k.expiresAt <= now()) return "expired";
        if (!k.code.equals(code)) return "error";
        if (consume) k.used = true;
        return null;
    }

    private Reply checkCode(Call c, boolean email) {
        String account = c.p(email ? "email" : "mobile");
        String type = c.p("type"), code = c.p("code");
        if (account.isEmpty() || code.isEmpty() || type.isEmpty()) return error("params_invalid");
        String check = verifyCode(account, type, code, false);
        return check == null ? ok() : error((email ? "email" : "mobile") + "_verify_code_" + check);
    }

    private Reply resetPassword(Call c, boolean email) {
        String account = c.p(email ? "email" : "mobile"), code = c.p("code");
        String password = c.form.get("password_new");
        if (account.isEmpty() || code.isEmpty() || password == null || password.isEmpty()) return error("params_invalid");
        User u = email ? byEmail(account) : byMobile(account);
        if (u == null) return error(email ? "email_not_exists" : "user_not_exists");
        String check = verifyCode(account, "reset_pass", code, false);
        if (check != null) {
            if (email) return error("expired".equals(check) ? "code_expired" : "email_verify_code_error");
            return error("mobile_verify_code_" + check);
        }
        if (password.length() < 6) return error("params_invalid");
        verifyCode(account, "reset_pass", code, true);
        setPassword(u, password);
        endSessions(u.id);
        return ok();
    }

    private JsonObject userBean(User u, boolean self, List<String> dates) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("has_password", u.passwordHash == null ? 0 : 1);
        o.addProperty("parent_id", 0);
        o.addProperty("username", u.username);
        o.addProperty("nick", u.nick);
        o.addProperty("email", u.email);
        o.addProperty("mobile", u.mobile);
        o.addProperty("avatar", u.avatar);
        o.addProperty("sex", u.sex);
        o.addProperty("height", u.height);
        o.addProperty("height_unit", u.heightUnit);
        o.addProperty("weight", u.weight);
        o.addProperty("weight_unit", u.weightUnit);
        o.addProperty("birthday", u.birthday);
        o.addProperty("is_self", self);
        o.addProperty("on_other_device", false);
        o.addProperty("unique_symbol", u.uniqueSymbol);
        o.addProperty("create_user_app_version", u.createAppVersion);
        o.addProperty("sleep_tourism_status", u.journeyStatus);
        if (dates == null) {
            TreeMap<String, ApiAnalytics.Night> nights = analytics.nightsOf(u.id);
            dates = nights.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList(nights.lastKey());
            o.addProperty("is_sync", recentlySynced(u));
        } else {
            o.addProperty("is_sync", synced(u, dates));
        }
        ApiAnalytics.Avg score = new ApiAnalytics.Avg(), move = new ApiAnalytics.Avg(), revolve = new ApiAnalytics.Avg();
        for (ApiAnalytics.Stats st : analytics.range(u.id, dates).values()) {
            if (st == null) continue;
            score.add(st.score);
            move.add(st.move);
            revolve.add(st.revolve);
        }
        o.addProperty("score", score.get());
        o.addProperty("score_evaluation", ApiAnalytics.evaluation(score.get()));
        o.addProperty("defeat_percent", analytics.defeatPercent(score.get()));
        o.addProperty("all_body_move", move.get());
        o.addProperty("all_body_revolve", revolve.get());
        return o;
    }

    private Reply editSelf(Call c) {
        User u = c.user;
        String sex = c.form.containsKey("sex") ? c.p("sex") : u.sex;
        String birthday = c.form.containsKey("birthday") ? c.p("birthday") : u.birthday;
        String height = u.height, weight = u.weight;
        int heightUnit = u.heightUnit, weightUnit = u.weightUnit;
        try {
            if (c.form.containsKey("height")) height = String.format(Locale.ROOT, "%.2f", Float.parseFloat(c.p("height")));
            if (c.form.containsKey("weight")) weight = String.format(Locale.ROOT, "%.2f", Float.parseFloat(c.p("weight")));
            if (c.form.containsKey("height_unit")) heightUnit = Integer.parseInt(c.p("height_unit"));
            if (c.form.containsKey("weight_unit")) weightUnit = Integer.parseInt(c.p("weight_unit"));
        } catch (NumberFormatException e) {
            return error("params_invalid");
        }
        if (!sex.equals("0") && !sex.equals("1")) return error("params_invalid");
        if (!birthday.equals(u.birthday) && analytics.parseDay(birthday) == null) return error("params_invalid");
        if ((heightUnit != 0 && heightUnit != 1) || (weightUnit != 0 && weightUnit != 1)) return error("params_invalid");
        if (c.form.containsKey("nick")) u.nick = c.p("nick");
        u.sex = sex;
        u.birthday = birthday;
        u.height = height;
        u.heightUnit = heightUnit;
        u.weight = weight;
        u.weightUnit = weightUnit;
        return ok();
    }

    private Reply updateUserExtra(Call c) {
        User u = c.user;
        if (c.form.containsKey("language")) u.language = c.p("language");
        if (c.form.containsKey("timezone")) u.timezone = c.p("timezone");
        if (c.form.containsKey("longitude")) u.longitude = c.p("longitude");
        if (c.form.containsKey("latitude")) u.latitude = c.p("latitude");
        return ok();
    }

    private Reply bindMap(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("mobile", !c.user.mobile.isEmpty());
        o.addProperty("email", !c.user.email.isEmpty());
        for (String p : new String[]{"weibo", "weixin", "facebook", "twitter"}) {
            o.addProperty(p, c.user.thirdParty.containsKey(p));
        }
        return ok(o);
    }

    private Reply bindAccount(Call c, boolean email) {
        String account = email ? c.p("email").toLowerCase(Locale.ROOT) : c.p("mobile");
        String code = c.p("code"), password = c.form.get("password");
        String kind = email ? "email" : "mobile";
        if (code.isEmpty() || (email ? !isEmail(account) : !isMobile(account))) return error("params_invalid");
        if ((email ? byEmail(account) : byMobile(account)) != null) return error(kind + "_exists");
        String check = verifyCode(account, "bind", code, false);
        if (check != null) return error(kind + "_verify_code_" + check);
        if (password != null && !password.isEmpty() && password.length() < 6) return error("params_invalid");
        verifyCode(account, "bind", code, true);
        if (email) c.user.email = account;
        else c.user.mobile = account;
        if (c.user.username.isEmpty()) c.user.username = account;
        if (password != null && !password.isEmpty() && c.user.passwordHash == null) setPassword(c.user, password);
        return ok();
    }

    private Reply bindThirdPart(Call c) {
        String platform = c.form.containsKey("platform") ? c.p("platform") : c.p("type");
        String uid = c.p("uid");
        if (!THIRD_PARTIES.contains(platform) || uid.isEmpty()) return error("params_invalid");
        c.user.thirdParty.put(platform, uid);
        return ok();
    }

    private Reply unbindAccount(Call c) {
        String which = c.p("account_id");
        User u = c.user;
        if (!("mobile".equals(which) && !u.mobile.isEmpty()) && !("email".equals(which) && !u.email.isEmpty())) {
            return error("params_invalid");
        }
        int ways = (u.mobile.isEmpty() ? 0 : 1) + (u.email.isEmpty() ? 0 : 1) + u.thirdParty.size();
        if (ways <= 1) return error("error_account_should_more_than_one");
        if ("mobile".equals(which)) u.mobile = "";
        else u.email = "";
        if (!u.username.equals(u.mobile) && !u.username.equalsIgnoreCase(u.email)) {
            u.username = u.mobile.isEmpty() ? u.email : u.mobile;
        }
        return ok();
    }

    // ---------------------------------------------------------------- app

    private Reply version(Call c) {
        String key = c.p("version");
        if (key.isEmpty()) return error("params_invalid");
        String value = versionValues.get(key);
        JsonObject o = new JsonObject();
        o.addProperty("value", value == null ? "" : value);
        return ok(o);
    }

    private Reply adAddress() {
        JsonObject o = new JsonObject();
        o.addProperty("image_addr", adImage);
        return ok(o);
    }

    private Reply addFeedback(Call c) {
        if (c.p("content").isEmpty() || c.p("contact").isEmpty()) return error("params_invalid");
        Map<String, String> f = new LinkedHashMap<>();
        f.put("user_id", String.valueOf(c.user.id));
        f.put("contact", c.p("contact"));
        f.put("content", c.p("content"));
        f.put("time", String.valueOf(now()));
        feedback.add(f);
        return ok();
    }

    // ---------------------------------------------------------------- devices

    private static String normDevice(String id) {
        return id == null ? "" : id.replace(":", "").trim().toUpperCase(Locale.ROOT);
    }

    private Device device(String id) {
        Device d = devices.get(id);
        if (d == null) {
            d = new Device();
            d.id = id;
            devices.put(id, d);
        }
        return d;
    }

    private Reply bindDevice(Call c, boolean force) {
        String id = normDevice(force ? c.p("id") : c.p("device_id"));
        if (!id.matches("[0-9A-F]{12}")) return error("params_invalid");
        Device d = device(id);
        if (d.owner != null && d.owner != c.user.id) {
            if (!force) return error("device_has_bound");
            User previous = users.get(d.owner);
            if (previous != null) previous.unbindNotice = id;
        }
        for (Device other : devices.values()) {
            if (other != d && other.owner != null && other.owner == c.user.id) other.owner = null;
        }
        d.owner = c.user.id;
        if (!force && !c.p("type").isEmpty()) d.type = c.p("type");
        return ok();
    }

    private Device ownDevice(Call c) {
        Device d = devices.get(normDevice(c.p("device_id")));
        return d != null && d.owner != null && d.owner == c.user.id ? d : null;
    }

    private Reply unbindDevice(Call c) {
        Device d = ownDevice(c);
        if (d == null) return error("device_not_bound");
        d.owner = null;
        return ok();
    }

    private Reply userDevice(Call c) {
        JsonObject map = new JsonObject();
        for (Device d : devices.values()) {
            if (d.owner == null || d.owner != c.user.id) continue;
            JsonObject left = new JsonObject();
            left.addProperty("user_id", c.user.id);
            left.addProperty("nick", c.user.nick);
            left.addProperty("avatar", c.user.avatar);
            JsonObject info = new JsonObject();
            info.addProperty("remark", d.remark);
            info.addProperty("is_double", 0);
            info.addProperty("type", parseInt(d.type, 2));
            JsonObject bean = new JsonObject();
            bean.add("left", left);
            bean.add("device", info);
            map.add(d.id, bean);
        }
        return ok(map);
    }

    private Reply forceUnbindNotice(Call c) {
        JsonObject o = new JsonObject();
        String id = c.user.unbindNotice;
        o.addProperty("is_unbind", id != null);
        o.addProperty("type", id == null ? 0 : parseInt(devices.get(id).type, 2));
        o.addProperty("device_id", id == null ? "" : id);
        c.user.unbindNotice = null;
        return ok(o);
    }

    private Reply updateDeviceVersion(Call c) {
        Device d = ownDevice(c);
        if (d == null) return error("device_not_bound");
        String mould = c.p("device_mold"), version = c.p("version");
        if (!("v1".equals(mould) || "v2".equals(mould)) || version.isEmpty()) return error("params_invalid");
        d.mould = mould;
        d.version = version;
        return ok();
    }

    private Reply updateDeviceShock(Call c) {
        Device d = ownDevice(c);
        if (d == null) return error("device_not_bound");
        String v = c.p("is_shock");
        if (v.equals("true") || v.equals("1")) d.shock = true;
        else if (v.equals("false") || v.equals("0")) d.shock = false;
        else return error("params_invalid");
        return ok();
    }

    /** The latest firmware of the device's mould; the device's own version if none is set; "" if unknown. */
    private Reply antiSnoreVersion(Call c) {
        String id = normDevice(c.p("version"));
        if (id.isEmpty()) return error("params_invalid");
        Device d = devices.get(id);
        String value = "";
        if (d != null && !d.mould.isEmpty()) {
            String latest = latestFirmware.get(d.mould);
            value = latest != null ? latest : d.version;
        }
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        return ok(o);
    }

    /** The app turns the vibration off in journey phase one and while phase two is postponed. */
    private static boolean shockAllowed(User u) {
        return u == null || (u.journeyStatus != 1 && u.journeyStatus != 11);
    }

    private Map<String, Boolean> shockFlags() {
        Map<String, Boolean> flags = new HashMap<>();
        for (Device d : devices.values()) flags.put(d.id, d.shock);
        return flags;
    }

    // ---------------------------------------------------------------- follows

    private Reply addFollow(Call c) {
        int id = parseInt(c.p("id"), -1);
        User other = users.get(id);
        if (other == null) return error("user_not_exists");
        if (id == c.user.id) return error("params_invalid");
        if (!c.user.follows.add(id)) return error("follow_duplicated");
        return ok();
    }

    private Reply cancelFollow(Call c) {
        return c.user.follows.remove(parseInt(c.p("id"), -1)) ? ok() : error("params_invalid");
    }

    private Reply followList(Call c) {
        JsonArray list = new JsonArray();
        for (int id : c.user.follows) {
            User u = users.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(u.id));
            o.addProperty("nick", u.nick);
            o.addProperty("mobile", u.mobile);
            o.addProperty("email", u.email);
            list.add(o);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- report pipeline

    private Reply uploadToken(Call c, boolean checkFileId) {
        if (checkFileId && parseInt(c.p("file_id"), -1) != 3) return error("params_invalid");
        Job job = new Job();
        job.id = nextJobId++;
        job.userId = c.user.id;
        job.key = "report/" + c.user.id + "/" + job.id + "_" + now() + ".log";
        job.deadline = now() / 1000 + 3600;
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", BUCKET + ":" + job.key);
        policy.addProperty("deadline", job.deadline);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        job.token = "standin:" + base64(hmacSha1(encoded)) + ":" + encoded;
        jobs.put(job.id, job);
        JsonObject o = new JsonObject();
        o.addProperty("token", job.token);
        o.addProperty("bucket", BUCKET);
        o.addProperty("filename", job.key);
        o.addProperty("job_id", job.id);
        return ok(o);
    }

    /** Qiniu form upload (multipart fields token, key, file, crc32): {"key", "hash"} as Qiniu answers. */
    private MockResponse upload(RecordedRequest r) {
        String type = r.getHeader("Content-Type");
        Matcher m = type == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (m == null || !m.find()) return qiniu(400, error400("multipart form expected"));
        Map<String, byte[]> parts = multipart(r.getBody().clone().readByteArray(), m.group(1));
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        Job job = null;
        // Only an exact string match against a token that uploadToken issued is checked here; the
        // HMAC part is never verified, whereas Qiniu checks that signature over the encoded put
        // policy against the account's secret key.
        for (Job j : jobs.values()) if (j.token.equals(token)) job = j;
        if (job == null) return qiniu(401, error400("bad token"));
        if (job.deadline < now() / 1000) return qiniu(401, error400("expired token"));
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : job.key;
        if (!key.equals(job.key)) return qiniu(403, error400("key doesn't match with scope"));
        byte[] file = parts.get("file");
        if (file == null) return qiniu(400, error400("file is missing"));
        if (parts.containsKey("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file);
            if (!String.valueOf(crc.getValue()).equals(new String(parts.get("crc32"), StandardCharsets.UTF_8).trim())) {
                return qiniu(406, error400("crc32 not match"));
            }
        }
        job.file = file;
        uploads.put(key, file);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", etag(file));
        return qiniu(200, o);
    }

    private static JsonObject error400(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    private MockResponse qiniu(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/json")
                .setHeader("X-Reqid", randomHex(8)).setBody(body.toString());
    }

    private Job ownJob(Call c) {
        Job job = jobs.get(parseInt(c.p("id"), -1));
        return job != null && job.userId == c.user.id ? job : null;
    }

    /** Turns the uploaded night file of the job into stored nights (the file's user_id is not trusted: the job's). */
    private Reply dealReportFile(Call c) {
        Job job = ownJob(c);
        if (job == null) return error("params_invalid");
        if (job.file == null) return error("file_not_uploaded");
        try {
            analytics.store(job.userId, new String(job.file, StandardCharsets.UTF_8), shockFlags(), shockAllowed(c.user));
        } catch (IllegalArgumentException e) {
            return error("file_invalid");
        }
        job.dealt = true;
        job.readyAt = now() + dealDelay;
        c.user.lastSync = now();
        return ok();
    }

    private Reply dealFileResult(Call c) {
        Job job = ownJob(c);
        if (job == null) return error("params_invalid");
        JsonObject o = new JsonObject();
        o.addProperty("is_finish", job.dealt && now() >= job.readyAt);
        return ok(o);
    }

    /** is_sync: the user synced (uploaded a night or reported no data) in the last 7 days. */
    private Reply checkUserSync(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("is_sync", recentlySynced(c.user));
        return ok(o);
    }

    /** Within 7 days of the last sync; a user who never synced counts from the account's creation. */
    private boolean recentlySynced(User u) {
        return now() - (u.lastSync > 0 ? u.lastSync : u.created) <= 7 * DAY;
    }

    /** A range is synced if a night of it is stored or the user synced after its last night ended (next day 00:00). */
    private boolean synced(User u, List<String> dates) {
        TreeMap<String, ApiAnalytics.Night> nights = analytics.nightsOf(u.id);
        for (String d : dates) if (nights.containsKey(d)) return true;
        if (dates.isEmpty()) return false;
        Calendar end = analytics.parseDay(dates.get(dates.size() - 1));
        end.add(Calendar.DAY_OF_MONTH, 1);
        return u.lastSync >= end.getTimeInMillis();
    }

    private Reply updateSyncTime(Call c) {
        c.user.lastSync = now();
        return ok();
    }

    // ---------------------------------------------------------------- sleep journey

    /** The evening date of the first night of a phase that starts now: the local date 6 hours ago. */
    private String journeyDay() {
        return analytics.format(now() - 6 * HOUR, "yyyy-MM-dd");
    }

    private Reply addSleepTourism(Call c) {
        int type = parseInt(c.p("type"), -1);
        User u = c.user;
        if (type == 1) {
            u.phase1Start = journeyDay();
            u.phase2Start = null;
            u.journeyEnd = null;
        } else if (type == 2) {
            u.phase2Start = journeyDay();
            u.journeyEnd = null;
        } else {
            return error("params_invalid");
        }
        u.journeyStatus = type;
        return ok();
    }

    /** 1 = phase two postponed (status 11), 2 = journey finished or given up (status 10). */
    private Reply updateSleepTourismStatus(Call c) {
        int id = parseInt(c.p("id"), -1);
        if (id == 1) {
            c.user.journeyStatus = 11;
        } else if (id == 2) {
            c.user.journeyStatus = 10;
            c.user.journeyEnd = journeyDay();
        } else {
            return error("params_invalid");
        }
        return ok();
    }

    private List<ApiAnalytics.Stats> journeyNights(User u, String from, String to) {
        List<ApiAnalytics.Stats> out = new ArrayList<>();
        if (from == null) return out;
        for (ApiAnalytics.Night n : analytics.nightsOf(u.id).tailMap(from, true).values()) {
            if (to != null && n.day.compareTo(to) >= 0) break;
            out.add(analytics.stats(n));
        }
        return out;
    }

    /**
     * report_id 1 / 2: the phase's nights (phase_days = min(3, nights); snore_count, score, intervention_num =
     * per-night averages; phase1_* = the same of phase one). 10: the whole journey (sums and night count).
     */
    private Reply sleepTourismSummary(Call c) {
        int report = parseInt(c.p("report_id"), -1);
        if (report != 1 && report != 2 && report != 10) return error("params_invalid");
        User u = c.user;
        List<ApiAnalytics.Stats> one = journeyNights(u, u.phase1Start, u.phase2Start != null ? u.phase2Start : u.journeyEnd);
        List<ApiAnalytics.Stats> two = journeyNights(u, u.phase2Start, u.journeyEnd);
        List<ApiAnalytics.Stats> phase = report == 1 ? one : two;
        List<ApiAnalytics.Stats> all = journeyNights(u, u.phase1Start != null ? u.phase1Start : u.phase2Start, u.journeyEnd);
        JsonObject o = new JsonObject();
        o.addProperty("phase_days", Math.min(3, phase.size()));
        o.addProperty("snore_count", mean(phase, 0));
        o.addProperty("score", mean(phase, 1));
        o.addProperty("intervention_num", mean(phase, 2));
        o.addProperty("phase1_score", mean(one, 1));
        o.addProperty("phase1_snore_count", mean(one, 0));
        long seconds = 0;
        int snores = 0, stopped = 0;
        for (ApiAnalytics.Stats st : all) {
            seconds += st.sleepMin * 60L;
            snores += st.snoreNum;
            stopped += st.interventionOk;
        }
        o.addProperty("all_sleep_duration_time", seconds);
        o.addProperty("all_sleep_snore_count", snores);
        o.addProperty("all_sleep_stop_snore", stopped);
        o.addProperty("all_sleep_num", all.size());
        return ok(o);
    }

    /** Per-night mean (0 snores, 1 score, 2 interventions), 0 without nights. */
    private static int mean(List<ApiAnalytics.Stats> nights, int what) {
        if (nights.isEmpty()) return 0;
        long sum = 0;
        for (ApiAnalytics.Stats st : nights) sum += what == 0 ? st.snoreNum : what == 1 ? st.score : st.interventionNum();
        return (int) Math.round((double) sum / nights.size());
    }

    private Reply addReportFeedBack(Call c) {
        int rating = parseInt(c.p("id"), -1);
        if (rating < 1 || rating > 5) return error("params_invalid");
        c.user.ratings.add(rating);
        return ok();
    }

    // ---------------------------------------------------------------- analytics

    /** The user whose analytics are asked: user_id (self when absent), self or followed. */
    private Object target(Call c) {
        String id = c.p("user_id");
        if (id.isEmpty()) return c.user;
        User u = users.get(parseInt(id, -1));
        if (u == null) return error("user_not_exists");
        if (u.id != c.user.id && !c.user.follows.contains(u.id)) return error("not_followed");
        return u;
    }

    private Reply analyticsCall(String name, Call c) {
        if (!isEndpoint(name)) return error("not_found");
        Object t = target(c);
        if (t instanceof Reply) return (Reply) t;
        User u = (User) t;
        if (name.startsWith("week") || name.startsWith("month")) {
            List<String> dates = name.startsWith("week") ? analytics.dates(c.p("week_start"), c.p("week_end"))
                    : analytics.month(c.p("month"));
            if (dates == null) return error("params_invalid");
            TreeMap<String, ApiAnalytics.Stats> range = analytics.range(u.id, dates);
            String what = name.substring(name.startsWith("week") ? 4 : 5);
            switch (what) {
                case "Summary": return ok(analytics.summary(range, name.startsWith("week")));
                case "SleepDuration": return ok(analytics.sleepDuration(range));
                case "SleepCycle": return ok(analytics.sleepCycle(range));
                case "Heart": return ok(analytics.minMax(range, true));
                case "Breath": return ok(analytics.minMax(range, false));
                case "Move": return ok(analytics.move(range));
                case "Snore": return ok(analytics.snore(range));
                default: return error("not_found");
            }
        }
        String day = c.p("day");
        if (analytics.parseDay(day) == null) return error("params_invalid");
        ApiAnalytics.Stats st = analytics.day(u.id, day);
        switch (name) {
            case "daySummary":
                return ok(analytics.daySummary(u.id, day, u.nick, u.username, u.avatar, synced(u, Collections.singletonList(day))));
            case "getRadarMap": return ok(analytics.radar(st));
            case "daySleepCycle": return ok(analytics.daySleepCycle(st));
            case "bodySignHeart": return ok(analytics.bodySign(st, analytics.previous(u.id, day), true));
            case "bodySignBreath": return ok(analytics.bodySign(st, analytics.previous(u.id, day), false));
            case "bodySignMove": return ok(analytics.bodySignMove(st, analytics.previous(u.id, day)));
            case "getSnoreCycle": return ok(analytics.snoreCycle(st));
            case "getChunyuAdvice":
                return ok(analytics.advice(st, c.p("language").toLowerCase(Locale.ROOT).startsWith("ch")));
            default: return error("not_found");
        }
    }

    /** The session user and the users it follows, scored for a day ("yyyy-MM-dd"), week ("start,end") or month. */
    private Reply subUserScore(Call c) {
        String type = c.p("type"), day = c.p("day");
        List<String> dates;
        if ("day".equals(type)) {
            dates = analytics.parseDay(day) == null ? null : Collections.singletonList(day);
        } else if ("week".equals(type)) {
            String[] se = day.split(",");
            dates = se.length == 2 ? analytics.dates(se[0].trim(), se[1].trim()) : null;
        } else if ("month".equals(type)) {
            dates = analytics.month(day);
        } else {
            dates = null;
        }
        if (dates == null) return error("params_invalid");
        JsonArray list = new JsonArray();
        list.add(userBean(c.user, true, dates));
        for (int id : c.user.follows) list.add(userBean(users.get(id), false, dates));
        return ok(list);
    }

    // ---------------------------------------------------------------- helpers

    private long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format(Locale.ROOT, "%02x", x));
        return sb.toString();
    }

    private static String sha256(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) sb.append(String.format(Locale.ROOT, "%02x", x));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] hmacSha1(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(signKey, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    /** Qiniu's etag: 0x16 + SHA-1 (up to 4 MB), else 0x96 + SHA-1 of the 4 MB blocks' SHA-1s; URL-safe base64. */
    static String etag(byte[] data) {
        try {
            int block = 4 << 20;
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] out;
            if (data.length <= block) {
                byte[] d = sha1.digest(data);
                out = new byte[21];
                out[0] = 0x16;
                System.arraycopy(d, 0, out, 1, 20);
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int i = 0; i < data.length; i += block) {
                    sha1.reset();
                    sha1.update(data, i, Math.min(block, data.length - i));
                    all.update(sha1.digest());
                }
                byte[] d = all.digest();
                out = new byte[21];
                out[0] = (byte) 0x96;
                System.arraycopy(d, 0, out, 1, 20);
            }
            return base64(out);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(RecordedRequest r) {
        Map<String, String> form = new LinkedHashMap<>();
        HttpUrl url = r.getRequestUrl();
        if (url != null) {
            for (String name : url.queryParameterNames()) form.put(name, url.queryParameter(name));
        }
        String type = r.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            String body = r.getBody().clone().readUtf8();
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    form.put(java.net.URLDecoder.decode(k, "UTF-8"), java.net.URLDecoder.decode(v, "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return form;
    }

    /** Fields of a multipart/form-data body by name (binary-safe). */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, headerEnd, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Matcher m = name.matcher(headers);
            int contentStart = headersEnd + 4;
            int contentEnd = Math.max(contentStart, next - 2);
            if (m.find()) parts.put(m.group(1), Arrays.copyOfRange(body, contentStart, contentEnd));
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
