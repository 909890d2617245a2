package com.ralvemex.microtribe.mvp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of videos: banners, top list, VIP-enjoy pages, collections and history.
 */
public class BannerList {
    private List<VedioBean> list = new ArrayList<>();

    public List<VedioBean> getList() {
        return list;
    }

    public void setList(List<VedioBean> list) {
        this.list = list;
    }
}
