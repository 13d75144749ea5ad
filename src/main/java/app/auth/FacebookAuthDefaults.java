/*
 * FacebookAuthHelper subclass that only adds a zero-valued code constant.
 */
package app.auth;

public final class FacebookAuthDefaults extends FacebookAuthHelper {
    public static final int code = 0;

}
