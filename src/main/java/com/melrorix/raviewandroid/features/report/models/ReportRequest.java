package com.melrorix.raviewandroid.features.report.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportRequest {

    @SerializedName("reportedUser")
    @Expose
    private String reportedUser;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * @return The reportedUser
     */
    public String getReportedUser() {
        return reportedUser;
    }

    /**
     * @param reportedUser The reportedUser
     */
    public void setReportedUser(String reportedUser) {
        this.reportedUser = reportedUser;
    }

    /**
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

}
