// Replacement of the sellers' backend (it can't be had here), written from the app's callers: a small HTTP server on
// loopback that keeps its data in memory, seeded from stubs/server-data.json, and does the work each endpoint is
// asked for. Every path the app names is served whatever host the app's url had (the setting secooseller.server
// points all hosts here), and so is every image or file url it hands out.
package com.zentera.secooseller.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Each request goes through handle, which gathers query and body fields into one map and uploaded
 * files into another, logs the path, then routes it: to api for a JSON answer, to upload for
 * multipart files, or to file for raw bytes. Because handle is synchronized, requests run one at a
 * time over the one parsed data tree and the SMS and upload maps. reset reloads that tree and
 * clears codes, data points and the request log, but keeps stored uploads. Every JSON answer
 * starts from result's retCode and retMsg, and url turns the seed's slash-led paths into full urls
 * on base(). Apart from uploads, images are PNGs generated on the fly.
 */
public class SellerServer {
    /**
     * The part of the path after this prefix is the endpoint name; for example,
     * /api/distribute/app/get_menu gives "app/get_menu".
     */
    private static final String API = "/api/distribute/";
    private final HttpServer server;
    private final File dataFile;
    /**
     * The endpoints change this parsed seed in place through binds, edits and setAppVersions.
     * reset replaces it whole, so those changes are lost.
     */
    private JsonObject data;
    /**
     * Maps a phone to the last code sent to it. A newer send overwrites the old code, and a
     * matching login removes it, so each code works once.
     */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /**
     * Maps each upload path to its bytes. file serves them, and reset does not clear them.
     */
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Holds the parameter maps of page_click calls, in the order they arrived.
     */
    public final List<Map<String, String>> dataPoints = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final SecureRandom random = new SecureRandom();

