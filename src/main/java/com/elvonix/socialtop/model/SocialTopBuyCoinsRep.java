/*
 * Describes one coin purchase option read from JSON with Gson. Id, active, coin amount, price and
 * transaction id are kept as strings, and only discount is an int.
 */
package com.elvonix.socialtop.model;

import com.google.gson.annotations.SerializedName;

public class SocialTopBuyCoinsRep {

    @SerializedName("id")
    public String id;

    @SerializedName("active")
    public String active;

    @SerializedName("coins_value")
    public String coins_value;


    @SerializedName("price")
    public String price;

    @SerializedName("transaction_id")
    public String transaction_id;
    /**
     * This annotation applies to discount below, because the blank line between them does not
     * detach it, so discount still reads the "discount" key.
     */
    @SerializedName("discount")

    public int discount;

    /**
     * Takes discount before transaction_id, unlike the field order, so callers passing arguments
     * by position must keep that sequence.
     */
    public SocialTopBuyCoinsRep(String id, String active, String coins_value, String price, int discount, String transaction_id) {
        this.id = id;
        this.active = active;
        this.coins_value = coins_value;
        this.price = price;
        this.discount = discount;
        this.transaction_id = transaction_id;
    }

}
