/*
 * Gates a stock media search behind two checks before running it. If the session does not allow
 * stock media, the user is shown the "stockMedia" upsell and no search runs. Otherwise a stored
 * terms-of-use flag is read from the app's private shared preferences. When it is unset, the
 * keyboard is hidden and a TermsOfUseDialog is shown, with a ShutterstockTermsListener holding the
 * host, type, view holder and search term. When it is set, StockMediaFragment.searchStockMedia
 * runs at once with the same arguments.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.fenlalio.android.R;

import app.designs.SessionManager;
import app.dialog.TermsOfUseDialog;
import app.feed.StockMediaAdapter.StockMediaCallback;
import app.social.StockMediaConstants;
import app.state.AppState;
import app.ui2.MediaPickerViewHolder;

public final class StockMediaCallbacks implements StockMediaCallback {

    public final StockMediaFragment host;

    public StockMediaCallbacks(StockMediaFragment host) {
        this.host = host;
    }

    @Override
    public final void requestStockMedia(StockMediaConstants stockMediaType,
                                  MediaPickerViewHolder media,
                                  String searchTerm) {

        if (!SessionManager.getInstance().isStockMediaAvailable()) {
            AppState.instance.getTemplateModel().showUpsell(
                    host.getActivity(), "stockMedia");
        }

        else {

            Context context = AppState.instance.appContext;
            SharedPreferences preferences =
                    context.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
            // A missing key reads as false, so a first-time user always sees the terms dialog
            // before any search.
            boolean hasAgreedToShutterstockTermsOfUse =
                    preferences.getBoolean("hasAgreedToShutterstockTermsOfUse", false);

            if (!hasAgreedToShutterstockTermsOfUse) {
                // Hiding the keyboard first keeps it from staying over the dialog.
                host.hideKeyboard();

                TermsOfUseDialog termsOfUseDialog = new TermsOfUseDialog();
                // The listener receives the same host, type, holder and search term, so the
                // request it handles matches the one that was blocked.
                termsOfUseDialog.listener =
                        new ShutterstockTermsListener(host, stockMediaType, media, searchTerm);

                Resources resources =
                        AppState.instance.appContext.getResources();

                termsOfUseDialog.title = resources.getString(
                        R.string.stock_media_terms_of_use_title);
                termsOfUseDialog.message = resources.getString(
                        R.string.stock_media_terms_of_use_message);
                termsOfUseDialog.termsText = resources.getString(
                        R.string.stock_media_terms_of_use_detail);
                termsOfUseDialog.confirmText = resources.getString(
                        R.string.stock_media_terms_of_use_alert_confirm_button);

                // The dialog is shown on the host activity's fragment manager, so getActivity()
                // must be non-null when this runs.
                termsOfUseDialog.show(host.getActivity().getSupportFragmentManager(), null);
            }

            else {
                StockMediaFragment.searchStockMedia(host, stockMediaType, media, searchTerm);
            }
        }
    }
}
