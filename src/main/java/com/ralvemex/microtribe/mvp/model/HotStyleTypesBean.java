package com.ralvemex.microtribe.mvp.model;

/**
 * One hot-style category: type is both the tab label and the listByType key.
 */
public class HotStyleTypesBean {
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
