package com.elvonix.socialtop.model;

import com.google.gson.annotations.SerializedName;

/**
 * One tile of a category grid: its label, the drawable name of its image and its colour.
 */
public class SocialTopHashtagsGSONModel {

    @SerializedName("name")
    public String name;
    @SerializedName("image")
    public String image;
    @SerializedName("color")
    public String color;
}
