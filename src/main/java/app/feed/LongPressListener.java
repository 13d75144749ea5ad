/*
 * Turns a detected long press into delete mode for the whole adapter: the edit screen's overlay
 * appears and every bound card's delete button is refreshed before deleteMode is set.
 */
package app.feed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.fenlalio.android.activities.EditActivity;

/**
 * A long press on a design card enters delete mode. designStore must be an EditActivity.
 */
public final class LongPressListener extends GestureDetector.SimpleOnGestureListener {
    public final DesignsAdapter.DesignViewHolder holder;

    public LongPressListener(DesignsAdapter.DesignViewHolder designViewHolder) {
        this.holder = designViewHolder;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
        DesignsAdapter designsAdapter = this.holder.adapter;
        ((EditActivity) designsAdapter.designStore).deleteModeOverlay.setVisibility(View.VISIBLE);
        designsAdapter.updateDeleteButtons();
        // Cards attached later refresh their delete buttons themselves once this flag is true.
        designsAdapter.deleteMode = true;
        super.onLongPress(motionEvent);
    }
}
