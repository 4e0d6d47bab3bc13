/*
 * Provides the three home entries, Posts, Fans and Orders, by parsing an embedded JSON array with
 * Gson into the same element type the hashtag category list uses.
 */
package com.elvonix.socialtop.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SocialTopHomeModel {

    private static String json = "[\n" +
            "  {\n" +
            "    \"name\" : \"Posts\",\n" +
            "    \"image\" : \"hash_like\",\n" +
            "    \"color\" : \"#c42e2e\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"Fans\",\n" +
            "    \"image\" : \"hash_follow\",\n" +
            "    \"color\" : \"#b50b5c\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"Orders\",\n" +
            "    \"image\" : \"order\",\n" +
            "    \"color\" : \"#7800a5\"\n" +
            "  }\n" +
            "]";

    /**
     * Despite its name, this returns the home entries. They are parsed afresh on each call into a
     * new list, in array order.
     */
    public static ArrayList<SocialTopHashtagsGSONModel> getHashtagsCategoryList(){
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<SocialTopHashtagsGSONModel>>(){}.getType();
        return gson.fromJson(json, type);

    }


}
