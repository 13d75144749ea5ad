/*
 * Wraps an Ion load builder so that requests loaded from a URL string have their user agent set to
 * whatever AuthUtils.getAuthToken returns for the stored account. Both factory methods bind a new
 * builder with Ion.with(context). createClient stores a null account, and createClientWithExtras
 * stores the one it is given. The token is looked up again on every string load, not cached. File
 * loads and raw AsyncHttpRequest loads pass through with no token step.
 */
package app.publish;

import android.content.Context;

import app.auth.AuthUtils;
import app.engagement.AccountInfo;
import com.koushikdutta.async.http.AsyncHttpRequest;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import java.io.File;

public final class ApiClientFactory {
    /**
     * Delegates every LoadBuilder call to client. Only the two string overloads add the
     * token-derived user agent.
     */
    public static final class ApiClient implements LoadBuilder<Builders.Any.B> {
        public LoadBuilder<Builders.Any.B> client;
        public AccountInfo extras;

        public ApiClient(LoadBuilder<Builders.Any.B> httpResponse, AccountInfo extras) {
            this.client = httpResponse;
            this.extras = extras;
        }

        @Override
        public final Builders.Any.B load(String key, String value) {
            // The wrapped builder creates the request first, and the user agent is changed
            // afterwards. When the lookup returns null, the request keeps the builder's default
            // user agent.
            Builders.Any.B request = client.load(key, value);
            String extrasValue = AuthUtils.getAuthToken(extras);
            if (extrasValue != null)
                request.userAgent(extrasValue);
            return request;
        }

        @Override
        public final Builders.Any.B load(String key) {
            Builders.Any.B request = client.load(key);
            String extrasValue = AuthUtils.getAuthToken(extras);
            if (extrasValue != null)
                request.userAgent(extrasValue);
            return request;
        }

        @Override
        public final Builders.Any.B load(File file) {
            // File and AsyncHttpRequest loads skip the token lookup and return the wrapped
            // builder's request as it is.
            return client.load(file);
        }

        @Override
        public final Builders.Any.B load(AsyncHttpRequest request) {
            return client.load(request);
        }
    }

    public static final int defaultFlags = 0;

    public static ApiClient createClient(Context context) {
        LoadBuilder<Builders.Any.B> httpResponse = Ion.with(context);
        // No account is attached here, so the string loads call getAuthToken with null.
        return new ApiClient(httpResponse, null);
    }

    public static ApiClient createClientWithExtras(Context context, AccountInfo extras) {
        LoadBuilder<Builders.Any.B> httpResponse = Ion.with(context);
        return new ApiClient(httpResponse, extras);
    }
}
