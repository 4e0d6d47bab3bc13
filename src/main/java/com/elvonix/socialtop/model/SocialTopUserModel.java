/*
 * Pairs a display name with an image name, and the field imageName reads and writes the JSON key
 * "image".
 */
package com.elvonix.socialtop.model;

import com.google.gson.annotations.SerializedName;

public class SocialTopUserModel {

    public SocialTopUserModel(String name, String imageName) {
        this.name = name;
        this.imageName = imageName;
    }


    @SerializedName("name")
    public String name;


    @SerializedName("image")
    public String imageName;



}
