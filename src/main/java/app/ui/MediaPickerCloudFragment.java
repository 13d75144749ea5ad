/*
 * Lists two import sources, Dropbox and the device gallery, each wired to its own click listener.
 * The listeners reach the host activity through activityRef. That reference starts empty and is
 * filled in onActivityCreated, so taps before that, or after the activity has been collected, do
 * nothing.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.MediaPickerActivity;
import com.fenlalio.android.views.CloudStorageListItemView;

import java.lang.ref.WeakReference;

public class MediaPickerCloudFragment extends Fragment {

    /**
     * A weak reference keeps the fragment from holding the activity alive. Its null starting
     * referent makes get() return null until onActivityCreated.
     */
    public WeakReference<MediaPickerActivity> activityRef = new WeakReference<MediaPickerActivity>(null);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be a MediaPickerActivity.
        this.activityRef = new WeakReference<MediaPickerActivity>((MediaPickerActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mediaPickerCloudFragment = inflater.inflate(R.layout.fragment_media_picker_cloud, container, false);
        CloudStorageListItemView dropboxView = mediaPickerCloudFragment.findViewById(R.id.cloud_storage_item_dropbox);
        dropboxView.setIcon(R.drawable.cloud_storage_dropbox_icon);
        dropboxView.setTitle(getResources().getString(R.string.cloud_storage_dropbox_title));
        dropboxView.setOnClickListener(new DropboxClickListener(this));
        // GALLERY
        CloudStorageListItemView galleryView = mediaPickerCloudFragment.findViewById(R.id.cloud_storage_item_my_gallery);
        galleryView.setIcon(R.drawable.cloud_storage_my_gallery_pressable);
        galleryView.setTitle(getResources().getString(R.string.photos_activity_import_photo_or_video_button));
        galleryView.setOnClickListener(new GalleryClickListener(this));
        return mediaPickerCloudFragment;
    }
}
