package app.tasks;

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

import crashguard.ErrorGuard;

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

import lifecycle.BundleListener;

import org.json.JSONArray;
import org.json.JSONObject;

import registry.ListenerHolder;

import rules.RuleLoader;

import text.Encodings;

import kotlin.jvm.internal.Intrinsics;

/**
 * One adapter serves several callback interfaces. Each method casts owner to the type it expects,
 * so a mismatched owner throws ClassCastException.
 */
public final class PickerCallbackAdapter implements DownloadTask.Callback, BundleListener, AlertDialogs.AlertCallback, MediaPickerFragment.PickerListener {
    public final Object owner;

    public PickerCallbackAdapter(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onConfirm() {
        ESEvneViaActivity this$0 = (ESEvneViaActivity) owner;
        int defaultIndex = ESEvneViaActivity.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("audio/*");
        // The chooser's result returns to the activity with request code 71.
        this$0.startActivityForResult(Intent.createChooser(intent, UiStrings.pickTrackLabel), 71);
        SharedPreferences.Editor editor = AppState.instance.appContext.getSharedPreferences("riplAndroid", 0).edit();
        // The flag is saved as soon as the chooser opens, whether or not a track is picked.
        editor.putBoolean("hasSeenPersonalMusicWarmup", true);
        editor.apply();
    }

    public final void uploadPhoto(PostReference postReference) {
        MediaPickerActivity activity = ((MediaPickerFragment) owner).pickerActivity.get();
        // The activity may already be gone. The wait view is then skipped, but the update still
        // runs with a null activity in the callback.
        if (activity != null) {
            activity.showWaitView();
        }
        String str = postReference.postId;
        BusinessUpdateCallback callback = new BusinessUpdateCallback(activity);
        JsonObject jsonObject = new JsonObject();
        JsonObject jsonObject2 = new JsonObject();
        jsonObject2.addProperty("photo_id", str);
        // The request body nests the photo id under user_business.
        jsonObject.add("user_business", jsonObject2);
        BusinessService businessService = new BusinessService();
        SessionManager.getInstance().getClass();
        businessService.updateBusiness(SessionManager.getSavedBusinessId(), jsonObject, callback);
    }

    @Override
    public final void loadRuleFile(File file) {
        EventBuilder eventBuilder;
        List list = (List) this.owner;
        Intrinsics.checkNotNullParameter(list, "$slaves");
        Intrinsics.checkNotNullParameter(file, "file");
        HashMap keyMapping = EventBuilder.keyMapping;
        ModelStorage storage = ModelStorage.INSTANCE;
        HashMap weights = null;
        if (!ErrorGuard.isDisabled(ModelStorage.class)) {
            // Any Exception while reading or parsing leaves weights null. Other Throwables are
            // reported to ErrorGuard.
            try {
                InputStream inputStream = new FileInputStream(file);
                // The file size is taken from available(), and the whole file is read into memory
                // at once.
                int available = inputStream.available();
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                byte[] bytes = new byte[available];
                dataInputStream.readFully(bytes);
                dataInputStream.close();
                // layout: little-endian header length, JSON of tensor shapes, then little-endian float data
                if (available >= 4) {
                    ByteBuffer header = ByteBuffer.wrap(bytes, 0, 4);
                    header.order(ByteOrder.LITTLE_ENDIAN);
                    int headerLength = header.getInt();
                    int offset = headerLength + 4;
                    // Skips the file if it is shorter than its declared header. Example: a
                    // headerLength of 20 puts the JSON at bytes 4 to 23, and tensor data starts at
                    // offset 24.
                    if (available >= offset) {
                        JSONObject shapes = new JSONObject(new String(bytes, 4, headerLength, Encodings.DEFAULT));
                        JSONArray names = shapes.names();
                        int length = names.length();
                        String[] keys = new String[length];
                        for (int k = 0; k < length; k++) {
                            keys[k] = names.getString(k);
                        }
                        // Tensors are read in sorted key order, so the file must store their data
                        // in that same order.
                        if (length > 1) {
                            Arrays.sort(keys);
                        }
                        HashMap parsed = new HashMap<>();
                        boolean complete = true;
                        for (String key : keys) {
                            if (key == null) {
                                continue;
                            }
                            JSONArray shapeArray = shapes.getJSONArray(key);
                            int dimensions = shapeArray.length();
                            int[] shape = new int[dimensions];
                            int count = 1;
                            // count is the product of the dimensions. Example: shape [3, 4] gives
                            // 12 floats, which is 48 bytes.
                            for (int k = 0; k < dimensions; k++) {
                                count *= shape[k] = shapeArray.getInt(k);
                            }
                            int byteCount = count * 4;
                            int end = offset + byteCount;
                            // One tensor running past the end of the file rejects the whole set,
                            // and weights stay null.
                            if (end > available) {
                                complete = false;
                                break;
                            }
                            ByteBuffer data = ByteBuffer.wrap(bytes, offset, byteCount);
                            data.order(ByteOrder.LITTLE_ENDIAN);
                            Tensor tensor = new Tensor(shape);
                            // Copies count floats into tensor.data.
                            data.asFloatBuffer().get(tensor.data, 0, count);
                            parsed.put(key, tensor);
                            // The next tensor starts right after this one.
                            offset = end;
                        }
                        if (complete) {
                            weights = parsed;
                        }
                    }
                }
            } catch (Exception unused) {
            } catch (Throwable th) {
                ErrorGuard.handleThrowable(ModelStorage.class, th);
            }
        }
        HashMap renamedWeights = null;
        if (weights != null) {
            HashMap hashMap = new HashMap();
            HashMap keyAliases = ErrorGuard.isDisabled(EventBuilder.class) ? null : EventBuilder.keyMapping;
            boolean allMapped = true;
            for (Map.Entry entry : (Set<Map.Entry>) weights.entrySet()) {
                String str2 = (String) entry.getKey();
                // A key with an alias is renamed, and a key without one keeps its name. An alias
                // that maps to null drops the whole set.
                if (keyAliases.containsKey(entry.getKey())) {
                    str2 = (String) keyAliases.get(entry.getKey());
                    if (str2 == null) {
                        allMapped = false;
                        break;
                    }
                }
                // If two keys end up with the same name, the one visited later in HashMap order
                // wins.
                hashMap.put(str2, entry.getValue());
            }
            if (allMapped) {
                renamedWeights = hashMap;
            }
        }
        if (renamedWeights != null) {
            // A constructor failure is treated like missing weights, so no rule files are loaded.
            try {
                eventBuilder = new EventBuilder(renamedWeights);
            } catch (Exception unused) {
                eventBuilder = null;
            }
        } else {
            eventBuilder = null;
        }
        if (eventBuilder != null) {
            for (ModelRepository.ModelTask task : (List<ModelRepository.ModelTask>) list) {
                String str3 = new StringBuilder().append(task.name).append('_').append(task.versionId)
                        .append("_rule").toString();
                String ruleUrl = task.ruleUrl;
                // Every task shares the same EventBuilder.
                RuleLoader ruleLoader = new RuleLoader(task, eventBuilder);
                File file2 = new File(ModelStorage.getDirectory(), str3);
                // Downloads only when a URL exists and the file is missing, with the loader
                // running as the download callback. Otherwise the local file is passed to the
                // loader directly.
                if (ruleUrl != null && !file2.exists()) {
                    new DownloadTask(ruleUrl, file2, ruleLoader).execute(new String[0]);
                    continue;
                }
                ruleLoader.loadRuleFile(file2);
            }
        }
    }

    /**
     * Forwards the bundle to the holder's listener. Here the owner must be a ListenerHolder.
     */
    @Override
    public final void restoreState(Bundle bundle) {
        ((ListenerHolder) this.owner).listener.restoreState(bundle);
    }
}
