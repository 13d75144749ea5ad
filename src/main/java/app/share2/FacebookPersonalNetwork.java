package app.share2;

import app.social.FacebookAccount;

import json.n_2;

/**
 * Facebook account whose network key and label are fixed strings and which always reports that it
 * cannot connect.
 */
final public class FacebookPersonalNetwork extends FacebookAccount {

    public FacebookPersonalNetwork() {
    }

    public FacebookPersonalNetwork(n_2 data) {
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
