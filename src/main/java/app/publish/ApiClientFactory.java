package app.publish;

import android.content.Context;

import app.auth.AuthUtils;
import app.engagement.AccountInfo;

public final class ApiClientFactory {
    public static final class ApiClient implements qc.d {
        public qc.d<qc.b_2> client;
        public AccountInfo extras;

        public ApiClient(nc.z_2 httpResponse, AccountInfo extras) {
            this.client = httpResponse;
            this.extras = extras;
        }

        /**
         * The account's auth token, when there is one, is added to every request this client
         * builds. Otherwise the request is returned as the wrapped client built it.
         */
        @Override
        public final Object c(String key, String value) {
            qc.f_2 request = (qc.b_2) client.c(key, value);
            String extrasValue = AuthUtils.getAuthToken(extras);
            if (extrasValue != null)
                request.l(extrasValue);
            return request;
        }

        @Override
        public final Object r(String key) {
            qc.f_2 request = (qc.b_2) client.r(key);
            String extrasValue = AuthUtils.getAuthToken(extras);
            if (extrasValue != null)
                request.l(extrasValue);
            return request;
        }
    }

    public static final int defaultFlags = 0;

    /**
     * Same as createClientWithExtras with null extras.
     */
    public static ApiClient createClient(Context context) {
        nc.k_2 holder = nc.k_2.a(context);
        nc.g_2.c_2 config = nc.g_2.b(context);
        nc.z_2 httpResponse = new nc.z_2(config, holder);
        return new ApiClient(httpResponse, null);
    }

    public static ApiClient createClientWithExtras(Context context, AccountInfo extras) {
        nc.k_2 holder = nc.k_2.a(context);
        nc.g_2.c_2 config = nc.g_2.b(context);
        nc.z_2 httpResponse = new nc.z_2(config, holder);
        return new ApiClient(httpResponse, extras);
    }
}
