/*
 * Plain data holder for one video series, with one getter and setter per field and no checks.
 * Numeric fields read 0, the boolean false and object fields null until set. The episode counters
 * are separate ints, and nothing here keeps vedioTotal, freeIndex, unlockIndex and seeIndex
 * consistent. For example, with vedioTotal 20 and unlockIndex 8, no field says that episode 9 is
 * locked; callers must compare the numbers themselves.
 */
package com.ralvemex.microtribe.mvp.model;

import java.util.ArrayList;

/**
 * A video (series). freeIndex episodes are free, unlockIndex is the last unlocked episode and
 * seeIndex the last one watched; collect is 1 when the user follows it; completeStatus 0 means
 * finished; createType 4 is the lucky-draw entry; a thirdId marks a drama from the drama SDK and
 * recommendVedio a video opened from the recommend tab.
 */
public class VedioBean {
    /**
     * An int that reads 0 when unset, so a missing id cannot be told from an id of 0.
     */
    private int vedioId;
    /**
     * Stays null unless set; per the class note that null is what separates the app's own videos
     * from drama-SDK titles.
     */
    private String thirdId;
    private String title;
    private String coverImage;
    private String vedioDesc;
    /**
     * Kept as a string, so it cannot be compared or sorted as a number without parsing.
     */
    private String hot;
    /**
     * With 1-based episode numbers, episode n exists only when 1 ≤ n ≤ vedioTotal; for 20, that is
     * episodes 1 to 20.
     */
    private int vedioTotal;
    private int completeStatus;
    private int freeIndex;
    private int unlockIndex;
    private int seeIndex;
    private int adGiveVedioNum;
    private int tipMaxIndex;
    private int recommendIndex;
    private int collect;
    private int createType;
    /**
     * No default list, so this reads null until it is set; check for null before iterating.
     */
    private ArrayList<String> orderTags;
    /**
     * The field and both accessors share this spelling, so rename all three together.
     */
    private String topTabsReamrk;
    private String typeImg;
    /**
     * False unless set, so a video opened anywhere but the recommend tab needs no extra step.
     */
    private boolean recommendVedio;

    public int getVedioId() {
        return vedioId;
    }

    public void setVedioId(int vedioId) {
        this.vedioId = vedioId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getVedioDesc() {
        return vedioDesc;
    }

    public void setVedioDesc(String vedioDesc) {
        this.vedioDesc = vedioDesc;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public int getVedioTotal() {
        return vedioTotal;
    }

    public void setVedioTotal(int vedioTotal) {
        this.vedioTotal = vedioTotal;
    }

    public int getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(int completeStatus) {
        this.completeStatus = completeStatus;
    }

    public int getFreeIndex() {
        return freeIndex;
    }

    public void setFreeIndex(int freeIndex) {
        this.freeIndex = freeIndex;
    }

    public int getUnlockIndex() {
        return unlockIndex;
    }

    public void setUnlockIndex(int unlockIndex) {
        this.unlockIndex = unlockIndex;
    }

    public int getSeeIndex() {
        return seeIndex;
    }

    public void setSeeIndex(int seeIndex) {
        this.seeIndex = seeIndex;
    }

    public int getAdGiveVedioNum() {
        return adGiveVedioNum;
    }

    public void setAdGiveVedioNum(int adGiveVedioNum) {
        this.adGiveVedioNum = adGiveVedioNum;
    }

    public int getTipMaxIndex() {
        return tipMaxIndex;
    }

    public void setTipMaxIndex(int tipMaxIndex) {
        this.tipMaxIndex = tipMaxIndex;
    }

    public int getRecommendIndex() {
        return recommendIndex;
    }

    public void setRecommendIndex(int recommendIndex) {
        this.recommendIndex = recommendIndex;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getCreateType() {
        return createType;
    }

    public void setCreateType(int createType) {
        this.createType = createType;
    }

    public ArrayList<String> getOrderTags() {
        return orderTags;
    }

    public void setOrderTags(ArrayList<String> orderTags) {
        this.orderTags = orderTags;
    }

    public String getTopTabsReamrk() {
        return topTabsReamrk;
    }

    public void setTopTabsReamrk(String topTabsReamrk) {
        this.topTabsReamrk = topTabsReamrk;
    }

    public String getTypeImg() {
        return typeImg;
    }

    public void setTypeImg(String typeImg) {
        this.typeImg = typeImg;
    }

    /**
     * Both getters return this one field, so they cannot disagree.
     */
    public boolean getRecommendVedio() {
        return recommendVedio;
    }

    // Callers read the flag as isRecommendVedio and write it as recommendVedio.
    public boolean isRecommendVedio() {
        return recommendVedio;
    }

    /**
     * The only writer of the flag that both getters read.
     */
    public void setRecommendVedio(boolean recommendVedio) {
        this.recommendVedio = recommendVedio;
    }
}
