/*
 * Shows the picked media of an EngagementList in a grid of preview slots and lets the user remove,
 * reorder by drag and drop, and double tap them. setMediaModel must be called before
 * refreshPreviews, removePhoto or any drag, since all of them read mediaModel. setMediaModel also
 * wires each preview to a removal listener, a PreviewDragListener and a PreviewTouchListener on
 * its image. A touch that moves far enough starts a drag carrying the item's URI, and a drop swaps
 * two items in the model. refreshPreviews redraws every slot from the model, resizes the tray,
 * toggles the hint and then runs refreshUIListener.
 */
package com.fenlalio.android.views;

import android.content.ClipData;
import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.GridLayout;
import android.widget.TextView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.MediaPickerPreview;

import app.engagement.EngagementList;

import app.events.EventCenter;

import java.util.Collections;

import app.social.VideoAttachment;

import app.designs.SessionManager;

import app.state.AppState;

import app.ui2.SelectedMediaTrayPreviewListener;

import androidx.core.util.Consumer;

public class MediaPickerSelectedMediaTray extends GridLayout {
    public EngagementList mediaModel;
    public TextView maxSelectionHint;
    public GridLayout previewGrid;
    public View previewGridContainer;
    public boolean canSelectMultiMedia;
    /**
     * Run at the end of every refreshPreviews; null means nothing is notified.
     */
    public Runnable refreshUIListener = null;
    /**
     * Receives the image URI of the preview that was double tapped; null disables the action.
     */
    public Consumer<String> previewItemDoubleTapListener = null;

    public MediaPickerSelectedMediaTray(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        setupUI(context);
    }

    private void setupUI(Context context) {
        View mediaTrayView = inflate(context, R.layout.media_picker_selected_media_tray, this);
        if (mediaTrayView != null) {
            previewGrid = mediaTrayView.findViewById(R.id.media_preview_grid);
            previewGridContainer = findViewById(R.id.media_preview_grid_container);
            maxSelectionHint = mediaTrayView.findViewById(R.id.max_selection_hint);
            // The hint text, with its Pro or non-Pro limit, is built once at inflation and is not
            // rebuilt later.
            maxSelectionHint.setText(getMaxSelectionHintMessage());
        }
    }

    public void setCanSelectMultiMedia(boolean canSelectMultiMedia) {
        this.canSelectMultiMedia = canSelectMultiMedia;
    }

    public void setRefreshUIListener(Runnable refreshUIListener) {
        this.refreshUIListener = refreshUIListener;
    }

    public void setMediaModel(EngagementList mediaModel) {
        this.mediaModel = mediaModel;
        // The height depends on canSelectMultiMedia, so setCanSelectMultiMedia has to come first
        // for the tray to get a non-zero height. The slots themselves are not redrawn until
        // refreshPreviews runs.
        updateTrayHeight();
        // each preview can be removed, reordered by drag and drop, and double tapped
        for (int i = 0; i < previewGrid.getChildCount(); i++) {
            // Every child of the grid is cast to MediaPickerPreview, and its first child is taken
            // as the image view that receives touches.
            final MediaPickerPreview preview = (MediaPickerPreview) previewGrid.getChildAt(i);
            preview.setMediaRemovedListener(new SelectedMediaTrayPreviewListener(this));
            preview.setOnDragListener(new PreviewDragListener());
            preview.getChildAt(0).setOnTouchListener(new PreviewTouchListener());
        }
    }

    public void setPreviewItemDoubleTapListener(Consumer<String> listener) {
        this.previewItemDoubleTapListener = listener;
    }

