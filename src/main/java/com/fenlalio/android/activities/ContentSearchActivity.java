/*
 * Hosts a content search in which a search field feeds a results fragment declared in the layout.
 * The starting query comes from saved state or the launch intent. A non-empty starting query is
 * searched at once, and otherwise the field takes focus. The field's current text is saved for
 * restore, and the post presenter's cancel action steps back through a weak reference to this
 * activity.
 */
package com.fenlalio.android.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.RiplSearchView;
import com.fenlalio.android.controls.StockMediaErrorView;
import com.fenlalio.android.fragments.ContentSearchResultsContainerFragment;
import com.fenlalio.android.views.WaitToInteractView;

import app.designs.FeedbackHelper;

import app.dialog.TemplateLauncher;

import app.publish.HasWeakHolder;
import app.publish.PostPresenter;
import app.publish.WeakListenerHolder;

import app.listeners.ActionClickListener;
import app.listeners.BaseActivity;

import java.lang.ref.WeakReference;

public class ContentSearchActivity
    extends BaseActivity
    implements HasWeakHolder,
    StockMediaErrorView.StockMediaErrorListener

{
    /* Constants */
    public static final int NO_VALUE = 0;

    /* Members */
    public WaitToInteractView waitView;

    public ContentSearchResultsContainerFragment resultsFragment;


    public String query = null;
    public RiplSearchView searchView;

    /**
     * Created along with the field initialisers so onCreate can set its cancelAction.
     */
    public final PostPresenter<ContentSearchActivity> weakHost =
            new PostPresenter<>(this);

    //-- Public methods --

    @Override
    public final void onContactSupportClicked() {
        // Sends feedback tagged contentSearchError from this activity.
        FeedbackHelper feedbackHelper = new FeedbackHelper( "contentSearchError");
        feedbackHelper.sendFeedback( this );
    }
    
    @Override
    public final WeakListenerHolder getHolder() {
        return new WeakListenerHolder(waitView);
    }

    @Override
    public final void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);

        /* Restore input */
        if( savedState != null )
        {
            // Restored text takes precedence over the intent extra; with neither, query stays
            // null.
            query =
                savedState.getString(
                    "savedQuery"
                );
        }
        /* Load input */
        else if( getIntent().getExtras() != null )
        {
            query =
                getIntent().getStringExtra(
                    "com.fenlalio.android.openQuery"
                );
        }

        new TemplateLauncher();

        /* Setup activity */
        setContentView(
            R.layout.activity_content_search
        );

        /* Find wait view */
        waitView = findViewById( R.id.wait_view );

        // Looked up after setContentView, because the fragment comes from that layout.
        resultsFragment = (ContentSearchResultsContainerFragment) getSupportFragmentManager().findFragmentById(R.id.content_search_results_container_fragment);

        searchView = findViewById(R.id.content_search_field);
        searchView.setSearchQueryHint(this.getResources().getString(R.string.content_search_hint));
        searchView.stockIconSuppressed = true;
        searchView.updateStockIcon();
        // The results fragment becomes the field's delegate.
        searchView.setDelegate(resultsFragment);

        /* Setup click listeners */
        Toolbar toolbar =
                findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(
                new ActionClickListener(
                        0, this
                )
        );
        searchView.setSearchString(query);
        // A null or empty query skips the search and focuses the field instead.
        if(query != null && !query.isEmpty()) {
            resultsFragment.performSearch(query);
        } else {
            searchView.requestFocus();
        }
        final WeakReference<ContentSearchActivity> reference =
                new WeakReference<>(this);
        // The lambda holds the activity weakly, so the presenter does not keep it alive, and the
        // cancel does nothing once the activity is gone.
        weakHost.cancelAction =
                () ->
                {
                    ContentSearchActivity activity = reference.get();
                    if( activity != null )
                    {
                        /* Perform cancel */
                        activity.onBackPressed();
                    }
                };

    }

    @Override
    public final void onSaveInstanceState( Bundle outState )
    {
        // Saves what the field shows now, which may differ from the starting query, so a restore
        // searches the latest text.
        outState.putString(
            "savedQuery", searchView.getSearchString()
        );
        super.onSaveInstanceState(outState);
    }
}
