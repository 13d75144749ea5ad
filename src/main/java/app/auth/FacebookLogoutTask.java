/*
 * Empty FacebookAuthHelper subclass; its request methods come from the parent.
 */
package app.auth;

public final class FacebookLogoutTask extends FacebookAuthHelper {
}
