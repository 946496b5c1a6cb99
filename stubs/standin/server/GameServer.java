// Stands in for the game's server (not rebuilt here): a loopback HTTP server for tests and the
// example, answering the SDK's paths with the envelope {"code","message","data"} computed from
// in-memory accounts. Login, user-centre and pay paths come from LoginRoutes, UserCentreRoutes
// and PayRoutes in this package.
package standin.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import javax.imageio.ImageIO;

public class GameServer {

    public interface Handler {
        Object handle(Call call) throws Fail;
    }

    /** A failure answer: the envelope carries this code and message. */
    public static class Fail extends Exception {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A non-envelope answer, e.g. an HTML page or an image. */
    public static class Raw {
        public final String contentType;
        public final byte[] body;

        public Raw(String contentType, String body) {
            this(contentType, body.getBytes(StandardCharsets.UTF_8));
        }

        public Raw(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static class Role {
        public String name, server, level, gid, area, state;
    }

    public static class Account {
        public String name, password, userid, token, phone;
        public String balance = "0";
        public boolean isGuest;
        /** guest device id; third-party login type and openid */
        public String device, loginType = "Account", openid;
        public boolean engineReg;
        public int unreadMessages;
        public final List<Role> roles = new CopyOnWriteArrayList<>();
    }

    public final class Call {
        private final Map<String, String> params;

        Call(Map<String, String> params) {
            this.params = params;
        }

        /** A form/query field, "" when absent. */
        public String param(String name) {
            return params.getOrDefault(name, "");
        }

        /** The account of the token param: Fail 400 when expired, 401 when unknown. */
        public Account user() throws Fail {
            String token = param("token");
            if (expired.contains(token)) throw new Fail(400, "Phiên đăng nhập đã hết hạn");
            Account a = findByToken(token);
            if (a == null) throw new Fail(401, "Token không hợp lệ");
            return a;
        }
    }

    public String email = "hotro@tuhdang.test", line = "@tuhdang", wechat = "tuhdang_cs";
    /** What /kkdeploy answers (GameConfigBean's JSON). */
    private final Map<String, Object> deploy = new LinkedHashMap<>();

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final List<Account> accounts = new CopyOnWriteArrayList<>();
    private final Set<String> expired = ConcurrentHashMap.newKeySet();
    private final List<String> errors = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100000);

