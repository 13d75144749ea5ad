package app.publish;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.dialog.SingleButtonDialog;
import app.state.AppState;

/**
 * Shows single-button alerts. It falls back to a plain AlertDialog when the context has no support
 * fragment manager.
 */
public final class AlertDialogs {

  /**
   * Shows an alert dialog with a single button.
   */
  public static void showSingleButtonAlert(Context context,
      String title,
      String message,
      String buttonText,
      final SingleButtonDialog.ActionListener listener) {
    FragmentManager fragmentManager = null;
    // Only an AppCompatActivity context yields a fragment manager. Any other context, including an
    // application context, takes the fallback path.
    if (context instanceof AppCompatActivity) {
      fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
    }
    if (fragmentManager != null) {
      SingleButtonDialog dialog = new SingleButtonDialog();
      String alertTitle = title;
      if (title == null) {
        alertTitle = " ";
      }
      dialog.setContentWithDefaultLayout(alertTitle, message, buttonText, listener);
      dialog.show(fragmentManager, null);
    } else {
      // Without a fragment manager, fall back to a plain alert dialog
      AnalyticsTracker tracker = AppState.instance.getPostModel();
      JSONObject props = new JSONObject();
      AnalyticsTracker.putIfNotNull("callingMethodName", "showSingleButtonAlertWithCustomCompletionHandler", props);
      tracker.logEventWithProperties("fragmentManagerNull", props);
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      if (title != null) {
        builder.setTitle(title);
      }
      if (message != null) {
        builder.setMessage(message);
      }
      // The fallback dialog calls only onConfirm; listener.onCancel is never invoked on this path.
      DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (listener != null) {
            listener.onConfirm();
          }
        }
      };
      builder.setPositiveButton(buttonText, onClickListener);
      // The fallback logs fragmentManagerNull before showing the dialog, so each use of this path
      // is counted.
      builder.create().show();
    }
  }

  /**
   * A callback interface for listening to alert dialog confirmations.
   */
  public interface AlertCallback {
    /**
     * Called when the user confirms the alert dialog.
     */
    void onConfirm();
  }

  /**
   * Shows an alert dialog with a single button and a simplified callback.
   */
  public static void showAlert(Context context,
      String title,
      String message,
      String buttonText,
      final AlertCallback callback) {
    // Use the existing ActionListener-based alert dialog with a single button.
    SingleButtonDialog.ActionListener listener = new SingleButtonDialog.ActionListener() {
      // Wraps the single-method callback in an ActionListener. A null callback turns confirmation
      // into a no-op.
      @Override
      public void onConfirm() {
        if (callback != null) {
          callback.onConfirm();
        }
      }

      // Cancel is deliberately dropped, so callers cannot tell a dismissal from no action at all.
      @Override
      public void onCancel() {
        // No-op for cancel in this simplified alert.
      }
    };
    // Inherits the fallback rules, so a null title shows as a blank title in the fragment dialog.
    showSingleButtonAlert(context, title, message, buttonText, listener);
  }
}
