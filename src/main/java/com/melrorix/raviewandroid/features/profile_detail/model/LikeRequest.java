/*
 * Request body for liking a profile, carrying the liked user under the JSON key likedUser for Gson
 * serialization.
 */
package com.melrorix.raviewandroid.features.profile_detail.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeRequest {
    @Expose
    @SerializedName("likedUser")
    private String likedUser;

    public String getLikedUser() {
        return likedUser;
    }

    public void setLikedUser(String likedUser) {
        this.likedUser = likedUser;
    }
}
