// Stand-in for the app's remote backend (not reachable here): an in-memory HTTP JSON server for the Retrofit calls on
// api.app.example, api.service.example and api.vendor.example, plus an OSS-like object store (bucket jab-pro) that also
// serves the download URLs of any other host by path. The app reaches it through the JVM proxy settings
// (http.proxyHost/http.proxyPort). Token header: "token". Seed data: backendstub/seed.json. Test hooks: see "test hooks" below.
// Also stands in for WeChat's sign-in API (api.weixin.qq.com, HTTPS): it answers CONNECT api.weixin.qq.com:443 and serves
// TLS there with the self-signed certificate in backendstub/weixin.p12 (password "backendstub"), which the app trusts
// through https.proxyHost/https.proxyPort and javax.net.ssl.trustStore (+ trustStorePassword, trustStoreType PKCS12).
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Server {
    public static final String TOKEN_HEADER = "token";
    private static final List<String> API_HOSTS = Arrays.asList("api.app.example", "api.service.example", "api.vendor.example");
    private static final String WECHAT_HOST = "api.weixin.qq.com";
    private static final int PAGE_SIZE = 10;
    /** Calls answered without a token (the app sends them with the header unCheckToken:true). */
    private static final List<String> OPEN_PATHS = Arrays.asList("/login/sms.json", "/login/loginByPhone.json", "/login/third.json",
            "/login/bingPhone.json", "/api/banner/getBannerForIndexList.json", "/api/hot/getHotSaleForIndex.json",
            "/api/sp/info/getSpInfoListForIndex.json", "/api/member/getMemberExpertForIndexList.json", "/api/sp/info/getSpInfo.json",
            "/system/sp/type/getAllUsingSpType.json", "/api/sp/info/getSpInfoListBySpTypeId.json", "/api/sp/comment/getSpCommentList.json",
            "/api/test/getTestSubList.json", "/api/acupoint/searchAcupoint.json", "/api/search/search.json",
            "/api/search/getSearchTopList.json", "/api/search/getSearchKeywordList.json", "/api/just-fit/detail.json", "/version/control.json");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();
    private static SSLSocketFactory weChatTls;

    // Everything below is the server's memory; reset() brings it back to the seed.
    private static final Map<String, List<JsonObject>> tables = new HashMap<>();
    private static final Map<String, String> pendingCodes = new HashMap<>();
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, Boolean> recharged = new HashMap<>();
    private static final Map<String, Integer> unread = new HashMap<>();
    private static final Map<String, byte[]> objects = new HashMap<>();
    private static final Map<String, String> weChatCodes = new HashMap<>();
    private static final Map<String, String> weChatTokens = new HashMap<>();
    private static final Map<String, JsonObject> weChatUsers = new HashMap<>();
    private static int nextId;
    private static boolean failNextOssPut;

    static {
        reset();
    }

    private final ServerSocket http;
    private final ExecutorService pool;

    private Server(ServerSocket http, ExecutorService pool) {
        this.http = http;
        this.pool = pool;
    }

    /** Starts the server on the port (0 = a free one). */
    public static Server start(int port) {
        try {
            ServerSocket http = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            ExecutorService pool = Executors.newCachedThreadPool();
            pool.execute(() -> {
                while (!http.isClosed()) {
                    try {
                        Socket socket = http.accept();
                        pool.execute(() -> serve(socket));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            return new Server(http, pool);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public int port() {
        return http.getLocalPort();
    }

    public void stop() {
        try {
            http.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8866);
        System.out.println("[backendstub] listening on 127.0.0.1:" + server.port());
    }

    // ---- test hooks ----

    /** The last SMS code sent to the phone, or null. */
    public static synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** Sets whether the member with this phone has paid for recharging the device (default false). */
    public static synchronized void setHaveRecharge(String phone, boolean paid) {
        recharged.put(phone, paid);
    }

    /** Sets the unread message count of the member with this phone (default 0). */
    public static synchronized void setUnreadCount(String phone, int count) {
        unread.put(phone, count);
    }

    /**
     * Stores a finished constitution self-test of the member with this phone, as the H5 test page (not served here) submits
     * it: the type (1..9) with that type's group, adjustment and properties from the seed.
     */
    public static synchronized void saveConstitutionTest(String phone, int type) {
        JsonObject m = find("members", "memberMobile", phone);
        JsonObject c = find("constitutions", "type", type);
        if (m == null || c == null) throw new IllegalArgumentException("no member " + phone + " or constitution type " + type);
        JsonObject record = c.deepCopy();
        record.addProperty("id", nextId++);
        record.add("memberId", m.get("memberId"));
        table("bodySelfTests").add(record);
    }

    /** The WeChat app hands the app this auth code for the WeChat user with this openid (the code works once). */
    public static synchronized void addWeChatCode(String code, String openid) {
        weChatCodes.put(code, openid);
    }

    /** The WeChat profile of the user with this openid, as /sns/userinfo answers it (default none). */
    public static synchronized void setWeChatUser(String openid, String nickname, String headimgurl) {
        weChatUsers.put(openid, row("openid", openid, "nickname", nickname, "headimgurl", headimgurl));
    }

    /** The object store refuses the next PUT (403), as an upload that fails; later ones are stored again. */
    public static synchronized void failNextOssPut() {
        failNextOssPut = true;
    }

    /** The member with this phone has no archive, as a backend that registers none answers (default: a self archive). */
    public static synchronized void dropArchives(String phone) {
        table("archives").removeIf(a -> a.get("memberId").equals(find("members", "memberMobile", phone).get("memberId")));
    }

    /** Device uploads received so far: rows {path, memberId, data or the recharge fields, time}. */
    public static synchronized List<JsonObject> deviceUploads() {
        return new ArrayList<>(table("uploads"));
    }

    /** Forgets everything received and reloads the seed. */
    public static synchronized void reset() {
        tables.clear();
        pendingCodes.clear();
        lastCodes.clear();
        recharged.clear();
        unread.clear();
        objects.clear();
        weChatCodes.clear();
        weChatTokens.clear();
        weChatUsers.clear();
        nextId = 1000;
        failNextOssPut = false;
        JsonObject seed = loadSeed();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            for (JsonElement row : e.getValue().getAsJsonArray()) {
                if (row.isJsonObject()) table(e.getKey()).add(row.getAsJsonObject());
                else objects.put(row.getAsString(), generate(row.getAsString()));
            }
        }
        for (JsonObject expert : table("memberExpertList")) {
            JsonObject m = expert.getAsJsonObject("member");
            table("members").add(row("memberId", m.get("memberId"), "memberType", 2, "memberMobile", m.get("memberMobile"),
                    "country", "CN", "memberNickname", m.get("memberNickname"), "memberHeadpic", m.get("memberHeadpic"),
                    "memberExpertId", expert.get("memberExpertId")));
        }
    }

    private static JsonObject loadSeed() {
        try (InputStream in = Server.class.getResourceAsStream("/backendstub/seed.json") != null
                ? Server.class.getResourceAsStream("/backendstub/seed.json")
                : new FileInputStream("stubs/backendstub/seed.json")) {
            return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    // ---- HTTP ----

    /**
     * One request and its reply on a socket (HTTP/1.1, then the connection closes). Plain sockets rather than the
     * JDK's server, which changes "Content-Length" to "Content-length": the OSS SDK reads the object size under the
     * exact name.
     */
    static class HttpExchange {
        private final Socket socket;
        private final String method;
        private final URI uri;
        private final Headers requestHeaders = new Headers();
        private final Headers responseHeaders = new Headers();
        private final byte[] body;

        HttpExchange(Socket socket) throws IOException {
            this.socket = socket;
            InputStream in = socket.getInputStream();
            String[] request = readLine(in).split(" ");
            method = request[0];
            uri = URI.create(request[1]);
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                requestHeaders.add(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
            String length = requestHeaders.getFirst("Content-Length");
            body = in.readNBytes(length == null ? 0 : Integer.parseInt(length));
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
                if (c != '\r') line.write(c);
            }
            return line.toString(StandardCharsets.ISO_8859_1);
        }

        String getRequestMethod() { return method; }
        URI getRequestURI() { return uri; }
        Headers getRequestHeaders() { return requestHeaders; }
        Headers getResponseHeaders() { return responseHeaders; }

        void reply(int status, byte[] content, boolean head) throws IOException {
            StringBuilder out = new StringBuilder("HTTP/1.1 " + status + " " + (status < 300 ? "OK" : "Error") + "\r\n");
            if (!responseHeaders.containsKey("Content-Length")) responseHeaders.set("Content-Length", String.valueOf(content.length));
            responseHeaders.set("Connection", "close");
            for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
                StringBuilder name = new StringBuilder();
                for (String part : header.getKey().split("-")) {
                    name.append(name.length() > 0 ? "-" : "").append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
                }
                for (String value : header.getValue()) out.append(name).append(": ").append(value).append("\r\n");
            }
            OutputStream stream = socket.getOutputStream();
            stream.write(out.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (!head) stream.write(content);
            stream.flush();
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            HttpExchange ex = new HttpExchange(s);
            if ("CONNECT".equals(ex.getRequestMethod()) && (WECHAT_HOST + ":443").equals(ex.getRequestURI().toString())) {
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                try (SSLSocket tls = (SSLSocket) weChatTls().createSocket(s, WECHAT_HOST, 443, false)) {
                    tls.setUseClientMode(false);
                    handle(new HttpExchange(tls));
                }
            } else {
                handle(ex);
            }
        } catch (IOException | RuntimeException e) {
            // a client that went away
        }
    }

    /** TLS for api.weixin.qq.com (under Robolectric the sandbox's provider, Conscrypt, serves it). */
    private static synchronized SSLSocketFactory weChatTls() throws IOException {
        if (weChatTls == null) {
            try (InputStream in = Server.class.getResourceAsStream("/backendstub/weixin.p12") != null
                    ? Server.class.getResourceAsStream("/backendstub/weixin.p12")
                    : new FileInputStream("stubs/backendstub/weixin.p12")) {
                KeyStore keys = KeyStore.getInstance("PKCS12");
                keys.load(in, "backendstub".toCharArray());
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, "backendstub".toCharArray());
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(kmf.getKeyManagers(), null, null);
                weChatTls = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return weChatTls;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            host = host.replaceFirst(":\\d+$", "").toLowerCase();
            byte[] body = ex.body;
            synchronized (Server.class) {
                if (API_HOSTS.contains(host)) {
                    Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                    if (uri.getRawQuery() != null) form.putAll(parseForm(uri.getRawQuery()));
                    JsonObject reply = api(uri.getPath(), form, ex.getRequestHeaders().getFirst(TOKEN_HEADER));
                    ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                    send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                } else if (WECHAT_HOST.equals(host)) {
                    JsonObject reply = weChat(uri.getPath(), parseForm(uri.getRawQuery() == null ? "" : uri.getRawQuery()));
                    ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
                    send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                } else {
                    oss(ex, host, uri.getPath(), body);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.reply(status, body, "HEAD".equals(ex.getRequestMethod()));
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> form = new HashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            try {
                form.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }

    // ---- API ----

    private static JsonObject api(String path, Map<String, String> f, String token) {
        JsonObject me = empty(token) ? null : find("members", "token", token);
        if (me == null && !OPEN_PATHS.contains(path)) {
            return empty(token) ? error(11, "请先登录") : error(12, "登录过期，请重新登录");
        }
        int uid = me == null ? -1 : me.get("memberId").getAsInt();
        String phone = me == null ? null : me.get("memberMobile").getAsString();
        switch (path) {
            // 登录
            case "/login/sms.json": {
                if (empty(f.get("phone"))) return error(1, "请输入手机号");
                String code = String.format("%04d", RANDOM.nextInt(10000));
                pendingCodes.put(f.get("phone"), code);
                lastCodes.put(f.get("phone"), code);
                System.out.println("[backendstub] 短信验证码 " + f.get("countryName") + " " + f.get("phone") + " : " + code);
                return ok(null);
            }
            case "/login/loginByPhone.json":
                if (!checkCode(f)) return error(1, "验证码错误");
                return ok(login(member(f.get("phone"), f.get("countryName"))));
            case "/login/third.json": {
                if (empty(f.get("type")) || empty(f.get("openId"))) return error(1, "参数错误");
                JsonObject bound = find("thirds", "type", f.get("type"), "openId", f.get("openId"));
                if (bound == null) return ok(row("state", 0));
                JsonObject user = login(find("members", "memberId", bound.get("memberId")));
                user.addProperty("state", 1);
                return ok(user);
            }
            case "/login/bingPhone.json": {
                if (empty(f.get("type")) || empty(f.get("openId"))) return error(1, "参数错误");
                if (!checkCode(f)) return error(1, "验证码错误");
                JsonObject m = member(f.get("phone"), f.get("countryName"));
                JsonObject bound = find("thirds", "type", f.get("type"), "openId", f.get("openId"));
                if (bound == null) table("thirds").add(row("type", f.get("type"), "openId", f.get("openId"), "memberId", m.get("memberId")));
                else bound.add("memberId", m.get("memberId"));
                return ok(login(m));
            }
            // 会员
            case "/api/member/getMemberPortraitAndNick.json":
                return ok(userInfo(me));
            case "/api/member/updateMemberPortraitAndNick.json":
                if (f.containsKey("portrait")) me.addProperty("memberHeadpic", f.get("portrait"));
                if (f.containsKey("nickName")) me.addProperty("memberNickname", f.get("nickName"));
                return ok(null);
            case "/api/member/updateBindPhoneNumber.json": {
                if (!checkCode(f)) return error(1, "验证码错误");
                JsonObject other = find("members", "memberMobile", f.get("phone"));
                if (other != null && other != me) return error(1, "该手机号已绑定其他账号");
                me.addProperty("memberMobile", f.get("phone"));
                me.addProperty("country", f.get("countryName"));
                return ok(login(me).get("token"));
            }
            // 首页
            case "/api/banner/getBannerForIndexList.json":
                return ok(row("bannerList", list(table("bannerList"))));
            case "/api/experience/haveRecharge.json":
                return ok(row("haveRecharge", recharged.getOrDefault(phone, false)));
            case "/api/msgSys/unreadMsgCount.json":
                return ok(row("unreadCount", unread.getOrDefault(phone, 0)));
            case "/api/test/bodyselftest/getLastRecored.json": {
                List<JsonObject> records = findAll("bodySelfTests", "memberId", uid);
                return ok(records.isEmpty() ? new JsonObject() : row("record", records.get(records.size() - 1)));
            }
            case "/api/hot/getHotSaleForIndex.json":
                return ok(list(table("hotSales")));
            case "/api/test/getTestSubList.json":
                return ok(page(table("testSubList"), f, "testSubList"));
            // 科普
            case "/system/sp/type/getAllUsingSpType.json":
                return ok(list(table("spTypes")));
            case "/api/sp/info/getSpInfoListBySpTypeId.json":
                // the article tabs read pages of 4
                return ok(page(findAll("spInfoList", "spTypeId", f.get("spTypeId")), f, "spInfoList", 4));
            case "/api/sp/info/getSpInfoListForIndex.json": {
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject a : table("spInfoList")) {
                    if (empty(f.get("keyword")) || text(a, "spInfoTitle", "spInfoContent").contains(f.get("keyword"))) hits.add(a);
                }
                hits.sort((a, b) -> b.get("spInfoViewcount").getAsInt() - a.get("spInfoViewcount").getAsInt());
                return ok(list(hits.subList(0, Math.min(3, hits.size()))));
            }
            case "/api/sp/info/getSpInfo.json": {
                JsonObject article = find("spInfoList", "spInfoId", f.get("spInfoId"));
                if (article == null) return error(1, "科普信息不存在");
                article.addProperty("spInfoViewcount", article.get("spInfoViewcount").getAsInt() + 1);
                JsonObject spInfo = article.deepCopy();
                spInfo.addProperty("spCommentCount", findAll("comments", "spInfoId", f.get("spInfoId")).size());
                return ok(row("spInfo", spInfo,
                        "isClickAgree", find("likes", "spInfoId", f.get("spInfoId"), "memberId", uid) != null ? 1 : 0,
                        "isCollection", find("spCollections", "spInfoId", f.get("spInfoId"), "memberId", uid) != null ? 1 : 0));
            }
            case "/api/sp/info/clickAgree.json": {
                JsonObject article = find("spInfoList", "spInfoId", f.get("spInfoId"));
                if (article == null) return error(1, "科普信息不存在");
                if (find("likes", "spInfoId", f.get("spInfoId"), "memberId", uid) == null) {
                    table("likes").add(row("spInfoId", article.get("spInfoId"), "memberId", uid));
                    article.addProperty("spInfoUpcount", article.get("spInfoUpcount").getAsInt() + 1);
                }
                return ok(null);
            }
            case "/api/sp/info/collectionSpInfo.json": {
                JsonObject article = find("spInfoList", "spInfoId", f.get("spInfoId"));
                if (article == null) return error(1, "科普信息不存在");
                if (find("spCollections", "spInfoId", f.get("spInfoId"), "memberId", uid) == null) {
                    table("spCollections").add(row("spCollectionId", nextId++, "spInfoId", article.get("spInfoId"), "memberId", uid));
                }
                return ok(null);
            }
            case "/api/sp/collection/getSpCollectionList.json": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : findAll("spCollections", "memberId", uid)) {
                    rows.add(row("spCollectionId", c.get("spCollectionId"), "spInfo", find("spInfoList", "spInfoId", c.get("spInfoId"))));
                }
                return ok(page(rows, f, "spCollectionList"));
            }
            case "/api/sp/collection/deleteSpCollectionById.json":
                return remove("spCollections", find("spCollections", "spCollectionId", f.get("spCollectionId"), "memberId", uid), "收藏不存在");
            // 评论
            case "/api/sp/comment/getSpCommentList.json":
                return ok(page(findAll("comments", "spInfoId", f.get("spInfoId")), f, "spCommentList"));
            case "/api/sp/comment/saveSpComment.json": {
                if (find("spInfoList", "spInfoId", f.get("spInfoId")) == null) return error(1, "科普信息不存在");
                if (empty(f.get("spCommentContent"))) return error(1, "评论内容不能为空");
                JsonObject comment = row("spCommentId", nextId++, "spInfoId", num(f, "spInfoId"), "memberId", uid,
                        "memberNickname", me.get("memberNickname"), "memberHeadpic", me.get("memberHeadpic"),
                        "spCommentContent", f.get("spCommentContent"), "spCommentCreatetime", now());
                table("comments").add(comment);
                return ok(comment);
            }
            // 专家
            case "/api/member/getMemberExpertList.json":
                return ok(page(table("memberExpertList"), f, "memberExpertList"));
            case "/api/member/getMemberExpertForIndexList.json":
                return ok(row("memberExpertList", list(table("memberExpertList"))));
            case "/api/member/getMemberExpertById.json": {
                JsonObject expert = find("memberExpertList", "memberExpertId", f.get("memberExpertId"));
                return expert == null ? error(1, "专家不存在") : ok(expert);
            }
            case "/api/ex/saveExCollection.json": {
                if (find("memberExpertList", "memberExpertId", f.get("memberExpertId")) == null) return error(1, "专家不存在");
                if (find("exCollections", "memberExpertId", f.get("memberExpertId"), "memberId", uid) == null) {
                    table("exCollections").add(row("exCollectionId", nextId++, "memberId", uid,
                            "memberExpertId", num(f, "memberExpertId"), "exCollectionCreatetime", now()));
                }
                return ok(null);
            }
            case "/api/ex/getExCollectionList.json": {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject c : findAll("exCollections", "memberId", uid)) {
                    JsonObject expert = find("memberExpertList", "memberExpertId", c.get("memberExpertId")).deepCopy();
                    JsonObject r = c.deepCopy();
                    r.add("member", expert.remove("member"));
                    r.add("memberExpert", expert);
                    rows.add(r);
                }
                return ok(page(rows, f, "exCollectionList"));
            }
            case "/api/ex/deleteExCollectionById.json":
                return remove("exCollections", find("exCollections", "exCollectionId", f.get("exCollectionId"), "memberId", uid), "收藏不存在");
            // 咨询
            case "/api/consult/submitConsult.json": {
                if (empty(f.get("context"))) return error(1, "请输入咨询内容");
                JsonObject consult = row("consultId", nextId++, "consultObjid", "1".equals(f.get("isSys")) ? 0 : num(f, "expertId"),
                        "memberId", uid, "consultContent", f.get("context"), "archiveId", f.get("archiveId"), "isSys", f.get("isSys"),
                        "pic", f.get("pic"), "consultCreatetime", now(), "consultUpdatetime", now());
                table("consults").add(consult);
                return ok(consult);
            }
            case "/api/consult/getConsultByMemberIdAndEpxId.json": {
                JsonObject consult = find("consults", "consultObjid", f.get("consultObjid"), "memberId", f.get("memberId"));
                if (consult == null) {
                    consult = row("consultId", nextId++, "consultObjid", num(f, "consultObjid"), "memberId", num(f, "memberId"),
                            "consultCreatetime", now(), "consultUpdatetime", now());
                    table("consults").add(consult);
                }
                return ok(consult);
            }
            // 档案
            case "/api/archive/getArchiveListByMemberId.json":
                return ok(row("archiveList", list(findAll("archives", "memberId", uid))));
            case "/api/archive/saveArchive.json":
                return ok(new JsonPrimitive(archive(uid, f, 2).get("archiveId").getAsString()));
            case "/api/archive/updateArchive.json": {
                JsonObject archive = find("archives", "archiveId", f.get("archiveId"), "memberId", uid);
                if (archive == null) return error(1, "档案不存在");
                copy(f, archive, "archiveRelation", "archiveName", "archiveGender", "archiveBirthday", "archiveMobile");
                return ok(null);
            }
            case "/api/archive/getArchiveInfo.json":
            case "/api/archive/getArchiveHabit.json": {
                boolean info = path.endsWith("Info.json");
                if (find("archives", "archiveId", f.get("archiveId"), "memberId", uid) == null) return error(1, "档案不存在");
                return ok(row(info ? "archiveInfo" : "archiveHabit", find(info ? "archiveInfos" : "archiveHabits", "archiveId", f.get("archiveId"))));
            }
            case "/api/archive/updateArchiveInfo.json":
            case "/api/archive/updateArchiveHabit.json": {
                boolean info = path.endsWith("Info.json");
                JsonObject r = find(info ? "archiveInfos" : "archiveHabits", info ? "archiveInfoId" : "archiveHabitId",
                        f.get(info ? "archiveInfoId" : "archiveHabitId"));
                if (r == null || find("archives", "archiveId", r.get("archiveId"), "memberId", uid) == null) return error(1, "档案不存在");
                if (info) copy(f, r, "archiveInfoHeight", "archiveInfoWeight", "archiveInfoMarital", "archiveInfoAllergy");
                else copy(f, r, "archiveHabitDrink", "archiveHabitSmoke", "archiveHabitEat", "archiveHabitSleep", "archiveHabitExcretion", "archiveHabitMedicine");
                return ok(null);
            }
            case "/api/archive/getHealthHistoryListByArchiveId.json": {
                if (find("archives", "archiveId", f.get("archiveId"), "memberId", uid) == null) return error(1, "档案不存在");
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject h : findAll("healthHistories", "archiveId", f.get("archiveId"))) {
                    JsonObject r = h.deepCopy();
                    r.add("imgList", images(h, false));
                    rows.add(r);
                }
                return ok(row("healthHistoryList", list(rows)));
            }
            case "/api/archive/saveHealthHistory.json": {
                if (find("archives", "archiveId", f.get("archiveId"), "memberId", uid) == null) return error(1, "档案不存在");
                JsonObject h = row("healthHistoryId", nextId++, "archiveId", num(f, "archiveId"), "imgsStr", "");
                copy(f, h, "healthHistoryTitle", "healthHistoryContent", "imgsStr");
                table("healthHistories").add(h);
                return ok(null);
            }
            case "/api/archive/updateHealthHistory.json":
            case "/api/archive/getHealthHistory.json": {
                JsonObject h = find("healthHistories", "healthHistoryId", f.get("healthHistoryId"));
                if (h == null || find("archives", "archiveId", h.get("archiveId"), "memberId", uid) == null) return error(1, "健康记录不存在");
                if (path.endsWith("updateHealthHistory.json")) {
                    copy(f, h, "healthHistoryTitle", "healthHistoryContent", "imgsStr");
                    return ok(null);
                }
                JsonObject r = h.deepCopy();
                r.add("imgList", images(h, true));
                return ok(row("healthHistory", r));
            }
            // 灸仪
            case "/api/device/uploadDeviceData.json":
            case "/api/device/uploadDeviceSatisticsData.json":
            case "/api/device/recharge/multi.json": {
                JsonElement data;
                try {
                    data = new JsonParser().parse(String.valueOf(f.get("data")));
                } catch (RuntimeException e) {
                    return error(1, "数据格式错误");
                }
                if (data == null || data.isJsonNull()) return error(1, "数据不能为空");
                table("uploads").add(row("path", path, "memberId", uid, "data", data, "time", now()));
                return ok(null);
            }
            case "/api/device/recharge/single.json": {
                JsonObject r = row("path", path, "memberId", uid, "time", now());
                copy(f, r, "rechargeDuration", "deviceSerial", "deviceMac", "rechargeTime");
                table("uploads").add(r);
                return ok(null);
            }
            // 穴位、症状、经络、搜索
            case "/api/acupoint/searchAcupoint.json": {
                String k = String.valueOf(f.get("keyword")).trim();
                List<JsonObject> hits = new ArrayList<>();
                for (JsonObject a : table("acupoints")) {
                    String s = a.get("acupointNameShort").getAsString();
                    if (!k.isEmpty() && (a.get("acupointNameLong").getAsString().contains(k) || k.contains(s))) hits.add(a);
                }
                return ok(list(hits));
            }
            case "/api/at/getAllAtSite.json":
                return ok(list(table("atSites")));
            case "/api/at/symptom/getAtSymptomList.json":
                return ok(page(findAll("atSymptomList", "atSiteId", f.get("atSiteId")), f, "atSymptomList"));
            case "/api/just-fit/detail.json": {
                JsonObject meridian = find("meridians", "meridianName", f.get("impassability"));
                return meridian == null ? error(1, "未找到该经络") : ok(row("detail", meridian));
            }
            case "/api/search/getSearchKeywordList.json":
                return ok(row("keywordList", list(table("keywordList"))));
            case "/api/search/getSearchTopList.json":
                return ok(row("searchTopList", list(table("searchTopList"))));
            case "/api/search/search.json": {
                String k = String.valueOf(f.get("keyword")).trim();
                JsonArray hits = new JsonArray();
                if (k.isEmpty()) return ok(row("searchList", hits));
                for (JsonObject s : table("atSymptomList")) {
                    if (text(s, "atSymptomName", "atSymptomDesc").contains(k)) {
                        hits.add(row("symptomId", s.get("atSymptomId"), "title", s.get("atSymptomName"), "content", s.get("atSymptomDesc")));
                    }
                }
                for (JsonObject a : table("acupoints")) {
                    if (text(a, "acupointNameLong").contains(k)) {
                        hits.add(row("symptomId", 0, "title", a.get("acupointNameLong"), "content", a.get("acupointSymptom")));
                    }
                }
                for (JsonObject a : table("spInfoList")) {
                    if (text(a, "spInfoTitle").contains(k)) {
                        hits.add(row("symptomId", 0, "title", a.get("spInfoTitle"), "content", text(a, "spInfoContent")));
                    }
                }
                return ok(row("searchList", hits));
            }
            // 版本
            case "/version/control.json": {
                JsonObject v = find("appVersions", "type", f.get("type"));
                if (v == null) return error(1, "未找到该应用的版本信息");
                // up to date: code 300 as for the firmware; below minEnabled: a forced update (0); else a background one (1)
                if (compareVersion(f.get("version"), v.get("latest").getAsString()) >= 0) return error(300, "已是最新版本");
                return ok(row("appVersionEnable", compareVersion(f.get("version"), v.get("minEnabled").getAsString()) >= 0 ? 1 : 0,
                        "appVersionDownloadurl", v.get("downloadurl"), "appVersionContent", v.get("content")));
            }
            case "/medicalcode/version/newControl.json": {
                JsonObject v = find("bleVersions", "type", f.get("type"));
                if (v == null) return error(1, "未找到该设备的固件信息");
                if (decimal(f, "version") >= v.get("version").getAsDouble()) return error(300, "已是最新版本");
                JsonObject data = v.deepCopy();
                data.remove("type");
                return ok(data);
            }
            default:
                return error(404, "接口不存在");
        }
    }

    // ---- WeChat sign-in API ----

    private static JsonObject weChat(String path, Map<String, String> q) {
        switch (path) {
            case "/sns/oauth2/access_token": {
                String openid = weChatCodes.remove(q.get("code"));
                if (openid == null) return row("errcode", 40029, "errmsg", "invalid code");
                String token = UUID.randomUUID().toString().replace("-", "");
                weChatTokens.put(token, openid);
                // WeChat's own token answer also carries a refresh_token, which this stub leaves
                // out.
                return row("access_token", token, "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo");
            }
            case "/sns/userinfo": {
                if (q.get("openid") == null || !q.get("openid").equals(weChatTokens.get(q.get("access_token")))) {
                    return row("errcode", 40001, "errmsg", "invalid credential, access_token is invalid or not latest");
                }
                JsonObject user = weChatUsers.get(q.get("openid"));
                // The profile holds only openid, nickname and headimgurl, whereas WeChat's
                // /sns/userinfo also sends fields such as sex, province, city, country and
                // privilege.
                return user != null ? user : row("errcode", 40003, "errmsg", "invalid openid");
            }
            default:
                return row("errcode", 40066, "errmsg", "invalid url");
        }
    }

    private static boolean checkCode(Map<String, String> f) {
        String code = pendingCodes.get(f.get("phone"));
        if (code == null || !code.equals(f.get("smsCode"))) return false;
        pendingCodes.remove(f.get("phone"));
        return true;
    }

    /** The member with this phone, registered (with a self archive) when new. */
    private static JsonObject member(String phone, String country) {
        JsonObject m = find("members", "memberMobile", phone);
        if (m != null) return m;
        m = row("memberId", nextId++, "memberType", 1, "memberMobile", phone, "country", country,
                "memberNickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)), "memberHeadpic", "");
        table("members").add(m);
        Map<String, String> self = new HashMap<>();
        self.put("archiveRelation", "自己");
        self.put("archiveName", m.get("memberNickname").getAsString());
        self.put("archiveMobile", phone);
        archive(m.get("memberId").getAsInt(), self, 1);
        return m;
    }

    private static JsonObject login(JsonObject m) {
        m.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return userInfo(m);
    }

    private static JsonObject userInfo(JsonObject m) {
        JsonObject user = m.deepCopy();
        user.remove("country");
        JsonObject self = find("archives", "memberId", m.get("memberId"), "archiveType", 1);
        if (self != null && self.has("archiveBirthday")) user.add("archiveBirthday", self.get("archiveBirthday"));
        return user;
    }

    private static JsonObject archive(int uid, Map<String, String> f, int type) {
        JsonObject a = row("archiveId", nextId++, "memberId", uid, "archiveType", type);
        copy(f, a, "archiveRelation", "archiveName", "archiveGender", "archiveBirthday", "archiveMobile");
        table("archives").add(a);
        table("archiveInfos").add(row("archiveInfoId", nextId++, "archiveId", a.get("archiveId")));
        table("archiveHabits").add(row("archiveHabitId", nextId++, "archiveId", a.get("archiveId")));
        return a;
    }

    private static JsonArray images(JsonObject history, boolean asObjects) {
        JsonArray out = new JsonArray();
        for (String key : history.get("imgsStr").getAsString().split(",")) {
            if (!key.isEmpty()) out.add(asObjects ? row("imgUrl", key) : new JsonPrimitive(key));
        }
        return out;
    }

    private static JsonObject remove(String table, JsonObject r, String missing) {
        if (r == null) return error(1, missing);
        table(table).remove(r);
        return ok(null);
    }

    // ---- small helpers ----

    private static List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows of the table whose fields equal the given values (compared as text). */
    private static List<JsonObject> findAll(String table, Object... kv) {
        List<JsonObject> out = new ArrayList<>();
        rows:
        for (JsonObject r : table(table)) {
            for (int i = 0; i < kv.length; i += 2) {
                JsonElement v = r.get((String) kv[i]);
                Object want = kv[i + 1] instanceof JsonElement ? ((JsonElement) kv[i + 1]).getAsString() : kv[i + 1];
                if (v == null || !v.isJsonPrimitive() || want == null || !v.getAsString().equals(String.valueOf(want))) continue rows;
            }
            out.add(r);
        }
        return out;
    }

    private static JsonObject find(String table, Object... kv) {
        List<JsonObject> all = findAll(table, kv);
        return all.isEmpty() ? null : all.get(0);
    }

    private static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray list(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) a.add(r);
        return a;
    }

    private static JsonObject page(List<JsonObject> rows, Map<String, String> f, String name) {
        return page(rows, f, name, PAGE_SIZE);
    }

    private static JsonObject page(List<JsonObject> rows, Map<String, String> f, String name, int size) {
        int index = Math.max(1, (int) num(f, "pageIndex"));
        int from = Math.min(rows.size(), (index - 1) * size);
        return row("pageSize", size, "pageIndex", index, "rowsCount", rows.size(),
                "totalPage", (rows.size() + size - 1) / size, name, list(rows.subList(from, Math.min(rows.size(), from + size))));
    }

    /** The form field as a whole number, 0 when missing or not a number. */
    private static long num(Map<String, String> f, String key) {
        return (long) decimal(f, key);
    }

    private static double decimal(Map<String, String> f, String key) {
        try {
            return Double.parseDouble(f.get(key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void copy(Map<String, String> f, JsonObject to, String... keys) {
        for (String k : keys) {
            if (f.containsKey(k)) to.addProperty(k, f.get(k));
        }
    }

    /** The fields' texts joined, markup dropped. */
    private static String text(JsonObject o, String... fields) {
        StringBuilder sb = new StringBuilder();
        for (String k : fields) sb.append(o.get(k).getAsString().replaceAll("<[^>]*>", ""));
        return sb.toString();
    }

    private static int compareVersion(String a, String b) {
        String[] x = String.valueOf(a).split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = row("code", 0, "msg", "成功");
        if (data != null) o.add("data", data);
        return o;
    }

    private static JsonObject error(int code, String msg) {
        return row("code", code, "msg", msg);
    }

    // ---- OSS object store and plain downloads ----

    private static void oss(HttpExchange ex, String host, String path, byte[] body) throws IOException {
        String key = path.startsWith("/") ? path.substring(1) : path;
        if (!host.startsWith("jab-pro.") && key.startsWith("jab-pro/")) key = key.substring("jab-pro/".length());
        Headers h = ex.getResponseHeaders();
        h.set("x-oss-request-id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
        h.set("Server", "AliyunOSS");
        String method = ex.getRequestMethod();
        if ("PUT".equals(method) && failNextOssPut) {
            failNextOssPut = false;
            ossError(ex, 403, "AccessDenied", "The upload was refused.");
            return;
        }
        if ("PUT".equals(method)) {
            objects.put(key, body);
            h.set("ETag", etag(body));
            send(ex, 200, new byte[0]);
            return;
        }
        byte[] data = objects.get(key);
        // Any method but GET, HEAD and PUT is refused with 405, while OSS itself deletes an object
        // on DELETE.
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            ossError(ex, 405, "MethodNotAllowed", "The specified method is not allowed against this resource.");
        } else if (data == null) {
            ossError(ex, 404, "NoSuchKey", "The specified key does not exist.");
        } else {
            int from = 0, to = data.length - 1, status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only the "bytes=first-" and "bytes=first-last" forms are read. Any other Range, such
            // as the suffix form "bytes=-500", is ignored and the whole object comes back with
            // 200, where OSS would send just the last bytes.
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] r = range.substring(6).split("-", -1);
                from = Integer.parseInt(r[0]);
                if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
                if (from > to) {
                    h.set("Content-Range", "bytes */" + data.length);
                    ossError(ex, 416, "InvalidRange", "The requested range cannot be satisfied.");
                    return;
                }
                status = 206;
                h.set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
            }
            h.set("ETag", etag(data));
            h.set("Accept-Ranges", "bytes");
            h.set("Content-Type", contentType(key));
            if ("HEAD".equals(method)) h.set("Content-Length", String.valueOf(to - from + 1));
            send(ex, status, Arrays.copyOfRange(data, from, to + 1));
        }
    }

    private static void ossError(HttpExchange ex, int status, String code, String message) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                + "</Message>\n  <RequestId>" + ex.getResponseHeaders().getFirst("x-oss-request-id") + "</RequestId>\n  <HostId>"
                + ex.getRequestHeaders().getFirst("Host") + "</HostId>\n</Error>\n";
        send(ex, status, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String etag(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder("\"");
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02X", b));
            return sb.append('"').toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String contentType(String key) {
        String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp4": return "video/mp4";
            case "zip": return "application/zip";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    /** Small made-up content for a seed file: an image, a zip/apk with one entry, or text. */
    private static byte[] generate(String key) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase();
            if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) {
                BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 256; i++) img.setRGB(i % 16, i / 16, key.hashCode() ^ (i * 0x010101));
                ImageIO.write(img, ext.equals("png") ? "png" : "jpg", out);
            } else if (ext.equals("zip") || ext.equals("apk")) {
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry("README.txt"));
                    zip.write(("backendstub " + key + "\n").getBytes(StandardCharsets.UTF_8));
                }
            } else {
                out.write(("backendstub " + key + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
