/*
 * Serializes a PostDraft to a fixed file through ModelStorage.saveObject while holding the lock on
 * its mediaLayout.
 */
package app.publish;

import android.content.Context;
import app.editor.PostDraft;
import app.engagement.Marker;

public final class ShareModelSaver implements Runnable {
    public final PostDraft model;
    public final Context context;
    public final String fileName;

    public ShareModelSaver(final Context context, final PostDraft model) {
        this.model = model;
        this.context = context;
        this.fileName = "shareModel.ser";
    }

    @Override
    public final void run() {
        // Nothing is saved when the draft or its mediaLayout is null, since there would be no
        // object to lock on.
        if (model != null) {
            final Marker mediaLayout = model.mediaLayout;
            if (mediaLayout != null) {
                synchronized (mediaLayout) {
                    ModelStorage.saveObject(context, model, fileName);
                }
            }
        }
    }
}
