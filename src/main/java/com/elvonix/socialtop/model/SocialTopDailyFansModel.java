/*
 * Holds one daily-fans package from JSON. Fans, days and active are ints, price stays a string,
 * and a transaction_id string sits beside the numeric id.
 */
package com.elvonix.socialtop.model;

import com.google.gson.annotations.SerializedName;

public class SocialTopDailyFansModel {

    /**
     * Gson builds this class without calling this constructor, since no no-argument one exists, so
     * missing keys in parsed objects leave 0 or null.
     */
    public SocialTopDailyFansModel(int id, String transaction_id, int fans, int days, String price, int active) {
        this.id = id;
        this.transaction_id = transaction_id;
        this.fans = fans;
        this.days = days;
        this.price = price;
        this.active = active;
    }


    @SerializedName("id")
    public int id;

    @SerializedName("transaction_id")
    public String transaction_id;


    @SerializedName("fans")
    public int fans;


    @SerializedName("days")
    public int days;


    @SerializedName("price")
    public String price;

    @SerializedName("active")
    public int active;




}
