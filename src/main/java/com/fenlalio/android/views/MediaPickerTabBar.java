/*
 * A tab bar for the media picker with device, stock media, cloud and logos tabs. Each setter
 * restyles only its own tab: cobalt text and a selected icon when selected, slate and a plain icon
 * otherwise. Callers therefore deselect the other tabs themselves. The stock media tab shows a
 * star icon for Pro sessions and a Pro badge otherwise. A receiver registered with EventCenter
 * redoes that choice when "purchaseRegistrarFinished" is broadcast.
 */
package com.fenlalio.android.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlalio.android.R;

import app.events.EventCenter;

import java.lang.ref.WeakReference;

import app.designs.SessionManager;

import app.state.AppState;

public class MediaPickerTabBar extends LinearLayout {
    public View stockMediaTab;
    public TextView deviceTitle;
    public TextView stockMediaTitle;
    public TextView cloudTitle;
    public TextView logosTitle;
    public ImageView deviceIcon;
    public ImageView stockMediaIconStar;
    public ImageView stockMediaIconPro;
    public ImageView cloudIcon;
    public ImageView logosIcon;

    /**
     * Created when the field is initialised, before the constructor body, so it already exists
     * when setup registers it.
     */
    public PurchaseStateReceiver purchaseReceiver = new PurchaseStateReceiver(this);

    public MediaPickerTabBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        setup(context);
    }

    private void setup(Context context) {
        inflate(context, R.layout.media_picker_tab_bar, this);

        EventCenter.registerReceiver(purchaseReceiver, "purchaseRegistrarFinished");

        deviceTitle = findViewById(R.id.device_title);
        deviceIcon = findViewById(R.id.device_icon);
        stockMediaIconStar = findViewById(R.id.stock_media_icon_star);
        stockMediaIconPro = findViewById(R.id.stock_media_icon_pro);
        stockMediaTitle = findViewById(R.id.stock_media_title);
        stockMediaTab = findViewById(R.id.stock_media_tab);
        cloudTitle = findViewById(R.id.cloud_title);
        cloudIcon = findViewById(R.id.cloud_icon);

        logosIcon = findViewById(R.id.logos_icon);
        logosTitle = findViewById(R.id.logos_title);

        // Starts with the device tab selected; the other tabs keep the look from the layout until
        // their setters are called.
        setDeviceSelected(true);
        updateStockMediaIconVisibility();
    }

    public final void setDeviceSelected(boolean selected) {
        int colorResId = selected ? R.color.riplCobalt : R.color.riplSlate;
        int textColor = AppState.instance.appContext.getResources().getColor(colorResId, null);
        int deviceIconResId = selected ? R.drawable.media_picker_device_selected : R.drawable.media_picker_device;
        Drawable deviceIcon = getResources().getDrawable(deviceIconResId, null);
        this.deviceIcon.setImageDrawable(deviceIcon);
        deviceTitle.setTextColor(textColor);
    }

    public final void setStockMediaSelected(boolean selected) {
        // The star icon is swapped only for Pro sessions, because for others it is hidden in
        // favour of the Pro badge. The title colour changes either way.
        if (SessionManager.getInstance().isPro()) {
            int stockMediaIconStarId = selected ? R.drawable.media_picker_stock_media_selected : R.drawable.media_picker_stock_media;
            Drawable stockMediaIconStar = getResources().getDrawable(stockMediaIconStarId, null);
            this.stockMediaIconStar.setImageDrawable(stockMediaIconStar);
        }

        int colorResId = selected ? R.color.riplCobalt : R.color.riplSlate;
        int textColor = AppState.instance.appContext.getResources().getColor(colorResId, null);
        stockMediaTitle.setTextColor(textColor);
    }

    public final void setCloudSelected(boolean selected) {
        int colorResId = selected ? R.color.riplCobalt : R.color.riplSlate;
        int textColor = AppState.instance.appContext.getResources().getColor(colorResId, null);
        int cloudIconResId = selected ? R.drawable.media_picker_cloud_selected : R.drawable.media_picker_cloud;
        Drawable cloudIcon = getResources().getDrawable(cloudIconResId, null);
        this.cloudIcon.setImageDrawable(cloudIcon);
        cloudTitle.setTextColor(textColor);
    }

    public final void setLogosSelected(boolean selected) {
        // For non-Pro sessions the logos icon is left as the layout set it, and only the title
        // colour follows the selection.
        if (SessionManager.getInstance().isPro()) {
            int logosIconId = selected ? R.drawable.media_picker_logos_selected : R.drawable.media_picker_logos;
            Drawable logoIcon = getResources().getDrawable(logosIconId, null);
            this.logosIcon.setImageDrawable(logoIcon);
        }

        int colorResId = selected ? R.color.riplCobalt : R.color.riplSlate;
        int textColor = AppState.instance.appContext.getResources().getColor(colorResId, null);
        logosTitle.setTextColor(textColor);
    }

    /**
     * Exactly one of the star and Pro icons is visible, depending on the session's Pro state at
     * call time.
     */
    public final void updateStockMediaIconVisibility() {
        if (SessionManager.getInstance().isPro()) {
            stockMediaIconStar.setVisibility(View.VISIBLE);
            stockMediaIconPro.setVisibility(View.GONE);
        } else {
            stockMediaIconStar.setVisibility(View.GONE);
            stockMediaIconPro.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Broadcast receiver that updates the stock media icons when the purchase state changes
     */
    public static final class PurchaseStateReceiver extends BroadcastReceiver {
        /**
         * A weak reference lets the tab bar be collected while the receiver is still registered;
         * after that, get returns null and broadcasts are ignored.
         */
        public final WeakReference<MediaPickerTabBar> tabBar;

        public PurchaseStateReceiver(MediaPickerTabBar postItemView) {
            tabBar = new WeakReference<>(postItemView);
        }

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            MediaPickerTabBar tabBar = this.tabBar.get();
            if (tabBar == null) {
                return;
            }
            // Only the purchase-finished action triggers an update; any other intent given to this
            // receiver does nothing.
            if ("purchaseRegistrarFinished".equals(intent.getAction())) {
                tabBar.updateStockMediaIconVisibility();
            }
        }
    }
}