    private void updateTrayHeight() {
        int requiredHeight = getSelectedPhotosTrayHeight();
        ViewGroup.LayoutParams previewGridLayoutParams = previewGrid.getLayoutParams();
        // Layout params are reassigned only on a real change, which avoids a new layout pass when
        // the height is unchanged.
        if (previewGridLayoutParams.height != requiredHeight) {
            previewGridLayoutParams.height = requiredHeight;
            previewGrid.setLayoutParams(previewGridLayoutParams);
        }
        ViewGroup.LayoutParams previewGridViewLayoutParams = previewGridContainer.getLayoutParams();
        if (previewGridViewLayoutParams.height != requiredHeight) {
            previewGridViewLayoutParams.height = requiredHeight;
            previewGridContainer.setLayoutParams(previewGridViewLayoutParams);
        }
    }

    public final void refreshPreviews() {
        updateTrayHeight();
        for (int i = 0; i < previewGrid.getChildCount(); i++) {
            MediaPickerPreview preview = (MediaPickerPreview) previewGrid.getChildAt(i);
            View previewImage = preview.getChildAt(0);
            // A drag hides the dragged image, so each refresh makes it visible again.
            previewImage.setVisibility(View.VISIBLE);
            // Slot i shows item i, and slots past the end of the list get a null URI. For example,
            // with 3 items and 8 slots, slots 3 to 7 are emptied.
            String imageUri = mediaModel.items.size() > i ? ((VideoAttachment) mediaModel.items.get(i)).url : null;
            preview.setImageUri(imageUri);
            // content description identifies the selected asset
            if (imageUri != null) {
                preview.setContentDescription("selected_asset_" + i);
            } else {
                preview.setContentDescription("");
            }
        }
        // The hint fades in over 350 ms on every refresh while exactly one item is selected, and
        // is hidden for any other count, including zero.
        if (mediaModel.size() == 1) {
            Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(350);
            maxSelectionHint.startAnimation(fadeInAnimation);
            maxSelectionHint.setVisibility(View.VISIBLE);
        } else {
            maxSelectionHint.setVisibility(View.GONE);
        }

        if (refreshUIListener != null) {
            refreshUIListener.run();
        }
    }

    /**
     * Clears the slots' previews of a pick in hand: each slot is drawn again from the selection,
     * so the picked item shows in the tray and the title counts it.
     */
    public final void clear() {
        refreshPreviews();
    }

    /**
     * Returns 0 when only single selection is allowed or nothing is picked. Otherwise 1 to 4 items
     * take one row, 5 to 8 take two and 9 or more take three. The height is the item size
     * dimension, truncated to int, times the rows, plus 10 px. For example, a 100 px item and 6
     * items give 2 rows and 210 px.
     */
    private int getSelectedPhotosTrayHeight() {
        int defaultHeight = 0;

        if (!canSelectMultiMedia) {
            return defaultHeight;
        }

        if (mediaModel.size() == 0) {
            return defaultHeight;
        } else {
            int rows = mediaModel.size() > 4 ? 2 : 1;
            rows = mediaModel.size() > 8 ? 3 : rows;
            int imageHeight = (int) getResources().getDimension(R.dimen.media_picker_item_size) * rows;
            int padding = 10;
            return imageHeight + padding;
        }
    }

    public final void removePhoto(String imageUri) {
        // The item is removed by equality with a fresh VideoAttachment built from the URI. The
        // change is broadcast while the model is still locked, and the tray is redrawn after the
        // lock is released.
        synchronized (mediaModel) {
            mediaModel.items.remove(new VideoAttachment(imageUri));
            EventCenter.broadcast("multiPhotoModelChanged");
        }
        refreshPreviews();
    }

    private String getMaxSelectionHintMessage() {
        // The limit placed into the format string is 12 for Pro sessions and 8 otherwise.
        int maxImagesAllowed = SessionManager.getInstance().isPro() ? 12 : 8;
        return String.format(getResources().getString(R.string.photos_activity_media_selection_warning_message), maxImagesAllowed);
    }

    /**
     * One instance serves each preview, so dragEndHandled is tracked per preview. Returning true
     * for every action keeps the view receiving the drag's later events and accepts any drop.
     */
    public final class PreviewDragListener implements View.OnDragListener {

        public boolean dragEndHandled = false;

