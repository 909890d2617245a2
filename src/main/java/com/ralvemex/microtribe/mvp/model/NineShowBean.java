package com.ralvemex.microtribe.mvp.model;

/**
 * Lucky-draw status: whether the entry shows, and how many of the needed ads are complete.
 */
public class NineShowBean {
    private boolean isShow;
    private int complete;
    private int need;

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }

    public int getNeed() {
        return need;
    }

    public void setNeed(int need) {
        this.need = need;
    }
}
