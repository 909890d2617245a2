/*
 * Data holder for the user's order records: a list of paid orders and an optional auto-renewal
 * agreement, each a nested bean with plain getters and setters. The order list starts empty and
 * the agreement starts null. Either keeps that default until its setter replaces it. Only the
 * agreement type is Serializable, which lets it travel between screens in an Intent; the order
 * entries cannot be passed that way.
 */
package com.ralvemex.microtribe.mvp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders, and the auto-renewal agreement when one is active (null otherwise).
 */
public class OrderRecordBean {
    /**
     * Starts empty, so reading it before any set gives an empty list rather than null; setList can
     * still store null.
     */
    private List<ListDTO> list = new ArrayList<>();
    /**
     * No default, so it stays null until set; test for null before reading its fields.
     */
    private AgreementDTO agreement;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public AgreementDTO getAgreement() {
        return agreement;
    }

    public void setAgreement(AgreementDTO agreement) {
        this.agreement = agreement;
    }

    /**
     * One paid order.
     */
    public static class ListDTO {
        private String tid;
        private String title;
        /**
         * Price is a double, so amounts are not exact decimals; format it before showing it.
         */
        private double price;
        /**
         * payTime and payChannel stay in the form they were set; nothing here parses the time or
         * maps the channel.
         */
        private String payTime;
        private String payChannel;

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public String getPayTime() {
            return payTime;
        }

        public void setPayTime(String payTime) {
            this.payTime = payTime;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }
    }

    /**
     * The auto-renewal agreement, passed to ManageOrderActivity as the "agreement" extra.
     */
    public static class AgreementDTO implements Serializable {
        /**
         * Every field is a String, so the whole agreement serializes through Serializable as an
         * Intent extra.
         */
        private String nextDay;
        /**
         * Balance is kept as a string, not as a number to calculate with.
         */
        private String balance;
        private String payChannel;
        private String topText;

        public String getNextDay() {
            return nextDay;
        }

        public void setNextDay(String nextDay) {
            this.nextDay = nextDay;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public String getTopText() {
            return topText;
        }

        public void setTopText(String topText) {
            this.topText = topText;
        }
    }
}
