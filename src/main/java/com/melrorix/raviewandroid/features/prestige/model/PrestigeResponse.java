/*
 * Gson model for the list of subscription plans. Each SubscriptionPlanList entry describes one
 * plan by count, discount text, month, planId and playStoreId.
 */
package com.melrorix.raviewandroid.features.prestige.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PrestigeResponse {

    @SerializedName("subscriptionPlanList")
    @Expose
    private List<SubscriptionPlanList> subscriptionPlanList = null;

    public List<SubscriptionPlanList> getSubscriptionPlanList() {
        return subscriptionPlanList;
    }

    public void setSubscriptionPlanList(List<SubscriptionPlanList> subscriptionPlanList) {
        this.subscriptionPlanList = subscriptionPlanList;
    }

   /**
    * Inner class holding one plan entry of the list.
    */
   public class SubscriptionPlanList {

       public Double getPrice() {
           return price;
       }

       public void setPrice(Double price) {
           this.price = price;
       }

       /**
        * The int fields are primitives, so a key missing from the JSON leaves them at 0 rather
        * than null.
        */
       @SerializedName("count")
       @Expose
       private int count;
       /**
        * Held as text, not as a number, so any arithmetic on it needs parsing first.
        */
       @SerializedName("discountPercentage")
       @Expose
       private String discountPercentage;
       @SerializedName("month")
       @Expose
       private int month;
       @SerializedName("planId")
       @Expose
       private int planId;
       @SerializedName("playStoreId")
       @Expose
       private String playStoreId;
       /**
        * Unlike the other fields, price has no Gson annotations, so whether JSON fills it depends
        * on how Gson is configured. It is a boxed Double and is null when not set.
        */
       private Double price;

       public int getCount() {
           return count;
       }

       public void setCount(int count) {
           this.count = count;
       }

       public String getDiscountPercentage() {
           return discountPercentage;
       }

       public void setDiscountPercentage(String discountPercentage) {
           this.discountPercentage = discountPercentage;
       }

       public int getMonth() {
           return month;
       }

       public void setMonth(int month) {
           this.month = month;
       }

       public int getPlanId() {
           return planId;
       }

       public void setPlanId(int planId) {
           this.planId = planId;
       }

       public String getPlayStoreId() {
           return playStoreId;
       }

       public void setPlayStoreId(String playStoreId) {
           this.playStoreId = playStoreId;
       }

   }
}
