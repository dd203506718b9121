/*
 * Stand-in for the app's REST back end, a server that can't be had: a small working replacement
 * on 127.0.0.1 (JDK HttpServer + Gson). State is in memory under one lock; every answer is computed
 * from that state and the request, with the endpoints the app's ApiInterface calls. Reference
 * data: apiserver/reference-data.json on the class path.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class ApiServer {

    private static final String API = "/api/v1/user/";
    private static final int MODERATOR = 1;
    private static final int TOP_RAVERS = 10;
    private static final DateTimeFormatter BIRTH_DATE = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter LAST_SEEN = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer server;
    private final String base;
    private final JsonObject ref;
    private long accessTokenLifetimeMillis = 60 * 60 * 1000L;

    // State (guarded by this)
    private final Map<Integer, User> users = new TreeMap<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Set<String> revoked = new HashSet<>();
    private final List<Like> likes = new ArrayList<>();
    private final List<Msg> messages = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<JsonObject> withdrawals = new ArrayList<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final Set<String> txnIds = new HashSet<>();
    private int nextUserId;
    private int nextMessageId;

    private static class User {
        int id;
        String email, password, resetPassword, facebookUserId, name, gender, birthDate, height, interest,
                introduction, country, primaryPic, invitationCode, redeemedCode, deviceId, registrationId,
                fcmToken, lastSeen;
        List<String> otherPics = new ArrayList<>();
        boolean emailVerified, codeUsed, profileCompleted, deactivated, subscriptionActive;
        Double lat, lon;
        JsonObject settings;
        JsonObject payment = new JsonObject();
        JsonObject garlandPlan, sashesPlan; // the purchased plans; garlandPlan carries validUpto
        int garlandBal, sashesBal, garlandIncome, sashesIncome, garlandUsed, sashesUsed;
    }

    private static class Session {
        int userId;
        String access, refresh;
        long expiresAt;
    }

    private static class Like {
        int from, to;
        long time;
        boolean seen;
    }

    private static class Msg {
        int id, from, to;
        String type, text;
        long time;
        boolean seen;
        Set<Integer> hiddenFor = new HashSet<>();
    }

    private static class Report {
        int from, to;
        String type, message;
    }

    private static class Upload {
        byte[] bytes;
        String contentType;
    }

    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try (InputStream in = ApiServer.class.getResourceAsStream("/apiserver/reference-data.json")) {
            ref = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        reset();
        server.createContext("/", this::handle);
        server.start();
    }

    // ---- API for tests and main ----

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Lifetime of access tokens issued from now on. */
    public synchronized void setAccessTokenLifetimeMillis(long millis) {
        accessTokenLifetimeMillis = millis;
    }

    /** Makes every access token issued so far expired, so the next call gets 401 and refreshes. */
    public synchronized void expireAccessTokens() {
        for (Session s : byAccess.values()) {
            s.expiresAt = 0;
        }
    }

    /** The team's part (its back office, not an app call): user 1 writes to the user. */
    public synchronized void messageFromTeam(int userId, String text) {
        addMessage(MODERATOR, userId, "CHAT", text);
    }

    /** The push token the back end holds for the user (from update/registration), where its pushes would go. */
    public synchronized String pushToken(String email) {
        User u = byEmail(email);
        return u == null ? null : u.fcmToken;
    }

    /** Forgets all users, sessions, likes, messages and uploads; keeps the moderator (user 1). */
    public synchronized void reset() {
        users.clear(); byAccess.clear(); byRefresh.clear(); revoked.clear(); likes.clear(); messages.clear();
        reports.clear(); withdrawals.clear(); uploads.clear(); txnIds.clear();
        nextUserId = MODERATOR;
        nextMessageId = 1;
        User team = newUser();
        team.name = "Raview Team";
        team.emailVerified = true;
        team.profileCompleted = true;
        // pictures named by the reference data get a plain generated image, so their URLs load
        for (JsonElement e : ref.getAsJsonArray("raveCategories")) {
            placeholder(str(e.getAsJsonObject(), "path"));
        }
        for (JsonElement e : ref.getAsJsonArray("ravePlaces")) {
            placeholder(str(e.getAsJsonObject(), "profilePicture"));
            for (String name : str(e.getAsJsonObject(), "otherPicture").split(",")) {
                placeholder(name);
            }
        }
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server listening on " + s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/uploads/")) {
                Upload u;
                synchronized (this) {
                    u = uploads.get(path.substring("/uploads/".length()));
                }
                if (u == null) {
                    throw new ApiError(404, "No such file");
                }
                send(ex, 200, u.contentType, u.bytes);
                return;
            }
            if (!path.startsWith(API)) {
                throw new ApiError(404, "Unknown path " + path);
            }
            synchronized (this) {
                out = route(path.substring(API.length()), ex.getRequestHeaders(), body);
            }
        } catch (ApiError e) {
            status = e.status;
            out = msg(e.getMessage());
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            status = 400;
            out = msg("Bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = msg("Server error: " + e);
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private Object route(String path, Headers headers, byte[] raw) {
        JsonObject b = new JsonObject();
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (!path.equals("profile/pic/upload") && !text.isEmpty()) {
            b = JsonParser.parseString(text).getAsJsonObject();
        }
        switch (path) {
            case "signup/email": return signup(b);
            case "login/email": return login(b);
            case "login/facebook": return facebookLogin(b);
            case "forgotpasswordrequest": return forgotPassword(b);
            case "login/refreshtoken": return refresh(headers);
        }
        Session session = auth(headers);
        User me = users.get(session.userId);
        me.lastSeen = ZonedDateTime.now(ZoneOffset.UTC).format(LAST_SEEN);
        switch (path) {
            case "update/registration": me.fcmToken = str(b, "registrationId"); return msg("Registration updated");
            case "countries": return obj("countriesList", countries(null));
            case "location": me.lat = dbl(b, "latitude"); me.lon = dbl(b, "longitude"); return msg("Location updated");
            case "profile/pic/upload": return upload(headers, raw);
            case "profile/update": return updateProfile(me, b);
            case "profile": return profile(me);
            case "discover/profile/setting": return settings(me);
            case "profile/setting": return updateSettings(me, b);
            case "specific/countries": return specificCountries(me);
            case "profile/deactivate": me.deactivated = true; endSessions(me.id, null); return msg("Account deactivated");
            case "logout": me.fcmToken = null; endSessions(me.id, session); return msg("Logged out");
            case "rave/places": return ravePlaces(b);
            case "rave/categories": return obj("raveCategoryList", raveCategories());
            case "discover/profile": return discover(me, b);
            case "profile/like": return like(me, b);
            case "profile/mutuallike": return interests(me, b, "mutual");
            case "profile/ilike": return interests(me, b, "ilike");
            case "profile/likeme": return interests(me, b, "likeme");
            case "detail/profile": return memberDetail(me, b);
            case "profile/report": return report(me, b);
            case "payment/get": return paymentDetails(me);
            case "payment/update": return withdraw(me, b);
            case "exchange/price": return obj("exchangePriceList", ref.get("exchangePriceList"));
            case "send/gifts": return sendGift(me, b);
            case "message/box": return messageBox(me, b);
            case "get/new/gifts": return newGifts(me, b);
            case "message/mutual": return newMatches(me, b);
            case "message/send": return sendMessage(me, b);
            case "conversation/delete": return deleteConversation(me, b);
            case "sashes/plans": return obj("sashesPlanList", ref.get("sashesPlans"));
            case "subscription/plans": return obj("subscriptionPlanList", ref.get("subscriptionPlans"));
            case "subscribe/plan": return subscribe(me, b);
            case "message/update/seen": return markSeen(me, b);
            case "check/subscription": return checkSubscription(me);
            case "get/referral/count": return referralCount(me);
            case "top/raver/receiver/list": return ranking(b, true);
            case "top/raver/sender/list": return ranking(b, false);
            case "unread/notification": return unread(me);
            case "conversation": return conversation(me, userArg(b, "userId").id, b);
            case "message/delete": return deleteMessage(me, b);
            case "referral/skip": me.codeUsed = true; return msg("Referral code skipped");
            case "referral/submit": return redeem(me, b);
            case "interest/update/seen": return interestSeen(me);
            case "cancelusersubscription": me.subscriptionActive = false; return msg("Subscription cancelled");
            case "checkusersubscription": return obj("isAvailable", subscribed(me));
            case "moderator/conversation": return conversation(me, MODERATOR, b);
            case "moderator/message/send": return moderatorSend(me, b);
            default: throw new ApiError(404, "Unknown endpoint " + path);
        }
    }

    // ---- sessions ----

    private Session auth(Headers headers) {
        String token = bearer(headers.getFirst("X-Authorization"));
        if (token == null) {
            throw new ApiError(401, "Access token missing");
        }
        if (revoked.contains(token)) {
            throw new ApiError(403, "Session ended, please log in again");
        }
        Session s = byAccess.get(token);
        if (s == null || s.expiresAt <= System.currentTimeMillis()) {
            throw new ApiError(401, "Access token invalid or expired");
        }
        if (users.get(s.userId).deactivated) {
            throw new ApiError(403, "Account deactivated");
        }
        return s;
    }

    private static String bearer(String header) {
        if (header == null) {
            return null;
        }
        String t = header.trim();
        if (t.startsWith("Bearer ")) {
            t = t.substring(7).trim();
        }
        return t.isEmpty() ? null : t;
    }

    private Map<String, Object> issueTokens(User u, String message) {
        Session s = new Session();
        s.userId = u.id;
        s.access = UUID.randomUUID().toString().replace("-", "");
        s.refresh = UUID.randomUUID().toString().replace("-", "");
        s.expiresAt = System.currentTimeMillis() + accessTokenLifetimeMillis;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        return obj("accessToken", s.access, "refreshToken", s.refresh, "invitationCode", u.invitationCode,
                "referralUrl", base + "r/" + u.invitationCode, "isFirstLogin", !u.profileCompleted,
                "isSubscriptionPurchased", subscribed(u), "isCodeUsed", u.codeUsed, "message", message);
    }

    /** Ends one session (logout) or all of a user's sessions (only == null); their access tokens then get 403. */
    private void endSessions(int userId, Session only) {
        for (Session s : new ArrayList<>(byAccess.values())) {
            if (s.userId == userId && (only == null || s == only)) {
                byAccess.remove(s.access);
                byRefresh.remove(s.refresh);
                revoked.add(s.access);
            }
        }
    }

    private Object refresh(Headers headers) {
        String token = bearer(headers.getFirst("X-Authorization"));
        Session old = token == null ? null : byRefresh.remove(token);
        if (old == null) {
            throw new ApiError(403, "Invalid refresh token");
        }
        byAccess.remove(old.access);
        User u = users.get(old.userId);
        if (u.deactivated) {
            throw new ApiError(403, "Account deactivated");
        }
        return issueTokens(u, "Token refreshed");
    }

    // ---- sign-up and login ----

    private User newUser() {
        User u = new User();
        u.id = nextUserId++;
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        while (code.length() < 6) {
            code.append(chars.charAt(random.nextInt(chars.length())));
        }
        u.invitationCode = code.toString();
        u.settings = gson.fromJson("{minAge:18, maxAge:50, maxDistance:0, timeFrame:3, newGiftReceived:true,"
                + " newMatches:true, newMessage:true, otherCountry:[]}", JsonObject.class);
        users.put(u.id, u);
        return u;
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.email != null && email != null && u.email.equalsIgnoreCase(email.trim())) {
                return u;
            }
        }
        return null;
    }

    private Object signup(JsonObject b) {
        String email = str(b, "email"), password = str(b, "password"), name = str(b, "name");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(422, "Please enter a valid email address");
        }
        if (password == null || password.length() < 8) {
            throw new ApiError(422, "Password must be at least 8 characters");
        }
        if (empty(name)) {
            throw new ApiError(422, "Please enter your name");
        }
        if (byEmail(email) != null) {
            throw new ApiError(409, "This email is already registered");
        }
        User u = newUser();
        u.email = email.trim();
        u.password = password;
        u.name = name;
        u.emailVerified = true;
        return msg("Registered successfully, please log in");
    }

    private Object login(JsonObject b) {
        User u = byEmail(str(b, "email"));
        String password = str(b, "password");
        if (u == null || password == null || !(password.equals(u.password) || password.equals(u.resetPassword))) {
            throw new ApiError(400, "Invalid email or password");
        }
        if (password.equals(u.resetPassword)) {
            u.password = password;
        }
        u.resetPassword = null;
        u.deactivated = false;
        u.deviceId = str(b, "deviceId");
        u.registrationId = str(b, "registrationId");
        return issueTokens(u, "Logged in");
    }

    private Object facebookLogin(JsonObject b) {
        String fbId = str(b, "facebookUserId");
        if (empty(fbId)) {
            throw new ApiError(400, "Facebook user id missing");
        }
        User u = null;
        for (User x : users.values()) {
            if (fbId.equals(x.facebookUserId)) {
                u = x;
            }
        }
        if (u == null) {
            u = newUser();
            u.facebookUserId = fbId;
            u.name = str(b, "name");
            u.gender = str(b, "gender");
            u.birthDate = str(b, "birthDate");
            JsonObject pics = b.has("profilePics") && b.get("profilePics").isJsonObject()
                    ? b.getAsJsonObject("profilePics") : new JsonObject();
            u.primaryPic = str(pics, "primaryProfilePic");
            if (pics.has("others") && pics.get("others").isJsonArray()) {
                for (JsonElement e : pics.getAsJsonArray("others")) {
                    if (!e.isJsonNull() && !empty(e.getAsString()) && u.otherPics.size() < 3) {
                        u.otherPics.add(e.getAsString());
                    }
                }
            }
        }
        u.deactivated = false;
        u.deviceId = str(b, "deviceId");
        u.registrationId = str(b, "registrationId");
        return issueTokens(u, "Logged in");
    }

    private Object forgotPassword(JsonObject b) {
        User u = byEmail(str(b, "email"));
        if (u == null || u.password == null) {
            throw new ApiError(404, "No account with this email");
        }
        u.resetPassword = UUID.randomUUID().toString().substring(0, 8);
        return msg("A temporary password has been sent to " + u.email);
    }

    // ---- profile ----

    private Object upload(Headers headers, byte[] raw) {
        String type = headers.getFirst("Content-Type");
        int i = type == null ? -1 : type.indexOf("boundary=");
        if (i < 0) {
            throw new ApiError(400, "Multipart body expected");
        }
        String boundary = type.substring(i + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 maps bytes 1:1 to chars, so the part can be cut out by string positions
        String body = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).matches("(?is).*name=\"upload\".*")) {
                continue;
            }
            String partHeaders = part.substring(0, headerEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(partHeaders);
            String fileName = m.find() ? m.group(1) : "upload";
            String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
            Upload u = new Upload();
            u.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            u.contentType = URLConnection.guessContentTypeFromName("x" + ext);
            if (u.contentType == null) {
                u.contentType = "application/octet-stream";
            }
            String generated = UUID.randomUUID().toString().replace("-", "") + ext;
            uploads.put(generated, u);
            return obj("fileName", fileName, "generatedFileName", generated);
        }
        throw new ApiError(400, "Part 'upload' missing");
    }

    private Object updateProfile(User me, JsonObject b) {
        if (str(b, "name") != null) me.name = str(b, "name");
        if (str(b, "gender") != null) me.gender = str(b, "gender");
        if (str(b, "birthDate") != null) me.birthDate = str(b, "birthDate");
        if (str(b, "height") != null) me.height = str(b, "height");
        if (str(b, "interest") != null) me.interest = str(b, "interest");
        if (str(b, "introduction") != null) me.introduction = str(b, "introduction");
        if (str(b, "country") != null) me.country = str(b, "country");
        String email = str(b, "emailId");
        if (!me.emailVerified && !empty(email) && (byEmail(email) == null || byEmail(email) == me)) {
            me.email = email.trim();
        }
        if (b.has("profilePicDocs") && b.get("profilePicDocs").isJsonArray()) {
            List<String> others = me.otherPics;
            String swappedOut = null; // an other picture that the new primary replaced or took the place of
            List<JsonObject> docs = new ArrayList<>();
            for (JsonElement e : b.getAsJsonArray("profilePicDocs")) {
                docs.add(e.getAsJsonObject());
            }
            // primary first, then the others, then deletions (isProfilePicture absent)
            docs.sort(Comparator.comparingInt(d -> "true".equals(str(d, "isProfilePicture")) ? 0
                    : "false".equals(str(d, "isProfilePicture")) ? 1 : 2));
            for (JsonObject d : docs) {
                String flag = str(d, "isProfilePicture"), old = str(d, "oldPath"), gen = str(d, "generatedFileName");
                String url = !empty(gen) && uploads.containsKey(gen) ? base + "uploads/" + gen : old;
                if ("true".equals(flag)) {
                    if (!empty(old) && others.contains(old)) {
                        swappedOut = old;
                    }
                    me.primaryPic = url;
                } else if ("false".equals(flag)) {
                    String replaced = empty(gen) ? swappedOut : old; // without an upload the slot took the old primary
                    if (!empty(replaced) && others.contains(replaced)) {
                        others.set(others.indexOf(replaced), url);
                    } else if (!empty(url) && !others.contains(url)) {
                        others.add(url);
                    }
                } else if (!empty(old)) {
                    others.remove(old);
                    if (old.equals(me.primaryPic)) {
                        me.primaryPic = null;
                    }
                }
            }
            others.removeIf(ApiServer::empty);
            others.remove(me.primaryPic);
            while (others.size() > 3) {
                others.remove(3);
            }
        }
        me.profileCompleted = true;
        return msg("Profile updated");
    }

    private Object profile(User me) {
        return obj("age", age(me) == null ? null : String.valueOf(age(me)), "birthDate", me.birthDate,
                "emailId", me.email, "garlandBal", String.valueOf(me.garlandBal),
                "garlandIncome", String.valueOf(me.garlandIncome), "gender", me.gender, "height", me.height,
                "interest", me.interest, "introduction", me.introduction, "invitationCode", me.invitationCode,
                "isCodeUsed", String.valueOf(me.codeUsed), "isEmailVerified", me.emailVerified,
                "isSubscriptionPurchased", String.valueOf(subscribed(me)), "isTopRaver", String.valueOf(topRaver(me)),
                "name", me.name, "otherPicture", String.join(",", me.otherPics), "profilePicture", me.primaryPic,
                "referralUrl", base + "r/" + me.invitationCode, "sashesBal", String.valueOf(me.sashesBal),
                "sashesIncome", String.valueOf(me.sashesIncome), "country", me.country);
    }

    private JsonObject settings(User me) {
        JsonObject s = me.settings.deepCopy();
        if (!s.has("lookingFor") && me.gender != null) {
            s.addProperty("lookingFor", "MALE".equalsIgnoreCase(me.gender) ? "FEMALE" : "MALE");
        }
        return s;
    }

    private Object updateSettings(User me, JsonObject b) {
        // The app posts its whole settings model, and Gson leaves out a null location: a post
        // without one clears the custom discovery location.
        if (!b.has("latitude") || !b.has("longitude")) {
            me.settings.remove("latitude");
            me.settings.remove("longitude");
        }
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (!e.getValue().isJsonNull()) {
                me.settings.add(e.getKey(), e.getValue());
            }
        }
        return msg("Settings saved");
    }

    private List<Object> countries(Set<String> only) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : ref.getAsJsonObject("countries").entrySet()) {
            if (only == null || only.contains(e.getKey())) {
                list.add(obj("code", e.getKey(), "name", e.getValue().getAsString()));
            }
        }
        return list;
    }

    private Object specificCountries(User me) {
        Set<String> codes = new HashSet<>();
        for (User u : members()) {
            if (u != me && u.country != null) {
                codes.add(u.country.toUpperCase());
            }
        }
        return obj("countriesList", countries(codes));
    }

    // ---- where to rave ----

    private List<Object> raveCategories() {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : ref.getAsJsonArray("raveCategories")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("path", base + "uploads/" + str(c, "path"));
            list.add(c);
        }
        return list;
    }

    private Object ravePlaces(JsonObject b) {
        String category = str(b, "raveCategoryId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : ref.getAsJsonArray("ravePlaces")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            if (String.valueOf(p.remove("categoryId").getAsInt()).equals(category)) {
                p.addProperty("profilePicture", base + "uploads/" + str(p, "profilePicture"));
                List<String> others = new ArrayList<>();
                for (String name : str(p, "otherPicture").split(",")) {
                    if (!name.isEmpty()) {
                        others.add(base + "uploads/" + name);
                    }
                }
                p.addProperty("otherPicture", String.join(",", others));
                list.add(p);
            }
        }
        list.sort(Comparator.comparing(p -> str(p, "name")));
        return obj("count", list.size(), "raveplaces", page(list, b));
    }

    // ---- discover, likes, members ----

    private List<User> members() {
        return users.values().stream().filter(u -> u.id != MODERATOR && !u.deactivated && u.profileCompleted)
                .collect(Collectors.toList());
    }

    private Object discover(User me, JsonObject b) {
        JsonObject s = settings(me);
        String lookingFor = str(s, "lookingFor");
        int minAge = s.get("minAge").getAsInt(), maxAge = s.get("maxAge").getAsInt();
        int maxDistance = s.get("maxDistance").getAsInt();
        Set<String> countries = new HashSet<>();
        for (JsonElement e : s.getAsJsonArray("otherCountry")) {
            countries.add(e.getAsString().toUpperCase());
        }
        List<User> candidates = new ArrayList<>();
        for (User u : members()) {
            Integer age = age(u);
            Double d = distance(me, u);
            if (u != me && !liked(me.id, u.id) && !reported(me.id, u.id)
                    && (empty(lookingFor) || lookingFor.equalsIgnoreCase(u.gender))
                    && age != null && age >= minAge && age <= maxAge
                    && (countries.isEmpty() || (u.country != null && countries.contains(u.country.toUpperCase())))
                    && (maxDistance <= 0 || d == null || d <= maxDistance)) {
                candidates.add(u);
            }
        }
        candidates.sort(Comparator.comparing((User u) -> distance(me, u) == null ? Double.MAX_VALUE : distance(me, u))
                .thenComparingInt(u -> u.id));
        List<Object> rows = new ArrayList<>();
        for (User u : page(candidates, b)) {
            rows.add(obj("userId", u.id, "isTopRaver", topRaver(u), "isGifted", gifted(me.id, u.id),
                    "hasLikedMe", liked(u.id, me.id), "name", u.name, "age", age(u), "gender", u.gender,
                    "profilePicture", u.primaryPic, "otherPicture", String.join(",", u.otherPics),
                    "distance", distance(me, u), "introduction", u.introduction,
                    "sashesIncome", String.valueOf(u.sashesIncome), "height", u.height, "interest", u.interest,
                    "garlandIncome", String.valueOf(u.garlandIncome), "country", u.country, "lastSeen", u.lastSeen));
        }
        return obj("count", candidates.size(), "discoveredUsers", rows);
    }

    private Object like(User me, JsonObject b) {
        User target = users.get(parseInt(str(b, "likedUser"), -1));
        if (target == null || target == me) {
            throw new ApiError(400, "Invalid user to like");
        }
        if (!liked(me.id, target.id)) {
            Like l = new Like();
            l.from = me.id;
            l.to = target.id;
            l.time = System.currentTimeMillis();
            likes.add(l);
        }
        return obj("isMutualLike", liked(target.id, me.id));
    }

    private Object interests(User me, JsonObject b, String kind) {
        List<User> list = new ArrayList<>();
        List<Like> newestFirst = new ArrayList<>(likes);
        newestFirst.sort(Comparator.comparingLong((Like l) -> kind.equals("mutual") ? matchTime(l.from, l.to) : l.time)
                .reversed());
        for (Like l : newestFirst) {
            User other = users.get(kind.equals("likeme") ? l.from : l.to);
            boolean mine = kind.equals("likeme") ? l.to == me.id : l.from == me.id;
            if (mine && !other.deactivated && (!kind.equals("mutual") || liked(other.id, me.id))) {
                list.add(other);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (User u : page(list, b)) {
            rows.add(obj("userId", u.id, "name", u.name, "age", age(u) == null ? null : String.valueOf(age(u)),
                    "profilePicture", u.primaryPic, "garlandIncome", u.garlandIncome, "sashesIncome", u.sashesIncome));
        }
        return obj("count", list.size(), "likeResponse", rows);
    }

    private Object memberDetail(User me, JsonObject b) {
        User u = users.get(parseInt(str(b, "userId"), -1));
        if (u == null) {
            throw new ApiError(404, "User not found");
        }
        Double d = distance(me, u);
        return obj("profileDetail", obj("userId", u.id, "lastSeen", u.lastSeen, "name", u.name,
                "otherPicture", String.join(",", u.otherPics), "profilePicture", u.primaryPic, "height", u.height,
                "interest", u.interest, "introduction", u.introduction,
                "profileUrl", "http://app.example/profile?userId=" + u.id, // the app's web host, as its terms links
                "age", age(u), "country", u.country, "gender", u.gender,
                "distance", d == null ? "0" : String.format(java.util.Locale.US, "%.2f", d),
                "garlandIncome", String.valueOf(u.garlandIncome), "sashesIncome", String.valueOf(u.sashesIncome),
                "isGifted", gifted(me.id, u.id), "hasReceivedGift", gifted(u.id, me.id),
                "hasLikedMe", liked(u.id, me.id), "isMutualLike", liked(u.id, me.id) && liked(me.id, u.id)));
    }

    private Object report(User me, JsonObject b) {
        User u = userArg(b, "reportedUser");
        Report r = new Report();
        r.from = me.id;
        r.to = u.id;
        r.type = str(b, "type");
        r.message = str(b, "message");
        reports.add(r);
        return msg("Thank you, your report has been received");
    }

    private Object ranking(JsonObject b, boolean receivers) {
        List<Object> rows = new ArrayList<>();
        List<User> list = rankingList(receivers);
        for (User u : page(list, b)) {
            rows.add(obj("userId", u.id, "name", u.name, "profilePicture", u.primaryPic, "garlandIncome",
                    u.garlandIncome, "sashesIncome", u.sashesIncome, "garlandUsed", u.garlandUsed, "sashesUsed", u.sashesUsed));
        }
        return obj("count", list.size(), receivers ? "topGiftReceivers" : "topGiftSenders", rows);
    }

    private List<User> rankingList(boolean receivers) {
        return users.values().stream()
                .filter(u -> u.id != MODERATOR && !u.deactivated
                        && (receivers ? u.garlandIncome + u.sashesIncome : u.garlandUsed + u.sashesUsed) > 0)
                .sorted(Comparator.comparingInt((User u) -> receivers ? u.garlandIncome + u.sashesIncome
                        : u.garlandUsed + u.sashesUsed).reversed().thenComparingInt(u -> u.id))
                .collect(Collectors.toList());
    }

    private boolean topRaver(User u) {
        List<User> top = rankingList(true);
        return top.subList(0, Math.min(TOP_RAVERS, top.size())).contains(u);
    }

    // ---- gifts, plans, referral, payout ----

    private Object sendGift(User me, JsonObject b) {
        User to = userArg(b, "receiver");
        String type = str(b, "type");
        int count = parseInt(str(b, "count"), 0);
        if (to == me || count < 1 || !("GIFT_GARLAND".equals(type) || "GIFT_SASHES".equals(type))) {
            throw new ApiError(400, "Invalid gift");
        }
        boolean garland = type.equals("GIFT_GARLAND");
        if ((garland ? me.garlandBal : me.sashesBal) < count) {
            throw new ApiError(400, "Insufficient balance");
        }
        if (garland) {
            me.garlandBal -= count; me.garlandUsed += count; to.garlandIncome += count;
        } else {
            me.sashesBal -= count; me.sashesUsed += count; to.sashesIncome += count;
        }
        addMessage(me.id, to.id, type, count + (garland ? (count == 1 ? " Garland" : " Garlands") : (count == 1 ? " Sash" : " Sashes")));
        return msg("Gift sent");
    }

    private Object subscribe(User me, JsonObject b) {
        String type = str(b, "planType"), txn = str(b, "txnId");
        JsonArray plans = "GIFT_GARLAND".equals(type) ? ref.getAsJsonArray("subscriptionPlans")
                : "GIFT_SASHES".equals(type) ? ref.getAsJsonArray("sashesPlans") : new JsonArray();
        JsonObject plan = null;
        for (JsonElement e : plans) {
            if (str(e.getAsJsonObject(), "planId").equals(str(b, "planId"))) {
                plan = e.getAsJsonObject();
            }
        }
        if (plan == null) {
            throw new ApiError(400, "Unknown plan");
        }
        if (txn != null && !txnIds.add(txn)) {
            return msg("Purchase already recorded");
        }
        JsonObject current = new JsonObject();
        for (String k : new String[]{"count", "month", "price"}) {
            current.add(k, plan.get(k));
        }
        if (type.equals("GIFT_GARLAND")) {
            current.addProperty("validUpto", LocalDate.now().plusMonths(plan.get("month").getAsInt()).toString());
            me.garlandPlan = current;
            me.subscriptionActive = true;
            me.garlandBal += plan.get("count").getAsInt();
        } else {
            me.sashesPlan = current;
            me.sashesBal += plan.get("count").getAsInt();
        }
        return msg("Purchase successful");
    }

    private Object checkSubscription(User me) {
        List<Object> garlandPlans = new ArrayList<>(), sashesPlans = new ArrayList<>();
        for (JsonElement e : ref.getAsJsonArray("subscriptionPlans")) {
            JsonObject p = e.getAsJsonObject();
            garlandPlans.add(obj("count", p.get("count"), "month", p.get("month"), "price", p.get("price")));
        }
        for (JsonElement e : ref.getAsJsonArray("sashesPlans")) {
            JsonObject p = e.getAsJsonObject();
            sashesPlans.add(obj("count", p.get("count"), "month", p.get("month"), "price", p.get("price")));
        }
        return obj("currentPlan", obj("garlandPlan", subscribed(me) ? me.garlandPlan : null, "sashesPlan", me.sashesPlan),
                "globalPlan", obj("sashesPlan", sashesPlans, "garlandPlan", garlandPlans),
                "remainingBalance", obj("garlandBal", String.valueOf(me.garlandBal), "sashesBal",
                        String.valueOf(me.sashesBal), "is_subscription_purchased", subscribed(me)));
    }

    private boolean subscribed(User u) {
        return u.subscriptionActive && u.garlandPlan != null
                && !LocalDate.parse(str(u.garlandPlan, "validUpto")).isBefore(LocalDate.now());
    }

    private Object referralCount(User me) {
        long n = users.values().stream().filter(u -> me.invitationCode.equals(u.redeemedCode)).count();
        return obj("count", String.valueOf(n));
    }

    private Object redeem(User me, JsonObject b) {
        String code = str(b, "referralCode");
        User owner = null;
        for (User u : users.values()) {
            if (code != null && code.trim().equalsIgnoreCase(u.invitationCode)) {
                owner = u;
            }
        }
        if (owner == null || owner == me || owner.id == MODERATOR) {
            throw new ApiError(400, "Invalid referral code");
        }
        if (me.redeemedCode != null) {
            throw new ApiError(400, "You have already redeemed a referral code");
        }
        me.redeemedCode = owner.invitationCode;
        me.codeUsed = true;
        return msg("Referral code redeemed");
    }

    /** The saved payout details; the member id the form shows read-only is the user's id until one is saved. */
    private JsonObject paymentDetails(User me) {
        JsonObject p = me.payment.deepCopy();
        if (!p.has("raviewId")) {
            p.addProperty("raviewId", String.valueOf(me.id));
        }
        return p;
    }

    private Object withdraw(User me, JsonObject b) {
        String type = str(b, "type");
        int count = parseInt(str(b, "itemCount"), 0);
        int minimum = Integer.MAX_VALUE;
        for (JsonElement e : ref.getAsJsonArray("exchangePriceList")) {
            if (str(e.getAsJsonObject(), "giftType").equals(type)) {
                minimum = parseInt(str(e.getAsJsonObject(), "minimumIncome"), 0);
            }
        }
        boolean garland = "GIFT_GARLAND".equals(type);
        if (minimum == Integer.MAX_VALUE || count < 1 || count < minimum
                || count > (garland ? me.garlandIncome : me.sashesIncome)) {
            throw new ApiError(400, "Not enough income to exchange (minimum " + (minimum == Integer.MAX_VALUE ? "?" : minimum) + ")");
        }
        if (garland) {
            me.garlandIncome -= count;
        } else {
            me.sashesIncome -= count;
        }
        for (String k : new String[]{"fullName", "raviewId", "email", "countryCode", "mobileNumber", "paypalId", "westernUnionId"}) {
            if (str(b, k) != null) {
                me.payment.addProperty(k, str(b, k));
            }
        }
        JsonObject w = b.deepCopy();
        w.addProperty("userId", me.id);
        withdrawals.add(w);
        return msg("Withdrawal request received");
    }

    // ---- messages ----

    private Msg addMessage(int from, int to, String type, String text) {
        Msg m = new Msg();
        m.id = nextMessageId++;
        m.from = from;
        m.to = to;
        m.type = type;
        m.text = text;
        m.time = System.currentTimeMillis();
        messages.add(m);
        return m;
    }

    /** Messages of me with partner (any partner if null) not hidden for me, newest first. */
    private List<Msg> visible(User me, Integer partner) {
        List<Msg> list = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Msg m = messages.get(i);
            int other = m.from == me.id ? m.to : m.to == me.id ? m.from : -1;
            if (other >= 0 && !m.hiddenFor.contains(me.id) && (partner == null || other == partner)) {
                list.add(m);
            }
        }
        return list;
    }

    private Object chatRow(User u, Msg last, boolean unseen) {
        return last == null ? obj("userId", String.valueOf(u.id), "name", u.name, "profilePicture", u.primaryPic)
                : obj("userId", String.valueOf(u.id), "name", u.name, "profilePicture", u.primaryPic,
                "message", last.text, "messageFrom", String.valueOf(last.from), "messageType", last.type, "newMessage", unseen);
    }

    private Object messageBox(User me, JsonObject b) {
        Map<Integer, Msg> newest = new LinkedHashMap<>();
        Set<Integer> unseen = new HashSet<>();
        for (Msg m : visible(me, null)) {
            int other = m.from == me.id ? m.to : m.from;
            if (other != MODERATOR) {
                newest.putIfAbsent(other, m);
                if (m.to == me.id && !m.seen) {
                    unseen.add(other);
                }
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<Integer, Msg> e : page(new ArrayList<>(newest.entrySet()), b)) {
            rows.add(chatRow(users.get(e.getKey()), e.getValue(), unseen.contains(e.getKey())));
        }
        return obj("count", newest.size(), "chatUsers", rows);
    }

    private Object newGifts(User me, JsonObject b) {
        Set<Integer> senders = new LinkedHashSet<>();
        for (Msg m : visible(me, null)) {
            if (m.to == me.id && !m.seen && !m.type.equals("CHAT")) {
                senders.add(m.from);
            }
        }
        List<Object> rows = new ArrayList<>();
        for (Integer id : page(new ArrayList<>(senders), b)) {
            rows.add(chatRow(users.get(id), null, false));
        }
        return obj("newGiftUsers", rows);
    }

    private Object newMatches(User me, JsonObject b) {
        List<User> list = new ArrayList<>();
        for (User u : users.values()) {
            if (u != me && !u.deactivated && liked(me.id, u.id) && liked(u.id, me.id)
                    && messages.stream().noneMatch(m -> (m.from == me.id && m.to == u.id) || (m.from == u.id && m.to == me.id))) {
                list.add(u);
            }
        }
        list.sort(Comparator.comparingLong((User u) -> matchTime(me.id, u.id)).reversed());
        List<Object> rows = new ArrayList<>();
        for (User u : page(list, b)) {
            rows.add(chatRow(u, null, false));
        }
        return obj("count", list.size(), "newMatches", rows);
    }

    private Object sendMessage(User me, JsonObject b) {
        User to = userArg(b, "userId");
        String text = str(b, "message");
        if (to == me || to.id == MODERATOR || empty(text)) {
            throw new ApiError(400, "Invalid message");
        }
        if (!gifted(me.id, to.id) && !gifted(to.id, me.id) && !(liked(me.id, to.id) && liked(to.id, me.id))) {
            throw new ApiError(400, "Please send a gift first to chat");
        }
        return obj("messageId", String.valueOf(addMessage(me.id, to.id, "CHAT", text).id), "message", "Message sent");
    }

    private Object moderatorSend(User me, JsonObject b) {
        String text = str(b, "message");
        if (empty(text)) {
            throw new ApiError(400, "Invalid message");
        }
        return obj("messageId", String.valueOf(addMessage(me.id, MODERATOR, "CHAT", text).id), "message", "Message sent");
    }

    private Object conversation(User me, int partner, JsonObject b) {
        List<Object> rows = new ArrayList<>();
        for (Msg m : page(visible(me, partner), b)) {
            rows.add(obj("id", String.valueOf(m.id), "message", m.text, "messageFrom", String.valueOf(m.from),
                    "messageTo", String.valueOf(m.to), "messageType", m.type, "messagedOn", String.valueOf(m.time)));
        }
        return obj("messages", rows);
    }

    private Object deleteConversation(User me, JsonObject b) {
        for (Msg m : visible(me, userArg(b, "userId").id)) {
            m.hiddenFor.add(me.id);
        }
        return msg("Conversation deleted");
    }

    private Object deleteMessage(User me, JsonObject b) {
        int id = parseInt(str(b, "messageId"), -1);
        for (Msg m : messages) {
            if (m.id == id && (m.from == me.id || m.to == me.id)) {
                m.hiddenFor.add(me.id);
                return msg("Message deleted");
            }
        }
        throw new ApiError(400, "No such message");
    }

    private Object markSeen(User me, JsonObject b) {
        int from = parseInt(str(b, "toUserId"), -1);
        int upTo = parseInt(str(b, "messageId"), Integer.MAX_VALUE);
        for (Msg m : messages) {
            if (m.from == from && m.to == me.id && m.id <= upTo) {
                m.seen = true;
            }
        }
        return msg("Messages marked as seen");
    }

    /** messageCount is the number of unseen messages (chats and gifts) to me, not per partner. */
    private Object unread(User me) {
        long interest = likes.stream().filter(l -> l.to == me.id && !l.seen && !users.get(l.from).deactivated).count();
        long unseen = visible(me, null).stream().filter(m -> m.to == me.id && !m.seen).count();
        return obj("interestCount", interest, "messageCount", unseen);
    }

    private Object interestSeen(User me) {
        for (Like l : likes) {
            if (l.to == me.id) {
                l.seen = true;
            }
        }
        return msg("Interests marked as seen");
    }

    // ---- relations and helpers ----

    private boolean liked(int from, int to) {
        return likes.stream().anyMatch(l -> l.from == from && l.to == to);
    }

    private long matchTime(int a, int b) {
        return likes.stream().filter(l -> (l.from == a && l.to == b) || (l.from == b && l.to == a))
                .mapToLong(l -> l.time).max().orElse(0);
    }

    private boolean gifted(int from, int to) {
        return messages.stream().anyMatch(m -> m.from == from && m.to == to && !m.type.equals("CHAT"));
    }

    private boolean reported(int from, int to) {
        return reports.stream().anyMatch(r -> r.from == from && r.to == to);
    }

    private Double distance(User me, User u) {
        Double lat = me.settings.has("latitude") ? dbl(me.settings, "latitude") : me.lat;
        Double lon = me.settings.has("longitude") ? dbl(me.settings, "longitude") : me.lon;
        if (lat == null || lon == null || u.lat == null || u.lon == null) {
            return null;
        }
        double dLat = Math.toRadians(u.lat - lat), dLon = Math.toRadians(u.lon - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(u.lat)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Integer age(User u) {
        try {
            return u.birthDate == null ? null
                    : Period.between(LocalDate.parse(u.birthDate.trim(), BIRTH_DATE), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private User userArg(JsonObject b, String key) {
        User u = users.get(parseInt(str(b, key), -1));
        if (u == null) {
            throw new ApiError(404, "User not found");
        }
        return u;
    }

    private <T> List<T> page(List<T> all, JsonObject b) {
        int offset = Math.max(0, parseInt(str(b, "offset"), 0));
        int limit = parseInt(str(b, "limit"), all.size());
        return all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + Math.max(0, limit)));
    }

    private void placeholder(String name) {
        if (empty(name) || uploads.containsKey(name)) {
            return;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, c.getRGB());
            }
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", bos);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        Upload u = new Upload();
        u.bytes = bos.toByteArray();
        u.contentType = "image/png";
        uploads.put(name, u);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Double dbl(JsonObject o, String key) {
        String s = str(o, key);
        return empty(s) ? null : Double.valueOf(s.trim());
    }

    private static int parseInt(String s, int def) {
        if (empty(s)) {
            return def;
        }
        try {
            return (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Not a number: " + s);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, Object> msg(String message) {
        return obj("message", message);
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }
}
