package com.fenlalio.android;

import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;

import app.listeners.BaseActivity;

/**
 * Developer-only animation test screen opened from the more menu. It shows one looping
 * LottieAnimationView; no animation is bundled with the app, so it stays empty until one is set.
 */
public class LottieTesterActivity extends BaseActivity {
    public LottieAnimationView animationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        animationView = new LottieAnimationView(this);
        animationView.setRepeatCount(-1);
        setContentView(animationView);
    }
}
