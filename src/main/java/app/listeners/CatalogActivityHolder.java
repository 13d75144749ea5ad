/*
 * Wraps a CatalogActivity as a CatalogCallback, storing it in a final field and adding no
 * behaviour here.
 */
package app.listeners;

import com.fenlalio.android.activities.CatalogActivity;

import app.callback2.CatalogCallback;

public final class CatalogActivityHolder implements CatalogCallback {
   public final CatalogActivity activity;

   public CatalogActivityHolder(CatalogActivity activity) {
      this.activity = activity;
   }
}
