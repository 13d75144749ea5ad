/*
 * Click listener that ignores every click, leaving the view inert.
 */
package app.ui2;

import android.view.View;

public final class NoOpClickListener2 implements View.OnClickListener {
   @Override
   public final void onClick(View view) {
   }
}
