/*
 * Plain holder for the four string fields of the request body: channel, sign, check and data.
 */
package com.ralvemex.microtribe.mvp.model;

/**
 * The signed request body CryptoInterceptor sends: data carries the encrypted JSON.
 */
public class AppRequest {
    private String channel;
    private String sign;
    private String check;
    private String data;

    /**
     * Each setter stores any value, including null; this class does no signing, checking or
     * encrypting itself.
     */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
