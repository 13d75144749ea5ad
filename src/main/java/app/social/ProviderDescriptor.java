/*
 * Reads a provider's descriptive fields from JSON as strings. Its post_intents text is decoded
 * into a PostIntentsModel only when parsePostIntents is called, using kotlinx serialization.
 */
package app.social;

import kotlinx.serialization.json.Json;
import kotlin.jvm.internal.Reflection;
import com.google.gson.JsonObject;
import java.io.Serializable;

import app.analytics.JsonUtils;

/**
 * Provider metadata from JSON. Retired is read but not kept.
 */
public final class ProviderDescriptor implements Serializable {
    
    public final String id;
    public final String name;
    public final String description;
    public final String iconUrl;
    public final String altIconUrl;
    public final String postIntents;

    public ProviderDescriptor(JsonObject jsonobject)
    {
        id = JsonUtils.getString(jsonobject, "id");
        name = JsonUtils.getString(jsonobject, "name");
        description = JsonUtils.getString(jsonobject, "description");
        iconUrl = JsonUtils.getString(jsonobject, "icon_url");
        altIconUrl = JsonUtils.getString(jsonobject, "alt_icon_url");
        JsonUtils.optBoolean(jsonobject, "retired", false);
        postIntents = JsonUtils.getString(jsonobject, "post_intents");
    }

    public final PostIntentsModel parsePostIntents()
    {
        // A blank post_intents returns null, while text that fails to decode returns a model with
        // an empty intents array, so callers must handle both.
        if (!JsonUtils.isMeaningful(postIntents))
        {
            return null;
        }
        PostIntentsModel model = new PostIntentsModel();
        try
        {
            // The text is decoded into a temporary model, and only its intents are copied into the
            // fresh model.
            model.setIntents(((PostIntentsModel) Json.Default.decodeFromString(PostIntentsModel.Companion.serializer(), postIntents)).getIntents());
        }
        catch (Exception e)
        {
            // Unparsable JSON leaves the model without intents
            model.setIntents(new PostIntentData[0]);
            Reflection.getOrCreateKotlinClass(PostIntentsModel.class).getSimpleName();
        }
        return model;
    }
}
