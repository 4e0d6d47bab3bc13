/*
 * Maps a startup response whose single data object holds a coin balance as a string, a message, a
 * status code, a param value and a nested config block. Values are reached only through getters
 * and setters on plain private fields, so a name-based JSON mapper must see keys spelled exactly
 * like these snake_case field names. Callers read settings through getData().getConfig(), and
 * either step returns null when its object was never set, so chained calls need a null check.
 * Missing numeric keys leave 0 and missing strings leave null.
 */
package com.elvonix.socialtop.model;

public class SocialTopSplashModel {

    /**
     * This is the only top-level field and every other value lives inside it, so an absent data
     * object leaves nothing else readable.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be created without an outer instance. It mixes a string coin
     * balance with int status values.
     */
    public static class DataBean {

        private ConfigBean config;
        /**
         * The coin balance is kept as text, so arithmetic with the int coin settings in config
         * needs parsing first; for example, "120" must become 120.
         */
        private String coins;
        private String message;
        /**
         * status_code and param are plain ints. This class attaches no meaning to their values,
         * and a missing key reads as 0.
         */
        private int status_code;
        private int param;

        public int getParam() {
            return param;
        }

        public void setParam(int param) {
            this.param = param;
        }

        public int getStatus_code() {
            return status_code;
        }

        public void setStatus_code(int status_code) {
            this.status_code = status_code;
        }

        public String getCoins() {
            return coins;
        }

        public void setCoins(String coins) {
            this.coins = coins;
        }

        /**
         * Returns null when no config object was set, so callers must check it before reading any
         * setting.
         */
        public ConfigBean getConfig() {
            return config;
        }

