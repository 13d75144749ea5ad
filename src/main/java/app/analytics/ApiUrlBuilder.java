package app.analytics;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import app.designs.SessionManager;
import app.engagement.AccountInfo;
import app.engagement.BusinessProfile;
import app.engagement.SocialPost;
import app.publish.AppVersion;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;

/**
 * Builds the query-string parts that API calls join with "&": the account part
 * ("auth_token=..&u=.."), the common client part ("client=android&version=..&device=..") and the
 * business part ("business_id=.."). Values of the account and business parts go out as they are;
 * the device name is URL-encoded.
 */
public final class ApiUrlBuilder {

    /**
     * The signed-in account, or null when logged out.
     */
    public static AccountInfo currentUser() {
        return SessionManager.getInstance().currentBusiness;
    }

    /**
     * "auth_token=<token>&u=<user slug>". With no account both values go out empty.
     */
    public static String authQuery(AccountInfo account) {
        String authToken = "";
        String userName = "";
        if (account != null) {
            authToken = account.authToken;
            userName = account.slug;
        }
        return String.format("%s=%s&%s=%s", "auth_token", authToken, "u", userName);
    }

    /**
     * "auth_token=<token>", for callers that hold only the token.
     */
    public static String authQuery(String authToken) {
        return String.format("%s=%s", "auth_token", authToken);
    }

    /**
     * The signed-in account's part, see authQuery(AccountInfo).
     */
    public static String baseQuery() {
        return authQuery(currentUser());
    }

    /**
     * "u=<user slug>", empty when there is no account.
     */
    public static String userParam(AccountInfo account) {
        return String.format("%s=%s", "u", account != null ? account.slug : "");
    }

    public static String clientParam() {
        return String.format("%s=%s", "client", "android");
    }

    /**
     * "version=<versionName>" of the installed package.
     */
    public static String versionParam() {
        return String.format("%s=%s", "version", urlEncode(AppVersion.getPackageInfo(AppState.instance.appContext).versionName));
    }

    /**
     * "device=<model>", for example "device=Pixel+7".
     */
    public static String deviceParam() {
        return String.format("%s=%s", "device", urlEncode(Build.MODEL));
    }

    /**
     * The client, version and device fields, in that order.
     */
    public static Map<String, String> defaultParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("client", "android");
        params.put("version", AppVersion.getPackageInfo(AppState.instance.appContext).versionName);
        params.put("device", Build.MODEL);
        return params;
    }

    /**
     * Joins the map as key=value pairs with "&", URL-encoding every value.
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(urlEncode(entry.getValue()));
        }
        return query.toString();
    }

    /**
     * "client=android&version=<versionName>&device=<model>", sent with nearly every API call.
     */
    public static String commonQueryParams() {
        return toQueryString(defaultParams());
    }

    /**
     * "business_id=<id>".
     */
    public static String businessIdParam(String businessId) {
        return String.format("%s=%s", "business_id", businessId);
    }

    /**
     * "business_id=<saved business id>".
     */
    public static String businessIdQuery() {
        return businessIdParam(SessionManager.getSavedBusinessId());
    }

    /**
     * "business_type_id=<id>" of the current business, empty when there is none.
     */
    public static String businessTypeQuery() {
        BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();
        String typeId = "";
        if (profile != null && profile.businessType != null && profile.businessType.id != null) {
            typeId = profile.businessType.id;
        }
        return String.format("%s=%s", "business_type_id", typeId);
    }

    /**
     * UTF-8 form encoding; null gives "".
     */
    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String apiHost() {
        return AppHelpers.isStaging() ? "api-staging.example" : "api.example";
    }

    /**
     * POSTing to this URL hides (deletes) the post for the account.
     */
    public final String hidePostUrl(AccountInfo account, SocialPost post) {
        return String.format("%s://%s/posts/%s/hide.json?%s&%s", "https", apiHost(), post.id,
                authQuery(account), commonQueryParams());
    }

    /**
     * The signed-in account's lookup of which Facebook groups have the app added; the group ids
     * go in the request body.
     */
    public final String connectedFacebookGroupsUrl() {
        return String.format("%s://%s/users/connected_facebook_groups.json?%s&%s", "https", apiHost(),
                authQuery(currentUser()), commonQueryParams());
    }

    /**
     * The help page, opened in the browser to explain Instagram accounts.
     */
    public final String instagramLearnMoreUrl() {
        return String.format("%s://%s/help?%s", "https", apiHost(), commonQueryParams());
    }
}
