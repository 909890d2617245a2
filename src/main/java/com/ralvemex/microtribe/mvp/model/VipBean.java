/*
 * Carries the VIP plan list and the agreement-box flag as plain fields with getters and setters.
 * The nested ListBean holds one plan's fields. The two classes share nothing but the list
 * reference.
 */
package com.ralvemex.microtribe.mvp.model;

import java.util.List;

/**
 * The VIP plans offered, and whether the agreement box starts checked (isNeedClick).
 */
public class VipBean {
    /**
     * The plans in the order given. A null list is possible when the key is missing, since nothing
     * here sets a default.
     */
    private List<ListBean> list;
    /**
     * Gson, which the package uses, maps by field name, so the JSON key is isNeedClick. The setter
     * drops the is prefix, so a property-based mapper would look for needClick instead.
     */
    private boolean isNeedClick;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public boolean isNeedClick() {
        return isNeedClick;
    }

    public void setNeedClick(boolean needClick) {
        isNeedClick = needClick;
    }

    /**
     * One plan. trial is non-zero for a discounted trial plan whose first period costs
     * trialFirstDay; activityType 1 marks the plan selected first; isShowCycTips shows the
     * auto-renewal hint.
     */
    public static class ListBean {
        /**
         * The plan id as a string. NinePayActivity also sends a string pid to getVipPayParams.
         */
        private String pid;
        private String title;
        private String topTitle;
        /**
         * A double, so 19.9 is held as the nearest binary value. Exact equality tests between
         * prices can fail, and formatting decides how many decimals show.
         */
        private double price;
        /**
         * An int flag rather than a boolean. The default 0 means no trial, and any other value
         * counts as a trial plan.
         */
        private int trial;
        /**
         * Kept as text, unlike price, so it must be parsed before any arithmetic.
         */
        private String trialFirstDay;
        private int activityType;
        private String remarks;
        private String buttonText;
        /**
         * Named like isNeedClick: the field and getter are isShowCycTips, and the setter is
         * setShowCycTips.
         */
        private boolean isShowCycTips;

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

        public String getTopTitle() {
            return topTitle;
        }

        public void setTopTitle(String topTitle) {
            this.topTitle = topTitle;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public int getTrial() {
            return trial;
        }

        public void setTrial(int trial) {
            this.trial = trial;
        }

        public String getTrialFirstDay() {
            return trialFirstDay;
        }

        public void setTrialFirstDay(String trialFirstDay) {
            this.trialFirstDay = trialFirstDay;
        }

        public int getActivityType() {
            return activityType;
        }

        public void setActivityType(int activityType) {
            this.activityType = activityType;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getButtonText() {
            return buttonText;
        }

        public void setButtonText(String buttonText) {
            this.buttonText = buttonText;
        }

        public boolean isShowCycTips() {
            return isShowCycTips;
        }

        public void setShowCycTips(boolean showCycTips) {
            isShowCycTips = showCycTips;
        }
    }
}
