/*
 * Hosts a four-column grid of logos or media for the enclosing MediaPickerActivity, held only
 * through a weak reference captured in onCreateView. The activity's pickingLogo flag chooses the
 * wiring. In logo mode, the adapter gets an item listener, scrolling adds a panel-animation
 * listener, and the upload button stays visible. Otherwise, the adapter gets a press-state
 * provider and a selection host, and the button becomes invisible. BrandLogoFetcher loads the
 * items into the adapter through a SearchResultCallback, and onEvent asks the adapter to refresh
 * everything.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BaseInterpolator;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.MediaPickerActivity;

import java.lang.ref.WeakReference;

import app.analytics.BrandLogoFetcher;
import app.callback2.VoidCallback;
import app.feed.BrandLogoAdapter;
import app.feed.SearchResultCallback;
import app.listeners.MediaPreviewListener;
import app.tasks.PickerCallbackAdapter;

/**
 * Implements VoidCallback, so onEvent can be used as a parameterless signal to refresh the whole
 * grid.
 */
public class MediaPickerFragment extends Fragment implements VoidCallback {
    public static final int INITIAL_INDEX = 0;

    public BrandLogoAdapter adapter;
    /**
     * Starts empty, so get() returns null until onCreateView runs. The weak reference does not
     * keep the activity alive.
     */
    public WeakReference<MediaPickerActivity> pickerActivity = new WeakReference<>(null);
    public RecyclerView recyclerView;
    public View rootView;
    public Button uploadButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_media_picker_logos, container, false);
        // The cast throws ClassCastException if the host activity is not a MediaPickerActivity.
        this.pickerActivity = new WeakReference<>((MediaPickerActivity) getActivity());
        this.recyclerView = (RecyclerView) rootView.findViewById(R.id.media_picker_recycler_view);
        this.recyclerView.setHasFixedSize(false);
        // Keeps up to 200 off-screen item views before they go to the recycled pool, so scrolling
        // back can avoid rebinding.
        this.recyclerView.setItemViewCacheSize(200);
        // This padding is in raw pixels, not dp.
        this.recyclerView.setPadding(4, 4, 4, 4);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.rootView.getContext(), 4));
        this.recyclerView.addItemDecoration(new SpacingItemDecoration());
        this.adapter = new BrandLogoAdapter();
        final MediaPickerActivity mediaPickerActivity = this.pickerActivity.get();
        if (mediaPickerActivity != null) {
            // The wait view is shown before the fetch starts.
            mediaPickerActivity.showWaitView();
            // Logo mode and media mode give the adapter different collaborators; only one set is
            // assigned.
            if (mediaPickerActivity.pickingLogo) {
                this.adapter.itemListener = new PickerCallbackAdapter(this);
            } else {
                this.adapter.provider = new MediaPickerCallbacks2(this);
                this.adapter.host = new MediaSelectionListener(this);
            }
            this.recyclerView.setAdapter(this.adapter);
            this.adapter.pickerHost = new MediaPreviewListener(mediaPickerActivity);

            final MultiCallbackAdapter itemsCallback = new MultiCallbackAdapter(this, mediaPickerActivity);

            // The multi-callback, bound to this fragment and the activity, is handed to the
            // SearchResultCallback along with the adapter that receives the results.
            BrandLogoFetcher.fetch(new SearchResultCallback(0, this.adapter, itemsCallback));
        }
        // Only logo mode reacts to grid scrolling, through the panel-animation listener.
        if (this.pickerActivity.get().pickingLogo) {
            this.recyclerView.addOnScrollListener(new PanelAnimationCallback(this));
        }
        this.uploadButton = (Button) this.rootView.findViewById(R.id.upload_new_logo_button);
        this.uploadButton.setOnClickListener(new OpenMediaPickerListener(this));
        if (!this.pickerActivity.get().pickingLogo) {
            // INVISIBLE keeps the button's layout space, unlike GONE.
            this.uploadButton.setVisibility(View.INVISIBLE);
        }
        return this.rootView;
    }

    @Override
    public final void onEvent() {
        this.adapter.refreshAll();
    }

    /**
     * Moves the upload button's Y from fromY to toY and its alpha from fromAlpha to toAlpha. Both
     * 300 ms animations share the interpolator and start together.
     */
    public final void animateButton(int fromY, int toY, float fromAlpha, float toAlpha, BaseInterpolator interpolator) {
        // The property name "Y" drives View.setY, the view's absolute position including
        // translation.
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(this.uploadButton, "Y", new float[]{(float) fromY, (float) toY});
        yAnimator.setDuration(300);
        yAnimator.setInterpolator(interpolator);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.uploadButton, "alpha", new float[]{fromAlpha, toAlpha});
        alphaAnimator.setDuration(300);
        alphaAnimator.setInterpolator(interpolator);
        yAnimator.start();
        alphaAnimator.start();
    }

    /**
     * Returns the Y that places the upload button 10dp above the grid's bottom edge: grid height
     * minus button height minus the margin. For example, an 800 px grid, a 48 px button and
     * density 2 give 800 - 48 - 20 = 732.
     */
    public final int computeButtonOffset() {
        float margin;
        float height = (float) (this.recyclerView.getHeight() - this.uploadButton.getHeight());
        Display display = this.recyclerView.getDisplay();
        // A view that is not attached has no display, so the margin falls back to an unscaled 10
        // px.
        if (display == null) {
            margin = 10.0f;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            // 10dp in pixels
            margin = TypedValue.applyDimension(1, 10.0f, displayMetrics);
        }
        // The cast truncates toward zero. The result can be negative when the button plus the
        // margin is taller than the grid.
        return (int) (height - margin);
    }

    public interface PickerListener {
    }
}
