package com.fenlalio.android.activities;

import android.webkit.ValueCallback;

// Receives the result of a media validation; the exception is not acted on.
public final class ExceptionValueCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object object) {
        // Any value that is not an Exception throws ClassCastException here.
        Exception ex = (Exception) object;
    }
}
