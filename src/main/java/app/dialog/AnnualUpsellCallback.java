/*
 * Handles the server reply to an annual-upsell check and decides whether to open the annual
 * purchase flow. On every completion it saves the offer timestamp and clears the helper's annual
 * flag before it looks at the reply, so a failed request still counts as offered. The purchase
 * starts only when there is no exception, the reply has no non-empty "error" string, and
 * "should_show_annual_upsell" is true.
 */
package app.dialog;

import com.google.gson.JsonObject;
import app.analytics.JsonUtils;
import app.analytics.SharedPrefs;
import app.listeners.BaseActivity;
import com.koushikdutta.async.future.FutureCallback;

import java.util.Date;

public final class AnnualUpsellCallback implements FutureCallback {
    public final ProUpsellHelper holder;
    public final BaseActivity result;

    public AnnualUpsellCallback(ProUpsellHelper holder, BaseActivity result) {
        this.holder = holder;
        this.result = result;
    }

    @Override
    public final void onCompleted(Exception error, Object response) {
        JsonObject json = (JsonObject) response;
        long time = new Date().getTime();
        // Stored as epoch milliseconds; apply() writes it asynchronously.
        SharedPrefs.getPreferences().edit().putLong("annualUpsellOffered", time).apply();
        holder.annualPending = false;
        if (error == null && json != null) {
            String errorText = JsonUtils.getString(json, "error");
            if ((errorText == null || errorText.isEmpty()) && JsonUtils.optBoolean(json, "should_show_annual_upsell", false)) {
                BaseActivity activity = result;
                // Defer the upsell while the activity is paused
                if (activity.paused) {
                    holder.monthlyPending = true;
                } else {
                    // Goes through launchPurchase so that tier-based product resolution and the
                    // already-purchased check both apply.
                    ProUpsellHelper.launchPurchase(activity, "annual");
                }
            }
        }
    }
}
