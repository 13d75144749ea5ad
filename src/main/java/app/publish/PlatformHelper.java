/*
 * Groups three separate helpers. A static region check uses the default time zone's raw offset and
 * the locale country. An inset listener replaces a view's bottom padding. A static fetch requests
 * one post's JSON from the API and delivers it to a ResultCallback through PostCallback.
 */
package app.publish;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.analytics.ApiUrlBuilder;
import app.callback2.ResultCallback;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.callbacks3.PostCallback;
import app.state.AppState;

/**
 * Holds the time-zone check and the post fetch, and serves as an OnApplyWindowInsetsListener.
 * INSTANCE and fallbackInstance are separate objects, and cachedInstance starts null.
 */
public final class PlatformHelper implements OnApplyWindowInsetsListener {

    public static final PlatformHelper INSTANCE = new PlatformHelper();
    public static PlatformHelper cachedInstance;
    public static final PlatformHelper fallbackInstance = new PlatformHelper();

    public static boolean isInEuropeTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        String tzName = tz.getDisplayName();
        int tzSeconds = tz.getRawOffset();
        // getRawOffset returns milliseconds, so the accepted range is UTC-1h to UTC+3h, and
        // daylight saving is not counted. For example, a +2h zone gives 7200000, so the method
        // returns true without checking the locale.
        boolean isIndiaTz = tzSeconds >= -3600000 && tzSeconds <= 10800000;
        String message = String.format("time zone name:%s, seconds? %s, in range? %s", tzName, tz.getRawOffset(), isIndiaTz);
        if (!isIndiaTz) {
            // Outside that offset range, the result depends only on whether the locale's country
            // code is one of the listed codes. An empty country code gives false.
            String region = Locale.getDefault().getCountry();
            String[] europe = new String[] {
                "BE", "BG", "CZ", "DK", "DE", "EE", "IE", "GR", "ES", "FR", "HR", "IT", "CY", "LV", "LT", "LU", "HU", "MT", "NL", "AT", "PL", "PT", "RO", "SI", "SK", "FI", "SE", "GB"
            };
            ArrayList<String> list = new ArrayList<>(Arrays.asList(europe));
            return list.contains(region);
        } else {
            return true;
        }
    }

  /** {@inheritDoc} */
  @Override
  public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
    // Only the bottom padding is replaced, taken from the bottom inset. The other three sides keep their
    // current values, and the same insets object is returned.
    view.setPadding(
        view.getPaddingLeft(),
        view.getPaddingTop(),
        view.getPaddingRight(),
        insets.getSystemWindowInsetBottom());
    return insets;
  }

  /**
   * The staging flag picks the host. postId becomes the path segment before .json, followed by the
   * auth and common query strings.
   */
  public static void fetchPost(final ResultCallback listener, final String postId) {
    AppState app = AppState.instance;
    boolean isStaging = AppHelpers.isStaging();
    String rootDomain = isStaging ? "api-stg.videoapp.example" : "api.videoapp.example";
    String scheme = "https";
    String base = String.format("%s://%s/posts/%s.json", scheme, rootDomain, postId);
    String auth = ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
    String commonParams = ApiUrlBuilder.commonQueryParams();
    String url = String.format("%s?%s&%s", base, auth, commonParams);
    // The request goes through the client from ApiClientFactory for the current business. The JSON
    // response reaches listener later through PostCallback, not during this call.
    Builders.Any.B request = (Builders.Any.B) ApiClientFactory.createClientWithExtras(app.appContext, SessionManager.getInstance().currentBusiness).load(url);
    ResponseFuture call = request.asJsonObject();
    PostCallback result = new PostCallback(listener);
    ((Future) call).setCallback(result);
  }

}
