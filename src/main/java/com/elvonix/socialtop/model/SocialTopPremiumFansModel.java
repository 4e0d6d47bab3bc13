/*
 * Holds one premium fans package from JSON. Wanted and active are ints, while cost, discount and
 * transaction_id stay strings.
 */
package com.elvonix.socialtop.model;

import com.google.gson.annotations.SerializedName;

public class SocialTopPremiumFansModel {

    /**
     * Argument order matches field order, and Gson builds parsed objects without calling this
     * constructor.
     */
    public SocialTopPremiumFansModel(String transaction_id, int wanted, String cost, String discount, int active) {
        this.transaction_id = transaction_id;
        this.wanted = wanted;
        this.cost = cost;
        this.discount = discount;
        this.active = active;
    }


    @SerializedName("transaction_id")
    public String transaction_id;

    @SerializedName("wanted")
    public int wanted;


    @SerializedName("cost")
    public String cost;


    @SerializedName("discount")
    public String discount;


    @SerializedName("active")
    public int active;




}
