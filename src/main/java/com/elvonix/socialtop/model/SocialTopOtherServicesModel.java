/*
 * Holds one extra service offer from JSON. Unlike the like and follow models, wanted and cost
 * arrive as ints here, and a separate service_id sits beside the row id.
 */
package com.elvonix.socialtop.model;

import com.google.gson.annotations.SerializedName;

public class SocialTopOtherServicesModel {

    /**
     * Arguments follow field order, and Gson never calls a constructor that takes arguments, so
     * nothing set here applies to parsed objects.
     */
    public SocialTopOtherServicesModel(int id, int service_id, String description, int wanted, int cost, String title, String long_description, int active) {
        this.id = id;
        this.service_id = service_id;
        this.description = description;
        this.wanted = wanted;
        this.cost = cost;
        this.title = title;
        this.long_description = long_description;
        this.active = active;
    }


    @SerializedName("id")
    public int id;

    @SerializedName("service_id")
    public int service_id;


    @SerializedName("description")
    public String description;


    @SerializedName("wanted")
    public int wanted;


    @SerializedName("cost")
    public int cost;


    /**
     * title, description and long_description are three separate text keys, and none falls back to
     * another when absent.
     */
    @SerializedName("title")
    public String title;

    @SerializedName("long_description")
    public String long_description;

    @SerializedName("active")
    public int active;




}
