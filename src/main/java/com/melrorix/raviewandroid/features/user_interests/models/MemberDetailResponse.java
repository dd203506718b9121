/*
 * Gson model that wraps one member's profile under a profileDetail key. ProfileDetail maps each
 * JSON key named in SerializedName to a field. Most values, including height, distance and the two
 * income counts, arrive as strings. userId and age are Integers, and the four flags are primitive
 * booleans. Two accessor pairs, isGifted/setGifted and isGiftSent/setGiftSent, read and write the
 * same isGifted field, so they always agree.
 */
package com.melrorix.raviewandroid.features.user_interests.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MemberDetailResponse {

    /**
     * Null when the response lacks a profileDetail key, so callers of getProfileDetail must handle
     * null before reading any field.
     */
    @SerializedName("profileDetail")
    @Expose
    private MemberDetailResponse.ProfileDetail profileDetail;

    public MemberDetailResponse.ProfileDetail getProfileDetail() {
        return profileDetail;
    }

    public void setProfileDetail(MemberDetailResponse.ProfileDetail profileDetail) {
        this.profileDetail = profileDetail;
    }
    public class ProfileDetail {

        @SerializedName("userId")
        @Expose
        private Integer userId;
        @SerializedName("lastSeen")
        @Expose
        private String lastSeen;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("otherPicture")
        @Expose
        private String otherPicture;
        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        @SerializedName("height")
        @Expose
        private String height;
        @SerializedName("interest")
        @Expose
        private String interest;
        @SerializedName("profileUrl")
        @Expose
        private String profileUrl;
        @SerializedName("introduction")
        @Expose
        private String introduction;
        /**
         * An Integer here, whereas InterestsResponse.LikeResponse carries age as a string. It
         * stays null when the key is absent, so unboxing it without a check throws
         * NullPointerException.
         */
        @SerializedName("age")
        @Expose
        private Integer age;
        @SerializedName("country")
        @Expose
        private String country;
        @SerializedName("gender")
        @Expose
        private String gender;

        @SerializedName("distance")
        @Expose
        private String distance;

        /**
         * The income counts are strings in this model but Integers in LikeResponse. Code that
         * shows both must convert one form to the other, and a missing key leaves null rather than
         * "0".
         */
        @SerializedName("garlandIncome")
        @Expose
        private String garlandIncome;

        @SerializedName("sashesIncome")
        @Expose
        private String sashesIncome;

        /**
         * Primitive, so a missing key or a JSON null leaves the default false. Absent and false
         * cannot be told apart; the same holds for the three flags below.
         */
        @SerializedName("isGifted")
        @Expose
        private boolean isGifted;

        @SerializedName("hasReceivedGift")
        @Expose
        private boolean hasReceivedGift;

        /**
         * The JSON key hasLikedMe fills the field isLikedMe. Its accessors follow the field name,
         * so renaming the field does not change the JSON mapping while the annotation stays.
         */
        @SerializedName("hasLikedMe")
        @Expose
        private boolean isLikedMe;

        @SerializedName("isMutualLike")
        @Expose
        private boolean isMutualLike;

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public String getLastSeen() {
            return lastSeen;
        }

        public void setLastSeen(String lastSeen) {
            this.lastSeen = lastSeen;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getOtherPicture() {
            return otherPicture;
        }

        public void setOtherPicture(String otherPicture) {
            this.otherPicture = otherPicture;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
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

        public String getProfileUrl() {
            return profileUrl;
        }

        public void setProfileUrl(String profileUrl) {
            this.profileUrl = profileUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public Integer getAge() {
            return age;
        }

        public void setAge(Integer age) {
            this.age = age;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public String getGarlandIncome() {
            return garlandIncome;
        }

        public void setGarlandIncome(String garlandIncome) {
            this.garlandIncome = garlandIncome;
        }

        public String getSashesIncome() {
            return sashesIncome;
        }

        public void setSashesIncome(String sashesIncome) {
            this.sashesIncome = sashesIncome;
        }

        public boolean isGifted() {
            return isGifted;
        }

        public void setGifted(boolean isGifted) {
            this.isGifted = isGifted;
        }

        /**
         * Reads the same field as isGifted, so the two getters always return the same value.
         */
        public boolean isGiftSent() {
            return isGifted;
        }

        /**
         * Writes the same field as setGifted, so whichever of the two setters runs last decides
         * the value.
         */
        public void setGiftSent(boolean isGifted) {
            this.isGifted = isGifted;
        }

        public boolean isHasReceivedGift() {
            return hasReceivedGift;
        }

        public void setHasReceivedGift(boolean hasReceivedGift) {
            this.hasReceivedGift = hasReceivedGift;
        }

        /**
         * Reports the value that came from the hasLikedMe JSON key.
         */
        public boolean isLikedMe() {
            return isLikedMe;
        }

        public void setLikedMe(boolean likedMe) {
            isLikedMe = likedMe;
        }

        public boolean isMutualLike() {
            return isMutualLike;
        }

        public void setMutualLike(boolean mutualLike) {
            isMutualLike = mutualLike;
        }
    }
}
