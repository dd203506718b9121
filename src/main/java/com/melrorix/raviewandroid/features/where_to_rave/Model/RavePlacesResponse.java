package com.melrorix.raviewandroid.features.where_to_rave.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RavePlacesResponse {

    @SerializedName("count")
    @Expose
    private Integer count;
    @SerializedName("raveplaces")
    @Expose
    private List<Raveplace> raveplaces = null;

    public Integer getCount() {
        return count;
    }

    public List<Raveplace> getRaveplaces() {
        return raveplaces;
    }

    public void setRaveplaces(List<Raveplace> raveplaces) {
        this.raveplaces = raveplaces;
    }

    public class Raveplace {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("about")
        @Expose
        private String about;
        @SerializedName("contactNumber")
        @Expose
        private String contactNumber;
        @SerializedName("latitude")
        @Expose
        private Double latitude;
        @SerializedName("longitude")
        @Expose
        private Double longitude;
        @SerializedName("profilePicture")
        @Expose
        private String profilePicture;
        @SerializedName("otherPicture")
        @Expose
        private String otherPicture;
        @SerializedName("timings")
        @Expose
        private List<Timing> timings = null;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAbout() {
            return about;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
        }

        public Double getLatitude() {
            return latitude;
        }

        public void setLatitude(Double latitude) {
            this.latitude = latitude;
        }

        public Double getLongitude() {
            return longitude;
        }

        public void setLongitude(Double longitude) {
            this.longitude = longitude;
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

        public List<Timing> getTimings() {
            return timings;
        }

        public void setTimings(List<Timing> timings) {
            this.timings = timings;
        }
    }

    public class Timing {

        @SerializedName("days")
        @Expose
        private String days;
        @SerializedName("time")
        @Expose
        private String time;

        public String getDays() {
            return days;
        }

        public void setDays(String days) {
            this.days = days;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
