/*
 * Holds parsed recent posts and a loading flag that PostsLoadCallback clears. appendPosts parses
 * one JSON page and adds it to the end of the list.
 */
package app.social;

import com.google.gson.JsonArray;
import java.util.ArrayList;

import app.analytics.JsonUtils;
import app.engagement.SocialPost;
import app.parsing.PostListParser;

public final class PostsLoader
{
    public boolean isLoading;
    public ArrayList<SocialPost> posts;
    public static final int TAG;

    public PostsLoader()
    {
        posts = new ArrayList<>();
        isLoading = false;
    }

    // Returns the previous post count and the number of added posts
    public final int[] appendPosts(JsonArray jsonarray)
    {
        boolean flag;
        // A missing or empty array returns {0, 0} without touching posts, so the old count reads 0
        // even when posts already exist.
        if (!JsonUtils.isPresent(jsonarray))
            flag = false;
        else
            flag = jsonarray.size() > 0;
        if (!flag)
            return (new int[] {
                0, 0
            });
        ArrayList parsed = (new PostListParser()).parse(jsonarray);
        ArrayList<SocialPost> arraylist = posts;
        // The size is read before addAll, so 5 existing posts plus 3 parsed ones give {5, 3}.
        int i = arraylist.size();
        int j = parsed.size();
        arraylist.addAll(parsed);
        return (new int[] {
            i, j
        });
    }

    static 
    {
        TAG = 0;
    }
}
