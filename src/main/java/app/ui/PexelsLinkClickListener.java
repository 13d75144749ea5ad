/*
 * Opens the link stored in the powered_by_pexels_link string resource through an ACTION_VIEW
 * intent. Both the string lookup and startActivity go through the stock media fragment.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenlalio.android.R;

public final class PexelsLinkClickListener implements View.OnClickListener {
    public final StockMediaFragment fragment;

    public PexelsLinkClickListener(StockMediaFragment stockMediaFragment) {
        this.fragment = stockMediaFragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.fragment.getString(R.string.powered_by_pexels_link))));
    }
}
