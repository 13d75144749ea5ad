/*
 * Handles a design id chosen in the catalog. It rejects designs that can't take the current media,
 * then registers the design for video and starts downloading it, with progress shown in the
 * activity's wait view. Each rejection ends with a long toast and no download.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.callback2.TextCallback;
import app.state.AppState;
import app.storage.DesignDirectory;
import com.fenlalio.android.R;
import com.fenlalio.android.activities.CatalogActivity;
import design.catalog.Design;

import java.util.HashSet;

public final class CatalogDesignSelectionListener implements TextCallback {
   public final CatalogActivity activity;

   public CatalogDesignSelectionListener(CatalogActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onText(String designId) {
      boolean compatible;
      // Compatibility is checked only when an asset is already selected; otherwise every design
      // goes straight to addVideo.
      if(AppState.instance.serverModel.hasSelectedAsset()) {
         Design design = AppState.instance.getPageCache().getDesign(designId);
         if(design != null) {
            // The asset types in use plus "video" form the required input set; a design missing
            // from the page cache counts as incompatible.
            HashSet inputs = new HashSet(AppState.instance.serverModel.getAssetTypes());
            inputs.add("video");
            compatible = design.isCompatible(AppState.instance.serverModel.aspectRatio, inputs);
         } else {
            compatible = false;
         }

         if(!compatible) {
            Toast.makeText(AppState.instance.displayContext, R.string.prevent_select_design_when_design_does_not_support_video_error_message, Toast.LENGTH_LONG).show();
            return;
         }
      }

      // A false result from addVideo gives the number-of-videos toast instead of a download.
      if(DesignDirectory.addVideo(designId)) {
         Design design = AppState.instance.getPageCache().getDesign(designId);
         CatalogActivity activity = this.activity;
         // The wait view is shown and reset to zero before the selection starts
         // reporting progress.
         activity.waitView.setVisibility(View.VISIBLE);
         activity.waitView.setProgress(0);
         activity.designListState.downloadDesign(design, new CatalogSelectCallback(activity, design), new CatalogProgressListener(activity));
      } else {
         Toast.makeText(AppState.instance.displayContext, R.string.prevent_select_design_when_design_does_not_support_current_number_of_videos_error_message, Toast.LENGTH_LONG).show();
      }
   }
}
