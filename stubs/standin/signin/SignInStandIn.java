// Stands in for the third-party sign-in SDKs (Google, Facebook, LINE, Twitter, TikTok) that the
// third_sign managers call. It answers "no account" (null) unless a test has given one.
package standin.signin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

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
    private final Set<String> signedIn = new HashSet<>();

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
        Account account = accounts.get(provider);
        if (account != null) signedIn.add(provider);
        return account;
    }

    public synchronized void signOut(String provider) {
        signedIn.remove(provider);
    }

    public synchronized boolean isSignedIn(String provider) {
        return signedIn.contains(provider);
    }
}
