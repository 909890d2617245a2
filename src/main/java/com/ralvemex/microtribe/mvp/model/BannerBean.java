package com.ralvemex.microtribe.mvp.model;

/**
 * One home banner, built from a top-tab video: its title and image URL.
 */
public class BannerBean {
    private String title;
    private String imageRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageRes() {
        return imageRes;
    }

    public void setImageRes(String imageRes) {
        this.imageRes = imageRes;
    }
}
