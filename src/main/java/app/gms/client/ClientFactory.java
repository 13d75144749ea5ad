/*
 * Lets the Play services Api machinery create a GmsClient from the supplied context, looper,
 * settings and callbacks. Each call builds a new client, and the NoOptions argument is not passed
 * on.
 */
package app.gms.client;

import android.content.Context;
import android.os.Looper;

import app.gms.common.ClientSettings;
import app.gms.internal.GmsClient;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class ClientFactory extends Api.AbstractClientBuilder<GmsClient, Api.ApiOptions.NoOptions> {

    @Override
    public final GmsClient buildClient(Context context,
            Looper looper,
            ClientSettings clientSettings,
            Api.ApiOptions.NoOptions options,
            GoogleApiClient.ConnectionCallbacks callbacks,
            GoogleApiClient.OnConnectionFailedListener listener) {
        return new GmsClient(
                context, looper, callbacks, listener,
                clientSettings);
    }
}
