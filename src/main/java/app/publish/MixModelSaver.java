/*
 * A Runnable that serializes an EditorState to a fixed file name through ModelStorage.saveObject,
 * holding the lock on the model's assetList so the save excludes other code synchronizing on that
 * list.
 */
package app.publish;

import android.content.Context;
import app.editor.EditorState;

/**
 * This class persists a mix model to storage.
 */
public final class MixModelSaver implements Runnable {
    public final EditorState model;
    public final Context context;
    public final String fileName;

    public MixModelSaver(final Context context, final EditorState model) {
        this.model = model;
        this.context = context;
        this.fileName = "mixModel.ser";
    }

    @Override
    public final void run() {
        synchronized (model.assetList) {
            ModelStorage.saveObject(context, model, fileName);
        }
    }
}
