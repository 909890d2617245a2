/*
 * Wraps the recommend tab's video list, which setList replaces whole rather than appending to.
 */
package com.ralvemex.microtribe.mvp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend tab's videos (api/vedio/vedio4Msg).
 */
public class RecommendBannerList {
    /**
     * Empty by default, so getList returns a non-null list before any setList call.
     */
    private List<VedioBean> list = new ArrayList<>();

    public List<VedioBean> getList() {
        return list;
    }

    public void setList(List<VedioBean> list) {
        this.list = list;
    }
}
