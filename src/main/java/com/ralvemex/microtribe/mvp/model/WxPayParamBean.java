/*
 * Holds the server's answer for starting one payment. tid names the order and is later sent back
 * to queryVipOrder, and ParamsBean carries the channel-specific fields. NinePayActivity checks
 * params for null first. It then copies the WeChat fields into a WxPayRequest, or passes the
 * Alipay string to the SDK or the browser, depending on the chosen channel and isSign.
 */
package com.ralvemex.microtribe.mvp.model;

import com.google.gson.annotations.SerializedName;

/**
 * Pay parameters of one order (tid): params is null when the channel is unavailable.
 */
public class WxPayParamBean {
    /**
     * The order id that queryVipOrder checks once the pay SDK reports success or the user returns
     * from the browser.
     */
    private String tid;
    private ParamsBean params;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    /**
     * WeChat: the prepay fields. Alipay: params is the order string, or with isSign the H5 pay
     * URL opened in the browser.
     */
    public static class ParamsBean {
        private String timestamp;
        private String sign;
        private String prepayid;
        private String partnerid;
        private String noncestr;
        @SerializedName("package")
        private String packageX;
        /**
         * Read only on the Alipay path. With the default false, the string goes to the Alipay SDK.
         */
        private boolean isSign;
        /**
         * Same name as the outer params field but a String. It holds the Alipay order string, or
         * the page URL when isSign is true.
         */
        private String params;

        public String getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public String getPackageX() {
            return packageX;
        }

        public void setPackageX(String packageX) {
            this.packageX = packageX;
        }

        public boolean isSign() {
            return isSign;
        }

        /**
         * The setter is setIsSign while the getter is isSign(). Gson fills the field by its name
         * either way.
         */
        public void setIsSign(boolean isSign) {
            this.isSign = isSign;
        }

        public String getParams() {
            return params;
        }

        public void setParams(String params) {
            this.params = params;
        }
    }
}
