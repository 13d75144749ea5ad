/*
 * One click listener shared by several screens, where the type code given at construction picks
 * how the target is cast and what a click does. Type 1 drives a personal music picker and type 2
 * closes a text properties editor. Every value other than 0, 1 and 2 is treated as a plan-choice
 * section whose purchase delegate receives the selected SKU details.
 */
package app.listeners;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.callback2.ResultConsumer;
import app.music.MusicPlayer;
import app.publish.AlertDialogs;
import app.state.AppState;
import app.state.UiStrings;
import app.tasks.PickerCallbackAdapter;
import app.ui.TextPropertiesFragment;
import com.fenlalio.android.activities.TrimmerActivity;
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity;
import com.fenlalio.android.views.TopAndBottomChoosePlanSection;

public final class DelegatingClickListener implements View.OnClickListener {
   /**
    * Must match the target's class, since a mismatched pair fails with a ClassCastException on
    * click.
    */
   public final int type;
   public final Object target;

   public DelegatingClickListener(Object target, int type) {
      this.type = type;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch (this.type) {
         case 0: {
            TrimmerActivity trimmer = (TrimmerActivity)this.target;
            trimmer.getClass();
            return;
         }
         case 1: {
            ESEvneViaActivity picker = (ESEvneViaActivity)this.target;
            Intrinsics.checkNotNullParameter(picker, "this$0");
            MusicPlayer player = picker.getPlaybackController();
            Intrinsics.checkNotNull(player);
            player.pause();
            // Playback is paused and the pick is logged on every click, whether the warm-up alert
            // or the chooser follows.
            AppState.instance.getPostModel().trackPostEvent(AppState.instance.serverModel, "startPickPersonalMusic", null);
            // Until the hasSeenPersonalMusicWarmup preference is true (false when absent), the
            // rights alert is shown instead of the audio chooser, which otherwise returns under
            // request code 71.
            if (!AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getBoolean("hasSeenPersonalMusicWarmup", false)) {
               AlertDialogs.showAlert(picker, UiStrings.musicQuestion, UiStrings.musicRightsMessage, UiStrings.okLabel, new PickerCallbackAdapter(picker));
            } else {
               Intent intent = new Intent("android.intent.action.GET_CONTENT");
               intent.setType("audio/*");
               picker.startActivityForResult(Intent.createChooser(intent, UiStrings.pickTrackLabel), 71);
            }
            return;
         }
         case 2:
            ((TextPropertiesFragment)this.target).editorHelper.onCloseRequested();
            return;
         default: {
            TopAndBottomChoosePlanSection section = (TopAndBottomChoosePlanSection)this.target;
            ResultConsumer delegate = section.purchaseDelegate;
            // With no purchase delegate set, the click does nothing.
            if (delegate != null) {
               delegate.accept(section.getSelectedSkuDetails());
            }
            return;
         }
      }
   }
}
