/*
 * Carries one media item's image URL, id, code and like count, set once through the constructor
 * and read through getters. There are no setters, but the package-private fields can still be
 * changed by code in this package.
 */
package com.elvonix.socialtop.model;

public class SocialTopOutMediaModel {

    String imageUrl;
    String imageId;
    Long currentLikes;
    String code;


    public SocialTopOutMediaModel(String imageUrl, String imageId, Long currentLikes, String code) {
        this.imageUrl = imageUrl;
        this.imageId = imageId;
        this.currentLikes = currentLikes;
        this.code = code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns a boxed Long that may be null, and unboxing a null into a long throws
     * NullPointerException.
     */
    public Long getCurrentLikes() {
        return currentLikes;
    }
}
