/*
 * Represents a slide text element backed by a JSON object. It exposes the element's id, value and
 * style through SocialItem and builds an options map from them. Like StyleProperty, it is
 * serialized as JSON text.
 */
package app.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import app.analytics.JsonUtils;
import app.state.AppState;

public final class TextItem implements SocialItem, Serializable
{

    public TextItem(JsonObject jsonobject1)
    {
        data = jsonobject1;
    }

    // The JSON data is serialized in its string form
    private void readObject(ObjectInputStream objectinputstream)
        throws IOException, ClassNotFoundException
    {
        objectinputstream.defaultReadObject();
        Object json = objectinputstream.readObject();
        data = json != null ? JsonParser.parseString((String) json).getAsJsonObject() : null;
    }

    private void writeObject(ObjectOutputStream objectoutputstream)
        throws IOException
    {
        // The write order mirrors readObject: default fields first, then the JSON string or null.
        objectoutputstream.defaultWriteObject();
        JsonElement jsonobject1 = data;
        String json;
        if (jsonobject1 == null)
            json = null;
        else
            json = jsonobject1.toString();
        objectoutputstream.writeObject(json);
    }

    @Override
    public final boolean isEnabled()
    {
        // Enabled reads the isSelected key, defaulting to false; isSelected below reads
        // showOnAllSlides instead.
        return JsonUtils.optBoolean(data, "isSelected", false);
    }

    @Override
    public final boolean isHex()
    {
        return true;
    }

    @Override
    public final boolean isRequired()
    {
        return true;
    }

    @Override
    public final boolean isVisible()
    {
        // Visibility follows the server model's text-editing setting, not this item's data.
        return AppState.instance.serverModel.isTextEditingEnabled();
    }

    @Override
    public final HashMap getOptions()
    {
        HashMap hashmap = new HashMap(0);
        if (ServerCommandUri.isServerCommand(null))
            throw null;
        else
            hashmap.put("id", getId());
        // The map also carries two empty replace flags and a null useKey, next to the text taken
        // from "value".
        hashmap.put("shouldReplaceHeaderText", "");
        hashmap.put("shouldReplaceBodyText", "");
        hashmap.put("useKey", null);
        hashmap.put("text", getText());
        // The styleId entry comes from getLabel, which reads the styleId key.
        hashmap.put("styleId", getLabel());
        return hashmap;
    }

    @Override
    public final String getLabel()
    {
        return JsonUtils.getString(data, "styleId");
    }

    @Override
    public final String getId()
    {
        return JsonUtils.getString(data, "id");
    }

    @Override
    public final String getText()
    {
        return JsonUtils.getString(data, "value");
    }

    @Override
    public final String getValue()
    {
        return null;
    }

    @Override
    public final void setLabel(String s)
    {
        // The trimmed text is written under "value", the key getText reads, so "  Sale  " is
        // stored and later returned as "Sale".
        s = s.trim();
        data.addProperty("value", s);
    }

    @Override
    public final boolean isSelected()
    {
        return JsonUtils.optBoolean(data, "showOnAllSlides", false);
    }

    /**
     * Kept out of default serialization and saved as a string by writeObject.
     */
    public transient JsonObject data;
}