    public static GameServer start(int port) {
        try {
            GameServer s = new GameServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private GameServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        fillDeploy();
        ownRoutes();
        LoginRoutes.register(this);
        UserCentreRoutes.register(this);
        PayRoutes.register(this);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    public List<Account> accounts() {
        return accounts;
    }

    public Account findByName(String name) {
        for (Account a : accounts) if (a.name.equalsIgnoreCase(name)) return a;
        return null;
    }

    public Account findByToken(String token) {
        for (Account a : accounts) if (a.token.equals(token)) return a;
        return null;
    }

    /** Adds an account with a generated userid and token. */
    public Account newAccount(String name, String password) {
        Account a = new Account();
        a.userid = String.valueOf(ids.incrementAndGet());
        a.name = name == null ? "user" + a.userid : name;
        a.password = password;
        a.token = UUID.randomUUID().toString().replace("-", "");
        accounts.add(a);
        return a;
    }

    /** The AuthUser JSON of an account; a login gives a fresh token in place of an expired one. */
    public Map<String, Object> authUser(Account a, boolean isReg, String type) {
        if (expired.contains(a.token)) a.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user", a.name);
        m.put("userid", a.userid);
        m.put("token", a.token);
        m.put("isReg", isReg);
        m.put("tips", "");
        m.put("mLogInType", type);
        m.put("lastLogInTime", System.currentTimeMillis());
        return m;
    }

    // Test hooks.
    public void expireToken(String token) {
        expired.add(token);
    }

    public List<String> errors() {
        return errors;
    }

    /** The params of the last request to that path (after the client's encoding), or null. */
    public Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    private void ownRoutes() {
        route("/kkvisitor", c -> {
            String device = c.param("uuid").isEmpty() ? c.param("device") : c.param("uuid");
            for (Account a : accounts)
                if (a.isGuest && !device.isEmpty() && device.equals(a.device)) return authUser(a, false, "Guest");
            Account a = newAccount(null, null);
            a.name = "guest" + a.userid;
            a.isGuest = true;
            a.device = device;
            a.loginType = "Guest";
            return authUser(a, true, "Guest");
        });
        route("/kkenrolment", c -> {
            String user = c.param("user"), pass = c.param("pass");
            if (user.isEmpty() || pass.isEmpty()) throw new Fail(300, "Tài khoản hoặc mật khẩu trống");
            if (!c.param("verify").isEmpty() && !pass.equals(c.param("verify"))) throw new Fail(300, "Mật khẩu không khớp");
            if (findByName(user) != null) throw new Fail(300, "Tài khoản đã tồn tại");
            return authUser(newAccount(user, pass), true, "Account");
        });
        route("/kkthird", c -> {
            String openid = c.param("openid_login_type"), type = c.param("login_type");
            if (openid.isEmpty() || type.isEmpty()) throw new Fail(300, "Thiếu openid");
            for (Account a : accounts)
                if (openid.equals(a.openid) && type.equals(a.loginType)) return authUser(a, false, type);
            String nick = c.param("nickname");
            Account a = newAccount(null, null);
            a.name = !nick.isEmpty() && findByName(nick) == null ? nick : type.toLowerCase() + "_" + a.userid;
            a.openid = openid;
            a.loginType = type;
            return authUser(a, true, type);
        });
        route("/kkidentifier", c -> {
            Account a = c.user();
            if (!c.param("uid").isEmpty() && !c.param("uid").equals(a.userid)) throw new Fail(401, "Tài khoản không khớp");
            return authUser(a, false, a.loginType);
        });
        route("/kkconfiguration", c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("email", List.of(email));
            m.put("line", List.of(line));
            m.put("time", (int) (System.currentTimeMillis() / 1000));
            m.put("url", baseUrl());
            m.put("WeChat", List.of(wechat));
            m.put("protocol", baseUrl() + "/page/register");
            return m;
        });
        route("/kkdeploy", c -> deploy);
        route("/kkmenuRe", c -> {
            Account a = c.user();
            List<Map<String, Integer>> list = new ArrayList<>();
            for (int id : new int[]{1, 2, 3, 4}) list.add(Map.of("id", id, "isMessage", id == 4 && a.unreadMessages > 0 ? 1 : 0));
            return Map.of("list", list);
        });
        route("/kkerrors", c -> {
            if (c.param("error").isEmpty()) throw new Fail(300, "Thiếu nội dung");
            errors.add(c.param("error"));
            return null;
        });
        route("/engineReg", c -> {
            c.user().engineReg = true;
            return null;
        });
        route("/kkpart", c -> {
            Account a = c.user();
            Role r = null;
            for (Role o : a.roles) if (o.gid.equals(c.param("gid")) && o.server.equals(c.param("server"))) r = o;
            if (r == null) a.roles.add(r = new Role());
            r.name = c.param("name");
            r.server = c.param("server");
            r.level = c.param("level");
            r.gid = c.param("gid");
            r.area = c.param("area");
            r.state = c.param("state");
            return null;
        });
        route("/kknewsconfiguration", c -> {
            List<Map<String, String>> list = new ArrayList<>();
            for (String d : new String[]{"Email: " + email, "Line: " + line, "WeChat: " + wechat})
                list.add(Map.of("images", "", "description", d));
            return Map.of("content", "Liên hệ chăm sóc khách hàng", "list", list);
        });
        page("/page/policy", "Chính sách bảo mật", "Chúng tôi chỉ dùng dữ liệu tài khoản để đăng nhập và hỗ trợ.");
        page("/page/service", "Điều khoản dịch vụ", "Khi dùng dịch vụ, bạn đồng ý với các điều khoản này.");
        page("/page/register", "Thỏa thuận đăng ký", "Tạo tài khoản nghĩa là bạn đồng ý với thỏa thuận người dùng.");
        image("/img/game_bg.png", 16, 9, 0x1E3A5F);
        image("/img/sdk_bg.png", 9, 16, 0x2E5E3A);
    }

    /** A small solid PNG of one colour (placeholder art for the configured backgrounds). */
    private void image(String path, int width, int height, int rgb) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        route(path, c -> new Raw("image/png", png.toByteArray()));
    }

    private void page(String path, String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
        route(path, c -> new Raw("text/html; charset=utf-8", html));
    }

    private void fillDeploy() {
        deploy.put("gameBackground", baseUrl() + "/img/game_bg.png");
        deploy.put("companyInformation", "Tuh Dang");
        deploy.put("sdkBackGround", baseUrl() + "/img/sdk_bg.png");
        deploy.put("gamePackageDes", "");
        deploy.put("googlePayNews", 1);
        deploy.put("isTourist", 1);
        List<Map<String, Integer>> menu = new ArrayList<>();
        for (int[] m : new int[][]{{1, 0}, {2, 0}, {3, 0}, {100, -1}, {4, 0}}) menu.add(Map.of("id", m[0], "isHide", m[1]));
        deploy.put("menu", menu);
        deploy.put("rolErrorCcontent", "Chưa có nhân vật, hãy vào trò chơi tạo nhân vật");
        deploy.put("touristCcontent", "Tài khoản khách có thể mất khi gỡ trò chơi, hãy liên kết tài khoản");
        deploy.put("role_info", Map.of("role_info_server", "Máy chủ", "role_info_gid", "ID nhân vật", "role_info_rolename", "Tên nhân vật"));
        deploy.put("engineLogin", 0);
        deploy.put("engineReg", 0);
        deploy.put("engineReglogin", 0);
        deploy.put("isP", "0");
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        lastParams.put(path, Collections.unmodifiableMap(params));
        Map<String, Object> env = new LinkedHashMap<>();
        String type = "application/json; charset=utf-8";
        byte[] bytes;
        Handler h = routes.get(path);
        try {
            if (h == null) throw new Fail(404, "Không tìm thấy " + path);
            Object data = h.handle(new Call(params));
            env.put("code", 200);
            env.put("message", "ok");
            env.put("data", data);
        } catch (Fail f) {
            env.put("code", f.code);
            env.put("message", f.getMessage());
        } catch (RuntimeException e) {
            env.put("code", 500);
            env.put("message", String.valueOf(e));
        }
        if (env.get("data") instanceof Raw raw) {
            type = raw.contentType;
            bytes = raw.body;
        } else {
            bytes = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
