/*
 * Holds the profile fields and picture entries that Gson maps to and from JSON, with each field
 * bound to the key named in its @SerializedName annotation. A caller fills the scalar fields
 * through setters. It creates each picture entry with getProfilePicInstance and adds it to the
 * list from getProfilePicDocs, which starts empty rather than null. Each nested ProfilePicDoc
 * records an uploaded file's original and generated names, an older path, and whether that image
 * is the profile picture.
 */
package com.melrorix.raviewandroid.features.createprofile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CreateProfileRequest {

    @SerializedName("birthDate")
    @Expose
    private String birthDate;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("emailId")
    @Expose
    private String emailId;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("height")
    @Expose
    private String height;
    @SerializedName("interest")
    @Expose
    private String interest;
    @SerializedName("introduction")
    @Expose
    private String introduction;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * Starts as an empty list, so getProfilePicDocs returns a list that can be added to straight
     * away. It only becomes null if setProfilePicDocs is given null.
     */
    @SerializedName("profilePicDocs")
    @Expose
    private List<ProfilePicDoc> profilePicDocs = new ArrayList<>();

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProfilePicDoc> getProfilePicDocs() {
        return profilePicDocs;
    }

    /**
     * Replaces the list reference itself, so later changes to the passed list show up in this
     * request.
     */
    public void setProfilePicDocs(List<ProfilePicDoc> profilePicDocs) {
        this.profilePicDocs = profilePicDocs;
    }

    /**
     * ProfilePicDoc is a non-static inner class and needs an enclosing instance. This method
     * supplies this request as that instance, so callers don't need the request.new
     * ProfilePicDoc() syntax. The new entry is not added to profilePicDocs; the caller must add
     * it.
     */
    public ProfilePicDoc getProfilePicInstance() {
        return new ProfilePicDoc();
    }


    /**
     * Describes one picture in the request. As an inner class, each instance keeps a reference to
     * the CreateProfileRequest that created it.
     */
    public class ProfilePicDoc {

        @SerializedName("fileName")
        @Expose
        private String fileName;
        @SerializedName("generatedFileName")
        @Expose
        private String generatedFileName;
        @SerializedName("oldPath")
        @Expose
        private String oldPath;
        /**
         * A boxed Boolean that defaults to false, so an entry whose flag is never set is
         * serialized as not the profile picture.
         */
        @SerializedName("isProfilePicture")
        @Expose
        private Boolean isProfilePicture = false;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getGeneratedFileName() {
            return generatedFileName;
        }

        public void setGeneratedFileName(String generatedFileName) {
            this.generatedFileName = generatedFileName;
        }

        public Boolean getIsProfilePicture() {
            return isProfilePicture;
        }

        public void setIsProfilePicture(Boolean isProfilePicture) {
            this.isProfilePicture = isProfilePicture;
        }

        public String getOldPath() {
            return oldPath;
        }

        public void setOldPath(String oldPath) {
            this.oldPath = oldPath;
        }
    }

}
