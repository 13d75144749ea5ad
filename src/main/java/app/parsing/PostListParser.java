package app.parsing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;

import app.analytics.JsonUtils;
import app.engagement.SocialPost;

/**
 * Turns a "posts" JSON array into SocialPost objects, in order. An absent array gives an empty
 * list, and absent entries are skipped.
 */
public final class PostListParser {

    public final ArrayList<SocialPost> parse(JsonElement postsJson) {
        ArrayList<SocialPost> posts = new ArrayList<>();
        if (JsonUtils.isAbsent(postsJson) || !postsJson.isJsonArray()) {
            return posts;
        }
        JsonArray array = postsJson.getAsJsonArray();
        for (JsonElement element : array) {
            if (!JsonUtils.isAbsent(element)) {
                posts.add(new SocialPost(element));
            }
        }
        return posts;
    }
}
