/*
 * Holds one fan type entry with an int id and a text description. Its int active value comes from
 * the camelCase key isActive, not the "active" key the other models use.
 */
package com.elvonix.socialtop.model;

import com.google.gson.annotations.SerializedName;

public class SocialTopFansTypeModel {

    @SerializedName("id")
    public int id;

    @SerializedName("fan_desc")
    public String fan_desc;

    @SerializedName("isActive")
    public int isActive;

    public SocialTopFansTypeModel(int id, String fan_desc, int isActive) {
        this.id = id;
        this.fan_desc = fan_desc;
        this.isActive = isActive;
    }

}
