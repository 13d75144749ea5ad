/*
 * Signs the user out through AppHelpers whenever the view it is attached to is clicked.
 */
package app.ui2;

import android.view.View;

import app.ripl.helpers.AppHelpers;

public final class RetryActionClickListener implements View.OnClickListener {
   @Override
   public final void onClick(View view) {
      AppHelpers.signOut();
   }
}
