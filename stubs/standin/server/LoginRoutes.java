// Stand-in for the game server's account-login and phone-login routes (the real server is the
// game maker's); GameServer registers them.
package standin.server;

public final class LoginRoutes {
    private LoginRoutes() {
    }

    public static void register(GameServer server) {
        // Account and password: an unknown account or a wrong password fails (a guest without a
        // password too).
        server.route("/kklogin", c -> {
            String user = c.param("user"), pass = c.param("pass");
            if (user.isEmpty() || pass.isEmpty()) throw new GameServer.Fail(300, "Tài khoản hoặc mật khẩu trống");
            GameServer.Account a = server.findByName(user);
            if (a == null || !pass.equals(a.password)) throw new GameServer.Fail(300, "Sai tài khoản hoặc mật khẩu");
            return server.authUser(a, false, "Account");
        });
        // Phone (dial code + number): finds the account of that phone or creates it.
        server.route("/kkmobileLogin", c -> {
            String area = c.param("area_code"), mobile = c.param("mobile");
            if (area.isEmpty() || mobile.isEmpty()) throw new GameServer.Fail(300, "Số điện thoại trống");
            String phone = "+" + area + mobile;
            for (GameServer.Account a : server.accounts())
                if (phone.equals(a.phone)) return server.authUser(a, false, "Mobile");
            GameServer.Account a = server.newAccount(null, null);
            a.name = "m" + area + mobile;
            a.phone = phone;
            a.loginType = "Mobile";
            return server.authUser(a, true, "Mobile");
        });
    }
}
