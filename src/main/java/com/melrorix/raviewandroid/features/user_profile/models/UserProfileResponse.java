package com.melrorix.raviewandroid.features.user_profile.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of the user profile response. It is Serializable so it can travel in an Intent or a
 * Bundle. Every field is a String except isEmailVerified. Gson leaves any key missing from the
 * JSON as null, so callers must check for null before parsing or comparing.
 */
public class UserProfileResponse implements Serializable {
    /**
     * Numeric values such as age and height arrive as text, and callers parse them.
     */
    @SerializedName("age")
    @Expose
    private String age;
    @SerializedName("birthDate")
    @Expose
    private String birthDate;
    @SerializedName("emailId")
    @Expose
    private String emailId;
    /**
     * The JSON key is garlandBal but the field is garlandBalance. Renaming the field is harmless;
     * changing the annotation value stops the key from being read.
     */
    @SerializedName("garlandBal")
    @Expose
    private String garlandBalance;
    @SerializedName("garlandIncome")
    @Expose
    private String garlandIncome;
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
    @SerializedName("invitationCode")
    @Expose
    private String invitationCode;
    /**
     * These flags are Strings, not Booleans, so callers compare text rather than test truth.
     */
    @SerializedName("isCodeUsed")
    @Expose
    private String isCodeUsed;
    /**
     * This is the only Boolean field. A missing key leaves it null, not false.
     */
    @SerializedName("isEmailVerified")
    @Expose
    private Boolean isEmailVerified;
    @SerializedName("isSubscriptionPurchased")
    @Expose
    private String isSubscriptionPurchased;
    @SerializedName("isTopRaver")
    @Expose
    private String isTopRaver;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("otherPicture")
    @Expose
    private String otherPicture;
    @SerializedName("profilePicture")
    @Expose
    private String profilePicture;
    @SerializedName("referralUrl")
    @Expose
    private String referralUrl;
    /**
     * The JSON key sashesBal maps to sashesBalance, following the same rule as garlandBal above.
     */
    @SerializedName("sashesBal")
    @Expose
    private String sashesBalance;
    @SerializedName("sashesIncome")
    @Expose
    private String sashesIncome;
    @SerializedName("country")
    @Expose
    private String country;


    /**
     * @return The age
     */
    public String getAge() {
        return age;
    }

    /**
     * @param age The age
     */
    public void setAge(String age) {
        this.age = age;
    }

    /**
     * @return The birthDate
     */
    public String getBirthDate() {
        return birthDate;
    }

    /**
     * @param birthDate The birthDate
     */
    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    /**
     * @return The emailId
     */
    public String getEmailId() {
        return emailId;
    }

    /**
     * @param emailId The emailId
     */
    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * @return The garlandBalance
     */
    public String getGarlandBalance() {
        return garlandBalance;
    }

    /**
     * @param garlandBalance The garlandBal
     */
    public void setGarlandBalance(String garlandBalance) {
        this.garlandBalance = garlandBalance;
    }

    /**
     * @return The garlandIncome
     */
    public String getGarlandIncome() {
        return garlandIncome;
    }

    /**
     * @param garlandIncome The garlandIncome
     */
    public void setGarlandIncome(String garlandIncome) {
        this.garlandIncome = garlandIncome;
    }

    /**
     * @return The gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * @param gender The gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * @return The height
     */
    public String getHeight() {
        return height;
    }

    /**
     * @param height The height
     */
    public void setHeight(String height) {
        this.height = height;
    }

    /**
     * @return The interest
     */
    public String getInterest() {
        return interest;
    }

    /**
     * @param interest The interest
     */
    public void setInterest(String interest) {
        this.interest = interest;
    }

    /**
     * @return The introduction
     */
    public String getIntroduction() {
        return introduction;
    }

    /**
     * @param introduction The introduction
     */
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * @return The invitationCode
     */
    public String getInvitationCode() {
        return invitationCode;
    }

    /**
     * @param invitationCode The invitationCode
     */
    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    /**
     * @return The isCodeUsed
     */
    public String getIsCodeUsed() {
        return isCodeUsed;
    }

    /**
     * @param isCodeUsed The isCodeUsed
     */
    public void setIsCodeUsed(String isCodeUsed) {
        this.isCodeUsed = isCodeUsed;
    }

    /**
     * @return The isEmailVerified
     */
    public Boolean isEmailVerified() {
        // May return null, and unboxing that straight into a boolean throws NullPointerException.
        return isEmailVerified;
    }

    /**
     * @param isEmailVerified The isEmailVerified
     */
    public void setEmailVerified(Boolean isEmailVerified) {
        this.isEmailVerified = isEmailVerified;
    }

    /**
     * @return The isSubscriptionPurchased
     */
    public String getIsSubscriptionPurchased() {
        return isSubscriptionPurchased;
    }

    /**
     * @param isSubscriptionPurchased The isSubscriptionPurchased
     */
    public void setIsSubscriptionPurchased(String isSubscriptionPurchased) {
        this.isSubscriptionPurchased = isSubscriptionPurchased;
    }

    /**
     * @return The isTopRaver
     */
    public String getIsTopRaver() {
        return isTopRaver;
    }

    /**
     * @param isTopRaver The isTopRaver
     */
    public void setIsTopRaver(String isTopRaver) {
        this.isTopRaver = isTopRaver;
    }

    /**
     * @return The name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return The otherPicture
     */
    public String getOtherPicture() {
        return otherPicture;
    }

    /**
     * @param otherPicture The otherPicture
     */
    public void setOtherPicture(String otherPicture) {
        this.otherPicture = otherPicture;
    }

    /**
     * @return The profilePicture
     */
    public String getProfilePicture() {
        return profilePicture;
    }

    /**
     * @param profilePicture The profilePicture
     */
    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    /**
     * @return The referralUrl
     */
    public String getReferralUrl() {
        return referralUrl;
    }

    /**
     * @param referralUrl The referralUrl
     */
    public void setReferralUrl(String referralUrl) {
        this.referralUrl = referralUrl;
    }

    /**
     * @return The sashesBalance
     */
    public String getSashesBalance() {
        return sashesBalance;
    }

    /**
     * @param sashesBalance The sashesBal
     */
    public void setSashesBalance(String sashesBalance) {
        this.sashesBalance = sashesBalance;
    }

    /**
     * @return The sashesIncome
     */
    public String getSashesIncome() {
        return sashesIncome;
    }

    public String getCountry() {
        // Null when the response has no country key.
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * @param sashesIncome The sashesIncome
     */
    public void setSashesIncome(String sashesIncome) {
        this.sashesIncome = sashesIncome;
    }


}
