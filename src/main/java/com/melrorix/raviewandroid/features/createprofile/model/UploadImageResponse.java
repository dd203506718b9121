/*
 * Maps the JSON reply for an uploaded image to its original file name and the file name generated
 * for it. Both are read from the keys given in @SerializedName.
 */
package com.melrorix.raviewandroid.features.createprofile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadImageResponse {

    @SerializedName("fileName")
    @Expose
    private String fileName;
    /**
     * Holds the same kind of value as ProfilePicDoc.generatedFileName, so it can be copied across
     * when building a profile request.
     */
    @SerializedName("generatedFileName")
    @Expose
    private String generatedFileName;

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

}
