/*
 * Opens a media preview over the picker. The first call builds a MediaPreviewFragment from the
 * given paths and stock flag, puts it in the preview overlay container and makes that container
 * visible. The fragment is stored in the activity's mediaConfig field, which serves as the guard:
 * while that field is non-null, later calls do nothing.
 */
package app.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.MediaPickerActivity;

import app.feed.AbstractPressAdapter;
import app.ui.MediaPreviewFragment;

public final class MediaPreviewListener implements AbstractPressAdapter.PickerHost {
    public final MediaPickerActivity activity;

    public MediaPreviewListener(MediaPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public synchronized void showMediaPreview(String previewPath, String thumbnailPath, boolean isStock) {
        if (activity.mediaConfig == null) {
            RecyclerView recyclerView = activity.findViewById(R.id.media_picker_recycler_view);
            // Freezing the picker list stops its layout updates and scrolling while the preview
            // covers it.
            recyclerView.setLayoutFrozen(true);
            Bundle bundle = new Bundle();
            bundle.putString("mediaPreviewPathKey", previewPath);
            bundle.putString("mediaThumbnailPathKey", thumbnailPath);
            bundle.putBoolean("isStockMediaPreview", isStock);
            activity.mediaConfig = new MediaPreviewFragment();
            activity.mediaConfig.setArguments(bundle);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag lets the fragment be looked up later; commit schedules the transaction
            // rather than running it immediately.
            transaction.replace(R.id.preview_overlay_container, activity.mediaConfig, "mediaPreviewFragmentTag");
            transaction.commit();
            View previewOverlayContainer = activity.findViewById(R.id.preview_overlay_container);
            previewOverlayContainer.setVisibility(View.VISIBLE);
        }
    }
}
