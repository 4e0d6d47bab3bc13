/*
 * Holds one follow package from JSON. Id and active are ints, while the wanted amount, coin cost
 * and type stay strings.
 */
package com.elvonix.socialtop.model;

import com.google.gson.annotations.SerializedName;

public class SocialTopFollowModel {

    public SocialTopFollowModel(int id, String follow, String coins, String type, int active) {
        this.id = id;
        this.follow = follow;
        this.coins = coins;
        this.type = type;
        this.active = active;
    }


    @SerializedName("id")
    public int id;


    /**
     * Field follow reads the JSON key "wanted", so renaming the field does not change what is
     * parsed.
     */
    @SerializedName("wanted")
    public String follow;


    @SerializedName("coins")
    public String coins;


    @SerializedName("type")
    public String type;

    @SerializedName("active")
    public int active;

}
