/*
 * Receives the result of a business-types load and either fills the given PostIntentsSelectionView
 * or, when loading failed, shows a long toast built from the application context held in AppState.
 */
package app.ui2;

import android.widget.Toast;

import app.social.SocialAccountRegistry;
import app.state.AppState;

import com.fenlalio.android.views.PostIntentsSelectionView;

public final class BusinessTypesCallback implements SocialAccountRegistry.BusinessTypesListener {
   public final PostIntentsSelectionView view;

   public BusinessTypesCallback(PostIntentsSelectionView view) {
      this.view = view;
   }

   @Override
   public final void onLoaded(boolean success) {
      PostIntentsSelectionView selectionView = this.view;
      if (success) {
         selectionView.populate();
      } else {
         Toast.makeText(AppState.instance.appContext, "We had a problem loading the business types.", Toast.LENGTH_LONG).show();
      }
   }
}
