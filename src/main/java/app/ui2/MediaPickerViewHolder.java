/*
 * RecyclerView holder for a media picker cell that finds its child views once and tracks the bound
 * media. bindMediaId stores the id and, for a video without the stock marker, starts a
 * VideoDurationLoader; every other item hides the duration badge. The loader captures the id when
 * created, reads the duration off the main thread, and fills in the badge only if the holder is
 * still bound to that id when the result is posted.
 */
package app.ui2;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.DurationFormatter;
import app.util.StringUtils;
import app.media.MediaUtils;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;

public final class MediaPickerViewHolder extends RecyclerView.ViewHolder {
    public View checkView;
    public View durationContainer;
    public TextView durationView;
    public TextView indexView;
    public View indicatorView;
    public String mediaId;
    public String mediaPath;
    public String mediaTitle;
    public String mediaType;
    public boolean selected = false;
    public View itemView;
    public ImageView thumbnailView;

    public MediaPickerViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ImageView imageView = (ImageView) itemView.findViewById(R.id.photo_item_imageview);
        this.thumbnailView = imageView;
        this.checkView = itemView.findViewById(R.id.photo_selected_check);
        this.indicatorView = itemView.findViewById(R.id.photo_selected_indicator);
        this.indexView = (TextView) itemView.findViewById(R.id.photo_selected_index);
        View durationContainer = itemView.findViewById(R.id.video_duration_view);
        this.durationContainer = durationContainer;
        this.durationView = (TextView) durationContainer.findViewById(R.id.video_duration_textview);
        // Starting state of every cell: check mark shown, selection indicator and index label
        // hidden.
        this.indicatorView.setVisibility(View.GONE);
        this.checkView.setVisibility(View.VISIBLE);
        this.indexView.setVisibility(View.GONE);
    }

    /**
     * A non-null mediaType wins, and only the exact string "Video" counts as video. Without a
     * type, MediaUtils judges from the id.
     */
    public final boolean isVideo() {
        String mediaType = this.mediaType;
        return mediaType != null ? "Video".equals(mediaType) : MediaUtils.isVideo(this.mediaId);
    }

    public final void bindMediaId(String id) {
        this.mediaId = id;
        if (this.isVideo()) {
            String currentId = this.mediaId;
            int isStockMedia;
            // Stock media items skip the duration lookup
            if ((!StringUtils.isEmpty(currentId) && currentId.contains("_stock_media_external_id_"))) {
                isStockMedia = 1;
            } else {
                isStockMedia = 0;
            }

            // A non-stock video returns here, leaving durationContainer as it was until the
            // loader's onPostExecute shows it. Stock videos and non-videos fall through and hide
            // it.
            if (isStockMedia == 0) {
                (new VideoDurationLoader()).execute(new String[0]);
                return;
            }
        }

        this.durationContainer.setVisibility(View.GONE);
    }

    public final class VideoDurationLoader extends AsyncTask<String, Object, Long> {
        /**
         * Weak reference, so a pending task does not keep a discarded holder alive.
         */
        public final WeakReference<MediaPickerViewHolder> ownerRef = new WeakReference<>(MediaPickerViewHolder.this);
        /**
         * Read at construction, which is right after bindMediaId has set mediaId.
         */
        private final String requestedId = MediaPickerViewHolder.this.mediaId;

        @Override
        public final Long doInBackground(String[] strings) {
            // mediaId is captured when the task is created, and the result is shown only if the
            // holder is still bound to that id.
            String[] values = strings;
            MediaPickerViewHolder owner = this.ownerRef.get();
            Long duration;
            // If the holder has already been collected, -1 is returned; onPostExecute then also
            // finds no holder, so the -1 is never shown.
            if (owner != null) {
                new MediaUtils();
                duration = MediaUtils.getDurationMs(this.requestedId);
            } else {
                duration = -1L;
            }
            return duration;
        }

        @Override
        public final void onPostExecute(Long duration) {
            MediaPickerViewHolder owner = this.ownerRef.get();
            // If the holder was rebound to another id in the meantime, the stale duration is
            // discarded.
            if (owner != null && TextUtils.equals(this.requestedId, owner.mediaId)) {
                owner.durationView.setText(DurationFormatter.formatDuration(duration.longValue()));
                owner.durationContainer.setVisibility(View.VISIBLE);
            }

        }
    }
}
