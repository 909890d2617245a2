/*
 * Stands in for the pay SDKs' result callback (WeChat Pay and Alipay; neither SDK is served by
 * Maven Central): PaymentStarter reports one of the three outcomes of a payment.
 */
package callback;

public interface PayCallback {
    void success();

    void cancel();

    void onFail(int code, String message);
}
