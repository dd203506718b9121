/*
 * Carries the data sent for a Facebook login, which the welcome interactor passes to
 * AppRepository.facebookLogin. Gson maps each field to the JSON key in its SerializedName, and
 * @Expose marks every field for inclusion when Gson is set to skip unannotated fields. ProfilePics
 * nests a primary picture and a list of further ones under profilePics. The class only holds
 * values; nothing is checked or filled in, so every field stays null until its setter is called.
 */
package com.melrorix.raviewandroid.features.welcome.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FacebookRequest {

    /**
     * All fields are plain Strings sent as given, so a birth date's format is whatever the caller
     * sets.
     */
    @SerializedName("birthDate")
    @Expose
    private String birthDate;
    @SerializedName("profilePics")
    @Expose
    private ProfilePics profilePics;
    @SerializedName("deviceType")
    @Expose
    private String deviceType;
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("registrationId")
    @Expose
    private String registrationId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("facebookUserId")
    @Expose
    private String facebookUserId;
    @SerializedName("facebookToken")
    @Expose
    private String facebookToken;

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public ProfilePics getProfilePics() {
        return profilePics;
    }

    public void setProfilePics(ProfilePics profilePics) {
        this.profilePics = profilePics;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFacebookUserId() {
        return facebookUserId;
    }

    public void setFacebookUserId(String facebookUserId) {
        this.facebookUserId = facebookUserId;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    /**
     * Nested as the value of profilePics; Gson writes it as a JSON object with primaryProfilePic
     * and others keys.
     */
    public static class ProfilePics {

        @SerializedName("primaryProfilePic")
        @Expose
        private String primaryProfilePic;
        /**
         * Starts as null rather than an empty list, so getOthers returns null and Gson by default
         * omits the key unless setOthers was called.
         */
        @SerializedName("others")
        @Expose
        private List<String> others = null;

        public String getPrimaryProfilePic() {
            return primaryProfilePic;
        }

        public void setPrimaryProfilePic(String primaryProfilePic) {
            this.primaryProfilePic = primaryProfilePic;
        }

        public List<String> getOthers() {
            return others;
        }

        public void setOthers(List<String> others) {
            this.others = others;
        }

    }
}
