/*
 * Wraps a user object with follower, following and media counts plus an anonymous-picture flag.
 * Callers reach the counts through getUser(), so a user that was never set returns null and
 * chained calls then fail.
 */
package com.elvonix.socialtop.model;

public class SocialTopOutUserInfoModel {


    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * Static nested class, so it can be created without an outer instance. Unset ints stay 0 and
     * the boolean stays false.
     */
    public static class UserBean {

        private int follower_count;
        private int media_count;
        private boolean has_anonymous_profile_picture;
        private int following_count;

        public int getFollower_count() {
            return follower_count;
        }

        public void setFollower_count(int follower_count) {
            this.follower_count = follower_count;
        }

        public int getMedia_count() {
            return media_count;
        }

        public void setMedia_count(int media_count) {
            this.media_count = media_count;
        }

        /**
         * The getter keeps the field's has_ prefix after is, giving isHas_…, which bean
         * introspection still reads as the boolean property has_anonymous_profile_picture.
         */
        public boolean isHas_anonymous_profile_picture() {
            return has_anonymous_profile_picture;
        }

        public void setHas_anonymous_profile_picture(boolean has_anonymous_profile_picture) {
            this.has_anonymous_profile_picture = has_anonymous_profile_picture;
        }

        public int getFollowing_count() {
            return following_count;
        }

        public void setFollowing_count(int following_count) {
            this.following_count = following_count;
        }
    }

}
