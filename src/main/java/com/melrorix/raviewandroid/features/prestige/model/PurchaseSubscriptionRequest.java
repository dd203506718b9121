/*
 * Gson request body for buying a subscription, passed to purchaseSubscriptionPlan. All three
 * fields are strings serialized under their JSON keys. planId is a String here but an int in
 * SubscriptionPlanList, so callers have to convert it.
 */
package com.melrorix.raviewandroid.features.prestige.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseSubscriptionRequest {

    @SerializedName("planId")
    @Expose
    private String planId;
    @SerializedName("planType")
    @Expose
    private String planType;
    @SerializedName("txnId")
    @Expose
    private String txnId;

    public String getPlanId() {
        return planId;
    }

    public String getPlanType() {
        return planType;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

}
