/*
 * Builds a collection from a JSON resource by copying its identifiers, name and type and keeping
 * the raw posts array. When that array is non-empty, PostListParser turns it into SocialPost
 * items. Equality and hashing use only id.
 */
package app.engagement;

import app.analytics.JsonUtils;
import java.io.Serializable;
import java.util.ArrayList;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.parsing.PostListParser;

public final class Collection2 implements Serializable {

    public String slug;
    public JsonArray posts;
    public String id;
    public String name;
    public ArrayList<SocialPost> items;
    public String collectionType;

    /**
     * The element must be a JSON object, since it is cast without a check.
     */
    public Collection2(JsonElement resourceElement) {
        final JsonObject resource = (JsonObject) resourceElement;
        id = JsonUtils.getString(resource, "id");
        slug = JsonUtils.getString(resource, "slug");
        posts = JsonUtils.optArray(resource, "posts");
        name = JsonUtils.getString(resource, "name");
        JsonUtils.getString(resource, "description");
        collectionType = JsonUtils.getString(resource, "collection_type");
        JsonUtils.getString(resource, "collection_callout");
        // items stays an empty list when posts is absent or empty.
        items = new ArrayList<>();
        if(JsonUtils.isPresent(posts) && posts.size() > 0) {
            items = new PostListParser().parse(posts);
        }
    }

    /**
     * Two collections are equal when their ids match, whatever their other fields; id must be
     * non-null here and in hashCode.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof Collection2)) return false;
        Collection2 col = (Collection2) o;
        return id.equals(col.id);
    }

    @Override
    public final int hashCode() {
        return id.hashCode();
    }
}
