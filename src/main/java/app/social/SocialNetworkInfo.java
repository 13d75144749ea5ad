/*
 * Holds a social network's id, name and posts read from JSON; each post element is turned into a
 * SocialPost.
 */
package app.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.Serializable;
import java.util.ArrayList;

import app.analytics.JsonUtils;
import app.engagement.SocialPost;

public final class SocialNetworkInfo
    implements Serializable
{
    public final String id;
    public String name;
    public final ArrayList<SocialPost> posts;

    public SocialNetworkInfo(JsonObject s)
    {
        id = JsonUtils.getString(s, "id");
        name = JsonUtils.getString(s, "name");
        JsonUtils.getString(s, "description");
        JsonUtils.getString(s, "why_description");
        JsonUtils.getString(s, "why_title");
        JsonUtils.getString(s, "icon_url");
        // A missing "posts" key leaves the list empty; otherwise the elements are added in order.
        JsonArray postsJson = (JsonArray)s.get("posts");
        posts = new ArrayList<>();
        if (postsJson != null)
        {
            for (JsonElement element : postsJson)
            {
                posts.add(new SocialPost(element));
            }
        }
    }
}
