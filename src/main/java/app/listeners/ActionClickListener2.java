/*
 * One click listener shared by several screens: the action code picks both the behaviour and the
 * type that target is cast to, so a code paired with the wrong object fails with
 * ClassCastException at click time. Codes 0 and 1 go back, 2 opens subscription management, and 3
 * logs an event and starts a collections or connector screen. Any other value closes the keyboard
 * in a text-editing popover.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.CollectionActivity;
import com.fenlalio.android.activities.TeamManagementActivity;
import com.fenlalio.android.activities.UserAccountSettingsActivity;
import com.fenlalio.android.alnevel.activities.ESCollectionsActivity;
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity;
import com.fenlalio.android.alnevel.tasks.ESConnectorActivity;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;
import app.ui.ContextualEditingRunnable;
import app.ui.TextEditingPopoverFragment;
import app.util.StringUtils;

public final class ActionClickListener2 implements View.OnClickListener {
  private final Object target;
  private final int action;

  public ActionClickListener2(Object target, int action) {
    this.action = action;
    this.target = target;
  }

  @Override public void onClick(View v) {
    switch (action) {
      case 0:
        ((CollectionActivity) target).onBackPressed();
        break;
      case 1:
        ((TeamManagementActivity) target).onBackPressed();
        break;
      case 2:
        UserAccountSettingsActivity activity = (UserAccountSettingsActivity) target;
        String packageName = activity.getPackageName();
        SessionManager manager = SessionManager.getInstance();
        String sku = manager.currentBusiness.lastPurchasedProductId;
        // The management page depends on how the subscription was bought. A SKU containing this
        // marker goes to an account-info page on the API host, an Android purchase goes to the
        // Play subscriptions page, and anything else goes to the remaining external page. A null
        // SKU skips the first test.
        if (sku != null && sku.contains("stripe")) {
          String domain = "https";
          // The staging flag only switches the host; the path stays the same, and the query is the
          // business's auth parameters followed by the common parameters.
          String host = AppHelpers.isStaging() ? "api-stg.service.example" : "api.service.example";
          String query = ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness);
          String format = String.format("%s://%s/stripe_account_info?%s&%s", domain, host, query, ApiUrlBuilder.commonQueryParams());
          activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(format)));
        } else if (manager.isPurchasedOnAndroid()) {
          String skuUrl = "https://play.google.com/store/account/subscriptions?sku=" + sku + "&package=" + packageName;
          // When the purchase is Play-managed the page is scoped to both the SKU and the package;
          // otherwise only the package is passed.
          String manageUrl = !SessionManager.getInstance().isPlayManaged()
              ? StringUtils.concat("https://play.google.com/store/account/subscriptions?package=", packageName)
              : skuUrl;
          try {
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(manageUrl)));
          } catch (final ActivityNotFoundException anfe) {
            Resources resources = activity.getResources();
            String message = resources.getString(R.string.manage_subscription_url_failed_to_open_error_message);
            Context context = AppState.instance.displayContext;
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
          }
        } else {
          String url = "https://buy.itunes.apple.com/WebObjects/MZFinance.woa/wa/manageSubscriptions";
          activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        }
        break;
      case 3:
        ESEvneViaActivity activity2 = (ESEvneViaActivity) target;
        // The business counts as connected when its alneVel field is set. That flag is logged as
        // an event property and also chooses the screen, and each screen has its own request code.
        boolean connected = SessionManager.getInstance().currentBusiness.alneVel != null;
        AnalyticsTracker tracker = new AnalyticsTracker();
        JSONObject properties = new JSONObject();
        AnalyticsTracker.putBoolean("connected", properties, connected);
        tracker.logEventWithProperties("getMoreMusicClicked", properties);
        if (connected) {
          activity2.startActivityForResult(new Intent(activity2, ESCollectionsActivity.class), 77001);
        } else {
          activity2.startActivityForResult(new Intent(activity2, ESConnectorActivity.class), 87001);
        }
        break;
      default:
        TextEditingPopoverFragment fragment = (TextEditingPopoverFragment) target;
        String service = "input_method";
        Context context = AppState.instance.appContext;
        Object object = context.getSystemService(service);
        InputMethodManager input = (InputMethodManager) object;
        View root = fragment.popoverRoot;
        IBinder token = root.getWindowToken();
        // Flag 0 asks for the keyboard to be hidden with no extra conditions. The runnable is
        // posted to the main looper 200 ms later, so it runs after the hide request has been
        // issued rather than within the same click.
        input.hideSoftInputFromWindow(token, 0);
        Handler handler = new Handler(Looper.getMainLooper());
        ContextualEditingRunnable runnable = new ContextualEditingRunnable();
        handler.postDelayed(runnable, 200L);
    }
  }
}
