/*
 * Waits for one mediaObjectsForActivePageLoaded broadcast and passes the first media object in it
 * to a DesignControlListener held weakly. The constructor registers the receiver with EventCenter.
 * On receive, while its owner still resolves, the receiver unregisters itself, reads the
 * "mediaObjects" JSON array from the payload extra, wraps each entry in SerializableUrl and calls
 * onFontSelected with the first one or null.
 */
package app.publish;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.analytics.JsonUtils;
import app.events.EventCenter;
import app.social.PayloadHolder;
import app.social.SerializableUrl;
import com.fenlalio.android.controls.DesignControlListener;

public final class MediaObjectsListener {
    public WeakReference<DesignControlListener> controllerRef;

    public final class MediaObjectsReceiver extends BroadcastReceiver {
        public final WeakReference<MediaObjectsListener> ownerRef;

        public MediaObjectsReceiver(MediaObjectsListener mediaObjectsListener) {
            this.ownerRef = new WeakReference<>(mediaObjectsListener);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (((MediaObjectsListener) ownerRef.get()) != null) {
                // Unregisters before the action check, so the first delivery ends listening even
                // if its action differs.
                EventCenter.unregisterReceiver(this);
                if ("com.fenlalio.android.mediaObjectsForActivePageLoaded".equals(intent.getAction())) {
                    DesignControlListener designControlListener = (DesignControlListener) MediaObjectsListener.this.controllerRef.get();
                    if (designControlListener != null) {
                        SerializableUrl serializableUrl = null;
                        if (intent.hasExtra("mediaObjectsResponseModel")) {
                            String string = ((PayloadHolder) intent.getSerializableExtra("mediaObjectsResponseModel")).payload.getParam("mediaObjects");
                            if (string != null) {
                                // The parameter must hold a JSON array string; each element
                                // becomes a SerializableUrl, but only the first is passed on.
                                JsonArray mediaArray = JsonUtils.parseElement(string).getAsJsonArray();
                                ArrayList arrayList = new ArrayList();
                                for (JsonElement element : mediaArray) {
                                    arrayList.add(new SerializableUrl(element));
                                }
                                if (arrayList.size() > 0) {
                                    serializableUrl = (SerializableUrl) arrayList.get(0);
                                }
                            }
                        }
                        // Receives null when the extra is missing, mediaObjects is absent, or the
                        // array is empty.
                        designControlListener.onFontSelected(serializableUrl);
                    }
                }
            }
        }
    }

    public MediaObjectsListener(DesignControlListener designControlListener) {
        EventCenter.registerReceiver(new MediaObjectsReceiver(this), "com.fenlalio.android.mediaObjectsForActivePageLoaded");
        this.controllerRef = new WeakReference<>(designControlListener);
    }
}
