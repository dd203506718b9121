/*
 * Holds user settings as a bean mapped by Gson, where each field is bound to the JSON key of the
 * same name and is read and written through plain getters and setters with no checks. Every field
 * is a boxed type, so a key missing from the JSON leaves that field null rather than zero or
 * false.
 */
package com.melrorix.raviewandroid.features.user_settings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserSettingsModel {

    @SerializedName("latitude")
    @Expose
    private Double latitude;
    @SerializedName("longitude")
    @Expose
    private Double longitude;
    @SerializedName("lookingFor")
    @Expose
    private String lookingFor;
    @SerializedName("maxAge")
    @Expose
    private Integer maxAge;
    @SerializedName("maxDistance")
    @Expose
    private Integer maxDistance;
    @SerializedName("minAge")
    @Expose
    private Integer minAge;
    @SerializedName("newGiftReceived")
    @Expose
    private Boolean newGiftReceived;
    @SerializedName("newMatches")
    @Expose
    private Boolean newMatches;
    @SerializedName("newMessage")
    @Expose
    private Boolean newMessage;
    @SerializedName("otherCountry")
    @Expose
    private List<String> otherCountry = null;
    @SerializedName("timeFrame")
    @Expose
    private Integer timeFrame;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getLookingFor() {
        return lookingFor;
    }

    public Integer getMaxAge() {
        return maxAge;
    }

    public Integer getMaxDistance() {
        return maxDistance;
    }

    public Integer getMinAge() {
        return minAge;
    }

    public Boolean getNewGiftReceived() {
        return newGiftReceived;
    }

    public Boolean getNewMatches() {
        return newMatches;
    }

    public Boolean getNewMessage() {
        return newMessage;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list alter this model.
     */
    public List<String> getOtherCountry() {
        return otherCountry;
    }

    public Integer getTimeFrame() {
        return timeFrame;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setLookingFor(String lookingFor) {
        this.lookingFor = lookingFor;
    }

    /**
     * Accepts any value, including null, without comparing it against minAge.
     */
    public void setMaxAge(Integer maxAge) {
        this.maxAge = maxAge;
    }

    public void setMaxDistance(Integer maxDistance) {
        this.maxDistance = maxDistance;
    }

    public void setMinAge(Integer minAge) {
        this.minAge = minAge;
    }

    public void setNewGiftReceived(Boolean newGiftReceived) {
        this.newGiftReceived = newGiftReceived;
    }

    public void setNewMatches(Boolean newMatches) {
        this.newMatches = newMatches;
    }

    public void setNewMessage(Boolean newMessage) {
        this.newMessage = newMessage;
    }

    /**
     * Stores the given reference without copying it, so later edits to the caller's list show up
     * here.
     */
    public void setOtherCountry(List<String> otherCountry) {
        this.otherCountry = otherCountry;
    }

    public void setTimeFrame(Integer timeFrame) {
        this.timeFrame = timeFrame;
    }
}
