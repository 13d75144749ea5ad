/*
 * Starts the new-post flow from NewHomeActivity. The clicked view's listener is removed so
 * repeated taps cannot start parallel flows. An EditorState is seeded with the last saved aspect
 * ratio, and a feature flag decides whether PostDraftStarter targets the editor directly or
 * InputActivity. The callback launches the returned intent for result with request code 1; if no
 * intent comes back, it restores the listener and shows a toast.
 */
package com.fenlalio.android.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import app.editor.EditorState;
import app.flags.FeatureFlags;
import app.publish.PostDraftStarter;
import app.state.AppState;

import com.fenlalio.android.R;

public final class NewPostClickListener implements View.OnClickListener {
    public final NewHomeActivity activity;

    public NewPostClickListener(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The listener is restored in the callback only when no intent is produced.
        v.setOnClickListener(null);
        final PostDraftStarter starter = new PostDraftStarter();
        NewHomeActivity activity = this.activity;
        NewPostClickListener listener = this;
        ValueCallback callback = new ValueCallback() {
            @Override
            public final void onReceiveValue(Object value) {
                if (((Intent) value) != null) {
                    NewPostClickListener.this.activity.startActivityForResult((Intent) value, 1);
                } else {
                    v.setOnClickListener((View.OnClickListener) listener);
                    Toast.makeText(AppState.instance.displayContext, R.string.create_post_failed, Toast.LENGTH_LONG).show();
                }
            }
        };
        AppState.instance.getPostModel().logEventToAllSdks("startNewMixFlow");
        EditorState editorState = new EditorState();
        // The saved ratio is applied only when the key exists in the app's preferences file;
        // otherwise the EditorState keeps its own default.
        if (AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).contains("currentAspectRatio")) {
            SharedPreferences sharedPreferences = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
            editorState.aspectRatio = sharedPreferences != null ? sharedPreferences.getString("currentAspectRatio", "square") : null;
        }
        new FeatureFlags();
        // With the flag on, the input screen is skipped and the edit intent goes straight to the
        // draft flow.
        if (FeatureFlags.isFeatureOn("shouldSkipPlusButtonScreen")) {
            starter.startDraftFlow(callback, editorState, EditActivity.createEditIntent(activity), "all", activity);
        } else {
            Intent inputIntent = new Intent(activity, InputActivity.class);
            inputIntent.putExtra("com.fenlalio.android.".concat("newMix"), true);
            // Reorder-to-front brings an existing InputActivity in the task forward instead of
            // stacking a new one.
            inputIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            starter.startDraftFlow(callback, editorState, inputIntent, "all", activity);
        }
        AppState.instance.getPostModel().logEventToAllSdks("newPostFlowStarted");
    }
}
