package app.sharing;

import java.util.Arrays;
import java.util.List;

import app.social.SocialNetworkAccount;

/**
 * Priority of the networks in the share screen's account list (AccountOrderComparator ranks
 * accounts with it after "Save to Photos" and linked accounts).
 */
public final class AccountSorter {
    public static final List<String> NETWORK_ORDER = Arrays.asList(
            "Save to Photos", "FacebookPersonal", "Facebook", "FacebookPage", "FacebookGroup",
            "FacebookInstagram", "Instagram", "Twitter", "LinkedIn", "YouTube");

    /**
     * The network's place in NETWORK_ORDER; other networks come after those, and the
     * "Connect Accounts" row last.
     */
    public static int rank(SocialNetworkAccount account) {
        String key = account.getNetworkKey();
        if ("Connect Accounts".equals(key)) {
            return NETWORK_ORDER.size() + 1;
        }
        int index = NETWORK_ORDER.indexOf(key);
        return index >= 0 ? index : NETWORK_ORDER.size();
    }
}
