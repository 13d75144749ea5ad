/*
 * Handles the result of loading a collection for a FeedState. The dirty flag is cleared either
 * way. On success the posts list is rebuilt from the collection's JSON posts and a success event
 * is broadcast; on error only a failure event goes out and posts are left as they were.
 */
package app.social;

import com.google.gson.JsonArray;

import java.util.ArrayList;

import app.analytics.JsonUtils;
import app.callback2.ResultCallback;
import app.engagement.Collection2;
import app.events.EventCenter;
import app.parsing.PostListParser;

public final class CollectionPostsCallback implements ResultCallback {
    public final FeedState owner;

    public CollectionPostsCallback(FeedState owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Exception e, Object o) {
        Collection2 collectionDetail = (Collection2) o;
        FeedState feedState = this.owner;
        feedState.dirty = false;
        if (e == null) {
            // The list is replaced before parsing, so a collection with no posts leaves an empty
            // list rather than the previous posts.
            feedState.posts = new ArrayList<>();
            JsonArray posts = collectionDetail.posts;
            FeedState target = this.owner;
            if (JsonUtils.isPresent(posts) && posts.size() > 0) {
                ArrayList parsedPosts = new PostListParser().parse(posts);
                target.posts.size();
                parsedPosts.size();
                target.posts.addAll(parsedPosts);
            }
            EventCenter.broadcast("loadCollectionPostsSucceeded");
        } else {
            EventCenter.broadcast("loadCollectionPostsFailed");
            e.toString();
        }
    }
}
