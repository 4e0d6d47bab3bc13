/*
 * Holds one order record mapped from JSON by Gson. Only id is numeric; status, order id, date,
 * media type, wanted amount and username all stay strings for callers to parse.
 */
package com.elvonix.socialtop.model;

import com.google.gson.annotations.SerializedName;

public class OrderHistoryModel {

    @SerializedName("id")
    public int id;

    @SerializedName("smm_status")
    public String smm_status;

    @SerializedName("smm_orderid")
    public String smm_orderid;

    @SerializedName("date")
    public String date;

    @SerializedName("media_type")
    public String media_type;

    @SerializedName("wanted")
    public String wanted;

    @SerializedName("username")
    public String username;



}
