/*
 * Gson model for an income response: a list of exchange entries, each pairing a gift type with a
 * minimum income and a price, all kept as strings.
 */
package com.melrorix.raviewandroid.features.income.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IncomeResponse implements Serializable {

    @SerializedName("exchangePriceList")
    @Expose
    private List<ExchangePriceList> exchangePriceList = null;

    public List<ExchangePriceList> getExchangePriceList() {
        return exchangePriceList;
    }

    public void setExchangePriceList(List<ExchangePriceList> exchangePriceList) {
        this.exchangePriceList = exchangePriceList;
    }

    /**
     * Non-static inner class, so creating one outside parsing needs an enclosing IncomeResponse
     * instance.
     */
    public class ExchangePriceList implements Serializable {

        @SerializedName("giftType")
        @Expose
        private String giftType;
        /**
         * Numeric text is stored unparsed; callers comparing amounts must convert it themselves.
         */
        @SerializedName("minimumIncome")
        @Expose
        private String minimumIncome;
        @SerializedName("price")
        @Expose
        private String price;

        public String getGiftType() {
            return giftType;
        }

        public void setGiftType(String giftType) {
            this.giftType = giftType;
        }

        public String getMinimumIncome() {
            return minimumIncome;
        }

        public void setMinimumIncome(String minimumIncome) {
            this.minimumIncome = minimumIncome;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

    }
}
