/*
 * Welcome screen that plays a bundled intro video and logs a shown event. It wires the login link
 * and the get-started button to their listeners. Playback is requested in onCreate, again after
 * layout through a posted runnable, and on every resume. The exception is a pending deferred deep
 * link, in which case the screen finishes with RESULT_OK and a false skip flag. Back moves the
 * whole task to the background instead of finishing the screen.
 */
package com.fenlalio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.analytics.AnalyticsTracker;
import app.listeners.BaseActivity;
import app.listeners.WelcomeIntroNextClickListener;
import app.listeners.WelcomeLoginClickListener;
import app.publish.DeepLinkParser;

import com.fenlalio.android.R;
import com.fenlalio.android.views.IntroVideoView;

public class WelcomeIntroSinglePageActivity extends BaseActivity {

    public static final int ZERO_VALUE = 0;

    public IntroVideoView introVideoView;

    public TextView loginLink;
    public Button getStartedButton;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_intro_single_page);
        final WelcomeIntroSinglePageActivity activity = this;
        final AnalyticsTracker analyticsTracker = new AnalyticsTracker();
        analyticsTracker.logEventToAllSdks("welcomeIntroPage1Shown");

        // hookup login link
        loginLink = (TextView)findViewById(R.id.login_link);
        loginLink.setContentDescription(getString(R.string.aid_content_description_welcome_into_log_in_button));
        loginLink.setOnClickListener(new WelcomeLoginClickListener(activity));

        // hook up the get started button
        getStartedButton = (Button)findViewById(R.id.get_started_button);
        getStartedButton.setContentDescription(getString(R.string.aid_content_description_welcome_into_get_started_button));
        final WelcomeIntroNextClickListener getStartedListener = new WelcomeIntroNextClickListener(activity);
        getStartedButton.setOnClickListener(getStartedListener);

        introVideoView = (IntroVideoView) findViewById(R.id.video_view);
        // An android.resource URI naming the package and the raw resource id addresses the bundled
        // video.
        String videoString = "android.resource://" + getPackageName() + "/" + R.raw.welcome_variant;
        Uri intro = Uri.parse(videoString);
        introVideoView.setVideoURI(intro);

        // start playback
        playIntroVideo();

        final View videoView = this.introVideoView;
        if (videoView == null) {
            return;
        }

        Runnable showVideo = new Runnable() {
            @Override
            public void run() {
                playIntroVideo();
            }
        };

        // Queues a second play request for after the view is laid out. The isPlaying check stops
        // it from restarting playback already under way.
        videoView.post(showVideo);
    }

    public final void playIntroVideo() {
        // The isPlaying guard makes repeated calls from onCreate, the posted runnable and onResume
        // harmless.
        if (introVideoView != null && !introVideoView.isPlaying()) {
            introVideoView.start();
            // Places the video surface above the rest of the window's content.
            introVideoView.setZOrderOnTop(true);
        }
    }

    @Override
    public final void onBackPressed() {
        // Moves the whole task to the background, so this screen stays alive and is not finished.
        moveTaskToBack(true);
    }

    @Override
    public final void onResume() {
        super.onResume();
        DeepLinkParser parser = new DeepLinkParser();
        // A deferred deep link ends the intro immediately with the skip flag false, and no
        // playback is started.
        if(parser.hasDeferredDeepLink()) {
            finishWithResult(false);
        } else {
            playIntroVideo();
        }
    }

    /**
     * Always reports RESULT_OK. The boolean travels in the welcomeIntroSkipBusinessCreation extra.
     */
    public final void finishWithResult(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("welcomeIntroSkipBusinessCreation", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
