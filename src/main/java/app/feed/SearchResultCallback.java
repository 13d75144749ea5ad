package app.feed;

import com.koushikdutta.async.future.FutureCallback;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;

import app.analytics.JsonUtils;
import app.events.EventCenter;
import app.social.PostReference;
import app.social.StockMediaConstants;
import app.social.StockMediaSearchManager;
import app.social.StockPhotoItem;
import app.social.StockVideoItem;

/**
 * One callback type serves two requests, chosen by kind: 0 for brand logos and any other value for
 * stock media search. owner and listener are cast to different types per kind, so the constructor
 * arguments must match the kind.
 */
public final class SearchResultCallback
  implements FutureCallback
{
  public final int kind;
  public final Object owner;
  public final Object listener;
  
  public SearchResultCallback(int paramInt, Object paramObject1, Object paramObject2)
  {
    kind = paramInt;
    owner = paramObject1;
    listener = paramObject2;
  }
  
  @Override
  public final void onCompleted(Exception paramException, Object paramObject)
  {
    switch (kind)
    {
    default: 
    {
      StockMediaSearchManager localStockMediaSearchManager = (StockMediaSearchManager)owner;
      StockMediaConstants.StockMediaType localStockMediaType = (StockMediaConstants.StockMediaType)listener;
      JsonObject localJsonObject = (JsonObject)paramObject;
      // The search counts as successful only with no exception, a present JSON object and a
      // "matches" member of type JsonArray.
      boolean bool = (paramException == null) && JsonUtils.isPresent(localJsonObject);
      boolean hasMatches = false;
      if (bool)
      {
        JsonElement localMatches = localJsonObject.get("matches");
        hasMatches = (localMatches != null) && (localMatches instanceof JsonArray);
      }
      // A response whose media type differs from the manager's current one is reported as failed
      // and never stored.
      if ((hasMatches) && (localStockMediaType.equals(localStockMediaSearchManager.mediaType)))
      {
        if ((JsonUtils.isPresent(localJsonObject)) && (localJsonObject.size() > 0))
        {
          localStockMediaSearchManager.latestResponse.set(localJsonObject);
          ArrayList localItems = new ArrayList();
          JsonArray localMatchArray = JsonUtils.optArray((JsonObject)localStockMediaSearchManager.latestResponse.get(), "matches");
          StockMediaConstants.StockMediaType localMediaType = localStockMediaSearchManager.mediaType;
          if (localMediaType == StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO)
          {
            localItems = new ArrayList();
            for (int i = 0; i < localMatchArray.size(); i++)
            {
              JsonElement localElement = localMatchArray.get(i);
              StockPhotoItem localPhotoItem;
              // Absent entries are skipped, so the item list can be shorter than the matches
              // array.
              if (JsonUtils.isAbsent(localElement)) {
                localPhotoItem = null;
              } else {
                localPhotoItem = new StockPhotoItem(localElement);
              }
              if (localPhotoItem != null) {
                localItems.add(localPhotoItem);
              }
            }
          }
          else if (localMediaType == StockMediaConstants.StockMediaType.STOCK_MEDIA_VIDEO)
          {
            localItems = new ArrayList();
            for (int i = 0; i < localMatchArray.size(); i++)
            {
              JsonElement localElement = localMatchArray.get(i);
              StockVideoItem localVideoItem;
              if (JsonUtils.isAbsent(localElement)) {
                localVideoItem = null;
              } else {
                localVideoItem = new StockVideoItem(localElement);
              }
              if (localVideoItem != null) {
                localItems.add(localVideoItem);
              }
            }
          }
          // New items are appended to what the manager already holds. Nothing is cleared first.
          localStockMediaSearchManager.listeners.addAll(localItems);
        }
        EventCenter.broadcast("stockMediaSearchResultsProcessed");
      }
      else
      {
        EventCenter.broadcast("stockMediaSearchResultsFailed");
      }
      return;
    }
    case 0: 
    {
      BrandLogoAdapter localBrandLogoAdapter = (BrandLogoAdapter)owner;
      BrandLogoAdapter.CompletionListener localCompletionListener = (BrandLogoAdapter.CompletionListener)listener;
      JsonObject localJsonObject = (JsonObject)paramObject;
      JsonArray localLogos = JsonUtils.optArray(localJsonObject, "logos");
      ArrayList<PostReference> localList = new ArrayList<>();
      // Absent logos become null placeholders so list positions stay aligned with the response.
      for (JsonElement localElement : localLogos)
      {
        if (JsonUtils.isAbsent(localElement)) {
          localList.add(null);
        } else {
          localList.add(new PostReference(localElement));
        }
      }
      // On error the adapter keeps its previous logos, but the completion listener fires in both
      // cases.
      if ((paramException == null) && (localJsonObject != null))
      {
        localBrandLogoAdapter.logos = localList;
        localCompletionListener.onComplete();
      }
      else
      {
        localCompletionListener.onComplete();
      }
      return;
    }
    }
  }
}
