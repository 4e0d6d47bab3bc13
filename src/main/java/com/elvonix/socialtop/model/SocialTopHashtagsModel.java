/*
 * Supplies a fixed list of hashtag categories by parsing an embedded JSON array with Gson on each
 * call. Every entry has name, image and color keys. The result is an ArrayList of
 * SocialTopHashtagsGSONModel in array order, with Popular first and More last.
 */
package com.elvonix.socialtop.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SocialTopHashtagsModel {

    /**
     * Twelve category objects. Colors are six-digit hex strings with a leading #, and image values
     * are bare lowercase names rather than URLs. Adding an entry needs a comma after the previous
     * object, or fromJson throws a JsonSyntaxException.
     */
    private static String json = "[\n" +
            "  {\n" +
            "    \"name\" : \"Popular\",\n" +
            "    \"image\" : \"popular\",\n" +
            "    \"color\" : \"#c42e2e\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"Applications\",\n" +
            "    \"image\" : \"applications\",\n" +
            "    \"color\" : \"#b50b5c\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"Arts\",\n" +
            "    \"image\" : \"arts\",\n" +
            "    \"color\" : \"#7800a5\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"Animals\",\n" +
            "    \"image\" : \"animals\",\n" +
            "    \"color\" : \"#5618ab\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"Food\",\n" +
            "    \"image\" : \"food\",\n" +
            "    \"color\" : \"#3e35a2\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"Holidays\",\n" +
            "    \"image\" : \"holidays\",\n" +
            "    \"color\" : \"#466fd5\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"Music\",\n" +
            "    \"image\" : \"music\",\n" +
            "    \"color\" : \"#4683d4\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"Nature\",\n" +
            "    \"image\" : \"nature\",\n" +
            "    \"color\" : \"#4196a8\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"Sports\",\n" +
            "    \"image\" : \"sports\",\n" +
            "    \"color\" : \"#2e7a6a\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"People\",\n" +
            "    \"image\" : \"people\",\n" +
            "    \"color\" : \"#2b6559\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"Fashion\",\n" +
            "    \"image\" : \"fashion\",\n" +
            "    \"color\" : \"#abb710\"\n" +
            "  },\n" +
            "  {\n" +
            "    \"name\" : \"More\",\n" +
            "    \"image\" : \"more\",\n" +
            "    \"color\" : \"#e67e00\"\n" +
            "  }\n" +
            "]";

    /**
     * Builds a new Gson and parses the string on every call, so each caller gets its own list it
     * can change freely. The anonymous TypeToken subclass keeps the generic element type that
     * erasure would drop; passing ArrayList.class instead would make Gson yield maps, not model
     * objects.
     */
    public static ArrayList<SocialTopHashtagsGSONModel> getHashtagsCategoryList(){
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<SocialTopHashtagsGSONModel>>(){}.getType();
        return gson.fromJson(json, type);

    }


}
