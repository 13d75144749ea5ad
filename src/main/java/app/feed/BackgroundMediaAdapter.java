/*
 * Lists background media choices for a template control. Row 0 is a header, row 1 is a "none"
 * card, and rows from 2 onward show the loaded MediaAsset items. The item list arrives through a
 * broadcast receiver registered in the constructor, which puts the model's current template media
 * first and then rebinds. Binding highlights the row whose mediaId matches the model's current
 * media, or the none card when there is none. Taps on either kind of row go through selectItem,
 * which clears visible highlights, highlights the tapped row, writes the choice into a copy of the
 * model's config and broadcasts a change event.
 */
package app.feed;

import com.google.gson.JsonObject;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.engagement.MediaCollection;
import app.events.EventCenter;
import app.posts.EventTracker;
import app.social.MediaAsset;
import app.state.AppState;
import app.template.BackgroundMediaControlModel;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.fenlalio.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class BackgroundMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Model holding the chosen media. Binding reads its current media, and selectItem replaces its
     * config.
     */
    public final BackgroundMediaControlModel selectionSource;
    /**
     * Replaced as a whole by the receiver. Adapter position p shows items.get(p - 2).
     */
    public List<MediaAsset> items = new ArrayList<>();
    /**
     * Set on attach. selectItem uses it to find visible holders, so the adapter must be attached
     * before any tap.
     */
    public RecyclerView recyclerView;

    public static final class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static final class MediaChoiceHolder extends RecyclerView.ViewHolder implements BackgroundMediaAdapter.SelectionListener {
        public final ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
        public MediaAsset item;
        public final MaterialCardView cardView = (MaterialCardView) itemView.findViewById(R.id.material_card_view);
        public boolean selected = false;

        public MediaChoiceHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setSelected(boolean selected) {
            int borderColor;
            int strokeWidth;
            this.selected = selected;
            if (selected) {
                borderColor = R.color.riplCobalt;
            } else if (this.item.status.equals("LIVE")) {
                borderColor = R.color.riplSilver;
            } else {
                borderColor = R.color.red;
            }
            if (!this.selected && this.item.status.equals("LIVE")) {
                strokeWidth = R.dimen.standard_card_view_border_width;
            } else {
                strokeWidth = R.dimen.thick_card_view_border_width;
            }

            this.imageView.setSelected(selected);
            this.cardView.setStrokeColor(this.cardView.getResources().getColor(borderColor, null));
            int borderWidth = (int) this.cardView.getResources().getDimension(strokeWidth);
            this.cardView.setContentPadding(0, 0, 0, 0);
            this.cardView.setStrokeWidth(borderWidth);
            return;
        }
    }

    public static final class NoneChoiceHolder extends RecyclerView.ViewHolder implements BackgroundMediaAdapter.SelectionListener {
        public final MaterialCardView cardView = (MaterialCardView) itemView.findViewById(R.id.material_card_view);

        public NoneChoiceHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setSelected(boolean selected) {
            int borderColor;
            int strokeWidth;
            // Selected gives a thick cobalt border; unselected gives a standard silver one.
            if (selected) {
                borderColor = R.color.riplCobalt;
            } else {
                borderColor = R.color.riplSilver;
            }
            if (selected) {
                strokeWidth = R.dimen.thick_card_view_border_width;
            } else {
                strokeWidth = R.dimen.standard_card_view_border_width;
            }

            this.cardView.setStrokeColor(this.cardView.getResources().getColor(borderColor, null));
            int borderWidth = (int) this.cardView.getResources().getDimension(strokeWidth);
            this.cardView.setContentPadding(0, 0, 0, 0);
            this.cardView.setStrokeWidth(borderWidth);
            return;
        }
    }

    public static final class BackgroundMediaReceiver extends BroadcastReceiver {
        /**
         * Held weakly, so the event registration alone does not keep the adapter alive. Once the
         * adapter is collected, broadcasts are ignored.
         */
        public WeakReference<BackgroundMediaAdapter> adapterRef;

        public BackgroundMediaReceiver(BackgroundMediaAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BackgroundMediaAdapter adapter;
            String action = intent.getAction();
            adapter = this.adapterRef.get();
            if (adapter != null && "backgroundMediaDataLoaded".equals(action)) {
                Bundle extras = intent.getExtras();
                MediaCollection collection = (MediaCollection) extras.get("backgroundMediaData");
                if (collection != null) {
                    adapter.items = collection.items;
                    MediaAsset targetAsset = AppState.instance.serverModel.templateInfo;
                    // The currently selected media goes first, without a duplicate further down
                    if (targetAsset != null) {
                        // For example, items with ids 5, 7, 9 and current media 7 become 7, 5, 9.
                        // The current media is put first even when it is absent from the loaded
                        // list.
                        ArrayList filteredItems = new ArrayList();
                        filteredItems.add(targetAsset);
                        adapter.items.forEach(new NotSameIdCollector(targetAsset, filteredItems));
                        adapter.items = filteredItems;
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public interface SelectionListener {
        void setSelected(boolean selected);
    }

    public BackgroundMediaAdapter(BackgroundMediaControlModel selectionSource) {
        BackgroundMediaReceiver receiver;
        receiver = new BackgroundMediaReceiver(this);
        this.selectionSource = selectionSource;
        // The receiver's onReceive also checks the action string before acting.
        EventCenter.registerReceiver(receiver, "backgroundMediaDataLoaded");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public static void selectItem(BackgroundMediaAdapter adapter, BackgroundMediaAdapter.SelectionListener selected, MediaAsset item) {
        // Covers positions 1 to items.size() + 1, which are the none card and every media row. It
        // skips the header at 0, whose holder does not implement SelectionListener; with 3 items,
        // positions 1 to 4 are cleared. Rows off screen return null here and take their state from
        // onBindViewHolder when next bound.
        for (int i = 1; i < adapter.items.size() + 2; i++) {
            SelectionListener holder = (SelectionListener) adapter.recyclerView.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                holder.setSelected(false);
            }
        }

        selected.setSelected(true);
        BackgroundMediaControlModel selection = adapter.selectionSource;
        // The change goes into a deep copy that then replaces the model's config, leaving the
        // previous config object itself unmodified.
        JsonObject config = selection.config.deepCopy();
        if (item != null) {
            config.add("media", item.json.getAsJsonObject());
        } else {
            // Gson's JsonObject.add stores a JSON null for a null value, so choosing none still
            // writes a "media" key.
            config.add("media", null);
        }

        selection.config = config;

        // The new config is assigned before this broadcast, so receivers see the updated choice.
        EventCenter.broadcast("com.fenlalio.android.controlChoiceChanged");
        return;
    }

    @Override
    public int getItemCount() {
        // The header and the none card always exist, so an empty list still gives 2 rows.
        return 2 + this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = EventTracker.inflate(parent, R.layout.background_media_header, parent, false);
            return new HeaderHolder(view);
        } else if (viewType == 1) {
            View view = EventTracker.inflate(parent, R.layout.card_background_none_choice_item, parent, false);
            return new NoneChoiceHolder(view);
        } else {
            View view = EventTracker.inflate(parent, R.layout.card_background_media_choice_item, parent, false);
            return new MediaChoiceHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean selected = false;
        if (position == 0) {
            return;
        } else if (position == 1) {
            NoneChoiceHolder noneHolder = (NoneChoiceHolder) holder;
            MediaAsset baseMedia = this.selectionSource.getMedia();
            // No current media, or one without a mediaId, selects the none card.
            Integer mediaId = baseMedia != null ? baseMedia.mediaId : null;
            if (mediaId == null) {
                selected = true;
            }
            noneHolder.setSelected(selected);
            noneHolder.cardView.setOnClickListener(new NoneChoiceClickListener(this, noneHolder));
        } else if (position != 0 && position != 1) {
            MediaChoiceHolder mediaHolder = (MediaChoiceHolder) holder;
            MediaAsset item = this.items.get(position - 2);
            MediaAsset baseMedia = this.selectionSource.getMedia();
            Integer mediaId = baseMedia != null ? baseMedia.mediaId : null;
            mediaHolder.item = item;
            Glide.with(AppState.instance.appContext).load(mediaHolder.item.thumbnailUrl).into(mediaHolder.imageView);
            // Non-LIVE media is dimmed to 30% opacity. LIVE media is reset to full opacity because
            // holders are reused across rows.
            if (!mediaHolder.item.status.equals("LIVE")) {
                mediaHolder.imageView.setAlpha(0.3f);
            } else {
                mediaHolder.imageView.setAlpha(1.0f);
            }
            // Integer.equals compares values, so the row is selected when its mediaId equals the
            // current media's.
            if (mediaId != null && mediaId.equals(mediaHolder.item.mediaId)) {
                selected = true;
            }
            mediaHolder.setSelected(selected);
            MediaAsset clickedItem = this.items.get(position - 2);
            mediaHolder.imageView.setOnClickListener(new MediaChoiceClickListener(this, mediaHolder, clickedItem));
        }
    }
}
