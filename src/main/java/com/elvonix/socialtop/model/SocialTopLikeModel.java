/*
 * Holds one like package from JSON with an int id and active, and a string amount and coin cost.
 */
package com.elvonix.socialtop.model;

import com.google.gson.annotations.SerializedName;

public class SocialTopLikeModel {

    public SocialTopLikeModel(int id, String like, String coins, int active) {
        this.id = id;
        this.like = like;
        this.coins = coins;
        this.active = active;
    }


    @SerializedName("id")
    public int id;


    /**
     * Field like is filled from the JSON key "wanted", not "like".
     */
    @SerializedName("wanted")
    public String like;


    @SerializedName("coins")
    public String coins;

    @SerializedName("active")
    public int active;




}
