package app.base.tools.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.belvara.common.alipay.AliPayResult;

/**
 * Runs Alipay's blocking PayTask.pay on its own thread and hands the parsed result to the callback
 * on the main thread.
 */
public class AlipayClient {

    public interface Callback {
        void onResult(AliPayResult result);
    }

    public static void pay(final Activity activity, final String sign, final Callback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final String result = new PayTask(activity).pay(sign, true);
            handler.post(() -> callback.onResult(new AliPayResult(result)));
        }).start();
    }
}
