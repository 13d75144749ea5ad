/*
 * A full-size overlay that shows a progress bar while some work runs and hides itself when that
 * work ends, driven by the ProgressListener callbacks onStart and onFinish. While it is visible it
 * takes taps itself, so the views beneath it do not get them.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.publish.ProgressListener;

import app.ui2.NoOpClickListener2;

import com.fenlalio.android.R;

public class WaitToInteractView extends FrameLayout implements ProgressListener {
    public ProgressBar progressBar;

    public WaitToInteractView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        inflate(context, R.layout.wait_to_interact_view, this);
        // Setting a click listener marks the view clickable, so touches stop here instead of
        // reaching the views behind the overlay.
        setOnClickListener(new NoOpClickListener2());
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @Override
    public final void onStart() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFinish() {
        // GONE, so the hidden overlay takes no layout space.
        setVisibility(View.GONE);
    }

    public void setIndeterminate(boolean isIndeterminate) {
        this.progressBar.setIndeterminate(isIndeterminate);
    }

    @Override
    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }
}
