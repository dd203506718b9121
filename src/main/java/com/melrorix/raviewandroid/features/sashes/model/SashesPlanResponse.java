/*
 * Gson model for the sashes plan reply, holding a list of plan entries with duration, count,
 * discount, store product id and plan id. Each wire field is mapped by @SerializedName and marked
 * @Expose.
 */
package com.melrorix.raviewandroid.features.sashes.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SashesPlanResponse {

    @SerializedName("sashesPlanList")
    @Expose
    private List<SashesPlanList> sashesPlanList = null;

    public List<SashesPlanList> getSashesPlanList() {
        return sashesPlanList;
    }

    public void setSashesPlanList(List<SashesPlanList> sashesPlanList) {
        this.sashesPlanList = sashesPlanList;
    }

    /**
     * The class is non-static, so each instance is tied to an enclosing SashesPlanResponse.
     */
    public class SashesPlanList {

        @SerializedName("discountPercentage")
        @Expose
        private double discountPercentage;

        @SerializedName("month")
        @Expose
        private int month;

        @SerializedName("count")
        @Expose
        private int count;

        @SerializedName("playStoreId")
        @Expose
        private String playStoreId;

        @SerializedName("planId")
        @Expose
        private int planId;

        private double price;

        public int getCount() {
            return count;
        }

        public double getDiscountPercentage() {
            return discountPercentage;
        }

        public int getMonth() {
            return month;
        }

        public int getPlanId() {
            return planId;
        }

        public String getPlayStoreId() {
            return playStoreId;
        }

        public double getPrice() {
            return price;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setDiscountPercentage(double discountPercentage) {
            this.discountPercentage = discountPercentage;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setPlanId(int planId) {
            this.planId = planId;
        }

        public void setPlayStoreId(String playStoreId) {
            this.playStoreId = playStoreId;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
}
