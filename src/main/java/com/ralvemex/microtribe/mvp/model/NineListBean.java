package com.ralvemex.microtribe.mvp.model;

import java.util.List;

/**
 * The lucky-draw panel: its prizes and the rule text.
 */
public class NineListBean {
    private List<NineBean> list;
    private String rule;

    public List<NineBean> getList() {
        return list;
    }

    public void setList(List<NineBean> list) {
        this.list = list;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    /**
     * One prize: the product id paid for it, its title and its type.
     */
    public static class NineBean {
        private String pid;
        private String title;
        private String type;

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
