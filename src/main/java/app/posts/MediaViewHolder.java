/*
 * Cell showing one media item; a tap forwards the holder's item to the weakly held
 * OnMediaSelectListener. The tap is ignored unless items holds a SocialNetworkInfo with at least
 * one post and the listener is still alive, so binding must set both items and item before taps do
 * anything.
 */
package app.posts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.social.ScheduledAction;
import app.social.SocialNetworkInfo;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;
import com.fenlalio.android.views.LazyLoadingMediaView;

import java.lang.ref.WeakReference;

public final class MediaViewHolder extends RecyclerView.ViewHolder {
    public ScheduledAction item;
    public SocialNetworkInfo items;
    public WeakReference<OnMediaSelectListener> listener;
    public LazyLoadingMediaView mediaView;
    public final OpenSansTextView titleView;

    public MediaViewHolder(View itemView) {
        super(itemView);
        this.mediaView = (LazyLoadingMediaView) itemView.findViewById(R.id.lazy_media_view);
        this.titleView = (OpenSansTextView) itemView.findViewById(R.id.title);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                SocialNetworkInfo socialNetwork = MediaViewHolder.this.items;
                if (socialNetwork != null && socialNetwork.posts.size() > 0 && MediaViewHolder.this.listener != null && MediaViewHolder.this.listener.get() != null) {
                    ((OnMediaSelectListener) MediaViewHolder.this.listener.get()).onMediaSelected(MediaViewHolder.this.item);
                }
            }
        });
    }
}
