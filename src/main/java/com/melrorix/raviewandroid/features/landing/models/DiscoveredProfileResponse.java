/*
 * Gson-mapped reply listing discovered user profiles together with a count. Gson fills count and
 * the discoveredUsers list, creating one DiscoveredUser per JSON element, and callers read the
 * results through getters. Several Java field names differ from their JSON keys, so the
 * @SerializedName value, not the field name, decides which key is read.
 */
package com.melrorix.raviewandroid.features.landing.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DiscoveredProfileResponse {

    /**
     * Primitive int, so a missing count reads 0. It is a separate value from the list size, and
     * nothing here keeps the two in step.
     */
    @SerializedName("count")
    @Expose
    private int count;

    /**
     * Null when the key is absent and empty when the JSON array is empty.
     */
    @SerializedName("discoveredUsers")
    @Expose
    private List<DiscoveredUser> discoveredUsers = null;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DiscoveredUser> getDiscoveredUsers() {
        return discoveredUsers;
    }

    public void setDiscoveredUsers(List<DiscoveredUser> discoveredUsers) {
        this.discoveredUsers = discoveredUsers;
    }

    /**
     * One discovered profile. Boolean flags are primitives and read false when missing, while
     * userId, age and distance are boxed and stay null, so unboxing them without a check can
     * throw.
     */
    public class DiscoveredUser {

        @SerializedName("isTopRaver")
        @Expose
        private boolean isTopRaver;

        @SerializedName("isGifted")
        @Expose
        private boolean isGifted;

        @SerializedName("userId")
        @Expose
        private Integer userId;

        /**
         * The JSON key hasLikedMe is stored in isLikedMe and read through isLikedMe().
         */
        @SerializedName("hasLikedMe")
        @Expose
        private boolean isLikedMe;

        @SerializedName("name")
        @Expose
        private String name;

        /**
         * age is a Double, so any whole-number display needs rounding or truncation by the caller.
         */
        @SerializedName("age")
        @Expose
        private Double age;

        @SerializedName("gender")
        @Expose
        private String gender;

        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;

        @SerializedName("otherPicture")
        @Expose
        private String otherPicture;

        @SerializedName("distance")
        @Expose
        private Double distance;

        @SerializedName("introduction")
        @Expose
        private String introduction;

        /**
         * sashesIncome is stored as sashesCount, and garlandIncome below is stored as
         * garlandsCount; a search by JSON key must use the annotation values.
         */
        @SerializedName("sashesIncome")
        @Expose
        private String sashesCount;

        @SerializedName("height")
        @Expose
        private String height;

        @SerializedName("interest")
        @Expose
        private String interest;

        @SerializedName("garlandIncome")
        @Expose
        private String garlandsCount;

        @SerializedName("country")
        @Expose
        private String country;

        @SerializedName("lastSeen")
        @Expose
        private String lastSeen;



        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public boolean isLikedMe() {
            return isLikedMe;
        }

        public void setLikedMe(boolean isLikedMe) {
            this.isLikedMe = isLikedMe;
        }

        public boolean isGifted() {
            return isGifted;
        }

        public void setGifted(boolean isGifted) {
            this.isGifted = isGifted;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getAge() {
            return age;
        }

        public void setAge(Double age) {
            this.age = age;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getOtherPicture() {
            return otherPicture;
        }

        public void setOtherPicture(String otherPicture) {
            this.otherPicture = otherPicture;
        }

        public Double getDistance() {
            return distance;
        }

        public void setDistance(Double distance) {
            this.distance = distance;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getSashesCount() {
            return sashesCount;
        }

        public void setSashesCount(String sashesCount) {
            this.sashesCount = sashesCount;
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

        public String getGarlandsCount() {
            return garlandsCount;
        }

        public void setGarlandsCount(String garlandsCount) {
            this.garlandsCount = garlandsCount;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getLastSeen() {
            return lastSeen;
        }

        public void setLastSeen(String lastSeen) {
            this.lastSeen = lastSeen;
        }

        /**
         * getIsTopRaver/setIsTopRaver and isTopRaver/setTopRaver both read and write the same
         * isTopRaver field, so either pair may be used and the two never disagree.
         */
        public boolean getIsTopRaver() {
            return isTopRaver;
        }

        public void setIsTopRaver(boolean topRaver) {
            isTopRaver = topRaver;
        }

        public boolean isTopRaver() {
            return isTopRaver;
        }

        public void setTopRaver(boolean topRaver) {
            isTopRaver = topRaver;
        }
    }
}
