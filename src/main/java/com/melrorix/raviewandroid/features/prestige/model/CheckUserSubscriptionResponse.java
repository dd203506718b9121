/*
 * Gson model for a user-subscription check, holding one "isAvailable" flag that stays null when
 * the JSON omits it.
 */
package com.melrorix.raviewandroid.features.prestige.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckUserSubscriptionResponse {

    @SerializedName("isAvailable")
    @Expose
    private Boolean isAvailable;

    public Boolean getIsAvailable() {
        return isAvailable;
    }

    public void setMessage(Boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

}
