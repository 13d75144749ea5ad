package app.auth;

import app.engagement.AccountInfo;

/**
 * Auth helpers for the API client.
 */
public final class AuthUtils {
    /**
     * The account's auth token, or null when there is no account or it has no token.
     */
    public static String getAuthToken(AccountInfo account) {
        return account != null ? account.authToken : null;
    }
}
