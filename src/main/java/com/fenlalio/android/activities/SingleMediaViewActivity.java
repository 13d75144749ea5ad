/*
 * Shows one media item passed in the intent as a serializable "mediaObjectModel" URL. The image is
 * loaded into the preview with Glide, and a play button appears when the URL looks like an MP4
 * video. Toolbar navigation, preview taps and the manage and replace buttons are each delegated to
 * a listener class that is given this activity and an action index.
 */
package com.fenlalio.android.activities;

import androidx.appcompat.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.state.AppState;

import com.fenlalio.android.R;

import app.ui.MediaPreviewFragment;

import app.social.SerializableUrl;

import app.listeners.ActionClickListener;
import app.listeners.ActivityClickActionDispatcher;
import app.listeners.BaseActivity;
import app.listeners.ClickActionDispatcher;
import app.listeners.MultiActionClickListener;

public class SingleMediaViewActivity extends BaseActivity {
    public static final int DEFAULT_MODE;
    public SerializableUrl mediaObject;
    public MediaPreviewFragment mediaEditor;
    public ImageView previewImageView;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The model is read before the layout is set, and its URL is used both for the play-button
        // check and the Glide load.
        mediaObject = (SerializableUrl) getIntent().getExtras().getSerializable("mediaObjectModel");

        this.setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_single_media_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        toolbar.setNavigationOnClickListener(new ActivityClickActionDispatcher(this, 0));

        previewImageView = (ImageView) findViewById(R.id.media_preview_imageview);
        previewImageView.setOnClickListener(new ClickActionDispatcher(this, 0));


        final View playButton = findViewById(R.id.play_preview_button);
        String mediaUrl = mediaObject.getUrl();
        // This is a substring match, so ".mp4" anywhere in the URL, even in a query, shows the
        // play button. A null URL leaves the button invisible but still taking space.
        if (mediaUrl != null && mediaUrl.contains(".mp4")) {
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.INVISIBLE);
        }


        Button manageButton = (Button) findViewById(R.id.manage_button);
        manageButton.setOnClickListener(new MultiActionClickListener(this, 0));

        Button replaceButton = (Button) findViewById(R.id.replace_button);
        // Replace uses action index 1; the other three listeners use index 0.
        replaceButton.setOnClickListener(new ActionClickListener(1, this));

        String imageUrl = mediaObject.getUrl();
        com.bumptech.glide.Glide.with(AppState.instance.appContext)
                .load(imageUrl)
                .into(previewImageView);
    }
}
