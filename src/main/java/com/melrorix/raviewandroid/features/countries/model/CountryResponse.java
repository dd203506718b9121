package com.melrorix.raviewandroid.features.countries.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryResponse {

    @SerializedName("countriesList")
    @Expose
    private List<CountriesList> countriesList = null;

    public List<CountriesList> getCountriesList() {
        return countriesList;
    }

    public void setCountriesList(List<CountriesList> countriesList) {
        this.countriesList = countriesList;
    }

    public class CountriesList {

        @SerializedName("code")
        @Expose
        private String code;
        @SerializedName("name")
        @Expose
        private String name;
        private transient boolean countrySelected;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isCountrySelected() {
            return countrySelected;
        }

        public void setCountrySelected(boolean countrySelected) {
            this.countrySelected = countrySelected;
        }
    }
}