        @Override
        public final boolean onDrag(final View v, DragEvent event) {
            int dragEvent = event.getAction();
            switch (dragEvent) {
                case DragEvent.ACTION_DRAG_STARTED:
                    dragEndHandled = false;
                    break;
                case DragEvent.ACTION_DROP:
                    // swap the dragged preview with the one it was dropped on
                    MediaPickerPreview droppedView = (MediaPickerPreview) v;
                    // The first clip item's text is the dragged preview's URI, put there by
                    // startDrag in PreviewTouchListener.
                    CharSequence imageUri = event.getClipData().getItemAt(0).getText();
                    String droppedImageUri = droppedView.getImageUri();

                    swap(imageUri, droppedImageUri);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // refresh the tray once when the drag ends
                    if (!dragEndHandled) {
                        // The dragged image was hidden when the drag started, so this refresh
                        // shows it again even when the drop happened outside any preview.
                        refreshPreviews();
                        dragEndHandled = true;
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        private void swap(CharSequence imageId, String droppedImageId) {
            String imageUri = (String) imageId;
            if (imageUri == null || imageUri.isEmpty()) {
                return;
            }
            // A target index of -1 falls back to the last item. With 5 items, the dragged item
            // then swaps with index 4.
            int originalIndex = mediaModel.indexOfItem(imageUri);
            int toIndex = mediaModel.indexOfItem(droppedImageId);
            toIndex = toIndex == -1 ? mediaModel.items.size() - 1 : toIndex;
            Collections.swap(mediaModel.items, originalIndex, toIndex);
            refreshPreviews();
        }
    }

    /**
     * Attached to each preview's image; it keeps the last ACTION_DOWN position and time to tell
     * double taps from drags.
     */
    public final class PreviewTouchListener implements OnTouchListener {

        public float lastTouchX;
        public float lastTouchY;
        public long lastTapTime;

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    EventCenter.broadcast("stockMediaHideKeyboardAction");

                    long time = System.currentTimeMillis();
                    // Two downs within 300 ms and less than 15 dp apart count as a double tap.
                    // That reports the parent preview's URI and returns before the tap record is
                    // updated.
                    if ((time - lastTapTime) < 300) {
                        float motionDistanceInDp = toDP(distanceBetweenPoints(lastTouchX, lastTouchY, event.getX(), event.getY()));
                        if(motionDistanceInDp < 15) {
                            final MediaPickerPreview parentView = (MediaPickerPreview) v.getParent();
                            String itemUri = parentView.getImageUri();
                            if(previewItemDoubleTapListener != null) {
                                previewItemDoubleTapListener.accept(itemUri);
                            }
                            return true;
                        }
                    }
                    lastTapTime = System.currentTimeMillis();
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE: {
                    final float lastX = lastTouchX;
                    final float lastY = lastTouchY;
                    final float newX = event.getX();
                    final float newY = event.getY();
                    final float motionDistanceInDp = toDP(distanceBetweenPoints(lastX, lastY, newX, newY));
                    // The distance is measured from the last down point, because moves do not
                    // update it. Past 15 dp a drag starts with the parent's URI as plain text, and
                    // the image is hidden until the next refresh.
                    if (motionDistanceInDp > 15) {
                        v.startDrag(ClipData.newPlainText("uri", ((MediaPickerPreview)v.getParent()).getImageUri()), new View.DragShadowBuilder(v), v, 0);
                        v.setVisibility(View.INVISIBLE);
                        return true;
                    }
                }
            }
            // Every event is consumed, so the view keeps getting the MOVE events that follow its
            // DOWN.
            return true;
        }

        /**
         * Converts pixels to dp by dividing by the display density; for example, 45 px at density
         * 3 is 15 dp.
         */
        private float toDP(float px) {
            return px / AppState.instance.appContext.getResources().getDisplayMetrics().density;
        }

        private float distanceBetweenPoints(float x1, float y1, float x2, float y2) {
            float dx = x1 - x2;
            float dy = y1 - y2;
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
    }
}
