/*
 * Builds each server address by joining one base URL with an endpoint path, and turns a failed
 * Volley request into a toast. All addresses are static final strings computed when the class
 * loads, so the "socialtop.base_url" system property must be set before anything first touches
 * this class; setting it later changes nothing.
 */
package com.elvonix.socialtop.request;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;

/**
 * Server addresses, all on one base URL. The system property "socialtop.base_url" sets the base,
 * so a run points the app at the server on this machine.
 */
public class SocialTopUrls {

    /**
     * With the property set to a base ending in "/", every endpoint is that base plus its path,
     * for example base + "attempt_login".
     */
    public static final String BASE_URL = System.getProperty("socialtop.base_url", "http://localhost:8080/");

    public static final String attempt_login = BASE_URL + "attempt_login";
    public static final String register_user = BASE_URL + "register_user";
    public static final String reset_login = BASE_URL + "reset_login";
    public static final String socialtop_add_user = BASE_URL + "socialtop_add_user";
    /**
     * Unlike the other endpoints, this one ends in a slash, so callers are expected to append a
     * further path segment.
     */
    public static final String social_friends_req = BASE_URL + "profile/";
    public static final String socialtop_fansType = BASE_URL + "socialtop_fansType";
    public static final String socialtop_fansPrice = BASE_URL + "socialtop_fansPrice";
    public static final String socialtop_likePrice2 = BASE_URL + "socialtop_likePrice2";
    public static final String social_addOrder = BASE_URL + "social_addOrder";
    public static final String social_addOrder2 = BASE_URL + "social_addOrder2";
    public static final String social_addOtherCampaign = BASE_URL + "social_addOtherCampaign";
    public static final String social_dailyBonusCheck = BASE_URL + "social_dailyBonusCheck";
    public static final String social_vipList = BASE_URL + "social_vipList";
    public static final String social_vipOrder = BASE_URL + "social_vipOrder";
    public static final String social_buyCoinsGoogle = BASE_URL + "social_buyCoinsGoogle";
    public static final String social_buyVipGoogle = BASE_URL + "social_buyVipGoogle";
    public static final String social_buyCoinsList = BASE_URL + "social_buyCoinsList";
    public static final String social_otherServices = BASE_URL + "social_otherServices";
    public static final String social_orderHistory = BASE_URL + "social_orderHistory";

    /**
     * Tells the user why a request failed: no answer from the server, or the HTTP status it gave.
     */
    public void SocialTopErrorHandling(Context context, VolleyError error) {
        // A null networkResponse means no HTTP answer arrived at all, such as a refused connection
        // or a timeout; otherwise the status is shown, so a 503 answer reads "Server error 503,
        // please try again later".
        String message = error.networkResponse == null
                ? "Cannot reach the server, please check your connection"
                : "Server error " + error.networkResponse.statusCode + ", please try again later";
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
