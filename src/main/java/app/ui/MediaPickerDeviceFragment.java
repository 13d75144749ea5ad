/*
 * Shows the device's images, plus videos when the host allows them, in a four-column grid, with a
 * floating gallery button that opens the import flow. onCreateView inflates the layout and wires
 * the button. onActivityCreated, which runs after it, sets up the recycler, a DeviceMediaAdapter
 * over the external MediaStore files table and the listeners, and records the host activity
 * weakly. The adapter is attached to the recycler only when a mediaDeviceStorageUpdated broadcast
 * arrives, and onEvent refreshes it. animateButton and computeBottomOffset move and fade the
 * button.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BaseInterpolator;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.MediaPickerActivity;

import app.events.EventCenter;
import app.feed.DeviceMediaAdapter;
import app.listeners.MediaPreviewListener;
import app.callback2.VoidCallback;

import java.lang.ref.WeakReference;

public class MediaPickerDeviceFragment extends Fragment implements VoidCallback {
    public static final int defaultValue = 0;
    public final StorageUpdateReceiver storageReceiver = new StorageUpdateReceiver(this);
    public WeakReference<MediaPickerActivity> activityRef = new WeakReference(null);
    public DeviceMediaAdapter mediaAdapter;
    public View rootView;
    public Button viewGalleryButton;
    public RecyclerView mediaRecycler;

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventCenter.registerReceiver(storageReceiver, "mediaDeviceStorageUpdated");
        // The cast requires the host to be a MediaPickerActivity; any other activity throws
        // ClassCastException here.
        MediaPickerActivity context = ((MediaPickerActivity) getActivity());
        // rootView comes from onCreateView, which the fragment lifecycle runs before this method.
        mediaRecycler = rootView.findViewById(R.id.media_picker_recycler_view);
        mediaRecycler.setHasFixedSize(false);
        // Keeps up to 200 off-screen item views cached instead of rebinding them when they scroll
        // back into view.
        mediaRecycler.setItemViewCacheSize(200);
        // Padding is 4 pixels on each side, not 4 dp.
        mediaRecycler.setPadding(4, 4, 4, 4);
        mediaRecycler.setLayoutManager(new GridLayoutManager(rootView.getContext(), 4));
        mediaRecycler.addItemDecoration(new ItemSpacingDecoration());
        boolean canPickVideo = context.canPickVideo();
        // In MediaStore, file type 1 is image and 3 is video, so the selection lists only images
        // unless the host can pick video.
        String selection = ((!canPickVideo) ? "media_type=1" :
            "media_type=1 OR media_type=3");
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // The adapter is not set on the recycler here; StorageUpdateReceiver attaches it when the
        // storage broadcast arrives.
        mediaAdapter = new DeviceMediaAdapter(context, contentUri, selection);
        mediaAdapter.cameraClickListener = new TakePhotoClickListener(this);
        mediaAdapter.provider = new MediaPickerCallbacks(this);
        mediaRecycler.addOnScrollListener(new OverlayAnimationCallbacks(this));
        // Stored after the adapter is built. Before this point the weak reference is empty and
        // GalleryButtonClickListener ignores taps.
        activityRef = new WeakReference(context);
        mediaAdapter.pickerHost = new MediaPreviewListener(context);
    }

    @Nullable
    @Override
    public final View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_media_picker_device, container, false);
        viewGalleryButton = rootView.findViewById(R.id.view_gallery_button);
        viewGalleryButton.setOnClickListener(new GalleryButtonClickListener(this));
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventCenter.unregisterReceiver(storageReceiver);
    }

    @Override
    public final void onEvent() {
        // Redraws all items from the existing adapter; it must not run before onActivityCreated
        // has created mediaAdapter.
        mediaAdapter.notifyDataSetChanged();
    }

    public final void animateButton(
        int initialYOffset,
        int finalYOffset,
        float initialAlpha,
        float finalAlpha,
        BaseInterpolator inter
    ) {
        // Animates the Y property, which is the view's absolute top, so the offsets are positions
        // within the parent rather than deltas. Both animators share the 300 ms duration and the
        // interpolator, and they start together.
        ObjectAnimator translateAnimator =
            ObjectAnimator.ofFloat(viewGalleryButton, "Y", new float[] {initialYOffset, finalYOffset});
        translateAnimator.setDuration(300L);
        translateAnimator.setInterpolator(inter);
        ObjectAnimator alphaAnimator =
            ObjectAnimator.ofFloat(viewGalleryButton, "alpha", new float[] {initialAlpha, finalAlpha});
        alphaAnimator.setDuration(300L);
        alphaAnimator.setInterpolator(inter);
        translateAnimator.start();
        alphaAnimator.start();
    }

    /**
     * Returns the Y at which the button sits 10 dp above the recycler's bottom edge. Example: a
     * 1600 px recycler, a 120 px button and density 3 give 1600 - 120 - 30 = 1450.
     */
    public final int computeBottomOffset() {
        float dpPadding = 10;
        float yOffset = mediaRecycler.getHeight() - viewGalleryButton.getHeight();
        Display display = mediaRecycler.getDisplay();
        // Without a display, as before the view is attached, the 10 is subtracted as raw pixels,
        // which gives 1470 in the same example.
        if (display == null) {
            yOffset -= dpPadding;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            float pxYOffset =
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dpPadding,
                    displayMetrics
                );
            yOffset -= pxYOffset;
        }
        // The cast drops any fractional pixels.
        return (int) yOffset;
    }

    /**
     * An inner class, so it reaches the fragment through the outer instance.
     */
    public final class StorageUpdateReceiver extends BroadcastReceiver {

        public StorageUpdateReceiver(MediaPickerDeviceFragment mediaPickerDeviceFragment) {
            new WeakReference(mediaPickerDeviceFragment);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            MediaPickerDeviceFragment mediaPickerDeviceFragment = MediaPickerDeviceFragment.this;
            // Setting the adapter, even the same one again, makes RecyclerView drop its current
            // item views and rebind them from the adapter.
            mediaPickerDeviceFragment.mediaRecycler.setAdapter(mediaPickerDeviceFragment.mediaAdapter);
        }
    }
}
