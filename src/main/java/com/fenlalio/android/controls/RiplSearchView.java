/*
 * A search bar combining a platform SearchView with a stock-media icon that shows only while the
 * query is empty, the session is not premium, and the icon is not suppressed. At construction it
 * inflates the layout, clears the search plate's background, and registers a receiver for
 * "purchaseRegistrarFinished" so the icon is re-evaluated once a purchase is recorded. The
 * receiver and the delegate are both held weakly, so neither keeps the view or the delegate alive.
 */
package com.fenlalio.android.controls;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;

import app.events.EventCenter;
import app.designs.SessionManager;

public class RiplSearchView extends LinearLayout {

    public interface SearchDelegate {
        void onQueryChanged(String queryString);
        void onQuerySubmitted(String queryString);
    }

    public SearchView searchView;
    public ImageView stockMediaIcon;
    public String searchString;
    public WeakReference<SearchDelegate> delegateRef;
    public boolean stockIconSuppressed = false;

    public RiplSearchView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
        PurchaseReceiver purchaseReceiver = new PurchaseReceiver(this);
        // Starting with an empty WeakReference lets callers call get() and receive null, instead
        // of checking delegateRef for null.
        delegateRef = new WeakReference<>(null);
        View rootView = inflate(getContext(), R.layout.ripl_search_view, this);
        // The receiver holds only a weak reference to this view, so it stops updating once the
        // view has been collected.
        EventCenter.registerReceiver(purchaseReceiver, "purchaseRegistrarFinished");

        // getIdentifier looks the platform's internal search_plate id up by name. The null check
        // covers the case where no view with that id is found.
        View searchPlate = findViewById(getContext().getResources().getIdentifier("android:id/search_plate", null, null));
        if (searchPlate != null)
            searchPlate.setBackgroundColor(Color.TRANSPARENT);

        searchView = (SearchView) findViewById(R.id.search_view);
        stockMediaIcon = (ImageView) findViewById(R.id.stock_media_icon_pro);

        updateStockIcon();

        if (searchString != null)
            searchView.setQuery(searchString, false);

        // Query changes and submissions are handled by RiplSearchQueryListener, which receives
        // this view.
        searchView.setOnQueryTextListener(new RiplSearchQueryListener(this));
    }

    private String getSearchQuery() {
        return searchView.getQuery().toString();
    }

    private String getTrimmedSearchQuery() {
        return getSearchQuery().trim();
    }

    /**
     * Whitespace-only input such as "   " counts as no query here.
     */
    public final boolean hasSearchQuery() {
        return !getTrimmedSearchQuery().isEmpty();
    }

    public final void updateStockIcon() {
        // This check uses the untrimmed query, so "   " hides the icon even though hasSearchQuery
        // returns false.
        boolean showStockIcon = getSearchQuery().isEmpty() &&
                !SessionManager.getInstance().isPremium();
        if (showStockIcon && !stockIconSuppressed) {
            stockMediaIcon.setVisibility(View.VISIBLE);
        } else {
            stockMediaIcon.setVisibility(View.GONE);
        }
    }

    public String getSearchString() {
        return searchString;
    }

    public void setDelegate(SearchDelegate delegate) {
        // Only a weak reference is kept, so the caller must hold its own strong reference to the
        // delegate or callbacks can stop silently.
        delegateRef = new WeakReference<>(delegate);
    }

    public void setSearchQueryHint(String hint) {
        searchView.setQueryHint(hint);
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
        searchView.setQuery(searchString, false);
    }

    /**
     * Gives code outside the class access to the private trimmed query.
     */
    public static String trimmedSearchQueryOf(RiplSearchView view) {
        return view.getTrimmedSearchQuery();
    }

    public static final class PurchaseReceiver extends BroadcastReceiver {
        public final WeakReference<RiplSearchView> viewRef;

        public PurchaseReceiver(RiplSearchView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            RiplSearchView view = viewRef.get();
            if (view != null) {
                String action = intent.getAction();
                // Besides a live view, only the purchase-finished action leads to a refresh, even
                // though the receiver gets any broadcast delivered to it.
                if ("purchaseRegistrarFinished".equals(action)) {
                    view.updateStockIcon();
                }
            }
        }
    }
}
