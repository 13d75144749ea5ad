/*
 * FacebookAccount variant that reports fixed network key and label strings and always answers
 * false from canConnect. Both constructors defer to the parent, one of them with JSON data.
 */
package app.share2;

import app.social.FacebookAccount;

import com.google.gson.JsonObject;

final public class FacebookPersonalNetwork extends FacebookAccount {

    public FacebookPersonalNetwork() {
    }

    public FacebookPersonalNetwork(JsonObject data) {
        super(data);
    }

    @Override
    public final String getNetworkKey() {
        return "FacebookPersonal";
    }

    @Override
    public final String getNetworkLabel() {
        return "Facebook Personal";
    }

    @Override
    public final boolean canConnect() {
        return false;
    }
}
