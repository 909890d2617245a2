package com.ralvemex.microtribe.mvp.model;

/**
 * The signed-in or guest user. expireTime is the VIP expiry in epoch milliseconds, 0 when the user
 * never bought VIP; activiteFlag 1 means VIP purchase is offered to this user; token is set only
 * by mobileLogin.
 */
public class UserBean {
    private String idcode;
    private String mobile;
    private String token;
    private int activiteFlag;
    private long expireTime;
    private boolean isForever;
    private boolean isTxVideo;

    public String getIdcode() {
        return idcode;
    }

    public void setIdcode(String idcode) {
        this.idcode = idcode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getActiviteFlag() {
        return activiteFlag;
    }

    public void setActiviteFlag(int activiteFlag) {
        this.activiteFlag = activiteFlag;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isForever() {
        return isForever;
    }

    public void setForever(boolean forever) {
        isForever = forever;
    }

    /** True when the recommend tab plays the app's own videos instead of the drama SDK's. */
    public boolean isTxVideo() {
        return isTxVideo;
    }

    public void setTxVideo(boolean txVideo) {
        isTxVideo = txVideo;
    }
}
