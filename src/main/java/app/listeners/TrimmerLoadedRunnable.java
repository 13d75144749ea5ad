/*
 * Switches the trimmer screen from loading to editing once the video is ready. It shows the save
 * button and title, swaps in the trim progress view and the trimmer, bounds the selectable length,
 * restores a saved trim range for this file, loads the video, and sets up the audio button
 * according to whether the video has sound.
 */
package app.listeners;

import android.net.Uri;
import android.view.View;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.TrimmerActivity;
import com.fenlalio.android.activities.VideoTrimmerView;
import com.fenlalio.android.controls.HeaderTextView;
import com.fenlalio.android.views.DeterminateProgressView;

import app.media.MediaUtils;
import app.social.UploadRecord;

public final class TrimmerLoadedRunnable implements Runnable {
    public final TrimmerActivity activity;

    public TrimmerLoadedRunnable(TrimmerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.findViewById(R.id.save_button).setVisibility(View.VISIBLE);
        ((HeaderTextView) this.activity.findViewById(R.id.title_text_view)).setText(R.string.edit_video_title_text);
        this.activity.progressView.setVisibility(View.INVISIBLE);
        this.activity.overlayView.setVisibility(View.INVISIBLE);
        // The field now points at the trim progress view, so later progress updates go there
        // instead of to the hidden loading view.
        this.activity.progressView = (DeterminateProgressView) this.activity.findViewById(R.id.trim_progress_view);
        this.activity.trimmerView = (VideoTrimmerView) this.activity.findViewById(R.id.videoTrimmerView);
        this.activity.trimmerView.setVisibility(View.VISIBLE);
        // availableDuration is in seconds, so 12.5 gives a 12500 ms maximum; the minimum is one
        // second.
        this.activity.trimmerView.setMaxDurationInMs((int) (this.activity.availableDuration * 1000.0d));
        this.activity.trimmerView.setMinDurationInMs(1000);
        // Restore a previously saved trim range for this video
        UploadRecord record = this.activity.getMixModel().getInteractionState().cache.get(this.activity.internalVideoFilePath);
        // The cache is keyed by internal file path; a record with start 2000 and duration 5000
        // gives a range of 2000 to 7000 ms.
        if (record != null) {
            int newStart = record.startTimeInMs;
            int newStop = newStart + record.durationInMs;
            this.activity.trimmerView.startPosition = newStart;
            this.activity.trimmerView.endPosition = newStop;
        }
        new MediaUtils();
        // Integer division keeps only whole seconds, so 9800 ms becomes 9.
        this.activity.videoDurationSeconds = MediaUtils.getDurationMs(this.activity.mediaPath) / 1000L;
        this.activity.trimmerView.setVideoURI(Uri.parse(this.activity.mediaPath));
        this.activity.audioButton.setVisibility(View.VISIBLE);
        // Without audio the button stays visible but has the no-audio image and no click handler.
        if (!this.activity.hasAudio) {
            this.activity.audioButton.setBackgroundResource(R.drawable.audio_none);
            this.activity.audioButton.setOnClickListener(null);
            return;
        }
        this.activity.audioButton.setChecked(true);
        this.activity.audioButton.setBackgroundResource(R.drawable.audio_on);
        this.activity.audioButton.setOnClickListener(new DelegatingClickListener(this.activity, 0));
    }
}
