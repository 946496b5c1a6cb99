// Stand-in game server: the user-centre routes (profile list, role info, password change).
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserCentreRoutes {

    public static void register(GameServer server) {
        page(server, "/page/help", "Trung tâm trợ giúp");
        page(server, "/page/fanpage", "Fanpage");
        server.route("/kkuserMainList", call -> profile(server, call.user()));
        server.route("/kkgetma", call -> roleInfo(call.user()));
        server.route("/kkeditPwdInfo", call -> {
            GameServer.Account a = call.user();
            Map<String, Object> info = new HashMap<>();
            info.put("nick", a.name);
            info.put("issetPwd", hasPassword(a) ? "1" : "0");
            Map<String, Object> data = new HashMap<>();
            data.put("info", info);
            return data;
        });
        server.route("/kkeditPwd", call -> {
            GameServer.Account a = call.user();
            String oldPass = call.param("old_pass");
            String newPass = call.param("new_pass");
            if (hasPassword(a) && !a.password.equals(oldPass)) throw new GameServer.Fail(300, "Mật khẩu cũ không đúng");
            if (newPass.isEmpty()) throw new GameServer.Fail(300, "Vui lòng nhập mật khẩu mới");
            if (!newPass.equals(call.param("q_pass"))) throw new GameServer.Fail(300, "Mật khẩu xác nhận không khớp");
            a.password = newPass;
            Map<String, Object> data = new HashMap<>();
            data.put("nick", a.name);
            return data;
        });
    }

    private static Object profile(GameServer server, GameServer.Account a) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nick", a.name);
        data.put("uid", a.userid);
        data.put("money", a.balance);
        data.put("currency", "VND");
        data.put("messageNum", a.unreadMessages);
        data.put("userAvatarImages", "");
        data.put("backgroundImages", "");
        data.put("systemMessageImages", "");
        List<Map<String, String>> list = new ArrayList<>();
        list.add(item("1", "Cài đặt tài khoản", "", ""));
        list.add(item("2", hasPassword(a) ? "Đổi mật khẩu" : "Đặt mật khẩu", "", ""));
        list.add(item("3", "Liên kết tài khoản", "", ""));
        list.add(item("4", "Lịch sử vấn đề trực tuyến", "", ""));
        list.add(item("5", "Xoá bộ nhớ đệm", "", ""));
        list.add(item("8", "Thông tin nhân vật", "", ""));
        list.add(item("6", "Trung tâm trợ giúp", "webview", server.baseUrl() + "/page/help"));
        list.add(item("7", "Fanpage", "web", server.baseUrl() + "/page/fanpage"));
        data.put("list", list);
        return data;
    }

    /** The pages the webview and web items open. */
    private static void page(GameServer server, String path, String title) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1></body></html>";
        server.route(path, call -> new GameServer.Raw("text/html; charset=utf-8", html));
    }

    private static Map<String, String> item(String id, String name, String type, String url) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("description", "");
        m.put("images", "");
        m.put("type", type);
        m.put("url", url);
        return m;
    }

    /** The role last reported through /kkpart. */
    private static Object roleInfo(GameServer.Account a) throws GameServer.Fail {
        if (a.roles.isEmpty()) throw new GameServer.Fail(300, "Chưa có nhân vật");
        GameServer.Role r = a.roles.get(a.roles.size() - 1);
        List<Map<String, String>> list = new ArrayList<>();
        list.add(row("Nhân vật", r.name, true));
        list.add(row("ID nhân vật", r.gid, true));
        list.add(row("Máy chủ", r.area + " (" + r.server + ")", false));
        list.add(row("Cấp", r.level, false));
        Map<String, Object> data = new HashMap<>();
        data.put("list", list);
        data.put("content", "Tài khoản: " + a.name);
        return data;
    }

    private static Map<String, String> row(String name, String value, boolean copy) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("value", value);
        m.put("showValue", "1");
        m.put("isCopy", copy ? "1" : "0");
        m.put("copyName", "Sao chép");
        return m;
    }

    private static boolean hasPassword(GameServer.Account a) {
        return a.password != null && !a.password.isEmpty();
    }
}
