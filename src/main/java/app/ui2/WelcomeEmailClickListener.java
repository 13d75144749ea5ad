/*
 * Forwards a create-account click from a WelcomeCreateAccountWithEmailView to that view's
 * EmailAccountController delegate.
 */
package app.ui2;

import android.view.View;

import app.account.EmailAccountController;

import com.fenlalio.android.views.WelcomeCreateAccountWithEmailView;

public final class WelcomeEmailClickListener implements View.OnClickListener {
   public final WelcomeCreateAccountWithEmailView view;

   public WelcomeEmailClickListener(WelcomeCreateAccountWithEmailView view) {
      this.view = view;
   }

   @Override
   public final void onClick(View view) {
      // The delegate is read at click time and may be null, in which case the click is ignored.
      EmailAccountController delegate = this.view.delegate;
      if (delegate != null) {
         delegate.onCreateAccountClicked();
      }

   }
}
