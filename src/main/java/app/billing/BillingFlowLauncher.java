package app.billing;

import app.posts.EventTracker;
import app.state.AppState;
import app.ui.MultiCallbackAdapter;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.SkuDetails;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import l4.e0_2;
import l4.v_2;

/**
 * Setup listener for the billing client. A successful setup launches the purchase flow, a failed
 * one ends the connection, and a disconnect clears the client.
 */
public final class BillingFlowLauncher implements l4.d {

  public final PurchaseManager purchaseManager;
  public final PurchaseManager.BillingCallback callback;

  public BillingFlowLauncher(PurchaseManager purchaseManager, MultiCallbackAdapter callback) {
    this.purchaseManager = purchaseManager;
    // Stored as BillingCallback, but a() casts it back, so it must be a MultiCallbackAdapter.
    this.callback = callback;
  }

  @Override
  public void a(com.android.billingclient.api.a_2 setupResult) {
    // Checked before the setup result, so a missing or not-ready client only logs an event.
    if (purchaseManager.billingClient == null) {
      EventTracker.trackEvent(AppState.instance.getPostModel(), "sourcePage", "billingFlow", "inAppPurchaseBillingClientMissing");
      return;
    }

    if (!purchaseManager.billingClient.T()) {
      EventTracker.trackEvent(AppState.instance.getPostModel(), "sourcePage", "billingFlow", "inAppPurchaseBillingClientNotReady");
      return;
    }

    if (setupResult.a == 0) {
      l4.c_2 client = purchaseManager.billingClient;
      MultiCallbackAdapter adapter = (MultiCallbackAdapter) callback;
      WeakReference<?> activityRef = (WeakReference<?>) adapter.activityRef;
      l4.e_2 flowParams = (l4.e_2) adapter.flowParams;
      // The Activity is held weakly; once it is collected, nothing is launched.
      Activity activity = (Activity) activityRef.get();
      if (activity == null) {
        AppState.instance.getPostModel().logEventToAllSdks("inAppPurchaseLaunchBillingFlowMissingActivity");
        return;
      }

      com.android.billingclient.api.a_2 launchResult;
      // Unlike the later checks, this failure goes to c0 only and is not passed to Y.
      if (client.e == null || client.e.b == null) {
        launchResult = com.android.billingclient.api.b_2.q;
        client.c0(v_2.a(12, 2, launchResult));
        return;
      }
      if (!client.T()) {
        launchResult = com.android.billingclient.api.b_2.j;
        client.c0(v_2.a(2, 2, launchResult));
        client.Y(launchResult);
        return;
      }

      ArrayList skuDetailsList = new ArrayList<>();
      skuDetailsList.addAll(flowParams.f);
      n8.g_2 productParamsList = flowParams.e;
      Iterator skuIterator = skuDetailsList.iterator();
      SkuDetails skuDetails = (SkuDetails) (skuIterator.hasNext() ? skuIterator.next() : null);
      Iterator productIterator = productParamsList.iterator();
      l4.e_2.b_2 productParams = (l4.e_2.b_2) (productIterator.hasNext() ? productIterator.next() : null);
      if (skuDetails != null) {
        throw null;
      }
      // flowParams.e must hold at least one entry. Only the first product supplies productId and
      // productType.
      l4.f_2 productDetails = productParams.a;
      String productId = productDetails.c;
      String productType = productDetails.d;
      // Subscriptions need client.j.
      if (productType.equals("subs") && !client.j) {
        launchResult = com.android.billingclient.api.b_2.l;
        client.c0(v_2.a(9, 2, launchResult));
        client.Y(launchResult);
        return;
      }

      boolean hasExtraParams = flowParams.b != null || flowParams.c != null || flowParams.d.b != null
          || flowParams.d.c != 0 || flowParams.a || flowParams.g;
      if (hasExtraParams && !client.l) {
        launchResult = com.android.billingclient.api.b_2.f;
        client.c0(v_2.a(18, 2, launchResult));
        client.Y(launchResult);
        return;
      }
      // More than one SKU details entry needs client.p.
      if (skuDetailsList.size() > 1 && !client.p) {
        launchResult = com.android.billingclient.api.b_2.m;
        client.c0(v_2.a(19, 2, launchResult));
        client.Y(launchResult);
        return;
      }
      // Any product entry needs client.q.
      if (!productParamsList.isEmpty() && !client.q) {
        launchResult = com.android.billingclient.api.b_2.o;
        client.c0(v_2.a(20, 2, launchResult));
        client.Y(launchResult);
        return;
      }

      int failureCode;
      Future future;
      // Without client.l only id and type are sent. The extra-params check above has already
      // returned if any were set.
      if (client.l) {
        boolean pendingPurchasesEnabled = client.m;
        client.u.getClass();
        client.u.getClass();
        boolean alternativeBillingEnabled = client.v;
        String libraryVersion = client.c;
        Bundle bundle = new Bundle();
        bundle.putString("playBillingLibraryVersion", libraryVersion);
        int prorationMode = flowParams.d.c;
        // Optional keys are added only when set; a proration mode of 0 means none.
        if (prorationMode != 0) {
          bundle.putInt("prorationMode", prorationMode);
        }
        if (!TextUtils.isEmpty(flowParams.b)) {
          bundle.putString("accountId", flowParams.b);
        }
        if (!TextUtils.isEmpty(flowParams.c)) {
          bundle.putString("obfuscatedProfileId", flowParams.c);
        }
        if (flowParams.g) {
          bundle.putBoolean("isOfferPersonalizedByDeveloper", true);
        }
        if (!TextUtils.isEmpty(null)) {
          bundle.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{null})));
        }
        if (!TextUtils.isEmpty(flowParams.d.a)) {
          bundle.putString("oldSkuPurchaseToken", flowParams.d.a);
        }
        if (!TextUtils.isEmpty(null)) {
          bundle.putString("oldSkuPurchaseId", null);
        }
        if (!TextUtils.isEmpty(flowParams.d.b)) {
          bundle.putString("originalExternalTransactionId", flowParams.d.b);
        }
        if (!TextUtils.isEmpty(null)) {
          bundle.putString("paymentsPurchaseParams", null);
        }
        if (pendingPurchasesEnabled) {
          bundle.putBoolean("enablePendingPurchases", true);
        }
        if (alternativeBillingEnabled) {
          bundle.putBoolean("enableAlternativeBilling", true);
        }
        if (!skuDetailsList.isEmpty()) {
          ArrayList<String> skuDetailsTokens = new ArrayList<>();
          new ArrayList<>();
          new ArrayList<>();
          new ArrayList<>();
          new ArrayList<>();
          Iterator skuDetailsIterator = skuDetailsList.iterator();
          if (skuDetailsIterator.hasNext()) {
            ((SkuDetails) skuDetailsIterator.next()).getClass();
            throw null;
          }
          if (!skuDetailsTokens.isEmpty()) {
            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
          }
          if (skuDetailsList.size() > 1) {
            ArrayList<String> additionalSkus = new ArrayList<>(skuDetailsList.size() - 1);
            ArrayList<String> additionalSkuTypes = new ArrayList<>(skuDetailsList.size() - 1);
            if (1 < skuDetailsList.size()) {
              ((SkuDetails) skuDetailsList.get(1)).getClass();
              throw null;
            }
            bundle.putStringArrayList("additionalSkus", additionalSkus);
            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
          }
        } else {
          // The product list is non-empty here, so the capacity is never negative; for example, 3
          // products give 2 additional SKUs.
          ArrayList<String> additionalSkus = new ArrayList<>(productParamsList.size() - 1);
          ArrayList<String> additionalSkuTypes = new ArrayList<>(productParamsList.size() - 1);
          ArrayList<String> skuDetailsTokens = new ArrayList<>();
          ArrayList<String> offerTokens = new ArrayList<>();
          ArrayList<String> serializedDocIds = new ArrayList<>();
          for (int i = 0; i < productParamsList.size(); i++) {
            l4.e_2.b_2 params = (l4.e_2.b_2) productParamsList.get(i);
            l4.f_2 details = params.a;
            // Empty f or g values are skipped. Every product still adds an offer token, so that
            // list keeps product order.
            if (!details.f.isEmpty()) {
              skuDetailsTokens.add(details.f);
            }
            offerTokens.add(params.b);
            if (!TextUtils.isEmpty(details.g)) {
              serializedDocIds.add(details.g);
            }
            // The first product is sent as productId, so only later ones count as additional SKUs.
            if (i > 0) {
              additionalSkus.add(((l4.e_2.b_2) productParamsList.get(i)).a.c);
              additionalSkuTypes.add(((l4.e_2.b_2) productParamsList.get(i)).a.d);
            }
          }
          bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerTokens);
          if (!skuDetailsTokens.isEmpty()) {
            bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens);
          }
          if (!serializedDocIds.isEmpty()) {
            bundle.putStringArrayList("SKU_SERIALIZED_DOCID_LIST", serializedDocIds);
          }
          if (!additionalSkus.isEmpty()) {
            bundle.putStringArrayList("additionalSkus", additionalSkus);
            bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes);
          }
        }
        // In the products path this key is always set, so launching then requires client.n.
        if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.n) {
          launchResult = com.android.billingclient.api.b_2.n;
          client.c0(v_2.a(21, 2, launchResult));
          client.Y(launchResult);
          return;
        }
        if (skuDetails != null) {
          throw null;
        }
        boolean hasPackageName;
        // A missing packageName reads as empty and sends no key. A non-empty one also allows API
        // version 15.
        if (!TextUtils.isEmpty(productParams.a.b.optString("packageName"))) {
          bundle.putString("skuPackageName", productParams.a.b.optString("packageName"));
          hasPackageName = true;
        } else {
          hasPackageName = false;
        }
        if (!TextUtils.isEmpty(null)) {
          bundle.putString("accountName", null);
        }
        Intent activityIntent = activity.getIntent();
        // Forwards the proxy package named in the launching Activity's intent. If that package is
        // not installed, the version reads "package not found".
        if (activityIntent != null && !TextUtils.isEmpty(activityIntent.getStringExtra("PROXY_PACKAGE"))) {
          String proxyPackage = activityIntent.getStringExtra("PROXY_PACKAGE");
          bundle.putString("proxyPackage", proxyPackage);
          try {
            bundle.putString("proxyPackageVersion",
                client.f.getPackageManager().getPackageInfo(proxyPackage, 0).versionName);
          } catch (PackageManager.NameNotFoundException e) {
            bundle.putString("proxyPackageVersion", "package not found");
          }
        }
        // The first match wins: 17 if q is set and there are products, 15 if o is set and there is
        // a package name, 9 if m is set, else 6. For example, q false, o true and a package name
        // gives 15.
        int apiVersion = client.q && !productParamsList.isEmpty() ? 17 : client.o && hasPackageName ? 15 : client.m ? 9 : 6;
        // Reported instead of 23 when the call returns no bundle.
        failureCode = 78;
        // b0 gets a 5000 ms limit, and get() below also waits at most 5000 ms.
        future = client.b0(new l4.o(client, apiVersion, productId, productType, flowParams, bundle), 5000L, null, client.d);
      } else {
        failureCode = 80;
        future = client.b0(new e0_2(client, productId, productType), 5000L, null, client.d);
      }

      try {
        if (future == null) {
          launchResult = com.android.billingclient.api.b_2.j;
          client.c0(v_2.a(25, 2, launchResult));
          client.Y(launchResult);
          return;
        }
        // A timeout or cancellation is logged as 4, and any other exception as 5.
        Bundle buyBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
        int responseCode = n8.v_2.a(buyBundle, "BillingClient");
        String debugMessage = n8.v_2.c(buyBundle, "BillingClient");
        // Response code 0 means the buy intent is ready; any other code is forwarded with its
        // debug message.
        if (responseCode != 0) {
          launchResult = com.android.billingclient.api.b_2.a(responseCode, debugMessage);
          client.c0(v_2.a(buyBundle != null ? 23 : failureCode, 2, launchResult));
          client.Y(launchResult);
          return;
        }
        // The buy PendingIntent is handed to ProxyBillingActivity, which is started from the
        // caller's Activity.
        Intent intent = new Intent(activity, ProxyBillingActivity.class);
        intent.putExtra("BUY_INTENT", (PendingIntent) buyBundle.getParcelable("BUY_INTENT"));
        activity.startActivity(intent);
      } catch (TimeoutException | CancellationException e) {
        launchResult = com.android.billingclient.api.b_2.k;
        client.c0(v_2.a(4, 2, launchResult));
        client.Y(launchResult);
      } catch (Exception e) {
        launchResult = com.android.billingclient.api.b_2.j;
        client.c0(v_2.a(5, 2, launchResult));
        client.Y(launchResult);
      }
    } else {
      // A failed setup ends the connection without launching anything.
      purchaseManager.billingClient.O();
    }
  }

  @Override
  public void b() {
    // Only a ready client is ended and cleared; a not-ready one stays assigned.
    if (purchaseManager.billingClient != null && purchaseManager.billingClient.T()) {
      purchaseManager.billingClient.O();
      purchaseManager.billingClient = null;
    }
    // Logged on every disconnect, even when there is no client.
    EventTracker.trackEvent(AppState.instance.getPostModel(), "sourcePage", "billingFlow", "inAppPurchaseBillingClientDisconnected");
  }
}
