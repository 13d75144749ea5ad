package com.fenlalio.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import design.catalog.CatalogItem;
import design.catalog.Design;
import design.catalog.DesignDownloadManager;
import design.catalog.GridSpacingDecoration;
import design.catalog.SerializableJsonHolder;

import com.fenlalio.android.R;
import com.fenlalio.android.views.WaitToInteractView;

import app.editor.EditorState;

import app.events.EventCenter;

import app.feed.CatalogCategoryAdapter;
import app.feed.DesignAdapter;

import com.google.gson.JsonElement;

import app.state.AppState;

import app.listeners.CatalogActivityHolder;
import app.listeners.CatalogCloseClickListener;
import app.listeners.CatalogDesignSelectionListener;
import app.listeners.MixFlowBaseActivity;

import app.analytics.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Shows catalog categories in a 3-column grid and the designs of the chosen category in a 2-column
 * grid. A fresh launch, or a restored launch with the catalog already loaded, builds the views at
 * once. Otherwise a restored launch shows the wait view and builds them when a catalog-load
 * broadcast arrives.
 */
public class CatalogActivity
extends MixFlowBaseActivity
{
  /* Constants */
  public static final int NO_VALUE = 0;

  /* Inner classes */
  public static final class CatalogReceiver
  extends BroadcastReceiver
  {
    /* Weak-ref outer class */
    public final WeakReference<CatalogActivity> activityRef;
    /**
     * Holds the activity weakly, so a registration that outlives the activity does not keep it in
     * memory.
     */
    public CatalogReceiver( CatalogActivity activity ) {
      activityRef = new WeakReference<>(activity);
    }


    @Override
    public final void onReceive( Context context, Intent intent )
    {
      final CatalogActivity activity =
        activityRef.get();
      // Ignore broadcasts once the activity is gone or finishing
      if (activity == null || activity.isFinishing()) {
        return;
      }

      final String action =
        intent.getAction();
      // Success and failure both rebuild the views. With no categories, setupViews shows a toast
      // instead of loading one.
      if(     "loadCatalogSucceeded".equals(action)
          ||  "loadCatalogFailed"   .equals(action) )
      {
        activity.setupViews();
      }
    }
  }

  /* Design cell width */
  public int itemWidth;

  /* Members */
  public WaitToInteractView      waitView;
  public RecyclerView            categoryRecycler;
  public CatalogCategoryAdapter  categoryAdapter;
  public RecyclerView            designRecycler;
  public DesignAdapter           designAdapter;
  public DesignDownloadManager   designListState;
  /**
   * Created in a field initializer so it exists before onCreate registers it.
   */
  public CatalogReceiver loadReceiver = new CatalogReceiver(this);

  //-- Helpers --

  public final void setupViews()
  {
    /* Create adapter for designs */
    designAdapter =
      new DesignAdapter(this, itemWidth);
    designAdapter.owner =
      new CatalogDesignSelectionListener(this);

    /* Setup categories adapter  */
    categoryAdapter =
      new CatalogCategoryAdapter(this);
    categoryAdapter.catalog =
      new CatalogActivityHolder(this);

    /* Setup category recycler */
    categoryRecycler =
      findViewById(R.id.category_recycler_view);
    categoryRecycler.setHasFixedSize(true);
    categoryRecycler.setLayoutManager(
      new GridLayoutManager(this, 3) // 3 category columns
    );
    categoryRecycler.setAdapter(categoryAdapter);

    categoryRecycler.addItemDecoration(
      new GridSpacingDecoration(
        3,  // columns
        5   // spacing
      )
    );

    /* Load first category by default */
    final SerializableJsonHolder category =
      CatalogCategoryAdapter.getCategoryAt(0);
    // Null when the catalog has no categories. A toast is shown and the design list stays empty.
    if( category != null ) {
      // designAdapter must already exist because loadCategory writes into it. designRecycler is
      // looked up only further down, so the scroll in loadCategory may find it null or stale here.
      loadCategory(category);
    }
    else {
      // no categories available
      Toast
        .makeText(
          AppState.instance.displayContext,
          R.string.no_design_categories_available_error_text,
          Toast.LENGTH_LONG
        )
        .show();
    }

    /* Create designs list tracking state */
    designListState =
      new DesignDownloadManager();

    /* Setup design recycler */
    designRecycler =
      findViewById(R.id.design_recycler_view);
    designRecycler.setHasFixedSize(true);
    designRecycler.setLayoutManager(
      new GridLayoutManager(this, 2) // 2 Columns
    );
    designRecycler.addItemDecoration(
      new GridSpacingDecoration(
        2,  // columns
        10  // spacing
      )
    );
    designRecycler.setAdapter(designAdapter);

    /* Setup toolbar */
    Toolbar toolbar =
      findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar()
      .setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
    getSupportActionBar()
      .setDisplayHomeAsUpEnabled(true);
    toolbar.setNavigationOnClickListener(
      new CatalogCloseClickListener(this)
    );

    /* Hide */
    waitView.setVisibility( View.GONE );

  }

  /**
   * Builds the design list for one category, keeping only designs that fit the editor. With no
   * editor state, the aspect ratio is "square" and the asset-type set is empty.
   */
  public final void loadCategory(
    final SerializableJsonHolder category )
  {
    // asset types supported by the editor
    Set<String> assetTags=new HashSet<>();
    // get aspect ratio
    EditorState editorState         =AppState.instance.serverModel;
    String      editorStateRatio    =(editorState!=null)
                                        ?editorState.aspectRatio
                                        :"square";
    final String  aspect=editorStateRatio;
    if (editorState!=null)
    {

      assetTags = editorState.getAssetTypes();
    }
    final Set<String> tags=assetTags;

    /* Run on UI thread */
    runOnUiThread(
      new Runnable()
      {
        @Override
        public final void run()
        {
          /* Collect the category's designs that fit the editor */
          final DesignAdapter adapter = designAdapter;
          final CatalogItem categoryDesigns = new CatalogItem(category);
          adapter.collection = categoryDesigns;
          categoryDesigns.slugs = tags;
          categoryDesigns.title = aspect;
          categoryDesigns.items = new ArrayList<>();

          final SerializableJsonHolder source = categoryDesigns.holder;
          final ArrayList<String> slugs = new ArrayList<>();
          // Entries without a "slug" are skipped. The category's own order is kept.
          for( JsonElement element : JsonUtils.optArray(source.json, "designs") )
          {
            String slug = JsonUtils.getString(element.getAsJsonObject(), "slug");
            if( slug != null ) {
              slugs.add(slug);
            }
          }
          for( String slug : slugs )
          {
            // Slugs missing from the catalog and incompatible designs are dropped.
            Design design = AppState.instance.getPageCache().getDesign(slug);
            if(    design != null
                && design.isCompatible(categoryDesigns.title, categoryDesigns.slugs) )
            {
              categoryDesigns.items.add(design);
            }
          }
          designAdapter.notifyDataSetChanged();

          /* Scroll back to the top */
          if(     designRecycler != null 
               &&  designRecycler.getLayoutManager() != null )
          {
            designRecycler.getLayoutManager()
              .scrollToPosition(0);
          }
        }
      }
    );
  }


  @Override
  public final void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);

    AppState.instance.getPostModel()
      .trackPostEvent(AppState.instance.serverModel,"catalogOpened",null);

    /* Load image width */
    Display display = 
      getWindowManager()
        .getDefaultDisplay();
    DisplayMetrics metrics = 
      new DisplayMetrics();
    display.getMetrics(metrics);

    // Cell width is (screen width - 30) / 2, using integer division. For example, 1080 px gives
    // 525 and 1081 px also gives 525.
    int width = metrics.widthPixels;
    width -= 30; // horizontal padding
    width /= 2;  // 2 Columns
    itemWidth = width;

    /* Setup theme */
    setTheme(
      R.style.AppTheme
    );

    /* Setup view */
    setContentView(
      R.layout.activity_catalog
    );

    /* Find wait view */
    waitView =
      findViewById(R.id.wait_view);
    waitView.setVisibility( View.GONE );
    waitView.setProgress( NO_VALUE );

    /* Setup views */
    if( savedState == null || CatalogCategoryAdapter.getCategoryAt(0) != null )
    {
      setupViews();
    }
    else {
      // restored: the catalog may not be loaded yet,
      // so show the wait view until it is
      waitView.setVisibility(View.VISIBLE);
      // Registered only on a restored launch. The receiver ignores broadcasts once the activity is
      // gone or finishing.
      EventCenter
        .registerReceiver(
          loadReceiver, "loadCatalogSucceeded");
      EventCenter
        .registerReceiver(
          loadReceiver, "loadCatalogFailed");
    }
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }
}
