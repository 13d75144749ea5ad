package app.client.core.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * A video view drawn on a TextureView: initialize() makes its player, which calls onPrepare()
 * once prepared. Subclasses say how to mute and what to do when the player is prepared.
 */
public class TextureVideoView extends TextureView {
    public MediaPlayer mediaPlayer;

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initialize() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(player -> onPrepare());
    }

    public void mute() {
        mediaPlayer.setVolume(0f, 0f);
    }

    public void onPrepare() {
    }
}
