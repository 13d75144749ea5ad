/*
 * Click listener that opens CollectionActivity for the collection slug of the given item button.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fenlalio.android.activities.CollectionActivity;

public final class CollectionOpenClickListener implements View.OnClickListener {
  public final Context context;

  public final PostIntentItemButton item;

  public CollectionOpenClickListener(Context context, PostIntentItemButton item) {
    this.context = context;
    this.item = item;
  }

  @Override
  public final void onClick(View v) {
    Context context = this.context;
    PostIntentItemButton item = this.item;

    // The slug is read from the button when clicked, not when the listener is built, so a later
    // change to it is used.
    String collectionSlug = item.collectionSlug;
    Intent intent = new Intent(context, CollectionActivity.class);
    intent.putExtra("com.fenlalio.android.openCollectionSlug", collectionSlug);
    // The activity is launched with this flag set to true and with no launch options.
    intent.putExtra("com.fenlalio.android.xButtonFlag", true);
    ContextCompat.startActivity(context, intent, null);
  }
}
