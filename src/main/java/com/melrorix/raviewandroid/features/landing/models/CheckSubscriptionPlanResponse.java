/*
 * Gson-mapped model of a subscription check reply: the current garland and sashes plans, lists of
 * global plans for each kind, and the remaining balances. Gson fills the outer object and its
 * inner-class members from the JSON keys named in @SerializedName, and callers read them through
 * the getters. Every field stays null, or false for the one primitive, when its key is absent.
 * @Expose only matters if the Gson instance excludes unannotated fields. The whole graph
 * implements Serializable so Java serialization can write it.
 */
package com.melrorix.raviewandroid.features.landing.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Each nested plan type is a non-static inner class, so every instance holds a hidden reference to
 * an enclosing response; serializing a nested object therefore also writes that outer object,
 * which is Serializable as well.
 */
public class CheckSubscriptionPlanResponse  implements Serializable {

    /**
     * Holds one object per plan kind, unlike globalPlan, whose members are lists.
     */
    @SerializedName("currentPlan")
    @Expose
    private CurrentPlan currentPlan;
    @SerializedName("globalPlan")
    @Expose
    private GlobalPlan globalPlan;
    @SerializedName("remainingBalance")
    @Expose
    private RemainingBalance remainingBalance;

    public CurrentPlan getCurrentPlan() {
        return currentPlan;
    }

    public void setCurrentPlan(CurrentPlan currentPlan) {
        this.currentPlan = currentPlan;
    }

    public GlobalPlan getGlobalPlan() {
        return globalPlan;
    }

    public void setGlobalPlan(GlobalPlan globalPlan) {
        this.globalPlan = globalPlan;
    }

    public RemainingBalance getRemainingBalance() {
        return remainingBalance;
    }

    public void setRemainingBalance(RemainingBalance remainingBalance) {
        this.remainingBalance = remainingBalance;
    }


        /**
         * Pairs one garland plan and one sashes plan; either is null when the reply omits its key.
         */
        public class CurrentPlan implements Serializable {

        @SerializedName("garlandPlan")
        @Expose
        private GarlandPlan garlandPlan;
        @SerializedName("sashesPlan")
        @Expose
        private SashesPlan sashesPlan;

        public GarlandPlan getGarlandPlan() {
            return garlandPlan;
        }

        public void setGarlandPlan(GarlandPlan garlandPlan) {
            this.garlandPlan = garlandPlan;
        }

        public SashesPlan getSashesPlan() {
            return sashesPlan;
        }

        public void setSashesPlan(SashesPlan sashesPlan) {
            this.sashesPlan = sashesPlan;
        }

    }

    /**
     * Used only as CurrentPlan's garland entry. count and month arrive as strings and are not
     * parsed here, and validUpto keeps the raw server text.
     */
    public class GarlandPlan implements Serializable {

        @SerializedName("count")
        @Expose
        private String count;
        @SerializedName("month")
        @Expose
        private String month;
        /**
         * Boxed Double, so a missing or null price stays null; unboxing it into a double without a
         * check would throw NullPointerException.
         */
        @SerializedName("price")
        @Expose
        private Double price;
        @SerializedName("validUpto")
        @Expose
        private String validUpto;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public String getValidUpto() {
            return validUpto;
        }

        public void setValidUpto(String validUpto) {
            this.validUpto = validUpto;
        }

    }

    /**
     * Element type of GlobalPlan's garland list. It has the same fields as GarlandPlan, but the
     * two types are unrelated, so code handling both must copy field by field.
     */
    public class GarlandPlan_ implements Serializable {

        @SerializedName("count")
        @Expose
        private String count;
        @SerializedName("month")
        @Expose
        private String month;
        @SerializedName("price")
        @Expose
        private Double price;
        @SerializedName("validUpto")
        @Expose
        private String validUpto;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public String getValidUpto() {
            return validUpto;
        }

        public void setValidUpto(String validUpto) {
            this.validUpto = validUpto;
        }

    }

    /**
     * Holds the lists of plans per kind, using the underscore types rather than the CurrentPlan
     * types.
     */
    public class GlobalPlan implements Serializable {

        /**
         * Starts null and stays null if the key is missing, while a JSON empty array gives an
         * empty list, so callers must check both cases.
         */
        @SerializedName("sashesPlan")
        @Expose
        private List<SashesPlan_> sashesPlan = null;
        @SerializedName("garlandPlan")
        @Expose
        private List<GarlandPlan_> garlandPlan = null;


        /**
         * Returns the stored list itself, not a copy, so edits made through it change this object.
         */
        public List<GarlandPlan_> getGarlandPlan() {
            return garlandPlan;
        }

        public void setGarlandPlan(List<GarlandPlan_> garlandPlan) {
            this.garlandPlan = garlandPlan;
        }

        public List<SashesPlan_> getSashesPlan() {
            return sashesPlan;
        }

        public void setSashesPlan(List<SashesPlan_> sashesPlan) {
            this.sashesPlan = sashesPlan;
        }

    }

    /**
     * Balances arrive as strings; callers that parse them must handle null or non-numeric text.
     */
    public class RemainingBalance implements Serializable {

        @SerializedName("garlandBal")
        @Expose
        private String garlandBal;
        @SerializedName("sashesBal")
        @Expose
        private String sashesBal;

        /**
         * Primitive, so an absent is_subscription_purchased key reads as false rather than null;
         * the matching setter drops the "is" prefix.
         */
        @SerializedName("is_subscription_purchased")
        @Expose
        private boolean isSubscriptionPurchased;
        public String getGarlandBal() {
            return garlandBal;
        }

        public void setGarlandBal(String garlandBal) {
            this.garlandBal = garlandBal;
        }

        public String getSashesBal() {
            return sashesBal;
        }

        public void setSashesBal(String sashesBal) {
            this.sashesBal = sashesBal;
        }
        public boolean isSubscriptionPurchased() {
            return isSubscriptionPurchased;
        }

        public void setSubscriptionPurchased(boolean subscriptionPurchased) {
            isSubscriptionPurchased = subscriptionPurchased;
        }

    }
    /**
     * Sashes counterpart of GarlandPlan, used only as CurrentPlan's sashes entry.
     */
    public class SashesPlan implements Serializable {

        @SerializedName("count")
        @Expose
        private String count;
        @SerializedName("month")
        @Expose
        private String month;
        @SerializedName("price")
        @Expose
        private Double price;
        @SerializedName("validUpto")
        @Expose
        private String validUpto;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public String getValidUpto() {
            return validUpto;
        }

        public void setValidUpto(String validUpto) {
            this.validUpto = validUpto;
        }

    }


    /**
     * Element type of GlobalPlan's sashes list, with the same fields as SashesPlan.
     */
    public class SashesPlan_ implements Serializable {

        @SerializedName("count")
        @Expose
        private String count;
        @SerializedName("month")
        @Expose
        private String month;
        @SerializedName("price")
        @Expose
        private Double price;
        @SerializedName("validUpto")
        @Expose
        private String validUpto;

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public Double getPrice() {
            return price;
        }

        public void setPrice(Double price) {
            this.price = price;
        }

        public String getValidUpto() {
            return validUpto;
        }

        public void setValidUpto(String validUpto) {
            this.validUpto = validUpto;
        }

    }

}
