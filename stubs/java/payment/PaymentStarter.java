/*
 * Stands in for the pay SDKs' entry (WeChat Pay and Alipay, not served by Maven Central). There is
 * no wallet app here, so a payment is never made: the callback answers unpaid (onFail) on the main
 * thread.
 */
package payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import alipay.PayConfig;
import alipay.PayParams;
import callback.PayCallback;
import wechat.WxPayApi;
import wechat.WxPayRequest;

public final class PaymentStarter {
    /** WeChat's general error code and Alipay's "payment failed" status. */
    public static final int WX_ERR_COMM = -1;
    public static final int ALIPAY_FAILED = 4000;

    private PaymentStarter() {
    }

    public static void start(WxPayApi api, Activity activity, WxPayRequest request, PayCallback callback) {
        boolean valid = !TextUtils.isEmpty(request.getPrepayId()) && !TextUtils.isEmpty(request.getSign());
        answer(WX_ERR_COMM, valid ? "支付未完成" : "支付参数错误", callback);
    }

    public static void start(PayConfig config, Activity activity, PayParams params, PayCallback callback) {
        boolean valid = !TextUtils.isEmpty(params.getParams());
        answer(ALIPAY_FAILED, valid ? "支付未完成" : "订单参数错误", callback);
    }

    private static void answer(int code, String message, PayCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFail(code, message));
    }
}
