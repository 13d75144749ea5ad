/*
 * Completes a recent-posts request for a PostsLoader by first clearing the loader's loading flag.
 * With a valid posts array it resets the loader's list, appends the parsed posts and broadcasts
 * success, then tells listeners whether more posts can be loaded. Any other outcome broadcasts
 * failure.
 */
package app.social;

import android.os.Bundle;

import app.analytics.JsonUtils;
import app.events.EventCenter;
import com.koushikdutta.async.future.FutureCallback;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Callback invoked when the recent posts request is completed. It parses the response from
 * the server and passes the results to the {@link PostsLoader}.
 */
public final class RecentPostsLoadCallback implements FutureCallback {
	public final PostsLoader loader;

	public RecentPostsLoadCallback(PostsLoader loader) {
		this.loader = loader;
	}

	@Override
	public final void onCompleted(Exception error, Object responseObj) {
		JsonObject response = (JsonObject) responseObj;
		JsonElement posts = null;
		// Cleared before any check, so every outcome ends the loading state.
		this.loader.isLoading = false;
		if (error != null || !JsonUtils.isPresent(response)) {
			EventCenter.broadcast("loadRecentPostFailed");
			if (error != null) {
				int logLevel = PostsLoader.TAG;
				error.toString();
			}
		} else {
			posts = response.get("posts");
			// A posts field that is missing or is not an array counts as a failed load.
			if (posts == null || !(posts instanceof JsonArray)) {
				EventCenter.broadcast("loadRecentPostFailed");
			} else {
				this.loader.posts = new ArrayList();
				JsonArray postsJsonArray = posts.getAsJsonArray();
				this.loader.appendPosts(postsJsonArray);
				EventCenter.broadcast("loadRecentPostSucceeded");
				// A page of fewer than 10 posts sends loadMoreVisible false, and 10 or more sends
				// true; for example, 7 posts hides the control.
				if (postsJsonArray.size() < 10) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("loadMoreVisible", false);
					EventCenter.sendWithExtras(bundle, "hideLoadMorePostsButton");
				} else {
					Bundle bundle = new Bundle();
					bundle.putBoolean("loadMoreVisible", true);
					EventCenter.sendWithExtras(bundle, "hideLoadMorePostsButton");
				}
			}
		}
	}
}
