/*
 * Android application class that stores itself in a static field in onCreate; getInstance returns
 * that object, or null if called before the application is created. It owns one lazily built
 * Volley queue that requests are added to through addToRequestQueue, and holds session values in
 * memory: the star balance, prices, links, banner data and the looked-up account. Only the user id
 * and password go to SharedPreferences; every other field falls back to 0, "" or false when the
 * process restarts and must be set again.
 */
package com.elvonix.socialtop;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Application singleton: the Volley request queue and the signed-in user's session values. The
 * user id and password are also kept in preferences, where the splash looks for a returning user.
 */
public class SocialTopController extends Application {

    /**
     * Default tag for requests queued with a null or empty tag.
     */
    public static final String TAG = SocialTopController.class.getSimpleName();
    /**
     * Name of the preferences file; changing it would make stored ids and passwords unreadable to
     * getUserid and getPassword.
     */
    private static final String PREFS_NAME = "SOCIALTOP_APP_BBS";
    private static SocialTopController mInstance;
    private RequestQueue mRequestQueue;
    private SharedPreferences preferences;

    /**
     * Plain ints that stay 0 until their setters run.
     */
    private int coins, coin_value_like, coin_value_follow, coin_deduct_like, coin_deduct_follow;
    private int rating_coins, daily_coins, show_banner, has_insta, buy_deprecated;
    private int followers, following;
    private boolean isPrivate;
    /**
     * Strings start as "" rather than null, so their getters return null only if a setter was
     * given null.
     */
    private String settings_link = "", more_image_ad = "", about_us_link = "", terms_of_service = "";
    private String feedback_url = "", freecoinslink = "", privacypolicy = "", share_link = "", faq_link = "";
    private String banner_image = "", banner_desc = "", banner_link = "", deprecate_msg = "", deprecate_link = "";
    private String dollar_value = "", social_media_link = "", JSONPosts = "", out_userid = "", out_username = "";
    private String profile_pic = "", st_open = "", user_agent = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any getInstance call, since every caller reaches the queue and session
        // through this field.
        mInstance = this;
        preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    }

    /**
     * The field is written once, in onCreate on the main thread, before activities start.
     */
    public static synchronized SocialTopController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built on first use with the application context, so the queue never holds on to an
        // activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // TextUtils.isEmpty treats both null and "" as empty, so the friends adapter's "" tag
        // becomes TAG.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public String getUserid() {
        // Returns "" when no id has been stored yet.
        return preferences.getString("SOCIALTOP_USER_ID", "");
    }

    public void setUserid(String userid) {
        // apply writes to disk in the background, but the new value is visible at once to later
        // getString calls.
        preferences.edit().putString("SOCIALTOP_USER_ID", userid).apply();
    }

    public String getPassword() {
        // Kept in the same preferences file as the user id, under its own key, and returns "" when
        // absent.
        return preferences.getString("UNIQUE_PASS", "");
    }

    public void setPassword(String password) {
        preferences.edit().putString("UNIQUE_PASS", password).apply();
    }

    public int getCoins() {
        // In memory only; MainActivity reads it in onResume and the friends adapter sets it from
        // each order response.
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getSettings_link() {
        return settings_link;
    }

    public void setSettings_link(String settings_link) {
        this.settings_link = settings_link;
    }

    public void setMore_image_ad(String more_image_ad) {
        this.more_image_ad = more_image_ad;
    }

    public void setCoin_value_like(int coin_value_like) {
        this.coin_value_like = coin_value_like;
    }

    public void setCoin_value_follow(int coin_value_follow) {
        this.coin_value_follow = coin_value_follow;
    }

    public void setCoin_deduct_like(int coin_deduct_like) {
        this.coin_deduct_like = coin_deduct_like;
    }

    public void setCoin_deduct_follow(int coin_deduct_follow) {
        this.coin_deduct_follow = coin_deduct_follow;
    }

    public void setAbout_us_link(String about_us_link) {
        this.about_us_link = about_us_link;
    }

    public String getTerms_of_service() {
        return terms_of_service;
    }

    public void setTerms_of_service(String terms_of_service) {
        this.terms_of_service = terms_of_service;
    }

    public void setFeedback_url(String feedback_url) {
        this.feedback_url = feedback_url;
    }

    public int getRating_coins() {
        return rating_coins;
    }

    public void setRating_coins(int rating_coins) {
        this.rating_coins = rating_coins;
    }

    public int getDaily_coins() {
        return daily_coins;
    }

    public void setDaily_coins(int daily_coins) {
        this.daily_coins = daily_coins;
    }

    public String getFreeCoinsLink() {
        return freecoinslink;
    }

    public void setFreecoinslink(String freecoinslink) {
        this.freecoinslink = freecoinslink;
    }

    public String getPrivacyPolicy() {
        return privacypolicy;
    }

    public void setPrivacypolicy(String privacypolicy) {
        this.privacypolicy = privacypolicy;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public void setFaq_link(String faq_link) {
        this.faq_link = faq_link;
    }

    public void setShow_banner(int show_banner) {
        this.show_banner = show_banner;
    }

    public void setBanner_image(String banner_image) {
        this.banner_image = banner_image;
    }

    public void setBanner_desc(String banner_desc) {
        this.banner_desc = banner_desc;
    }

    public void setBanner_link(String banner_link) {
        this.banner_link = banner_link;
    }

    public void setHas_insta(int has_insta) {
        this.has_insta = has_insta;
    }

    public int getBuy_deprecated() {
        return buy_deprecated;
    }

    public void setBuy_deprecated(int buy_deprecated) {
        this.buy_deprecated = buy_deprecated;
    }

    public String getDeprecate_msg() {
        return deprecate_msg;
    }

    public void setDeprecate_msg(String deprecate_msg) {
        this.deprecate_msg = deprecate_msg;
    }

    public String getDeprecate_link() {
        return deprecate_link;
    }

    public void setDeprecate_link(String deprecate_link) {
        this.deprecate_link = deprecate_link;
    }

    public void setDollar_value(String dollar_value) {
        this.dollar_value = dollar_value;
    }

    public void setSocial_media_link(String social_media_link) {
        this.social_media_link = social_media_link;
    }

    public String getJSONPosts() {
        return JSONPosts;
    }

    public void setJSONPosts(String JSONPosts) {
        this.JSONPosts = JSONPosts;
    }

    /**
     * out_userid, out_username and profile_pic describe the account MainActivity passes to the
     * fans adapter; this id is sent as media_id, while getUserid goes out as userid.
     */
    public String getOut_userid() {
        return out_userid;
    }

    public void setOut_userid(String out_userid) {
        this.out_userid = out_userid;
    }

    public String getOut_username() {
        return out_username;
    }

    public void setOut_username(String out_username) {
        this.out_username = out_username;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFollowing() {
        return following;
    }

    public void setFollowing(int following) {
        this.following = following;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public void setSt_open(String st_open) {
        this.st_open = st_open;
    }

    public String getUser_agent() {
        return user_agent;
    }
}
