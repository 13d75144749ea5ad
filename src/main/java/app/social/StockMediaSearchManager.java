/*
 * Runs a stock photo or video search for a term and a page. search records the type and term and
 * builds a URL from the host, a path chosen by type, the encoded query, the page, the current
 * business type id, and auth and common parameters. It then hands the asynchronous JSON response
 * to a SearchResultCallback, which receives this manager and the media type.
 */
package app.social;

import app.analytics.ApiUrlBuilder;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.feed.SearchResultCallback;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.state.AppState;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

public final class StockMediaSearchManager {
	public AtomicReference<JsonObject> latestResponse = new AtomicReference(null);
	public CopyOnWriteArrayList<StockMediaConstants> listeners = new CopyOnWriteArrayList();
	public StockMediaConstants.StockMediaType mediaType;
	public String query;

	public final void search(StockMediaConstants.StockMediaType type, String term, int page) {
		this.mediaType = type;
		query = term;
		ApiClientFactory.ApiClient client = ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
				SessionManager.getInstance().currentBusiness);
		String urlBase = AppHelpers.isStaging() ? "api-staging.example" : "api.example";
		// Any type other than photo uses the videos path.
		String videoType = type == StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO
				? "/stock_media/search/photos"
				: "/stock_media/search/videos";
		BusinessProfile profile = SessionManager.getInstance().findCurrentBusinessProfile();
		String businessTypeId;
		// A missing profile or a null business type id sends an empty currentBusinessTypeId
		// instead of failing.
		if (profile == null || (businessTypeId = profile.businessType.id) == null) {
			businessTypeId = "";
		}
		String encodedQuery = ApiUrlBuilder.urlEncode(query);
		// Locale.US keeps the page number in ASCII digits. For example, term cafe, page 2 and type
		// id 7 give query=cafe&page=2&currentBusinessTypeId=7.
		String url = String.format("%s://%s%s?%s&%s&%s&%s",
			"https",
			urlBase,
			videoType,
			"stock_media_provider=pexels",
			String.format(Locale.US, "query=%s&page=%d&currentBusinessTypeId=%s", encodedQuery, Integer.valueOf(page), businessTypeId),
			ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
			ApiUrlBuilder.commonQueryParams()
		);
		ResponseFuture call = ((Builders.Any.B) client.load(url)).asJsonObject();
		call.setCallback(new SearchResultCallback(1, this, mediaType));
	}

}
