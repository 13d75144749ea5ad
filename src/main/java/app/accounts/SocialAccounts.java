/*
 * Turns the server's account array into SocialNetworkAccount objects once, at construction, and
 * answers queries over that list. The static helpers filter whatever list is passed in, so callers
 * can chain them, e.g. filterAccounts then connectable. Network matching is by exact key, and the
 * business filters compare each account's business id with SessionManager's saved business id,
 * read at the time of the call.
 */
package app.accounts;

import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.share2.FacebookPersonalNetwork;
import app.social.FacebookAccount;
import app.social.FacebookGroupAccount;
import app.social.FacebookPageAccount;
import app.social.InstagramBusinessAccount;
import app.social.InstagramPersonalConnector;
import app.social.LinkedInConnector;
import app.social.SocialNetworkAccount;
import app.social.TwitterConnector;
import app.social.YouTubeNetworkBase;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The connected social network accounts read from a "social_network_accounts" JSON array, one
 * SocialNetworkAccount per entry whose network is known. Lists are returned in array order.
 */
public final class SocialAccounts {
    /**
     * Filled only by the constructor; entries for unknown networks are dropped, so it can be
     * shorter than the JSON array.
     */
    private final ArrayList<SocialNetworkAccount> accounts = new ArrayList<>();

    public SocialAccounts(JsonArray accountsJson) {
        for (JsonElement element : accountsJson) {
            // Each element must be a JSON object: Gson's getAsJsonObject throws
            // IllegalStateException otherwise, which aborts the whole constructor.
            SocialNetworkAccount account = fromJson(element.getAsJsonObject());
            if (account != null) {
                this.accounts.add(account);
            }
        }
    }

    /**
     * Builds the account class for the entry's network key; an unknown network gives null.
     */
    public static SocialNetworkAccount fromJson(JsonObject accountJson) {
        // The account's "network" field holds its network key, as in a post's social_network_posts.
        switch (JsonUtils.getString(accountJson, "network")) {
            // Keys are matched exactly and case-sensitively; "Instagram" and "FacebookInstagram"
            // are different networks with different classes.
            case "Facebook":
                return new FacebookAccount(accountJson);
            case "FacebookPersonal":
                return new FacebookPersonalNetwork(accountJson);
            case "FacebookPage":
                return new FacebookPageAccount(accountJson);
            case "FacebookGroup":
                return new FacebookGroupAccount(accountJson);
            case "FacebookInstagram":
                return new InstagramBusinessAccount(accountJson);
            case "Instagram":
                return new InstagramPersonalConnector(accountJson);
            case "LinkedIn":
                return new LinkedInConnector(accountJson);
            case "Twitter":
                return new TwitterConnector(accountJson);
            case "YouTube":
                return new YouTubeNetworkBase(accountJson);
            default:
                return null;
        }
    }

    public ArrayList<SocialNetworkAccount> getAccounts() {
        // The live internal list, not a copy: changes the caller makes to it show up in every
        // later query on this object.
        return this.accounts;
    }

    public ArrayList<String> getAccountIds() {
        // One id per account in list order, so the result is the same size as getAccounts().
        ArrayList<String> ids = new ArrayList<>();
        for (SocialNetworkAccount account : this.accounts) {
            ids.add(account.getAccountId());
        }
        return ids;
    }

    public ArrayList<SocialNetworkAccount> getAccountsByNetwork(String networkKey) {
        return filterByType(networkKey, this.accounts);
    }

    public ArrayList<SocialNetworkAccount> getInstagramAccounts() {
        return getAccountsByNetwork("Instagram");
    }

    public ArrayList<SocialNetworkAccount> getFacebookInstagramAccounts() {
        return getAccountsByNetwork("FacebookInstagram");
    }

    public ArrayList<SocialNetworkAccount> getLinkedInAccounts() {
        return getAccountsByNetwork("LinkedIn");
    }

    /**
     * The accounts of the network that belong to no business.
     */
    public ArrayList<SocialNetworkAccount> getDisabledAccounts(String networkKey) {
        ArrayList<SocialNetworkAccount> disabled = new ArrayList<>();
        // Unlike filterAccounts this ignores the saved business: an account tied to any business,
        // current or not, is left out.
        for (SocialNetworkAccount account : getAccountsByNetwork(networkKey)) {
            if (!JsonUtils.isMeaningful(account.getBusinessId())) {
                disabled.add(account);
            }
        }
        return disabled;
    }

    /**
     * Returns null when no account has the id.
     */
    public SocialNetworkAccount getAccount(String accountId) {
        for (SocialNetworkAccount account : this.accounts) {
            // A null id never matches, so the loop runs through and null is returned; with
            // duplicate ids the first account in list order wins.
            if (accountId != null && accountId.equals(account.getAccountId())) {
                return account;
            }
        }
        return null;
    }

    public static ArrayList<SocialNetworkAccount> filterByType(String networkKey, List<SocialNetworkAccount> accounts) {
        ArrayList<SocialNetworkAccount> matching = new ArrayList<>();
        for (SocialNetworkAccount account : accounts) {
            // Calling equals on networkKey means a null key throws NullPointerException, while an
            // account whose own key is null simply never matches.
            if (networkKey.equals(account.getNetworkKey())) {
                matching.add(account);
            }
        }
        return matching;
    }

    /**
     * Keeps the accounts of the current business and those that belong to no business.
     */
    public static ArrayList<SocialNetworkAccount> filterAccounts(List<SocialNetworkAccount> accounts) {
        // Read once per call, so every account is compared against the same saved id.
        String businessId = SessionManager.getSavedBusinessId();
        ArrayList<SocialNetworkAccount> visible = new ArrayList<>();
        for (SocialNetworkAccount account : accounts) {
            // The equals call runs only after isMeaningful has accepted the id. Example with saved
            // id "b1": accounts tied to "b1" or to no business stay, one tied to "b2" is dropped.
            if (!JsonUtils.isMeaningful(account.getBusinessId()) || account.getBusinessId().equals(businessId)) {
                visible.add(account);
            }
        }
        return visible;
    }

    public static ArrayList<SocialNetworkAccount> connectable(List<SocialNetworkAccount> accounts) {
        ArrayList<SocialNetworkAccount> result = new ArrayList<>();
        for (SocialNetworkAccount account : accounts) {
            // Keeps input order; whether an account can connect is decided by its own class.
            if (account.canConnect()) {
                result.add(account);
            }
        }
        return result;
    }

    public static void addIfDisplayable(SocialNetworkAccount account, List<SocialNetworkAccount> list) {
        // Appends to the caller's list in place.
        if (account.isDisplayable()) {
            list.add(account);
        }
    }

    /**
     * True when the account already belongs to a business other than the current one.
     */
    public static boolean needsAccountSwitch(SocialNetworkAccount account) {
        String businessId = account.getBusinessId();
        // The exact negation of the test in filterAccounts, so an account needs a switch precisely
        // when filterAccounts would drop it for the same saved id.
        return JsonUtils.isMeaningful(businessId) && !businessId.equals(SessionManager.getSavedBusinessId());
    }
}
