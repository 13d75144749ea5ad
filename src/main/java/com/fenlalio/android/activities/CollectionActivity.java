/*
 * Shows one collection screen. On restore its slug, name and close-button flag come from saved
 * state, and otherwise from the launch extras. The name fills the header and the flag reveals the
 * close button. A ShareReceiver registered in onCreate listens for a share-completed event and
 * finishes the screen. It is unregistered in onDismiss and in onDestroy, and onDismiss also
 * broadcasts that the collection screen closed before finishing.
 */
package com.fenlalio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.HeaderTextView;
import com.fenlalio.android.views.WaitToInteractView;

import app.dialog.TemplateLauncher;

import app.events.EventCenter;

import app.publish.HasWeakHolder;
import app.publish.PostPresenter;
import app.publish.WeakListenerHolder;

import app.listeners.ActionClickListener2;
import app.listeners.BaseActivity;

import java.lang.ref.WeakReference;

public class CollectionActivity
extends BaseActivity
implements HasWeakHolder
{
  /* Static Data */
  public static final int NO_VALUE = 0;

  /* Inner Classes */
  public static final class ShareReceiver
  extends BroadcastReceiver
  {
    /* Members */
    public final WeakReference<CollectionActivity> activityRef;

    /* Public Methods */
    public ShareReceiver( CollectionActivity activity ) {
      // Held weakly so the receiver does not keep a destroyed activity reachable.
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onReceive( Context context, Intent intent )
    {
      final CollectionActivity activity =
        activityRef.get();
      // Other actions are ignored, as are events that arrive after the activity has been
      // collected.
      if  ( activity != null 
          &&"shareCompleted".equals(intent.getAction()) )
      {
        activity.finish();
      }
    }
  }

  /* Members */
  public String              collectionSlug;
  public String              collectionName;
  public boolean             showCloseButton;
  public WaitToInteractView  waitView;
  public ShareReceiver       shareReceiver;

  /* Public Helpers */
  public void            onDismiss( View button           )    { 
    EventCenter.broadcast("collectionActivityClosed");
    // Stops listening for shares before finishing; onDestroy later unregisters the same receiver
    // again.
    EventCenter.unregisterReceiver(shareReceiver);finish();
  }

  @Override
  public final WeakListenerHolder getHolder() {
    // A new holder around the current wait view is built on each call; before onCreate finds the
    // view, it wraps null.
    return new WeakListenerHolder(waitView);
  }

  @Override
  public final void onSaveInstanceState( Bundle outState )
  {
    // The slug, name and close-button flag are saved so a restored screen keeps its title and
    // close button.
    outState.putString(
      "savedCollectionSlug", collectionSlug
    );
    outState.putString(
      "savedCollectionName", collectionName
    );
    outState.putBoolean(
      "savedShowCloseButton", showCloseButton
    );

    super.onSaveInstanceState(outState);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Saved state takes precedence over extras; with neither, the fields keep their defaults of a
    // null slug and name and no close button.
    if( savedInstanceState != null )
    {
      collectionSlug =
        savedInstanceState.getString(
          "savedCollectionSlug"
        );
      collectionName =
        savedInstanceState.getString(
          "savedCollectionName"
        );
      showCloseButton =
        savedInstanceState.getBoolean(
          "savedShowCloseButton", false
        );
    }
    else if( getIntent().getExtras() != null )
    {
      String slug = getIntent().getStringExtra(
        "com.fenlalio.android.openCollectionSlug"
      );

      String name = getIntent().getStringExtra(
        "com.fenlalio.android.collectionName"
      );

      boolean xButton = getIntent().getBooleanExtra(
          "com.fenlalio.android.xButtonFlag", false);

      collectionSlug = slug;
      collectionName = name;
      showCloseButton = xButton;
    }

    new TemplateLauncher();

    setContentView(R.layout.activity_collection);

    waitView = findViewById( R.id.wait_view );

    Toolbar toolbar = findViewById(R.id.toolbar);
    HeaderTextView collectionTitle = findViewById(R.id.collection_title);
    ImageButton closeCollection = findViewById(R.id.collection_cancel);

    // The close button is only ever made visible here, so its layout default applies when the flag
    // is false.
    if (showCloseButton) closeCollection.setVisibility(View.VISIBLE);
    // A null name leaves the header's text from the layout.
    if (collectionName != null) collectionTitle.setText(collectionName);

    // Navigation taps go to ActionClickListener2 with this activity and 0.
    toolbar.setNavigationOnClickListener(
        new ActionClickListener2(
            this, 0
        )
    );

    // Registered on every onCreate and unregistered in onDestroy.
    EventCenter.registerReceiver(shareReceiver, "shareCompleted");
  }

  @Override
  public void onDestroy()
  {
    EventCenter.unregisterReceiver(shareReceiver);
    super.onDestroy();
  }

  /* Constructors */
  public CollectionActivity()
  {
    new PostPresenter<>(this);
    // Created in the constructor so the receiver exists before onCreate registers it.
    shareReceiver = new ShareReceiver(this);
  }
}
