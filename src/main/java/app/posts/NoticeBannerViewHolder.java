/*
 * Shows the current business's first actionable notice as a banner title and description, and
 * blanks both when there is none. bindBanner runs once on construction and again from
 * UserUpdateReceiver when a "com.fenlalio.android.userUpdate" broadcast arrives while the holder
 * still exists. The banner view is enabled only when the notice has an action other than
 * "noAction".
 */
package app.posts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.designs.SessionManager;
import app.engagement.CallToAction;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

import java.lang.ref.WeakReference;

public final class NoticeBannerViewHolder extends RecyclerView.ViewHolder {
    public OpenSansTextView descriptionView;
    public TextView titleView;

    public static final class UserUpdateReceiver extends BroadcastReceiver {
        /**
         * Weak so the receiver does not hold the holder; after the holder is collected, broadcasts
         * are ignored.
         */
        public final WeakReference<NoticeBannerViewHolder> owner;

        public UserUpdateReceiver(NoticeBannerViewHolder owner2) {
            this.owner = new WeakReference<>(owner2);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            NoticeBannerViewHolder holder = (NoticeBannerViewHolder)this.owner.get();
            if (holder != null && "com.fenlalio.android.userUpdate".equals(intent.getAction())) {
                holder.bindBanner();
            }
        }
    }

    public NoticeBannerViewHolder(View view) {
        super(view);
        new UserUpdateReceiver(this);
        this.titleView = (TextView) view.findViewById(R.id.notice_banner_title);
        this.descriptionView = (OpenSansTextView) view.findViewById(R.id.notice_banner_description);
        bindBanner();
    }

    public final void bindBanner() {
        CallToAction cta = SessionManager.getInstance().currentBusiness.firstActionableNotice();
        if (cta != null) {
            this.titleView.setText(cta.title);
            this.descriptionView.setText(cta.description);
            // A null action or one named "noAction" disables the banner, so an informational
            // notice cannot be tapped.
            this.itemView.setEnabled((cta.action == null || "noAction".equals((String)cta.action.name)) ? false : true);
            return;
        }
        // With no notice the texts are cleared but the enabled state is left as it was.
        this.titleView.setText("");
        this.descriptionView.setText("");
    }
}
