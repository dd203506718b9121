/*
 * Gson-mapped holder for a limit, an offset and a category id, serialized under the JSON keys
 * named in each annotation.
 */
package com.melrorix.raviewandroid.features.where_to_rave.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RavePlacesRequest {

    /**
     * All three fields are strings, so a number set here is written as a JSON string, for example
     * "10" rather than 10.
     */
    @SerializedName("limit")
    @Expose
    private String limit;
    @SerializedName("offset")
    @Expose
    private String offset;
    @SerializedName("raveCategoryId")
    @Expose
    private String raveCategoryId;

    public String getLimit() {
        return limit;
    }

    public String getOffset() {
        return offset;
    }

    public String getRaveCategoryId() {
        return raveCategoryId;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setRaveCategoryId(String raveCategoryId) {
        this.raveCategoryId = raveCategoryId;
    }
}