    public SellerServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        // The data is loaded before the socket exists, so no request can see an empty tree. A
        // missing or malformed data file makes the constructor throw.
        reset();
        // Binds to loopback only. Port 0 lets the system choose a port, and a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A single root context catches every path, and handle does all the routing.
        server.createContext("/", this::handle);
    }

    /** Starts the server on the loopback port (0: a free one) with the data file of stubs/. */
    public static SellerServer start(int port) throws IOException {
        // The path is relative, so it resolves against the working directory, which must contain
        // stubs/.
        SellerServer server = new SellerServer(new File("stubs/server-data.json"), port);
        // The constructor only binds the socket; nothing is served until this start.
        server.server.start();
        return server;
    }

    /** Back to the seed data. */
    public synchronized void reset() throws IOException {
        // Reads the whole file and replaces the tree, discarding every change made since the last
        // load.
        data = new JsonParser().parse(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        smsCodes.clear();
        dataPoints.clear();
        requests.clear();
    }

    /** The app versions the version check compares with. */
    public synchronized void setAppVersions(String latest, String minimum) {
        // The data must hold an "app" object. compareVersion reads these two values on each check.
        data.getAsJsonObject("app").addProperty("latest", latest);
        data.getAsJsonObject("app").addProperty("minimum", minimum);
    }

    /** The server's base url, e.g. http://127.0.0.1:41234. */
    public String base() {
        // Read from the bound socket, so after start(0) it shows the port the system picked. Every
        // url this server hands out is built on it.
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    /** The code the last SMS to this phone carried. */
    public String smsCode(String phone) {
        // Returns null if no code was sent to this phone or a login already used it. No lock is
        // needed because the map is concurrent.
        return smsCodes.get(phone);
    }

    /**
     * Being synchronized, no two exchanges run endpoint code or change data at the same time.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            // Query fields go in first. readBody writes to the same map, so a body field with the
            // same name overwrites the query value.
            parseQuery(exchange.getRequestURI().getRawQuery(), params);
            readBody(exchange, params, files);
            System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " " + params.keySet());
            // Only the path is logged here, without its query.
            requests.add(path);
            // This endpoint sits under the API prefix but answers with an image, so it is left to
            // file, which matches on the same suffix.
            if (path.startsWith(API) && !path.endsWith("/product_small_program_code")) {
                json(exchange, api(path.substring(API.length()), params));
            } else if (path.endsWith("/img/upload")) {
                json(exchange, upload(files));
            } else {
                // Everything else, unknown paths included, goes to file, which answers 404 when
                // nothing matches.
                file(exchange, path);
            }
        } catch (RuntimeException e) {
            // Only RuntimeExceptions become a bodiless 500. An IOException passes on to the server
            // instead.
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * A parameter the request lacks arrives as null, and each helper below handles that itself.
     */
    private JsonObject api(String endpoint, Map<String, String> p) {
        switch (endpoint) {
            case "user/login/send_sms_code":
                return sendSmsCode(p.get("phone"));
            case "user/login/login":
                return login(p.get("phone"), p.get("code"));
            case "user/login/check_user":
                return checkUser(p.get("userName"));
            case "user/login/wechat_login":
                return wechatLogin(p.get("code"));
            case "user/relation/bind_wechat":
                return bindWechat(p.get("appId"), p.get("code"));
            case "user/relation/relieve_wechat":
                return relieveWechat(p.get("appId"));
            case "app/startMap":
                return startMap();
            case "app/weex_update":
                return weexUpdate(p.get("versionName"));
            case "app/get_menu":
                // Here the userId parameter is matched against appId. A match counts as signed in,
                // and an unknown or absent id counts as a guest.
                return menu(find("appId", p.get("userId")) != null);
            case "app/compare_version":
                return compareVersion(p.get("versionName"));
            case "app/get_app_web_info":
                return webInfo(p.get("userId"));
            case "user/center/edit_head_img":
                return editUser(p.get("userId"), "headImg", p.get("headImg"));
            case "user/center/edit_nick_name":
                return editUser(p.get("userId"), "nickName", p.get("nickName"));
            case "product/get_product_share_purchasing_agent":
                return productShare(p.get("appId"), p.get("productId"));
            case "burial_point_data/page_click":
                // Stores the whole merged map, so query and body fields are kept together.
                dataPoints.add(p);
                return result(0, "成功");
            default:
                // An unknown endpoint still gets HTTP 200, with 404 only as the retCode in the
                // body.
                return result(404, "unknown endpoint " + endpoint);
        }
    }

    private JsonObject sendSmsCode(String phone) {
        // Accepts exactly 11 digits starting with 1; for example, 13800000000 passes and
        // 23800000000 fails.
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(1, "手机号码格式错误");
        }
        // nextInt(10000) gives 0 to 9999, padded to four digits, so 42 becomes "0042".
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[server] SMS to " + phone + ": 验证码 " + code);
        return result(0, "验证码已发送");
    }

    private JsonObject login(String phone, String code) {
        // Registration is checked first, so an unknown phone gets "not registered" even with the
        // right code.
        JsonObject user = find("phone", phone);
        if (user == null) {
            return result(1, "该手机号尚未注册");
        }
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return result(1, "验证码错误");
        }
        // The code is used up before the enabled check, so a login to a disabled account spends it
        // too.
        smsCodes.remove(phone);
        // Every user record needs an enabled field. Without one, get returns null and this line
        // throws, which handle turns into a 500.
        if (!user.get("enabled").getAsBoolean()) {
            return result(2, "账号已停用");
        }
        return withUser(result(0, "登录成功"), user);
    }

    private JsonObject checkUser(String userName) {
        JsonObject user = find("userName", userName);
        if (user == null) {
            return result(1, "账号不存在，请重新登录");
        }
        if (!user.get("enabled").getAsBoolean()) {
            return result(2, "账号已停用");
        }
        return withUser(result(0, "成功"), user);
    }

    private JsonObject wechatLogin(String code) {
        // wechatCode comes from the seed or from bindWechat. A null code finds no one and gets
        // retCode 1.
        JsonObject user = find("wechatCode", code);
        if (user == null) {
            return result(1, "微信授权失败");
        }
        // A WeChat user with no phone gets retCode 10 and only id, nickname and head image, not
        // the full user fields.
        if (!user.has("phone")) {
            JsonObject answer = result(10, "请先绑定手机号");
            JsonObject retData = new JsonObject();
            retData.addProperty("id", str(user, "id"));
            retData.addProperty("nickName", str(user, "nickName"));
            retData.addProperty("headImg", url(str(user, "headImg")));
            answer.add("retData", retData);
            return answer;
        }
        return withUser(result(0, "登录成功"), user);
    }

    private JsonObject bindWechat(String appId, String code) {
        JsonObject user = find("appId", appId);
        if (user == null || code == null || code.isEmpty()) {
            return result(1, "绑定失败");
        }
        // Replaces any earlier code; from now on wechatLogin with this code finds this user.
        user.addProperty("wechatCode", code);
        // The suffix is the code's last four characters, so "wx0012345" gives "微信用户2345". A
        // shorter code is used whole, because the start is never below 0.
        user.addProperty("wxNickName", "微信用户" + code.substring(Math.max(0, code.length() - 4)));
        JsonObject answer = result(0, "绑定成功");
        answer.addProperty("wxNickName", str(user, "wxNickName"));
        return answer;
    }

    private JsonObject relieveWechat(String appId) {
        JsonObject user = find("appId", appId);
        if (user == null) {
            return result(1, "解绑失败");
        }
        // Dropping both makes webInfo report isBindWechat 0 and leaves out wxNickName.
        user.remove("wechatCode");
        user.remove("wxNickName");
        return result(0, "解绑成功");
    }

    private JsonObject startMap() {
        // The copy lets the image and url be rewritten while the seed keeps its relative paths.
        JsonObject ad = data.getAsJsonObject("ad").deepCopy();
        ad.addProperty("image", url(str(ad, "image")));
        ad.addProperty("url", url(str(ad, "url")));
        JsonObject answer = result(0, "成功");
        // This replaces result's numeric 0 with the string "0"; weexUpdate does the same.
        answer.addProperty("retCode", "0");
        answer.add("retData", ad);
        return answer;
    }

    /** The bundle version and the files newer than the app's. */
    private JsonObject weexUpdate(String appVersion) {
        JsonObject weex = data.getAsJsonObject("weex");
        JsonArray list = new JsonArray();
        for (JsonElement element : weex.getAsJsonArray("files")) {
            JsonObject file = element.getAsJsonObject();
            // Lists only files strictly newer than the app's version; for example, "2.1.0" against
            // "2.0.9" is listed. A null app version counts as oldest, so every file that has a
            // version is listed.
            if (compare(str(file, "version"), appVersion) > 0) {
                JsonObject entry = new JsonObject();
                entry.addProperty("name", str(file, "name"));
                // The download points back here, and file serves it from the entry's content
                // field.
                entry.addProperty("url", base() + "/weex/" + str(file, "name"));
                entry.addProperty("isUpload", 1);
                list.add(entry);
            }
        }
        JsonObject answer = result(0, "成功");
        answer.addProperty("retCode", "0");
        answer.addProperty("ver", str(weex, "ver"));
        answer.add("list", list);
        return answer;
    }

    /** The tab menu; a signed-in user's has its own tabs too. */
    private JsonObject menu(boolean signedIn) {
        JsonArray menus = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("menu")) {
            JsonObject menu = element.getAsJsonObject().deepCopy();
            // Any entry that has a signedIn member, whatever its value, is hidden from guests.
            if (menu.has("signedIn") && !signedIn) {
                continue;
            }
            menu.addProperty("url", url(str(menu, "url")));
            // Icon urls are built from the menu id. file answers any .png path with a generated
            // image.
            menu.addProperty("optIconAddress", base() + "/files/icons/" + str(menu, "id") + "-on.png");
            menu.addProperty("notOptIconAddress", base() + "/files/icons/" + str(menu, "id") + "-off.png");
            menus.add(menu);
        }
        JsonObject answer = result(0, "成功");
        answer.add("retData", menus);
        return answer;
    }

    private JsonObject compareVersion(String versionName) {
        JsonObject app = data.getAsJsonObject("app");
        JsonObject answer = result(0, "成功");
        // wantUpdate is 1 when latest is newer and forceUpdate is 1 when minimum is newer. With
        // latest 3.2.0, minimum 3.0.0 and app 3.1.5, that gives 1 and 0.
        answer.addProperty("wantUpdate", compare(str(app, "latest"), versionName) > 0 ? 1 : 0);
        answer.addProperty("forceUpdate", compare(str(app, "minimum"), versionName) > 0 ? 1 : 0);
        answer.addProperty("content", str(app, "content"));
        // file answers any .apk path with short placeholder bytes.
        answer.addProperty("url", base() + "/files/apk/seller-" + str(app, "latest") + ".apk");
        return answer;
    }

    private JsonObject webInfo(String userId) {
        JsonObject user = find("appId", userId);
        if (user == null) {
            return result(1, "请先登录");
        }
        JsonObject retData = new JsonObject();
        retData.addProperty("userImage", url(str(user, "headImg")));
        // userLevel must hold an integer string. It is sent twice: as a number under userRank and
        // as text under userLevel.
        retData.addProperty("userRank", Integer.parseInt(str(user, "userLevel")));
        retData.addProperty("userName", str(user, "nickName"));
        retData.addProperty("userLevel", str(user, "userLevel"));
        retData.addProperty("levelName", str(user, "levelName"));
        retData.addProperty("levelIcon", url(str(user, "levelIcon")));
        // The binding is shown purely by whether wechatCode is present.
        retData.addProperty("isBindWechat", user.has("wechatCode") ? 1 : 0);
        retData.addProperty("wxNickName", str(user, "wxNickName"));
        retData.add("list", data.getAsJsonArray("settings").deepCopy());
        JsonObject answer = result(0, "成功");
        answer.add("retData", retData);
        return answer;
    }

    private JsonObject editUser(String userId, String field, String value) {
        JsonObject user = find("appId", userId);
        // A null or empty value is refused, as is an unknown user.
        if (user == null || value == null || value.isEmpty()) {
            return result(1, "修改失败");
        }
        // Stored as given. A head image path starting with "/", such as one from upload, becomes a
        // full url when url reads it later.
        user.addProperty(field, value);
        return result(0, "修改成功");
    }

    private JsonObject productShare(String appId, String productId) {
        JsonObject user = find("appId", appId);
        // The identity check runs only for a known appId, and then that user needs an
        // identityChanged field. An unknown appId goes straight to the product lookup.
        if (user != null && user.get("identityChanged").getAsBoolean()) {
            return result(110, "您的身份已变更");
        }
        JsonObject product = null;
        for (JsonElement element : data.getAsJsonArray("products")) {
            // The loop does not break, so if products share an id the last one wins. A null
            // productId matches none.
            if (str(element.getAsJsonObject(), "productId").equals(productId)) {
                product = element.getAsJsonObject();
            }
        }
        if (product == null) {
            return result(1, "商品不存在");
        }
        JsonArray images = new JsonArray();
        for (JsonElement image : product.getAsJsonArray("images")) {
            images.add(url(image.getAsString()));
        }
        JsonObject retData = new JsonObject();
        retData.add("imgList", images);
        retData.add("shareInfo", product.get("shareInfo").deepCopy());
        retData.add("alternativeInfo", product.get("alternativeInfo").deepCopy());
        JsonObject answer = result(0, "成功");
        answer.add("retData", retData);
        return answer;
    }

    /** Stores the uploaded files; answers their paths (a JSON array in a string). */
    private JsonObject upload(Map<String, byte[]> files) {
        if (files.isEmpty()) {
            return result(1, "没有文件");
        }
        JsonArray paths = new JsonArray();
        for (byte[] content : files.values()) {
            // Masking with Long.MAX_VALUE clears the sign bit, so the name is a non-negative hex
            // number. Every name ends in .png, whatever was sent.
            String path = "/uploads/" + Long.toHexString(random.nextLong() & Long.MAX_VALUE) + ".png";
            uploads.put(path, content);
            paths.add(path);
        }
        JsonObject answer = result(0, "上传成功");
        // The paths stay relative, starting with /uploads/, and a later url call turns them into
        // full urls.
        answer.addProperty("filePath", paths.toString());
        return answer;
    }

    private void file(HttpExchange exchange, String path) throws IOException {
        byte[] body;
        String type = "image/png";
        // Uploads are checked first, so an uploaded path is never answered with a generated image.
        if (uploads.containsKey(path)) {
            body = uploads.get(path);
        } else if (path.startsWith("/weex/")) {
            body = null;
            for (JsonElement element : data.getAsJsonObject("weex").getAsJsonArray("files")) {
                if (path.equals("/weex/" + str(element.getAsJsonObject(), "name"))) {
                    // The last entry with this name wins. With no match body stays null, and the
                    // request gets a 404.
                    body = str(element.getAsJsonObject(), "content").getBytes(StandardCharsets.UTF_8);
                }
            }
            type = "application/javascript";
        } else if (path.endsWith("/product_small_program_code")) {
            // handle's parameter map is not passed in, so the query is parsed again. A missing
            // productId puts the text "null" into the url.
            body = qrCode(base() + "/h5/product.html?productId=" + query(exchange, "productId"));
        } else if (path.startsWith("/h5/")) {
            // Any /h5/ path gets a tiny page titled with the rest of the path; for example,
            // /h5/product.html gets the title "product.html".
            body = ("<html><head><title>" + path.substring(4) + "</title></head><body>" + path + "</body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if (path.endsWith(".apk")) {
            body = ("APK " + path).getBytes(StandardCharsets.UTF_8);
            type = "application/vnd.android.package-archive";
        } else if (path.endsWith(".png") || path.endsWith(".jpg")) {
            // The low 24 bits of the path's hash give the colour, so the same path always gets the
            // same 48x48 square. A .jpg is served as PNG too.
            body = png(48, 48, path.hashCode() & 0xFFFFFF);
        } else {
            body = null;
        }
        if (body == null) {
            // A length of -1 means the response has no body.
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // The Content-Length is set to the body's exact byte count before the body is written.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String query(HttpExchange exchange, String name) {
        Map<String, String> params = new LinkedHashMap<>();
        parseQuery(exchange.getRequestURI().getRawQuery(), params);
        return params.get(name);
    }

    /**
     * Returns the first user whose field, read as a string, equals the value. A null value matches
     * no one.
     */
    private JsonObject find(String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.has(field) && value.equals(user.get(field).getAsString())) {
                return user;
            }
        }
        return null;
    }

    private JsonObject withUser(JsonObject answer, JsonObject user) {
        JsonObject retData = new JsonObject();
        // The same sixteen keys are always tried. A key the user lacks becomes JSON null, and json
        // leaves it out.
        for (String key : new String[]{"appId", "clientId", "id", "inviteCode", "headImg", "name", "nickName", "phone", "status",
                "userLevel", "userName", "cryptPhone", "levelName", "levelIcon", "type", "buyerAuth"}) {
            String value = str(user, key);
            // Only these two keys hold image paths, so only they pass through url.
            retData.addProperty(key, key.equals("headImg") || key.equals("levelIcon") ? url(value) : value);
        }
        answer.add("retData", retData);
        return answer;
    }

    private static JsonObject result(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("retCode", code);
        answer.addProperty("retMsg", msg);
        return answer;
    }

    private static String str(JsonObject object, String key) {
        // A missing member and a JSON null both give null. Numbers and booleans come back as text,
        // so a level of 3 gives "3".
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : null;
    }

    /** A path of this server as a full url. */
    private String url(String path) {
        // Only slash-led paths get base() in front: "/files/a.png" becomes base() +
        // "/files/a.png", while full urls and null pass through unchanged.
        return path != null && path.startsWith("/") ? base() + path : path;
    }

    /** Compares dotted versions; an absent one is the oldest. */
    static int compare(String a, String b) {
        String[] x = a == null || a.isEmpty() ? new String[0] : a.split("\\.");
        String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Parts compare as numbers and a missing part counts as -1. So "1.10" is newer than
            // "1.9", and "1.2.0" is newer than "1.2". A part that is not a number throws
            // NumberFormatException.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : -1, i < y.length ? Integer.parseInt(y[i]) : -1);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static void json(HttpExchange exchange, JsonObject answer) throws IOException {
        // Gson with default settings leaves out object members whose value is JSON null.
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseQuery(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            // A pair without '=' gets an empty value, so "a&b=2" gives a="" and b="2". A repeated
            // name keeps its last value.
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                // Every JVM must support UTF-8; this branch only answers the checked exception.
                throw new IllegalStateException(e);
            }
        }
    }

    /** A form or multipart body: its fields into params, its files into files. */
    private static void readBody(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The whole body is read into memory before any parsing.
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        byte[] body = buffer.toByteArray();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // A request without a body or without a Content-Type, such as a plain GET, adds nothing.
        if (body.length == 0 || type == null) {
            return;
        }
        if (!type.startsWith("multipart/")) {
            // Any type other than multipart is read as url-encoded form text.
            parseQuery(new String(body, StandardCharsets.UTF_8), params);
            return;
        }
        // Takes what follows "boundary=", removes quotes and adds the leading "--" that marks each
        // part, so boundary=abc gives "--abc".
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            // Skips the boundary and its CRLF to reach the part's headers.
            int headersStart = start + boundary.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            // The next boundary ends this part. After the closing boundary no blank line follows,
            // so headersEnd is -1 and the loop stops.
            int next = indexOf(body, boundary, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            // Content starts after the blank line and stops 2 bytes before the next boundary,
            // dropping the CRLF that precedes it.
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            // The greedy .* takes the last name="..." in the headers. For a file part that one
            // sits inside filename=, so files are keyed by file name, and parts with the same key
            // keep only the last.
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                files.put(name, content);
            } else {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] qrCode(String content) {
        try {
            // ZXing encodes the url into a 200x200 matrix, where a set bit is a dark module.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 200, 200);
            int[] pixels = new int[200 * 200];
            for (int y = 0; y < 200; y++) {
                for (int x = 0; x < 200; x++) {
                    pixels[y * 200 + x] = matrix.get(x, y) ? 0x000000 : 0xFFFFFF;
                }
            }
            return png(200, 200, pixels);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] png(int width, int height, int rgb) {
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, rgb);
        return png(width, height, pixels);
    }

    /** A plain RGB PNG. */
    private static byte[] png(int width, int height, int[] pixels) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            // Each scanline starts with filter type 0 (None), as PNG requires before the raw
            // bytes.
            raw.write(0);
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                // Writes three bytes per pixel, red, green and blue; higher bits are ignored.
                raw.write(p >> 16 & 0xFF);
                raw.write(p >> 8 & 0xFF);
                raw.write(p & 0xFF);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        while (!deflater.finished()) {
            // Drains the zlib stream in 8192-byte steps until the deflater reports it has
            // finished.
            compressed.write(chunk, 0, deflater.deflate(chunk));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The fixed 8-byte PNG signature.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;
        // Bit depth 8 with colour type 2 (truecolor RGB). The last three header bytes stay 0:
        // compression, filter and interlace methods.
        header[9] = 2;
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) {
        byte[] length = new byte[4];
        // A chunk is length, type, data, then a CRC computed over type and data only.
        putInt(length, 0, content.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(typeBytes, 0, 4);
        out.write(content, 0, content.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        byte[] sum = new byte[4];
        // The cast keeps the low 32 bits of the CRC, which is all the PNG field holds.
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] target, int at, int value) {
        // Big-endian, as the PNG format requires for lengths, sizes and CRCs.
        target[at] = (byte) (value >>> 24);
        target[at + 1] = (byte) (value >>> 16);
        target[at + 2] = (byte) (value >>> 8);
        target[at + 3] = (byte) value;
    }

    /** Runs the server alone: java ... SellerServer [port]. */
    public static void main(String[] args) throws Exception {
        // With no argument the port is 8080, not a free one as in start(0).
        SellerServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server] listening on " + server.base());
    }
}
