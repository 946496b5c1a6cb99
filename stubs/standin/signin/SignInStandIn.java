// Stands in for the third-party sign-in SDKs (Google, Facebook, LINE, Twitter, TikTok) that the
// third_sign managers call. It answers "no account" (null) unless a test has given one.
package standin.signin;

import java.util.HashMap;
import java.util.Map;

public final class SignInStandIn {
    public static final class Account {
        public final String openId;
        public final String nickName;

        public Account(String openId, String nickName) {
            this.openId = openId;
            this.nickName = nickName;
        }
    }

    private static final SignInStandIn INSTANCE = new SignInStandIn();

    private final Map<String, Account> accounts = new HashMap<>();

    private SignInStandIn() {
    }

    public static SignInStandIn getInstance() {
        return INSTANCE;
    }

    /** Only a test's own call: the account the provider answers with on the next sign-ins. */
    public synchronized void giveAccount(String provider, String openId, String nickName) {
        accounts.put(provider, new Account(openId, nickName));
    }

    /** The given account, or null (no account: cancelled). */
    public synchronized Account signIn(String provider) {
        // The account comes back at once from this map, with no sign-in screen, while the real
        // providers' SDKs show their own sign-in flow and report the result later through a
        // callback.
        return accounts.get(provider);
    }

    /** No session is kept, so there is nothing to end. */
    public void signOut(String provider) {
    }
}
