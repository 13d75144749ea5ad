/*
 * Shows stock-media search results from searchManager in a media picker grid and reacts to taps,
 * long presses and selection changes. A receiver registered in the constructor redraws the whole
 * grid each time search results are processed, holding the adapter only weakly. Binding a cell
 * loads its thumbnail with Glide, derives the local file path used as its media id and wires its
 * listeners; binding the cell 12 from the end asks searchManager for the next page. A tap requests
 * the item through callback with the latest search id, and a long press shows a preview.
 */
package app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenlalio.android.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.listeners.MediaPreviewListener;
import app.social.StockMediaConstants;
import app.social.StockMediaSearchManager;
import app.state.AppState;
import app.ui.StockMediaCallbacks;
import app.ui2.MediaPickerViewHolder;
import app.posts.EventTracker;
import app.util.StringUtils;
import app.events.EventCenter;

public final class StockMediaAdapter extends AbstractPressAdapter {
    /**
     * The click listener casts this to StockMediaCallbacks, so the assigned object must be one.
     */
    public StockMediaCallback callback;
    /**
     * Supplies the items (listeners), the latest response and the paging request; binding reads it
     * directly.
     */
    public StockMediaSearchManager searchManager;

    public static final class StockMediaReceiver extends BroadcastReceiver {
        public WeakReference<StockMediaAdapter> adapterRef;

