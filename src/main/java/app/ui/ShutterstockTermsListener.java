/*
 * Handles the stock-media terms dialog. Confirming stores the agreement in the app's private
 * preferences, then runs the stock search with the fragment, media type, holder and path captured
 * at construction. Cancelling stores nothing and does not search.
 */
package app.ui;

import android.content.Context;

import app.dialog.SingleButtonDialog;
import app.social.StockMediaConstants;
import app.state.AppState;
import app.ui2.MediaPickerViewHolder;

public final class ShutterstockTermsListener implements SingleButtonDialog.ActionListener {
    public final StockMediaFragment fragment;
    public final StockMediaConstants mediaType;
    public final MediaPickerViewHolder holder;
    public final String path;
    public ShutterstockTermsListener(StockMediaFragment fragment, StockMediaConstants mediaType, MediaPickerViewHolder holder, String path) {
        this.fragment = fragment; this.mediaType = mediaType; this.holder = holder; this.path = path;
    }
    @Override public final void onConfirm() {
        // apply writes to disk in the background, but the in-memory value updates at once, so
        // later reads already see the agreement.
        AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit()
                .putBoolean("hasAgreedToShutterstockTermsOfUse", true).apply();
        StockMediaFragment.searchStockMedia(fragment, mediaType, holder, path);
    }
    @Override public final void onCancel() {}
}
