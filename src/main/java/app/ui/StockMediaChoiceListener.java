/*
 * Receives the result of a stock-media download. Success marks the holder's item as selected in
 * the fragment's adapter. Failure shows the photo add-media error on the picker activity, if that
 * activity still exists. The provider label and price are not used.
 */
package app.ui;

import app.publish.FileDownloader;
import app.social.StockMediaConstants;
import app.ui2.MediaPickerViewHolder;

import com.fenlalio.android.activities.MediaPickerActivity;

public final class StockMediaChoiceListener implements FileDownloader.DownloadCallback {
    public final StockMediaFragment fragment;
    public final MediaPickerViewHolder holder;
    public StockMediaChoiceListener(StockMediaFragment fragment, MediaPickerViewHolder holder) {
        this.fragment = fragment; this.holder = holder;
    }
    @Override public final void onComplete(boolean success, String message, String providerLabel, double priceUSD) {
        if (success) {
            StockMediaFragment host = fragment;
            MediaPickerViewHolder item = holder;
            host.adapter.updateSelection(item);
        } else {
            MediaPickerActivity activity = fragment.activityRef.get();
            if(activity != null) activity.showAddMediaError(StockMediaConstants.StockMediaType.STOCK_MEDIA_PHOTO);
        }
    }
}
