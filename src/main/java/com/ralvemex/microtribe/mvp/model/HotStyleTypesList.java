/*
 * Holds the hot-style category list, which starts empty; setList replaces it and can store null.
 */
package com.ralvemex.microtribe.mvp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot-style categories shown as home tabs.
 */
public class HotStyleTypesList {
    private List<HotStyleTypesBean> list = new ArrayList<>();

    public List<HotStyleTypesBean> getList() {
        return list;
    }

    public void setList(List<HotStyleTypesBean> list) {
        this.list = list;
    }
}
