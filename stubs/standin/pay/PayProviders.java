package standin.pay;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the payment providers' SDKs (zfypay, alipay, miniprogram, heepay) that
 * ByAndroidPayingActivity hands an order to; they are not rebuilt. It answers unpaid, unless a
 * test's own call to setPaid(true) makes it answer paid.
 */
public final class PayProviders {
    public static final List<String> MODES = Arrays.asList("zfypay", "alipay", "miniprogram", "heepay");

    public interface Callback {
        void onResult(boolean isPaid);
    }

    private static volatile boolean paid = false;

    private PayProviders() {
    }

    /** For tests only. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void pay(Activity activity, String mode, JSONObject order, Callback callback) {
        callback.onResult(paid && MODES.contains(mode));
    }
}
