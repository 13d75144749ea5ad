/*
 * Progress overlay driven through ProgressListener: onStart shows it, setProgress updates the bar
 * and percentage text, and onFinish hides it.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.publish.ProgressListener;
import app.ui2.NoOpClickListener;

import com.fenlalio.android.R;

public class DeterminateProgressView extends FrameLayout implements ProgressListener {

    public DeterminateProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0, 0);
        View.inflate(context, R.layout.determinate_progress_view, this);
        // Giving the overlay a click listener makes it clickable, so taps are consumed here
        // instead of reaching the views beneath.
        setOnClickListener(new NoOpClickListener());
        progressBar = findViewById(R.id.determinate_progress_bar);
        percentageView = findViewById(R.id.percentage_completed);
    }

    public ProgressBar progressBar;
    public TextView percentageView;

    @Override
    public final void onStart() {
        setVisibility(VISIBLE);
    }

    @Override
    public final void onFinish() {
        setVisibility(GONE);
    }

    @Override
    public void setProgress(int percentage) {
        progressBar.setProgress(percentage);
        final String format = getContext().getString(R.string.progress_percentage_format);
        // The percentage is put into a format string from resources, so its wording and placement
        // come from the string resource.
        percentageView.setText( String.format(format, percentage) );
    }

}
