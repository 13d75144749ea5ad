/*
 * Sends paged content-library searches and keeps their results. The request's
 * ContentSearchCallback stores the last response in lastResult and appends parsed posts to posts.
 * The atomic reference and copy-on-write list let that callback write while other threads read the
 * count or the query.
 */
package app.social;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import com.koushikdutta.ion.builder.Builders;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.engagement.SocialPost;
import app.ripl.helpers.AppHelpers;
import com.koushikdutta.ion.future.ResponseFuture;
import app.publish.ApiClientFactory;
import app.state.AppState;
import com.google.gson.JsonObject;

public final class ContentLibrarySearch {
   public AtomicReference<JsonObject> lastResult = new AtomicReference<>(null);
   public CopyOnWriteArrayList<SocialPost> posts = new CopyOnWriteArrayList<>();

   /**
    * Counts the entries accumulated in posts, which the response callback appends to page after
    * page.
    */
   public final int getPostCount() {
      return this.posts.size();
   }

   /**
    * Reads the "query" field echoed in the last successful response, not the string last passed to
    * search.
    */
   public final String getQuery() {
      return JsonUtils.getString(this.lastResult.get(), "query");
   }

   /**
    * The request completes asynchronously, so results arrive in the callback after this returns.
    */
   public final void search(int page, String query) {
      ApiClientFactory.ApiClient client = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness);
      String host;
      if(AppHelpers.isStaging()) {
         host = "api-staging.example";
      } else {
         host = "api.example";
      }

      BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();
      String businessTypeId;
      // A missing profile or business type id sends an empty currentBusinessTypeId value.
      if(profile == null || (businessTypeId = profile.businessType.id) == null) {
         businessTypeId = "";
      }

      String encodedQuery = ApiUrlBuilder.urlEncode(query);
      ResponseFuture request = ((Builders.Any.B)client.load(String.format("%s://%s%s?%s&%s&%s", "https", host, "/content_library_posts/search", String.format(Locale.US, "query=%s&page=%d&currentBusinessTypeId=%s", encodedQuery, Integer.valueOf(page), businessTypeId), ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams()))).asJsonObject();
      // The callback keeps the page number so it can tell a first page apart.
      ContentSearchCallback callback = new ContentSearchCallback(this, page);
      request.setCallback(callback);
   }
}
