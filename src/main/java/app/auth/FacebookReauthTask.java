/*
 * FacebookAuthHelper subclass declaring nothing beyond what it inherits.
 */
package app.auth;

public final class FacebookReauthTask extends FacebookAuthHelper {
}