        public StockMediaReceiver(StockMediaAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            RecyclerView.Adapter adapter = this.adapterRef.get();
            if (adapter != null && "stockMediaSearchResultsProcessed".equals(action)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public interface StockMediaCallback {
        void requestStockMedia(StockMediaConstants stockMediaType, MediaPickerViewHolder media, String searchTerm);
    }

    public StockMediaAdapter() {
        EventCenter.registerReceiver(new StockMediaReceiver(this), "stockMediaSearchResultsProcessed");
    }

    @Override
    public View.OnLongClickListener createLongClickListener(MediaPickerViewHolder mediaPickerViewHolder, final int position) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                StockMediaAdapter adapter = StockMediaAdapter.this;
                // Without pickerHost the long press is still consumed but nothing is shown.
                if (adapter.pickerHost != null) {
                    StockMediaSearchManager manager = adapter.searchManager;
                    // position was captured when the listener was made, and the item at that index
                    // is read at press time.
                    StockMediaConstants media = manager.listeners.get(position);
                    String displayName = media.getThumbnailUrl();
                    // Videos preview their preview URL, other media the thumbnail URL, which is
                    // also passed as the display name.
                    String previewUrl = media.getMediaType() == StockMediaConstants.StockMediaType.STOCK_MEDIA_VIDEO ? media.getPreviewUrl() : displayName;
                    ((MediaPreviewListener) StockMediaAdapter.this.pickerHost).showMediaPreview(previewUrl, displayName, true);
                    EventCenter.broadcast("stockMediaHideKeyboardAction");
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        };
    }

    @Override
    public View.OnClickListener createClickListener(final MediaPickerViewHolder mediaPickerViewHolder, int position) {
        // The item and search_id are captured now, when the listener is created; a response
        // without search_id gives an empty string.
        final StockMediaConstants stockMediaConstants = this.searchManager.listeners.get(position);
        final String searchId = JsonUtils.optString(this.searchManager.latestResponse.get(), "search_id", "");
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StockMediaAdapter.this.provider != null) {
                    // The lock is this anonymous listener, so it only serializes calls through the
                    // same listener.
                    synchronized (this) {
                        StockMediaCallback stockMediaCallback = StockMediaAdapter.this.callback;
                        ((StockMediaCallbacks) stockMediaCallback).requestStockMedia(stockMediaConstants, mediaPickerViewHolder, searchId);
                    }
                }
            }
        };
    }

    @Override
    public void updateSelection(MediaPickerViewHolder mediaPickerViewHolder) {
        // Asks provider whether the cell's path, media id and video flag should be selected,
        // refreshes its badge, and keeps selectedItems in step. After a removal, every remaining
        // selected cell's badge is redrawn too.
        boolean isSelected = this.provider.shouldSelect(mediaPickerViewHolder.mediaPath, mediaPickerViewHolder.mediaId, mediaPickerViewHolder.isVideo());
        updateBadge(mediaPickerViewHolder);
        if (isSelected) {
            this.selectedItems.add(mediaPickerViewHolder);
            return;
        }
        this.selectedItems.remove(mediaPickerViewHolder);
        for (MediaPickerViewHolder selectedHolder : (HashSet<MediaPickerViewHolder>) this.selectedItems) {
            updateBadge(selectedHolder);
        }
    }

    @Override
    public int getItemCount() {
        CopyOnWriteArrayList<StockMediaConstants> items = this.searchManager.listeners;
        // A null item list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MediaPickerViewHolder mediaPickerViewHolder = (MediaPickerViewHolder) viewHolder;
        bindLongPress(mediaPickerViewHolder, position);
        StockMediaConstants stockMediaConstants = this.searchManager.listeners.get(position);
        mediaPickerViewHolder.mediaTitle = stockMediaConstants.getThumbnailUrl();
        ImageView imageView = mediaPickerViewHolder.thumbnailView;
        boolean loadNextPage = false;
        imageView.setVisibility(View.VISIBLE);
        // Draws the thumbnail enlarged 1.2 times in both directions.
        mediaPickerViewHolder.thumbnailView.setScaleX(1.2f);
        mediaPickerViewHolder.thumbnailView.setScaleY(1.2f);
        String externalId = stockMediaConstants.getExternalMediaId();
        // Example: external id abc has hashCode 96354, giving
        // mix_photo96354_stock_media_external_id_abc.
        String photoName = StringUtils.newBuilder("mix_photo").append(String.valueOf(externalId.hashCode())).toString() + "_stock_media_external_id_" + externalId;
        boolean isVideo = stockMediaConstants.getMediaType() == StockMediaConstants.StockMediaType.STOCK_MEDIA_VIDEO;
        new FileUtils();
        // The file path for that name, chosen by the video flag, becomes the media id; mediaPath
        // is cleared to an empty string.
        mediaPickerViewHolder.bindMediaId(FileUtils.getPhotoPath(photoName, isVideo));
        mediaPickerViewHolder.mediaPath = "";
        // mediaTitle holds the thumbnail URL, loaded with the application context.
        Glide.with(AppState.instance.appContext).load(mediaPickerViewHolder.mediaTitle).into(mediaPickerViewHolder.thumbnailView);
        mediaPickerViewHolder.thumbnailView.setContentDescription("asset_" + position);
        bindClick(mediaPickerViewHolder, position);
        // Requests the next page once the item 12 places before the end is bound
        StockMediaSearchManager stockMediaSearchManager = this.searchManager;
        if (stockMediaSearchManager != null) {
            CopyOnWriteArrayList<StockMediaConstants> items = stockMediaSearchManager.listeners;
            int size;
            if (items != null) {
                size = items.size();
            } else {
                size = 0;
            }
            // Example: with 30 items the trigger is position 18; with fewer than 12 it is negative
            // and never matches.
            size -= 12;
            if (position == size) {
                loadNextPage = true;
            }
        }
        if (loadNextPage) {
            StockMediaSearchManager manager = this.searchManager;
            // The request is skipped when next_page is absent or -1; otherwise it repeats the
            // manager's media type and query.
            if (JsonUtils.optInt(manager.latestResponse.get(), "next_page", -1) != -1) {
                manager.search(manager.mediaType, manager.query, JsonUtils.optInt(manager.latestResponse.get(), "next_page", -1));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = EventTracker.inflate(viewGroup, R.layout.media_picker_item, viewGroup, false);
        return new MediaPickerViewHolder(view);
    }
}
