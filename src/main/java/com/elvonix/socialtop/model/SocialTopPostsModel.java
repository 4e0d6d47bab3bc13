/*
 * Holds one post's id, shortcode, thumbnail source, count and video flag. All are private behind
 * getters and setters, so each value can be replaced after construction.
 */
package com.elvonix.socialtop.model;

public class SocialTopPostsModel {



    public SocialTopPostsModel(String id, String shortcode, String thumbnail_src, String count, boolean is_video) {
        this.id = id;
        this.shortcode = shortcode;
        this.thumbnail_src = thumbnail_src;
        this.count = count;
        this.is_video = is_video;
    }

    private String id;

    private String shortcode;
    private String thumbnail_src;

    /**
     * count is a string, so sorting or summing posts needs parsing first, and a non-numeric value
     * is stored as given.
     */
    private String count;
    private boolean is_video;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }


    public String getThumbnail_src() {
        return thumbnail_src;
    }

    public void setThumbnail_src(String thumbnail_src) {
        this.thumbnail_src = thumbnail_src;
    }


    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    /**
     * Named isIs_video because the boolean getter adds an is prefix to a field that is already
     * named is_video.
     */
    public boolean isIs_video() {
        return is_video;
    }

    public void setIs_video(boolean is_video) {
        this.is_video = is_video;
    }


}
