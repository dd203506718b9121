/*
 * Gson model holding only isMutualLike from a JSON response; as a primitive boolean it reads false
 * when the key is absent.
 */
package com.melrorix.raviewandroid.features.landing.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeResponseModel {

    @SerializedName("isMutualLike")
    @Expose
    private boolean isMutualLike;

    public boolean getIsMutualLike() {
        return isMutualLike;
    }

    public void setIsMutualLike(boolean isMutualLike) {
        this.isMutualLike = isMutualLike;
    }
}
