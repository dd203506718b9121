/*
 * Gson model for one page of like entries. It holds a count and a list of LikeResponse items, each
 * field mapped from the JSON key given in its SerializedName. The presenter passes this object to
 * the view's setData, and LikeAdapter displays the items: age is a string it parses to a number,
 * the two income counters are nullable Integers shown as "0" when absent, and the profile picture
 * URL is its image cache key.
 */
package com.melrorix.raviewandroid.features.user_interests.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InterestsResponse {
    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("likeResponse")
    @Expose
    private List<InterestsResponse.LikeResponse> likeResponse = null;

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public List<InterestsResponse.LikeResponse> getLikeResponse() {
        return likeResponse;
    }

    public void setLikeResponse(List<InterestsResponse.LikeResponse> likeResponse) {
        this.likeResponse = likeResponse;
    }

    public class LikeResponse {

        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        /**
         * A string here, unlike the Integer age in MemberDetailResponse. LikeAdapter parses it
         * with Double.parseDouble and drops any fraction.
         */
        @SerializedName("age")
        @Expose
        private String age;
        @SerializedName("userId")
        @Expose
        private Integer userId;
        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Boxed, so a missing key leaves null, which LikeAdapter shows as "0". The same holds for
         * sashesIncome below.
         */
        @SerializedName("garlandIncome")
        @Expose
        private Integer garlandIncome;
        @SerializedName("sashesIncome")
        @Expose
        private Integer sashesIncome;

        public String getProfilePicture() {
            return profilePicture;
        }

        public void setProfilePicture(String profilePicture) {
            this.profilePicture = profilePicture;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getGarlandIncome() {
            return garlandIncome;
        }

        public void setGarlandIncome(Integer garlandIncome) {
            this.garlandIncome = garlandIncome;
        }

        public Integer getSashesIncome() {
            return sashesIncome;
        }

        public void setSashesIncome(Integer sashesIncome) {
            this.sashesIncome = sashesIncome;
        }
    }
}
