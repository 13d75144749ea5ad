/*
 * Holds a single string key, which the constructor sets to "ad_id".
 */
package app.publish;

public final class AdIdKey {
    public String adIdKey;
    public static final int KEY_ID = 0;

    public AdIdKey() {
        this.adIdKey = "ad_id";
    }
}
