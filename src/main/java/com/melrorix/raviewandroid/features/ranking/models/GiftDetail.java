/*
 * Holds one user's gift totals for a ranking list. Gson fills it from the JSON keys named in each
 * @SerializedName, and callers read it back through the getters and setters. ReceivedGiftResponse
 * and SentGiftResponse both carry lists of it.
 */
package com.melrorix.raviewandroid.features.ranking.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftDetail {

    /**
     * Boxed Integer fields stay null when the key is absent or null in the JSON, so callers must
     * check for null before unboxing.
     */
    @SerializedName("garlandIncome")
    @Expose
    private Integer garlandIncome;
    /**
     * Typed as Object, so Gson keeps whatever JSON value arrives here: a number becomes a Double,
     * an object becomes a map, and null stays null. The same holds for sashesUsed.
     */
    @SerializedName("garlandUsed")
    @Expose
    private Object garlandUsed;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("profilePicture")
    @Expose
    private String profilePicture;
    @SerializedName("sashesIncome")
    @Expose
    private Integer sashesIncome;
    @SerializedName("sashesUsed")
    @Expose
    private Object sashesUsed;
    @SerializedName("userId")
    @Expose
    private Integer userId;

    public Integer getGarlandIncome() {
        return garlandIncome;
    }

    public void setGarlandIncome(Integer garlandIncome) {
        this.garlandIncome = garlandIncome;
    }

    public Object getGarlandUsed() {
        return garlandUsed;
    }

    public void setGarlandUsed(Object garlandUsed) {
        this.garlandUsed = garlandUsed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public Integer getSashesIncome() {
        return sashesIncome;
    }

    public void setSashesIncome(Integer sashesIncome) {
        this.sashesIncome = sashesIncome;
    }

    public Object getSashesUsed() {
        return sashesUsed;
    }

    public void setSashesUsed(Object sashesUsed) {
        this.sashesUsed = sashesUsed;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

}
