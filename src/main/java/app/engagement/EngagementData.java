/*
 * Accumulates comments and reactions from one JSON response section at a time. For each type it
 * also records whether more pages exist and the after cursor for the next request.
 * FacebookEngagements reads the lists and cursors, and each parsed comment gets its own empty
 * EngagementData to hold its replies.
 */
package app.engagement;

import app.analytics.JsonUtils;
import java.util.ArrayList;
import java.util.HashMap;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Comments and reactions of a Facebook post, with their paging state.
 */
public final class EngagementData {

    /**
     * Maps an engagement type to its latest after cursor; a page without one keeps the earlier
     * cursor.
     */
    public HashMap<String, String> cursors = new HashMap<>();

    public boolean commentsHasNext;
    public boolean reactionsHasNext;

    public ArrayList<Comment> comments  = new ArrayList <>();
    public ArrayList<Described> reactions = new ArrayList <>();

    /**
     * Sets the hasNext flag for comments or reactions from the presence of paging.next, then
     * appends every item of the data array to the matching list. Items are added to the existing
     * lists, never replacing them. Example: a comments section with paging.next and cursors.after
     * set to c1 gives commentsHasNext true and cursors["comments"] = c1. Types other than comments
     * and reactions update only the cursor.
     */
    public final void parseSection(JsonObject response, String type) {
        // first check for paging
        JsonObject data = response.getAsJsonObject(type);

        if("comments".equals(type)) {
            if (JsonUtils.hasPath(data, "paging", "next"))
                commentsHasNext = true;
            else
                commentsHasNext = false;
        }

        if("reactions".equals(type)) {
            if (JsonUtils.hasPath(data, "paging", "next"))
                reactionsHasNext = true;
            else
                reactionsHasNext = false;
        }

        if (JsonUtils.hasPath(data, "data")){

            if (JsonUtils.hasPath(data, "paging", "cursors", "after")) {
                String cursor = JsonUtils.optStringAt(data, "paging", "cursors", "after");
                cursors.put(type, cursor);
            }

            JsonArray array = data.getAsJsonArray("data");
            if(type.equals("comments")) {
                for (int i = 0; i < array.size(); i++) {
                    FacebookComment facebookComment = new FacebookComment();
                    facebookComment.json = array.get(i).getAsJsonObject();
                    facebookComment.repliesPage = new EngagementData();
                    comments.add(facebookComment);
                }
            }

            if(type.equals("reactions")) {
                for (int i = 0; i < array.size(); i++) {
                    FacebookReaction facebookReaction = new FacebookReaction();
                    facebookReaction.json = array.get(i).getAsJsonObject();
                    reactions.add(facebookReaction);
                }
            }
        }
    }
}
