/*
 * Gson maps a JSON object whose "raveCategoryList" array becomes a list of inner RaveCategoryList
 * objects, each carrying a category name, numeric id and image path. @Expose on every field keeps
 * them mapped even when Gson is built to exclude unannotated fields.
 */
package com.melrorix.raviewandroid.features.where_to_rave.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RaveCategoriesResponse {

    @SerializedName("raveCategoryList")
    @Expose
    private List<RaveCategoryList> raveCategoryList = null;

    public List<RaveCategoryList> getRaveCategoryList() {
        return raveCategoryList;
    }

    public void setRaveCategoryList(List<RaveCategoryList> raveCategoryList) {
        this.raveCategoryList = raveCategoryList;
    }

    /**
     * One array element; RaveCategoriesAdapter reads its path for the row image and its name for
     * the row text.
     */
    public class RaveCategoryList {

        @SerializedName("category_name")
        @Expose
        private String categoryName;
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("path")
        @Expose
        private String path;

        public String getCategoryName() {
            return categoryName;
        }

        public Integer getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public void setPath(String path) {
            this.path = path;
        }

    }
}
