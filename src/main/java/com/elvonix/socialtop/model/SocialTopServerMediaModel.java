/*
 * Holds one server-side media entry: owner id and username, media id, image and code, media type,
 * and the wanted amount and cost as ints.
 */
package com.elvonix.socialtop.model;

import com.google.gson.annotations.SerializedName;

public class SocialTopServerMediaModel {

    public SocialTopServerMediaModel(int id, int userid, String media_id, String media_image, int wanted, int cost, String media_code, int media_type, String username) {
        this.id = id;
        this.userid = userid;
        this.media_id = media_id;
        this.media_image = media_image;
        this.wanted = wanted;
        this.cost = cost;
        this.media_code = media_code;
        this.media_type = media_type;
        this.username = username;
    }

    @SerializedName("id")
    public int id;

    @SerializedName("userid")
    public int userid;

    @SerializedName("media_id")
    public String media_id;

    @SerializedName("media_image")
    public String media_image;

    @SerializedName("wanted")
    public int wanted;

    @SerializedName("cost")
    public int cost;

    @SerializedName("media_code")
    public String media_code;

    /**
     * media_type is an int here, whereas the order history model keeps a key of the same name as a
     * string, so values do not pass between them without conversion.
     */
    @SerializedName("media_type")
    public int media_type;

    @SerializedName("username")
    public String username;


}