        public void setConfig(ConfigBean config) {
            this.config = config;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        /**
         * Flat holder of thirty settings, with ints for the coin, energy and other numeric
         * settings and strings for links, texts and images. It has no logic of its own, and each
         * field has exactly one getter and one setter that pass the value through unchanged.
         */
        public static class ConfigBean {

            private int daily_coins;
            /**
             * coin_deduct comes as a _0 and _1 pair, as coin_value does. Each pair is split across
             * separate fields rather than held in a list, so adding a third value means new fields
             * and accessors.
             */
            private int coin_deduct_1;
            private String more_image_ad;
            private int coin_value_0;
            private int coin_value_1;
            private int initial_coins;
            private int coin_deduct_0;
            /**
             * obsolete_this is an int, while obsolete_this_link and obsolete_msg are strings. The
             * three are separate keys, and none is derived from another.
             */
            private int obsolete_this;
            private String settings_link;
            private int id;
            private String obsolete_this_link;
            private int initial_energy;
            private String about_us;
            private String terms_of_service;
            private String feedback_url;
            private int rating_coins;
            private String social_media_link;
            private String privacy_policy_link;
            private String share_link;
            private String free_coins_link;
            /**
             * facade is read as an int like the other numeric settings, and no value range is
             * enforced here.
             */
            private int facade;
            private String banner_link;
            private String faq_link;
            /**
             * show_banner is an int kept apart from banner_image, banner_desc and banner_link. The
             * class does not tie them together, so any of those strings can be null whatever
             * show_banner holds.
             */
            private int show_banner;
            private String banner_image;
            private String banner_desc;
            private int has_insta;
            private String obsolete_msg;
            /**
             * dollar_value is a string while the coin values are ints, so any price conversion
             * needs this text parsed first.
             */
            private String dollar_value;
            /**
             * buy_deprecated is an int with no checks, and a missing key leaves 0.
             */
            private int buy_deprecated;


            public int getBuy_deprecated() {
                return buy_deprecated;
            }

            /**
             * Setters store the value as given, with no range or null check, so a negative amount
             * or a null link passes through unchanged.
             */
            public void setBuy_deprecated(int buy_deprecated) {
                this.buy_deprecated = buy_deprecated;
            }


            public String getDollar_value() {
                return dollar_value;
            }

            public void setDollar_value(String dollar_value) {
                this.dollar_value = dollar_value;
            }

            public int getShow_banner() {
                return show_banner;
            }

            public void setShow_banner(int show_banner) {
                this.show_banner = show_banner;
            }

            public String getBanner_image() {
                return banner_image;
            }

            public void setBanner_image(String banner_image) {
                this.banner_image = banner_image;
            }

            public String getBanner_desc() {
                return banner_desc;
            }

            public void setBanner_desc(String banner_desc) {
                this.banner_desc = banner_desc;
            }

            public int getHas_insta() {
                return has_insta;
            }

            public void setHas_insta(int has_insta) {
                this.has_insta = has_insta;
            }

            public String getBanner_link() {
                return banner_link;
            }

            public void setBanner_link(String banner_link) {
                this.banner_link = banner_link;
            }

            public String getFaq_link() {
                return faq_link;
            }

            public void setFaq_link(String faq_link) {
                this.faq_link = faq_link;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getObsolete_this() {
                return obsolete_this;
            }

            public void setObsolete_this(int obsolete_this) {
                this.obsolete_this = obsolete_this;
            }


            public String getObsolete_msg() {
                return obsolete_msg;
            }

            public void setObsolete_msg(String obsolete_msg) {
                this.obsolete_msg = obsolete_msg;
            }

            public int getFacade() {
                return facade;
            }

            public void setFacade(int facade) {
                this.facade = facade;
            }

            public String getSettings_link() {
                return settings_link;
            }

            public void setSettings_link(String settings_link) {
                this.settings_link = settings_link;
            }

            public String getMore_image_ad() {
                return more_image_ad;
            }

            public void setMore_image_ad(String more_image_ad) {
                this.more_image_ad = more_image_ad;
            }

            public String getObsolete_this_link() {
                return obsolete_this_link;
            }

            public void setObsolete_this_link(String obsolete_this_link) {
                this.obsolete_this_link = obsolete_this_link;
            }

            public int getCoin_value_0() {
                return coin_value_0;
            }

            public void setCoin_value_0(int coin_value_0) {
                this.coin_value_0 = coin_value_0;
            }

            public int getCoin_value_1() {
                return coin_value_1;
            }

            public void setCoin_value_1(int coin_value_1) {
                this.coin_value_1 = coin_value_1;
            }

            public int getCoin_deduct_0() {
                return coin_deduct_0;
            }

            public void setCoin_deduct_0(int coin_deduct_0) {
                this.coin_deduct_0 = coin_deduct_0;
            }

            public int getCoin_deduct_1() {
                return coin_deduct_1;
            }

            public void setCoin_deduct_1(int coin_deduct_1) {
                this.coin_deduct_1 = coin_deduct_1;
            }

            /**
             * Getters return fields directly, so a value changed through a setter is seen by every
             * holder of this config object.
             */
            public int getDaily_coins() {
                return daily_coins;
            }

            public void setDaily_coins(int daily_coins) {
                this.daily_coins = daily_coins;
            }

            public int getInitial_coins() {
                return initial_coins;
            }

            public void setInitial_coins(int initial_coins) {
                this.initial_coins = initial_coins;
            }

            public int getInitial_energy() {
                return initial_energy;
            }

            public void setInitial_energy(int initial_energy) {
                this.initial_energy = initial_energy;
            }

            public String getAbout_us() {
                return about_us;
            }

            public void setAbout_us(String about_us) {
                this.about_us = about_us;
            }

            public String getTerms_of_service() {
                return terms_of_service;
            }

            public void setTerms_of_service(String terms_of_service) {
                this.terms_of_service = terms_of_service;
            }

            public String getFeedback_url() {
                return feedback_url;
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

            public String getShare_link() {
                return share_link;
            }

            public void setShare_link(String share_link) {
                this.share_link = share_link;
            }

            public String getSocial_media_link() {
                return social_media_link;
            }

            public void setSocial_media_link(String social_media_link) {
                this.social_media_link = social_media_link;
            }

            public String getFree_coins_link() {
                return free_coins_link;
            }

            public void setFree_coins_link(String free_coins_link) {
                this.free_coins_link = free_coins_link;
            }

            /**
             * Last accessors of the config block. Like the other string getters, this returns null
             * when the key was absent.
             */
            public String getPrivacy_policy_link() {
                return privacy_policy_link;
            }

            public void setPrivacy_policy_link(String privacy_policy_link) {
                this.privacy_policy_link = privacy_policy_link;
            }
        }
    }
}
