/*
 * Base type holding a parsed post list, which DailyPostsCallback sets through a DailyGoalsData.
 */
package app.social;

import app.engagement.SocialPost;

import java.util.ArrayList;

public class PostHolder2 {
   public ArrayList<SocialPost> posts;

   public PostHolder2() {
   }
}
