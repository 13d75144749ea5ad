/*
 * Fetches posts for one day asynchronously. load builds a request URL from the formatted date plus
 * auth, common and business query parts. On completion it parses the posts array into the posts
 * field and broadcasts success. An error, an absent response or an absent posts array broadcasts
 * failure instead. Callers should read posts only after the success broadcast.
 */
package app.social;

import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import com.koushikdutta.ion.builder.Builders;
import app.parsing.PostListParser;
import com.koushikdutta.ion.future.ResponseFuture;
import app.designs.SessionManager;
import app.engagement.SocialPost;
import app.events.EventCenter;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.state.AppState;
import com.koushikdutta.async.future.FutureCallback;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Loads the posts for a certain date for the currently selected business.
 */
public final class PostsForDateLoader {

	public static final int ERROR_CODE = 0;
	public final Date date;
	public ArrayList<SocialPost> posts;

	public PostsForDateLoader(Date date) {
		this.date = date;
	}

	public final void load() {
		ApiClientFactory.ApiClient client = ApiClientFactory.createClientWithExtras(
				AppState.instance.appContext,
				SessionManager.getInstance().currentBusiness
		);

		// Staging builds use the staging host; all other builds use the production host.
		String urlBase = AppHelpers.isStaging() ? "api-staging.example" : "api.example";

		// Formats as zero-padded year-month-day in the default time zone; Locale.US keeps the
		// digits ASCII.
		String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(this.date);
		String url = String.format(
				"%s://%s/posts/posts_for_date_ripl_and_external.json?date=%s&%s&%s&%s",
				"https",
				urlBase,
				dateString,
				ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
				ApiUrlBuilder.commonQueryParams(),
				ApiUrlBuilder.businessIdParam(SessionManager.getSavedBusinessId())
		);
		// The request runs asynchronously, so load returns before the callback fires.
		ResponseFuture call = ((Builders.Any.B) client.load(url)).asJsonObject();
		call.setCallback(new FutureCallback() {
					@Override
					public final void onCompleted(Exception e, Object result) {
						JsonObject response = (JsonObject) result;
						if (e == null && JsonUtils.isPresent(response)) {
							JsonElement posts = null;
							posts = response.get("posts");
							if (JsonUtils.isPresent(posts)) {
								JsonArray postsJsonArray = posts.getAsJsonArray();
								// A fresh list replaces posts only on success; a failure leaves
								// the previous list as it was.
								PostsForDateLoader.this.posts = new PostListParser().parse(postsJsonArray);
								EventCenter.broadcast("loadPostsForDateSucceeded");
								return;
							}
						}
						EventCenter.broadcast("loadPostsForDateFailed");
						if (e != null) {
							e.toString();
						}
					}
				});
	}
}
