/*
 * TextureVideoView that silences both channels of the inherited media player when muted and
 * overrides onPrepare to do nothing.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;

import app.client.core.widget.TextureVideoView;

public class MutedTextureVideoView extends TextureVideoView {

    public MutedTextureVideoView(Context context) {
        super(context);
        MutedTextureVideoView.class.getName();
    }

    public MutedTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Of the three constructors, only this one calls the inherited initialize.
        initialize();
        MutedTextureVideoView.class.getName();
    }

    public MutedTextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        MutedTextureVideoView.class.getName();
    }

    @Override
    public void mute() {
        // Setting the left and right volumes to zero silences playback without stopping it.
        mediaPlayer.setVolume(0f, 0f);
    }

    @Override
    public void onPrepare() {
    }
}
