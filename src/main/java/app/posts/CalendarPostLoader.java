/*
 * Fetches, for one month, the dates that have post activity from the posts API, stores the
 * returned "posts" array in the public posts field and then tells the Refreshable listener to
 * refresh. loadPostDates builds the request URL from the month's first day, the business and auth
 * query strings and the common parameters, then sends it asynchronously through the client
 * factory. The callback replaces posts only on success, so callers should read posts after refresh
 * fires rather than right after loadPostDates returns.
 */
package app.posts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.state.AppState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public final class CalendarPostLoader {
    public static final int UNSET_INDEX = 0;
    public JsonArray posts = new JsonArray();
    public final Refreshable listener;

    public CalendarPostLoader(Refreshable listener2) {
        this.listener = listener2;
    }

    public final void loadPostDates(Date firstOfMonth) {
        // endDate is the first day of the following month; it is used only to derive the inclusive
        // end date below.
        Date endDate = new DateTime(firstOfMonth).plusMonths(1).toDate();
        // Last day of the requested month
        Date displayEndDate = new DateTime(endDate).minusDays(1).toDate();
        String host = AppHelpers.isStaging() ? "api-staging.example" : "api.example";
        // Locale.US writes the dates with Western digits whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String url = String.format("%s://%s/posts/dates_with_app_and_external_post_activity_in_date_range_and_priority.json?begin_date=%s&end_date=%s&%s&%s&%s", "https", host, sdf.format(firstOfMonth), sdf.format(displayEndDate), ApiUrlBuilder.businessIdQuery(), ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams());
        ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load(url)).asJsonObject().setCallback(new FutureCallback() {
            @Override
            public final void onCompleted(Exception error, Object result) {
                JsonObject response = (JsonObject) result;
                // On a failed request or an empty body the previous posts are kept and the
                // listener is not notified.
                if (error != null || response == null) {
                    return;
                }
                // The whole array is replaced, not merged, so loading another month discards the
                // dates of the earlier one.
                CalendarPostLoader.this.posts = JsonUtils.optArray(response, "posts");
                if (CalendarPostLoader.this.listener != null) {
                    CalendarPostLoader.this.listener.refresh();
                }
            }
        });
    }
}
