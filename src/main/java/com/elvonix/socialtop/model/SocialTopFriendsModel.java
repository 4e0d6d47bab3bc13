/*
 * Gson target for a profile JSON object: each nesting level is its own static class, and fields
 * are private and named exactly like the JSON keys, so renaming one stops it from being filled.
 * Missing keys leave object fields null and primitives at 0 or false, so callers reading the chain
 * entry_data, ProfilePage[0], graphql, user must expect nulls or an empty list at each step.
 */
package com.elvonix.socialtop.model;

import java.util.List;

/**
 * The profile page's window._sharedData JSON, down to the fields of the user that the account
 * screen reads: entry_data.ProfilePage[0].graphql.user.
 */
public class SocialTopFriendsModel {

    private EntryDataBean entry_data;

    public EntryDataBean getEntry_data() {
        return entry_data;
    }

    public static class EntryDataBean {
        /**
         * Capitalised to match the "ProfilePage" key; Gson maps by field name here.
         */
        private List<ProfilePageBean> ProfilePage;

        public List<ProfilePageBean> getProfilePage() {
            return ProfilePage;
        }
    }

    public static class ProfilePageBean {
        private GraphqlBean graphql;

        public GraphqlBean getGraphql() {
            return graphql;
        }
    }

    public static class GraphqlBean {
        private UserBean user;

        public UserBean getUser() {
            return user;
        }
    }

    public static class UserBean {
        private String id;
        private boolean is_private;
        private String profile_pic_url;
        /**
         * Both counts are objects of the form {"count": n}, hence the shared CountBean rather than
         * plain ints.
         */
        private CountBean edge_followed_by;
        private CountBean edge_follow;

        public String getId() {
            return id;
        }

        public boolean isIs_private() {
            return is_private;
        }

        public String getProfile_pic_url() {
            return profile_pic_url;
        }

        public CountBean getEdge_followed_by() {
            return edge_followed_by;
        }

        public CountBean getEdge_follow() {
            return edge_follow;
        }
    }

    /**
     * Defaults to 0 when the key is absent.
     */
    public static class CountBean {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
