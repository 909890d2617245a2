/*
 * Stands in for the WeChat SDK's API object that pay requests go through (not served by Maven
 * Central); PaymentStarter takes it with the request.
 */
package wechat;

public class WxPayApi {
    private static final WxPayApi INSTANCE = new WxPayApi();

    private WxPayApi() {
    }

    public static WxPayApi getInstance() {
        return INSTANCE;
    }
}
