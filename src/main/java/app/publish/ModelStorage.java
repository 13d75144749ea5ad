/*
 * Saves and restores AppState's two models with Java serialization in app-private files:
 * serverModel as an EditorState in mixModel.ser, and mixState as a PostDraft in shareModel.ser.
 * restoreModels fills only the slots that are still empty. persistModels hands the non-empty slots
 * to background savers. saveObject absorbs every error, so its callers are never told that a save
 * failed.
 */
package app.publish;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import app.analytics.AnalyticsTracker;
import app.editor.EditorState;
import app.editor.PostDraft;
import app.state.AppState;
import org.json.JSONObject;

public final class ModelStorage {

  public static void saveObject(Context context, Serializable object, String fileName) {
    FileOutputStream fos = null;
    try {
      if (object != null) {
        object.toString();
      }
      // MODE_PRIVATE replaces any existing file of that name, so each save overwrites the previous
      // one.
      fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
      ObjectOutputStream oos = new ObjectOutputStream(fos);
      // If anything reachable from object is not serializable, writeObject throws, and the catch
      // below absorbs the error.
      oos.writeObject(object);
      oos.close();
      fos.close();
      if (object != null) {
        object.toString();
      }
    } catch (Throwable e) {
      if (object != null) {
        object.toString();
      }
      e.getLocalizedMessage();
    } finally {
      // This second close matters when the try failed before its own close. After a successful
      // try, it closes an already closed stream.
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException e) {
          if (object != null) {
            object.toString();
          }
        }
      }
    }
  }

  /**
   * Both this method and persistModels are static synchronized, so they lock the same class
   * monitor and cannot interleave.
   */
  public static synchronized void restoreModels(Context context) {
    if (!AppState.instance.hasServerModel()) {
      AppState.instance.serverModel = ModelStorage.loadObject(context, EditorState.class, "mixModel.ser");
    }
    if (AppState.instance.mixState == null) {
      AppState.instance.mixState = ModelStorage.loadObject(context, PostDraft.class, "shareModel.ser");
    }
  }

  /**
   * Returns null on any failure. It also logs mixModelRestorationFailed and, when no model is in
   * memory, calls resetModels, so one bad file may affect AppState beyond this return value.
   */
  public static <T> T loadObject(Context context, Class<T> objectClass, String fileName) {
    T object = null;
    FileInputStream fis = null;
    try {
      fis = context.openFileInput(fileName);
      ObjectInputStream ois = new ObjectInputStream(fis);
      // If the file holds a different type, cast throws ClassCastException. That is handled like
      // any other read error.
      T loaded = objectClass.cast(ois.readObject());
      ois.close();
      fis.close();
      object = loaded;
    } catch (Exception e) {
      e.toString();
      AnalyticsTracker tracker = new AnalyticsTracker();
      String error = "filename: " + fileName + ", error: " + e.toString();
      JSONObject props = new JSONObject();
      AnalyticsTracker.putIfNotNull("error", error, props);
      tracker.logEventWithProperties("mixModelRestorationFailed", props);
      if (!AppState.instance.hasServerModel() && AppState.instance.mixState == null) {
        AppState.instance.resetModels();
      }
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (Exception closeError) {
          closeError.toString();
        }
      }

    }

    return object;
  }

  /**
   * AsyncTask.execute runs the savers on a background executor. The file writes therefore happen
   * outside this lock, which covers only their scheduling.
   */
  public static synchronized void persistModels(Context context) {
    if (AppState.instance.hasServerModel()) {
      AsyncTask.execute(new MixModelSaver(context, AppState.instance.serverModel));
    }

    if (AppState.instance.mixState != null) {
      AsyncTask.execute(new ShareModelSaver(context, AppState.instance.mixState));
    }

  }
}
