/*
 * Handles the reply to a recent-posts request. It clears the loader's loading flag, appends any
 * returned posts and broadcasts the old and added counts. It then signals whether the load-more
 * button should stay visible; failures broadcast loadRecentPostFailed instead.
 */
package app.social;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import android.content.Intent;
import android.os.Bundle;

import app.analytics.JsonUtils;
import app.events.EventCenter;
import com.koushikdutta.async.future.FutureCallback;

public final class PostsLoadCallback implements FutureCallback
{
    public final PostsLoader owner;

    public PostsLoadCallback(PostsLoader owner_)
    {
        owner = owner_;
    }

    @Override
    public final void onCompleted(Exception ex, Object result)
    {
        JsonObject response = (JsonObject)result;
        // The flag is cleared before the reply is checked, so a failed load does not leave the
        // loader marked as loading.
        owner.isLoading = false;
        if (ex == null && JsonUtils.isPresent(response) && response.has("posts") && response.get("posts").isJsonArray())
        {
            JsonArray postsJson = response.get("posts").getAsJsonArray();
            // counts[0] is the size before appending and counts[1] the number added; ten posts
            // joining twenty give 20 and 10.
            int[] counts = owner.appendPosts(postsJson);
            int oldCount = counts[0];
            int count = counts[1];
            Intent intent = new Intent("loadRecentPostSucceeded");
            intent.putExtra("oldCount", oldCount);
            intent.putExtra("count", count);
            EventCenter.sendBroadcast(intent);
            // The load-more button stays visible only when at least 10 posts arrived
            if (postsJson.size() < 10)
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("loadMoreVisible", false);
                EventCenter.sendWithExtras(bundle, "hideLoadMorePostsButton");
            } else
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("loadMoreVisible", true);
                EventCenter.sendWithExtras(bundle, "hideLoadMorePostsButton");
            }
        } else
        {
            // Sent for an exception, for a missing reply body and for a reply without posts.
            EventCenter.broadcast("loadRecentPostFailed");
            if (ex != null)
            {
                ex.toString();
            }
        }
    }
}
