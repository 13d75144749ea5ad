/*
 * Turns one business JSON object into a profile of its branding, end-card and team settings, and
 * answers yes/no questions about them. The constructor reads each value once. Missing booleans get
 * fixed defaults. Team invites and team members are not parsed there: the getters parse them on
 * first call and cache the result in teamInviteList and teamMemberList. Serialization writes the
 * default fields first and then rawJson as text, and readObject must read them back in that same
 * order. The color, font and end-card checks look only at the stored fields and do no further JSON
 * lookups.
 */
package app.engagement;

import app.analytics.JsonUtils;
import app.editor.NamedValue;
import app.listeners.FunctionSwitchMapper;
import app.listeners.MappingFunction;
import app.social.ProviderDescriptor;
import app.social.SocialAccountRegistry;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class BusinessProfile implements Serializable {
    public final String businessId;
    public final String businessName;
    public final ProviderDescriptor businessType;
    /**
     * Starts as the parsed type descriptor's id but is not final, so it can later drift from
     * businessType.id.
     */
    public String businessTypeCode;
    public final String profileImageUrl;
    public final boolean hasLogo;
    public final String primaryColor;
    public final String secondaryColor;
    public final NamedValue primaryFont;
    public final NamedValue secondaryFont;
    public final String adminId;
    public final boolean hideExternalPosts;
    public final boolean showBusinessLogo;
    public final String socialNetworkAccounts;
    public final String teamMembersData;
    /**
     * Transient and handled by neither readObject nor writeObject, so a deserialized copy holds
     * null here. getTeamInvites reads it only while teamInviteList is still null.
     */
    public final transient JsonArray teamInvitesArray;
    public final String defaultStockMediaSearchTerm;
    public boolean logoFlag;
    public String tagline;
    public String contact;
    public String endCardColorOne;
    public String endCardColorTwo;
    public NamedValue endCardFontOne;
    public NamedValue endCardFontTwo;
    public final boolean showBusinessEndCard;
    public final boolean endCardLocked;
    public String endCardPositionData;
    /**
     * Transient because JsonObject is not serializable; writeObject and readObject carry it across
     * by hand as a JSON string.
     */
    public transient JsonObject rawJson;
    /**
     * Lazy caches: null means the list has not been built yet. After the first getter call, later
     * changes to the source data are not reflected.
     */
    public List<UserInfo> teamInviteList;
    public List<UserInfo> teamMemberList;

    public BusinessProfile(JsonObject businessJson) {
        businessId = JsonUtils.getString(businessJson, "id");
        businessName = JsonUtils.getString(businessJson, "name");
        // The business type comes from the optional nested "business_type" object, and its id
        // seeds businessTypeCode below.
        businessType = new ProviderDescriptor(JsonUtils.optObject(businessJson, "business_type"));
        businessTypeCode = businessType.id;
        profileImageUrl = JsonUtils.getString(businessJson, "profile_image_url");
        hasLogo = JsonUtils.optBoolean(businessJson, "has_logo", false);

        primaryColor = JsonUtils.getString(businessJson, "primary_color");
        secondaryColor = JsonUtils.getString(businessJson, "secondary_color");
        // The first argument is the font name, which hasCustomFonts later reads back as the key;
        // the CSS and file URLs follow.
        primaryFont = new NamedValue(JsonUtils.getString(businessJson, "primary_font"), JsonUtils.getString(businessJson, "primary_font_css_url"), JsonUtils.getString(businessJson, "primary_font_url"));
        secondaryFont = new NamedValue(JsonUtils.getString(businessJson, "secondary_font"), JsonUtils.getString(businessJson, "secondary_font_css_url"), JsonUtils.getString(businessJson, "secondary_font_url"));

        adminId = JsonUtils.getString(businessJson, "admin_id");
        hideExternalPosts = JsonUtils.optBoolean(businessJson, "hide_external_posts_flag", false);
        // showBusinessLogo is the only flag here that defaults to true when the key is absent; the
        // other flags default to false.
        showBusinessLogo = JsonUtils.optBoolean(businessJson, "show_business_logo_flag", true);
        socialNetworkAccounts = JsonUtils.getString(businessJson, "social_network_accounts");
        teamMembersData = JsonUtils.getString(businessJson, "team_members");
        teamInvitesArray = JsonUtils.optArray(businessJson, "team_invites");
        defaultStockMediaSearchTerm = JsonUtils.getString(businessJson, "default_stock_media_search_term");
        logoFlag = JsonUtils.optBoolean(businessJson, "logo_flag", false);
        tagline = JsonUtils.getString(businessJson, "tagline");
        contact = JsonUtils.getString(businessJson, "contact");
        endCardColorOne = JsonUtils.getString(businessJson, "end_card_color_one");
        endCardColorTwo = JsonUtils.getString(businessJson, "end_card_color_two");
        endCardFontOne = new NamedValue(JsonUtils.getString(businessJson, "end_card_font_one"), JsonUtils.getString(businessJson, "end_card_font_one_css_url"), JsonUtils.getString(businessJson, "end_card_font_one_url"));
        endCardFontTwo = new NamedValue(JsonUtils.getString(businessJson, "end_card_font_two"), JsonUtils.getString(businessJson, "end_card_font_two_css_url"), JsonUtils.getString(businessJson, "end_card_font_two_url"));
        // Keeps the source object so it can be written out again during serialization.
        rawJson = businessJson;
        showBusinessEndCard = JsonUtils.optBoolean(businessJson, "show_business_end_card_flag", false);
        endCardLocked = JsonUtils.optBoolean(businessJson, "end_card_locked", false);
        endCardPositionData = JsonUtils.getString(businessJson, "end_card_position_data");
    }

    // The raw JSON is not serializable, so it is written as its string form.
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        // This must run before the extra readObject call, because writeObject wrote the default
        // fields first and the JSON string after them.
        stream.defaultReadObject();
        Object serialized = stream.readObject();
        // A null written by writeObject stays null. Otherwise the string is parsed back into an
        // object, and a non-object value would throw here.
        rawJson = (serialized != null ? JsonParser.parseString((String) serialized).getAsJsonObject() : null);
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.defaultWriteObject();
        JsonElement json = rawJson;
        // Writes null rather than skipping the write, so the stream always holds exactly one extra
        // object for readObject to consume.
        stream.writeObject((json != null ? json.toString() : null));
    }

    /**
     * Looks up the registry entry whose name matches the parsed type id, and falls back to the
     * descriptor parsed from JSON when the registry has no match.
     */
    public final ProviderDescriptor resolveBusinessType() {
        ProviderDescriptor descriptor = SocialAccountRegistry.getInstance().findByName(businessType.id);
        return (descriptor == null ? businessType : descriptor);
    }

    public final String getBusinessName() {
        return JsonUtils.toSafeString(businessName);
    }

    /**
     * On the first call, each object in teamInvitesArray passes through MappingFunction(1), and
     * MarkReadConsumer is then applied to every resulting element. The list is cached, so later
     * calls return the same instance. The raw cast to List means element types are not checked
     * here.
     */
    public final List<UserInfo> getTeamInvites() {
        List<UserInfo> list = teamInviteList;
        if (list != null) {
            return list;
        }
        else {
            teamInviteList = (List) JsonUtils.getObjectList(teamInvitesArray).stream().map(new MappingFunction(1)).collect(Collectors.toList());
            teamInviteList.forEach(new MarkReadConsumer());
            return teamInviteList;
        }
    }

    /**
     * teamMembersData holds the text of a JSON array and is parsed on the first call. For a null
     * or empty string the cache becomes the immutable Collections.emptyList(), so adding to the
     * returned list throws. Otherwise each object goes through FunctionSwitchMapper(1) and then
     * MarkUnreadConsumer.
     */
    public final List<UserInfo> getTeamMembers() {
        List<UserInfo> list = teamMemberList;
        if (list != null) {
            return list;
        }
        else if (android.text.TextUtils.isEmpty(teamMembersData)) {
            teamMemberList = Collections.emptyList();
            return teamMemberList;
        }
        else {
            teamMemberList = (List) JsonUtils.getObjectList(JsonParser.parseString(teamMembersData).getAsJsonArray()).stream().map(new FunctionSwitchMapper(1)).collect(Collectors.toList());
            teamMemberList.forEach(new MarkUnreadConsumer());
            return teamMemberList;
        }
    }

    /**
     * Only the length is checked: "#1A2B3C" (7 chars) counts as set, while "#FFF" or an empty
     * string does not. The characters themselves are not validated.
     */
    public final boolean hasEndCardColorOne() {
        return ((endCardColorOne != null) && (endCardColorOne.length() == 7));
    }

    public final boolean hasEndCardColorTwo() {
        return ((endCardColorTwo != null) && (endCardColorTwo.length() == 7));
    }

    /**
     * Returns true as soon as any end-card customization is present: a 7-character color, contact,
     * tagline, a named font, position data, the logo flag or the server flag. For example, with
     * everything empty except logoFlag, the first test fails, no font is found, and the final
     * expression returns true.
     */
    public final boolean shouldShowEndCard() {
        if (hasEndCardColorOne() || hasEndCardColorTwo() || !android.text.TextUtils.isEmpty(contact) || !android.text.TextUtils.isEmpty(tagline)) {
            return true;
        }
        String fontOneKey = endCardFontOne.key;
        // The second font is consulted only when the first has no name.
        boolean hasFont = fontOneKey != null && fontOneKey.length() != 0;
        if (!hasFont) {
            String fontTwoKey = endCardFontTwo.key;
            hasFont = fontTwoKey != null && fontTwoKey.length() != 0;
        }
        return (hasFont || !android.text.TextUtils.isEmpty(endCardPositionData) || logoFlag || showBusinessEndCard);
    }

    /**
     * True only when an image URL exists and differs from the fixed default watermark asset
     * address; a null URL gives false.
     */
    public final boolean hasCustomWatermark() {
        String imageUrl = profileImageUrl;
        return (imageUrl != null && !imageUrl.equals("https://static-assets.example/assets/watermark.png"));
    }

    /**
     * Same length-only rule as the end-card colors.
     */
    public final boolean hasPrimaryColor() {
        return ((primaryColor != null) && (primaryColor.length() == 7));
    }

    public final boolean hasSecondaryColor() {
        return ((secondaryColor != null) && (secondaryColor.length() == 7));
    }

    /**
     * True when either brand color is set, by the same 7-character rule.
     */
    public final boolean hasCustomColors() {
        return hasPrimaryColor() || hasSecondaryColor();
    }

    /**
     * True when either brand font has a non-empty name.
     */
    public final boolean hasCustomFonts() {
        return (primaryFont.key != null && primaryFont.key.length() != 0)
                || (secondaryFont.key != null && secondaryFont.key.length() != 0);
    }
}
