/*
 * Adapts one owner object to two callbacks. Confirming an alert opens an audio chooser and records
 * that the music prompt was seen. uploadPhoto sends a chosen post's id to the business update
 * service. Each method casts owner to a different type, so an adapter must only get the call that
 * matches the owner it was built with. Any other call throws ClassCastException.
 */
package app.tasks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.publish.AlertDialogs;
import app.designs.SessionManager;
import app.social.PostReference;
import app.state.AppState;
import app.state.UiStrings;
import app.ui.MediaPickerFragment;
import app.welcome.BusinessService;

import callbacks.BusinessUpdateCallback;

import com.fenlalio.android.activities.MediaPickerActivity;
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity;


import app.publish.DownloadTask;

import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;


import org.json.JSONArray;
import org.json.JSONObject;




import kotlin.jvm.internal.Intrinsics;

public final class PickerCallbackAdapter implements AlertDialogs.AlertCallback, MediaPickerFragment.PickerListener {
    public final Object owner;

    public PickerCallbackAdapter(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        ESEvneViaActivity activity = (ESEvneViaActivity) owner;
        // Kotlin's parameter check throws if owner is null, before any intent is built.
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("audio/*");
        // The chosen track comes back to the activity's onActivityResult with request code 71.
        activity.startActivityForResult(Intent.createChooser(intent, UiStrings.pickTrackLabel), 71);
        // The seen flag is saved as soon as the chooser opens, whether or not a track is then
        // picked.
        SharedPreferences.Editor editor = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit();
        editor.putBoolean("hasSeenPersonalMusicWarmup", true);
        editor.apply();
    }

    public final void uploadPhoto(PostReference postReference) {
        // get() may return null once the activity is gone. The wait view is shown only when the
        // activity is still present.
        MediaPickerActivity activity = ((MediaPickerFragment) owner).pickerActivity.get();
        if (activity != null) {
            activity.showWaitView();
        }
        String postId = postReference.postId;
        // The callback receives the same activity reference, which may be null.
        BusinessUpdateCallback callback = new BusinessUpdateCallback(activity);
        // The body sent is {"user_business": {"photo_id": <postId>}}, so the post id is sent as
        // the photo id.
        JsonObject requestBody = new JsonObject();
        JsonObject userBusiness = new JsonObject();
        userBusiness.addProperty("photo_id", postId);
        requestBody.add("user_business", userBusiness);
        BusinessService businessService = new BusinessService();
        SessionManager.getInstance().getClass();
        // The business id comes from what SessionManager saved, not from the post reference.
        businessService.updateBusiness(SessionManager.getSavedBusinessId(), requestBody, callback);
    }
}
