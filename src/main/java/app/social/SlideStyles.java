/*
 * Reads slide style properties from a server command's "properties" parameter, a JSON array in
 * text form. It splits them by categoryId into alignment, color and font lists, with each kind
 * wrapped in its own type. Every getter filters twice: first by category, then by the item's
 * "type", which must be the same word.
 */
package app.social;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.analytics.JsonUtils;

public final class SlideStyles implements Serializable
{
    /**
     * The parameter is parsed again on every getter call; nothing is cached.
     */
    public final ServerCommandUri styles;
    /**
     * Each type list holds one word equal to its category, so an item filed under a category but
     * carrying another type is dropped.
     */
    public static final List<String> COLOR_TYPES = Arrays.asList(new String[] {
            "COLOR"
    });
    public static final List<String> FONT_TYPES = Arrays.asList(new String[] {
            "FONT"
    });
    public static final List<String> ALIGNMENT_TYPES = Arrays.asList(new String[] {
            "ALIGNMENT"
    });

    public SlideStyles(ServerCommandUri servercommanduri)
    {
        styles = servercommanduri;
    }

    public final ArrayList<JsonObject> getPropertiesByCategory(String s)
    {
        ArrayList<JsonObject> arraylist = new ArrayList<>();
        // The parameter must parse to an array whose elements are all objects; objects without
        // categoryId are skipped.
        for (JsonElement element : JsonUtils.parseElement(styles.getParam("properties")).getAsJsonArray())
        {
            JsonObject jsonobject = element.getAsJsonObject();
            String s1 = JsonUtils.getString(jsonobject, "categoryId");
            // The match is exact and case-sensitive, so categoryId "color" does not match "COLOR".
            if (s1 != null && s1.equals(s))
                arraylist.add(jsonobject);
        }

        return arraylist;
    }

    public final ArrayList<SerializedNetworkResponse> getAlignmentStyles()
    {
        ArrayList<SerializedNetworkResponse> arraylist = new ArrayList<>();
        Iterator<JsonObject> iterator = getPropertiesByCategory("ALIGNMENT").iterator();
        while (iterator.hasNext()) 
        {
            // Each item is wrapped before its type is checked, so items of another type are built
            // and then discarded.
            SerializedNetworkResponse serializednetworkresponse = new SerializedNetworkResponse(iterator.next());
            String s = JsonUtils.getString(serializednetworkresponse.response, "type");
            if (ALIGNMENT_TYPES.contains(s))
                arraylist.add(serializednetworkresponse);
        }
        return arraylist;
    }

    public final ArrayList<SerializedSocialItem> getColorStyles()
    {
        ArrayList<SerializedSocialItem> arraylist = new ArrayList<>();
        Iterator<JsonObject> iterator = getPropertiesByCategory("COLOR").iterator();
        while (iterator.hasNext()) 
        {
            SerializedSocialItem serializedsocialitem = new SerializedSocialItem(iterator.next());
            String s = JsonUtils.getString(serializedsocialitem.response, "type");
            if (COLOR_TYPES.contains(s))
                arraylist.add(serializedsocialitem);
        }
        return arraylist;
    }

    public final ArrayList<SerializedNetworkResponseC> getFontStyles()
    {
        ArrayList<SerializedNetworkResponseC> arraylist = new ArrayList<>();
        Iterator<JsonObject> iterator = getPropertiesByCategory("FONT").iterator();
        while (iterator.hasNext()) 
        {
            SerializedNetworkResponseC serializednetworkresponsec = new SerializedNetworkResponseC(iterator.next());
            String s = JsonUtils.getString(serializednetworkresponsec.response, "type");
            if (FONT_TYPES.contains(s))
                arraylist.add(serializednetworkresponsec);
        }
        return arraylist;
    }
}
