/*
 * Handles the completion of two kinds of network request, chosen by kind: 0 means a brand-logo
 * load and any other value a stock media search. owner and listener are typed Object and cast per
 * kind: the adapter and its CompletionListener for logos, or the StockMediaSearchManager and the
 * requested StockMediaType for searches. Search results end in a processed or failed broadcast.
 * Logo results replace the adapter's list before the completion listener is called.
 */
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

public final class SearchResultCallback
  implements FutureCallback
{
  /**
   * 0 selects the logo branch; every other value falls to the default search branch.
   */
  public final int kind;
  public final Object owner;
  public final Object listener;
  
  public SearchResultCallback(int kind, Object owner, Object listener)
  {
    this.kind = kind;
    this.owner = owner;
    this.listener = listener;
  }
  
  @Override
  public final void onCompleted(Exception e, Object result)
  {
    switch (kind)
    {
    default: 
    {
      StockMediaSearchManager searchManager = (StockMediaSearchManager)owner;
      StockMediaConstants.StockMediaType requestedType = (StockMediaConstants.StockMediaType)listener;
      JsonObject response = (JsonObject)result;
      // The search counts as successful only with no exception, a present JSON object and a
      // "matches" member of type JsonArray.
      boolean hasResponse = (e == null) && JsonUtils.isPresent(response);
      boolean hasMatches = false;
      if (hasResponse)
      {
        JsonElement matches = response.get("matches");
        hasMatches = (matches != null) && (matches instanceof JsonArray);
      }
      // A response is treated as failed when the manager's mediaType no longer matches the
      // requested type, as when a photo search answers after the user switched to videos.
      if ((hasMatches) && (requestedType.equals(searchManager.mediaType)))
      {
        if ((JsonUtils.isPresent(response)) && (response.size() > 0))
        {
          // The response is stored first, and the matches are read back from the stored copy.
          searchManager.latestResponse.set(response);
          ArrayList items = new ArrayList();
          JsonArray matchArray = JsonUtils.optArray(searchManager.latestResponse.get(), "matches");
          StockMediaConstants.StockMediaType mediaType = searchManager.mediaType;
          if (mediaType == StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO)
          {
            items = new ArrayList();
            for (int i = 0; i < matchArray.size(); i++)
            {
              JsonElement element = matchArray.get(i);
              StockPhotoItem photoItem;
              // Absent elements are skipped, so the item list can be shorter than the matches
              // array.
              if (JsonUtils.isAbsent(element)) {
                photoItem = null;
              } else {
                photoItem = new StockPhotoItem(element);
              }
              if (photoItem != null) {
                items.add(photoItem);
              }
            }
          }
          else if (mediaType == StockMediaConstants.StockMediaType.STOCK_MEDIA_VIDEO)
          {
            items = new ArrayList();
            for (int i = 0; i < matchArray.size(); i++)
            {
              JsonElement element = matchArray.get(i);
              StockVideoItem videoItem;
              if (JsonUtils.isAbsent(element)) {
                videoItem = null;
              } else {
                videoItem = new StockVideoItem(element);
              }
              if (videoItem != null) {
                items.add(videoItem);
              }
            }
          }
          // Items are appended to the manager's listeners list, so entries already there stay; a
          // media type other than photo or video adds nothing.
          searchManager.listeners.addAll(items);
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
      BrandLogoAdapter adapter = (BrandLogoAdapter)owner;
      BrandLogoAdapter.CompletionListener completionListener = (BrandLogoAdapter.CompletionListener)listener;
      JsonObject response = (JsonObject)result;
      JsonArray logos = JsonUtils.optArray(response, "logos");
      ArrayList<PostReference> logoList = new ArrayList<>();
      // Absent elements become null entries, so each logo keeps its position from the response,
      // and BrandLogoAdapter binds those as empty tiles.
      for (JsonElement element : logos)
      {
        if (JsonUtils.isAbsent(element)) {
          logoList.add(null);
        } else {
          logoList.add(new PostReference(element));
        }
      }
      // On failure the adapter keeps its old logos, but the completion listener is still called.
      if ((e == null) && (response != null))
      {
        adapter.logos = logoList;
        completionListener.onComplete();
      }
      else
      {
        completionListener.onComplete();
      }
      return;
    }
    }
  }
}
