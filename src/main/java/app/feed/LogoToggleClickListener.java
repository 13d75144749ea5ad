package app.feed;

import android.view.View;

import app.ui2.PhotoItemViewHolder;
import app.social.PostReference;
import com.fenlalio.android.activities.ManageLogosActivity;

import java.util.HashSet;

public final class LogoToggleClickListener implements View.OnClickListener {
    public final int position;
    public final PhotoItemViewHolder holder;
    public final ManageLogosAdapter owner;

    public LogoToggleClickListener(ManageLogosAdapter owner, int position, PhotoItemViewHolder holder) {
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The logo is looked up by the position captured at bind time. Tapping it toggles its
        // membership in selectedLogos and shows or hides its check mark to match.
        PostReference logo = this.owner.logos.get(this.position);
        ManageLogosAdapter adapter = this.owner;
        PhotoItemViewHolder photoItemViewHolder = this.holder;
        if (adapter.selectedLogos.contains(logo)) {
            adapter.selectedLogos.remove(logo);
            photoItemViewHolder.selectedView.setVisibility(View.GONE);
        } else {
            adapter.selectedLogos.add(logo);
            photoItemViewHolder.selectedView.setVisibility(View.VISIBLE);
        }
        ManageLogosAdapter adapter2 = this.owner;
        ManageLogosAdapter.ManageLogosHost host = adapter2.host;
        HashSet selected = adapter2.selectedLogos;
        // The host must be a ManageLogosActivity; the cast throws for any other host.
        ManageLogosActivity activity = (ManageLogosActivity) host;
        // The delete button is only active while at least one logo is selected
        if (selected.size() > 0) {
            activity.deleteSelectedLogosButton.setClickable(true);
            activity.deleteSelectedLogosButton.setAlpha(1.0F);
        } else {
            // 0.5 alpha dims the delete button while it cannot be clicked.
            activity.deleteSelectedLogosButton.setClickable(false);
            activity.deleteSelectedLogosButton.setAlpha(0.5F);
        }
    }
}
