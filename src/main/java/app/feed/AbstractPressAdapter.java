/*
 * Base adapter for a media picker whose cells show a selection badge and can open a press-and-hold
 * preview. Subclasses supply the click and long-click listeners, and bindClick and bindLongPress
 * attach them. Each holder bound with bindClick is tracked in boundItems until RecyclerView
 * recycles it. Badges are drawn by updateBadge from the PressStateProvider, either for one holder,
 * for every tracked holder via refreshAll, or through updateSelection, which also keeps
 * selectedItems in step with the provider.
 */
package app.feed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import app.listeners.MediaPreviewListener;
import app.ui.MediaPreviewFragment;
import app.ui2.MediaPickerViewHolder;
import app.ui2.VisibilityRunnable;

import com.fenlalio.android.R;

import java.util.HashSet;

public abstract class AbstractPressAdapter extends RecyclerView.Adapter {

    /**
     * Holders bound through bindClick that RecyclerView has not yet recycled; refreshAll redraws
     * exactly these.
     */
    public HashSet boundItems = new HashSet();
    public BrandLogoAdapter.SelectionListener host;
    public PickerHost pickerHost;
    public PressStateProvider provider;
    public HashSet selectedItems = new HashSet();

    public final void bindClick(MediaPickerViewHolder holder, int position) {
        // The holder is registered before its first badge draw, so a later refreshAll also reaches
        // it.
        boundItems.add(holder);

        updateBadge(holder);
        View.OnClickListener clickListener = createClickListener(holder, position);
        holder.itemView.setOnClickListener(clickListener);
    }

    public final void bindLongPress(MediaPickerViewHolder holder, final int position) {
        holder.itemView.setLongClickable(true);
        View.OnLongClickListener longClick = createLongClickListener(holder, position);
        holder.itemView.setOnLongClickListener(longClick);
        // While a preview is showing, releasing the touch closes it again
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the touch to the view's normal click and long-click
                // handling. pickerHost is cast to MediaPreviewListener below, so any host set here
                // must be one.
                if (AbstractPressAdapter.this.pickerHost == null) {
                    return false;
                }

                MediaPreviewListener host = (MediaPreviewListener) AbstractPressAdapter.this.pickerHost;
                boolean showing;
                synchronized (host) {
                    MediaPreviewFragment fragment = host.activity.mediaConfig;
                    // The preview counts as showing only when the activity's mediaConfig fragment
                    // exists and is visible; otherwise the touch passes through untouched.
                    if (fragment == null || !fragment.isVisible()) {
                        showing = false;
                    } else {
                        showing = true;
                    }
                }

                if (!showing) {
                    return false;
                }

                ViewParent parent = view.getParent();
                if (parent == null) {
                    return false;
                }

                // Keeps the scrolling parent from taking over the gesture while the finger is held
                // on a shown preview.
                parent.requestDisallowInterceptTouchEvent(true);
                int action = event.getActionMasked();
                // Every action other than lift or cancel returns false, so the view still receives
                // moves and presses.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    MediaPreviewListener previewHost = (MediaPreviewListener) AbstractPressAdapter.this.pickerHost;
                    synchronized (previewHost) {
                        RecyclerView recycler = previewHost.activity.findViewById(R.id.media_picker_recycler_view);
                        recycler.setLayoutFrozen(false);
                        MediaPreviewFragment fragment = previewHost.activity.mediaConfig;
                        if (fragment != null) {
                            fragment.dismiss();
                            previewHost.activity.mediaConfig = null;
                        }
                        View overlay = previewHost.activity.findViewById(R.id.preview_overlay_container);
                        overlay.setVisibility(View.GONE);
                    }

                    // Hands interception back to the parent. Returning true consumes the release,
                    // so it is not also delivered to the view's own click handling.
                    parent.requestDisallowInterceptTouchEvent(false);
                    return true;
                } else {
                    return false;
                }
            }
        };
        holder.itemView.setOnTouchListener(touchListener);
        return;
    }

    public abstract View.OnClickListener createClickListener(MediaPickerViewHolder holder, int position);

    public abstract View.OnLongClickListener createLongClickListener(MediaPickerViewHolder holder, int position);

    public final void refreshAll() {
        for (MediaPickerViewHolder holder : (HashSet<MediaPickerViewHolder>) boundItems) {
            updateBadge(holder);
        }
    }

    public final void updateBadge(MediaPickerViewHolder holder) {
        PressStateProvider stateProvider = provider;
        // A badge is drawn only when a provider is set, is active and reports the count visible
        // for this media. Otherwise the indicator is hidden, the text cleared and the holder
        // unmarked.
        if (stateProvider != null && stateProvider.isActive() && provider.isCountVisible(holder.mediaId, holder.isVideo())) {
            int count = provider.countFor(holder.mediaId, holder.isVideo());
            // An already marked holder only refreshes its number. A newly marked one with, for
            // example, count 3 shows indicator and check, keeps the index view hidden with text
            // "3", and posts a VisibilityRunnable 500 ms later.
            if (holder.selected) {
                holder.indexView.setText(String.valueOf(count));
            } else {
                holder.selected = true;
                holder.indicatorView.setVisibility(View.VISIBLE);
                holder.checkView.setVisibility(View.VISIBLE);
                holder.indexView.setVisibility(View.GONE);
                holder.indexView.setText(String.valueOf(count));
                // The no-argument Handler binds to the current thread's Looper, so this must run
                // on a thread that has one, such as the main thread.
                new Handler().postDelayed(new VisibilityRunnable(holder), 500L);
            }
        } else {
            holder.indicatorView.setVisibility(View.GONE);
            holder.indexView.setText("");
            holder.selected = false;
        }
    }

    public void updateSelection(MediaPickerViewHolder holder) {
        // provider is used here without a null check, so it must be set before this is called.
        boolean selected = provider.shouldSelect(
                holder.mediaPath, holder.mediaId, holder.isVideo()
        );

        updateBadge(holder);

        if (selected) {
            selectedItems.add(holder);
        } else {
            // The remaining selected holders are redrawn, so each one re-reads its count from the
            // provider.
            selectedItems.remove(holder);

            for (MediaPickerViewHolder other : (HashSet<MediaPickerViewHolder>) selectedItems) {
                updateBadge(other);
            }
        }
        return;
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof MediaPickerViewHolder) {
            boundItems.remove(holder);
        }
    }

    public interface PickerHost {
        void showMediaPreview(String previewPath, String thumbnailPath, boolean isStock);
    }

    public interface PressStateProvider {
        int countFor(String mediaId, boolean isVideo);

        boolean isActive();

        boolean isCountVisible(String mediaId, boolean isVideo);

        boolean shouldSelect(String mediaPath, String mediaId, boolean isVideo);
    }
}
