/*
 * Confirm handler for the Instagram consolidation error dialog that sends feedback tagged with
 * that error; cancel does nothing.
 */
package app.listeners;

import android.app.Activity;

import app.designs.FeedbackHelper;
import app.dialog.SingleButtonDialog;

import java.lang.ref.WeakReference;

public final class InstagramErrorCallback implements SingleButtonDialog.ActionListener {
   /**
    * Held weakly so the dialog does not keep the activity alive; once the activity is collected,
    * confirming does nothing.
    */
   public final WeakReference activityRef;

   public InstagramErrorCallback(WeakReference activityRef) {
      this.activityRef = activityRef;
   }

   @Override
   public final void onCancel() {
   }

   @Override
   public final void onConfirm() {
      Activity activity = (Activity)this.activityRef.get();
      if(activity != null) {
         (new FeedbackHelper("instagramConsolidationError")).sendFeedback(activity);
      }

   }
}
