/*
 * Takes an incoming link and routes it to the screen or action it names, while a translucent
 * overlay with a wait indicator stays up. onCreate restores the already-processing flag, starts a
 * Firebase dynamic-link lookup and arms a delayed bail-out button. onStart does the routing, using
 * the shared DeepLinkParser kept in AppState.instance.uploader and a chain of target checks tried
 * in a fixed order. Most branches pass the inner callback to a helper, and that callback later
 * finishes this activity on the UI thread through onAction. The saved-state flag and the clearing
 * of the intent data together keep one link from being handled twice.
 */
package com.fenlalio.android.activities;

import androidx.core.content.ContextCompat;
import com.koushikdutta.ion.future.ResponseFuture;
import com.koushikdutta.ion.builder.Builders;
import com.google.gson.JsonObject;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;


import app.listeners.BaseActivity;

import app.publish.AdIdKey;
import app.publish.ApiClientFactory;
import app.publish.DeepLinkCompletionListener;
import app.publish.DeepLinkDialogCallback;
import app.publish.DeepLinkParser;
import app.publish.IgnoringCallback2;
import app.publish.PostDialogs;
import app.publish.UriParseCallback;

import com.fenlalio.android.R;
import com.fenlalio.android.views.WaitToInteractView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.dialog.BusinessInfoLinkCallback;
import app.dialog.PostFlowManager;
import app.dialog.CollectionLinkCallback;
import app.dialog.FeedManager;
import app.dialog.ContentSearchLinkCallback;
import app.dialog.ErrorDialogPresenter;
import app.dialog.PendingDialogState;
import app.dialog.PostDetailsCallback;
import app.dialog.ProUpsellHelper;
import app.dialog.UploadManager;
import app.dialog.ServerErrorCallback;
import app.dialog.SocialNetworkLinkCallback;
import app.dialog.TeamManager;

import app.auth.ErrorRequestImpl;
import app.auth.AuthCompletionForwarder;
import app.auth.DeleteAccountRequest;


import app.billing.ProductCatalog;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.DeviceUtils;
import app.analytics.SharedPrefs;

import app.state.AppState;

import app.designs.SessionManager;

import app.social.NotificationData2;

import app.editor.EditorState;

import app.ripl.helpers.AppHelpers;

import app.events.EventCenter;

import app.callback2.ResultCallback;

import app.links.LinkFailureListener;

import org.json.JSONObject;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

/**
 * Handles incoming url.
 */
public class DeepLinkUrlActivity extends BaseActivity {

  public static final int NONE = 0;

  /**
   * Set once an incoming url has been taken up, so that it is not processed again after the
   * activity is recreated.
   */
  public boolean urlBeingProcessed = false;

  /**
   * Progress view from the overlay layout, bound in onCreate before onStart hands the callback to
   * any helper; the callback methods below touch it only through runOnUiThread.
   */
  public WaitToInteractView waitView;

  /**
   * Callback from DeepLinkParser while and when the incoming link is handled.
   */
  public DeepLinkParser.DeepLinkCallback callback = new DeepLinkParser.DeepLinkCallback() {

    @Override
    public final void onSuccess(){
      // Success needs no extra work here; it ends the activity the same way as onAction.
      onAction();
      return;
    }

    @Override
    public final void setBusy(final boolean aSuccess){
      // Switches the wait view from indeterminate to determinate so values later sent through
      // setProgress show as real progress; runOnUiThread keeps the view change on the main thread
      // whatever thread calls this.
      DeepLinkUrlActivity.this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          waitView.setIndeterminate(false);
          return;
        }
      });
      return;
    }

    @Override
    public final void onAction(){
      // The branches' helpers finish the activity through here; posting to the UI thread lets a
      // helper call it from a background callback and still close the activity on the main thread.
      DeepLinkUrlActivity.this.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          DeepLinkUrlActivity.this.finish();
          return;
        }
      });
      return;
    }

    @Override
    public final void onPostReady(final EditorState aMixModel, final boolean aUserAction){

      // The editor model travels as a Serializable extra, so EditorState has to stay Serializable
      // for this hand-off to compile and work.
      final Bundle extras = new Bundle();

      // Transmit the editor mix model to the activity.
      extras.putSerializable("com.fenlalio.android.mixModel", aMixModel);

      // Transmit information needed for analytics.
      extras.putString("startingMixType", "openDesignDeepLink");

      // The edit screen is not started here; the bundle is sent as a launchEditWithPost event
      // through EventCenter, and then the overlay closes.
      EventCenter.sendWithExtras(extras, "launchEditWithPost");

      // Done with link processing and mixing.
      onAction();

      return;
    }

    @Override
    public final void setProgress(int progress){

      // Copied into a final local for the Runnable, then passed to the wait view unchanged on the
      // UI thread.
      final int progress1 = progress;

      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          waitView.setProgress(progress1);
          return;
        }
      });

      return;

    }

  }; // End callback.

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Reading the flag here matters because onRestoreInstanceState runs only after onStart, which
    // is too late for the early return there.
    if (savedInstanceState != null) {
      urlBeingProcessed = savedInstanceState.getBoolean("IncomingUrlBeingProcessed");
    }

    setContentView(R.layout.activity_alpha_transparent_overlay);
    waitView = (WaitToInteractView) findViewById(R.id.wait_view);

    Intent theIntent1 = getIntent();
    // The resolved dynamic link is not used here; onStart handles the intent's own data.
    final ResultCallback<Uri> strUtils = (error, resolvedUri) -> { };

    // Asks Firebase Dynamic Links to resolve the launching intent; the result only reaches the
    // empty strUtils callback, so routing still depends on the intent's own data read in onStart.
    FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();
    Task<PendingDynamicLinkData> linkTask = dynamicLinks.getDynamicLink(theIntent1);
    UriParseCallback parseCallback = new UriParseCallback(strUtils);
    OnSuccessListener<PendingDynamicLinkData> successListener = parseCallback::invoke;
    // The success listener runs on the main thread; failures go to LinkFailureListener with the
    // same no-op callback.
    linkTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, successListener);
    linkTask.addOnFailureListener(new LinkFailureListener(strUtils));

    // Show bail-out button if we are still hanging around after 10 seconds.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Ten seconds after creation the dismiss control becomes visible, so the user can leave an
        // overlay that is still waiting.
        findViewById(R.id.dismiss_overlay).setVisibility(View.VISIBLE);
      }
    }, 10000);

    return;
  }

  @Override
  public final void onDestroy() {
    // The parser is created lazily in onStart, so it can still be null here if no link was routed.
    DeepLinkParser linkParser = AppState.instance.uploader;
    // Clears the pending dialog's activity only when it still points at this instance, so a newer
    // activity that took over that slot keeps its reference and the shared AppState stops holding
    // this destroyed one.
    if (linkParser != null && linkParser.subscriptions != null
        && linkParser.subscriptions.activity == this) {
      linkParser.subscriptions.activity = null;
    }
    super.onDestroy();
  }

  @Override
  public final void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      // Mirrors the read in onCreate; because this runs after onStart, it only refreshes the
      // field.
      urlBeingProcessed = savedInstanceState.getBoolean("IncomingUrlBeingProcessed");
    }
    return;
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    // Always stores true, not the current field value: once state has been saved, any recreated
    // instance returns early from onStart instead of routing the link again.
    outState.putBoolean("IncomingUrlBeingProcessed", true);

    return;
  }

  @Override
  public final void onStart() {
    super.onStart();

    // A recreated instance skips all routing and stays on the overlay until it is finished another
    // way, such as through the bail-out button.
    if (urlBeingProcessed) {
      return;
    }

    if (isTaskRoot()) {
      // This activity is the root of its task, so relaunch the app through the startup
      // activity and hand the link over to it.
      Intent intent = new Intent(this, StartupActivity.class);
      intent.putExtra("com.fenlalio.android.deepLinkUrl", getIntent().getData());
      startActivity(intent);
      setResult(RESULT_OK);
      // After this finish() the isFinishing() check below is true, so this instance does no
      // routing of its own.
      finish();
    }

    if (!isFinishing()) {

      Intent intent = getIntent();
      Uri uri = intent.getData();
      // Stays false when there is no data Uri or the link fails both scheme/host checks, and that
      // makes the activity finish at the end.
      boolean handled = false;
      if (uri != null) {
        String url = uri.toString();
        AppState as = AppState.instance;
        // The parser is shared app-wide through AppState and created on first use, so its pending
        // dialog state and sub-handlers outlive this activity.
        if (as.uploader == null) {
          as.uploader = new DeepLinkParser();
        }
        DeepLinkParser linkParser = as.uploader;
        // A link qualifies when it uses the app scheme or the API host and the parser also accepts
        // it; for example, an API-host link that shouldHandleLink rejects leaves handled false.
        handled = (DeepLinkParser.isRiplScheme(url) && linkParser.shouldHandleLink(url))
            || (DeepLinkParser.isApiHost(url) && linkParser.shouldHandleLink(url));

        if (handled) {
          // The same inner callback goes to the branches' helpers, and whichever helper completes
          // the link ends this activity through it.
          final DeepLinkParser.DeepLinkCallback saveCallback = callback;
          String stagingHost = "api-staging.service.example";

          // Ad links are checked before the login check, so ad tracking runs for logged-out users
          // too.
          if (Uri.parse(url).getQueryParameter("a") != null) {
            // Ad link: report the ad to the server.
            final String adId = Uri.parse(url).getQueryParameter("a");
            if (adId != null) {
              final Map<String, String> props = new HashMap<>();
              props.put("adId", adId);
              AppState.instance.getPostModel().trackUrlOpened("ad", props);
              AdIdKey adIdKey = linkParser.linkRouter;
              String host = !AppHelpers.isStaging() ? "api.service.example" : stagingHost;
              new DeviceUtils();
              String uniqueId = DeviceUtils.getUniqueIdentifier();
              String trackingUrl = String.format("%s://%s/users/log_ad_tracking?%s&%s", "https", host,
                  ApiUrlBuilder.commonQueryParams(), String.format("%s=%s", "unique_identifier", uniqueId));
              JsonObject body = new JsonObject();
              // The JSON key name comes from the parser's linkRouter, and the request's response
              // is handed to IgnoringCallback2.
              body.addProperty(adIdKey.adIdKey, adId);
              ((ResponseFuture) ((Builders.Any.B) ApiClientFactory.createClient(AppState.instance.appContext).load(trackingUrl))
                  .setJsonObjectBody(body).asJsonObject()).withResponse().setCallback(new IgnoringCallback2());
            }
            // Completion is dispatched right away, without waiting for the tracking request.
            DeepLinkParser.dispatchComplete(saveCallback);
          } else {
            final SessionManager session = SessionManager.getInstance();

          // Logged-out users get no routing: the full url is saved under deferredDeepLink in
          // SharedPrefs and the overlay completes.
          if (!(session.isLoggedIn())) {
              // Not logged in. Save the link for after login.
              SharedPrefs.putString2("deferredDeepLink", url);
              DeepLinkParser.dispatchComplete(saveCallback);

          } else if (linkParser.pendingActions.contains(DeepLinkParser.getDeepLinkTarget(url))
            && Uri.parse(url).getQueryParameter("i") != null) {

            // An engagement link needs both a target listed in pendingActions and an i parameter;
            // the post id is carried in the shared dialog state's confirmText.
            final String postId = Uri.parse(url).getQueryParameter("i");

            AppState.instance.getPostModel().trackUrlOpened("engagement", null);

            // Engagement link.
            PendingDialogState pendingState = linkParser.subscriptions;
            DeepLinkCompletionListener completionListener =
              new DeepLinkCompletionListener(linkParser, saveCallback);
            // The shared PendingDialogState is filled field by field before the dialog opens;
            // onDestroy clears the activity field again if it still points here.
            pendingState.activity = this;
            pendingState.result = null;
            pendingState.callback = completionListener;
            pendingState.confirmText = postId;
            pendingState.message = null;
            PostDialogs.showDiscardDialog(new PostDetailsCallback(pendingState));
          } else if ("openDesign".equals(DeepLinkParser.getDeepLinkTarget(url))
            && DeepLinkParser.getLinkParam(url, "d") !=  null) {
              // openDesign requires a d link param; i and ar are optional and are added to the
              // tracking props only when present.
              final String designLabel = DeepLinkParser.getLinkParam(url, "d");
              final String postId = Uri.parse(url).getQueryParameter("i");

              String arDataEncoded = null;
              String arDataDecoded = null;
              try {
                // getQueryParameter already decodes once, so URLDecoder decodes a second time:
                // ar=1%253A1 yields 1%3A1 and then 1:1. A malformed escape throws
                // IllegalArgumentException, which is caught below and leaves arDataDecoded null.
                arDataEncoded = Uri.parse(url).getQueryParameter("ar");
                if(null !=  arDataEncoded) {
                  arDataDecoded = URLDecoder.decode(arDataEncoded, "UTF-8");
                }
              } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
              }

              final Map<String, String> props = new HashMap();
              props.put("template", designLabel);

              if (null != postId) {
                props.put("postId", postId);
              }

              if (null != arDataDecoded) {
                props.put("ar", arDataDecoded);
              }

              props.put("startingMixType", "openDesignDeepLink");

              AppState.instance.getPostModel().trackUrlOpened("design", props);
              // The design label, optional post id and decoded ar value go to the parser's
              // teamInvites handler, together with the callback that will finish this activity.
              linkParser.teamInvites.openFromDeepLink(this, saveCallback, designLabel, postId, arDataDecoded);
          } else if (DeepLinkParser.isSubscribeLink(url) &&
              DeepLinkParser.PLAN_TIERS.contains(Uri.parse(url).getQueryParameter("t") == null ? null : Uri.parse(url).getQueryParameter("t").toUpperCase())) {
            // Subscribe links whose t value, upper-cased, is in PLAN_TIERS take this branch; for
            // example, t=pro is checked as PRO. Links without such a t fall through to the next
            // branch.
            DeepLinkParser.dispatchComplete(saveCallback);
            String productType = DeepLinkParser.getPlanPeriod(url);
            String tierType = Uri.parse(url).getQueryParameter("t") == null ? null : Uri.parse(url).getQueryParameter("t").toUpperCase();
            final Map<String, String> props = new HashMap<>();
            props.put("productType", productType);
            props.put("tierType", tierType);
            AppState.instance.getPostModel().trackUrlOpened("subscribe", props);
            String planPeriod;
            // A product type equal to annual, ignoring case, maps to the yearly period; every
            // other value maps to monthly.
            if (productType.equalsIgnoreCase("annual")) {
              planPeriod = "yearly";
            } else {
              planPeriod = "monthly";
            }
            ProductCatalog catalog = new ProductCatalog();
            String productId;
            // The catalog's default product is used when the tier or period is not a known name,
            // or when the lookup for the pair returns null.
            if (ProductCatalog.tierNames.contains(tierType) && ProductCatalog.periodNames.contains(planPeriod)) {
              productId = catalog.getProductId(tierType, planPeriod);
              if (productId == null) {
                productId = catalog.getDefaultProductId();
              }
            } else {
              productId = catalog.getDefaultProductId();
            }
            ProUpsellHelper.startPurchase(this, productType, productId);
          } else if (DeepLinkParser.isSubscribeLink(url)) {
            DeepLinkParser.dispatchComplete(saveCallback);
            String productType = DeepLinkParser.getPlanPeriod(url);
            final Map<String, String> props = new HashMap();
            props.put("productType", productType);
            AppState.instance.getPostModel().trackUrlOpened("subscribe", props);
            // Without a usable tier, the purchase is launched from the product type alone.
            ProUpsellHelper.launchPurchase(this, productType);
          } else if (DeepLinkParser.isMyPostsLink(url)) {
            PostDialogs.showDiscardDialog(new DeepLinkDialogCallback(saveCallback, this));
          } else if ("openBusinessProfile".equals(DeepLinkParser.getDeepLinkTarget(url))) {
            AppState.instance.getPostModel().trackUrlOpened("connectSocialNetwork", null);
            PostFlowManager profileHandler = linkParser.postFlow;
            // With no current business nothing is shown, and the callback's onAction closes the
            // overlay right away.
            if (!SessionManager.getInstance().hasCurrentBusiness()) {
              if (saveCallback != null) {
                saveCallback.onAction();
              }
            } else {
              // Dialog callbacks get a WeakReference to this activity rather than the activity
              // itself.
              WeakReference reference = new WeakReference<>(this);
              PostDialogs.showDiscardDialog(new BusinessInfoLinkCallback(profileHandler, reference, saveCallback));
            }
          } else if ("refer".equals(DeepLinkParser.getDeepLinkTarget(url))) {
            AnalyticsTracker tracker = new AnalyticsTracker();
            JSONObject properties = new JSONObject();
            AnalyticsTracker.putIfNotNull("source", "urlOrNotification", properties);
            tracker.logEventWithProperties("referAFriendOpened", properties);
            // This branch opens ReferAFriendActivity directly with launchSource urlOrNotification,
            // after logging referAFriendOpened with the same source.
            Intent referIntent = new Intent(this, ReferAFriendActivity.class);
            referIntent.putExtra("launchSource", "urlOrNotification");
            startActivity(referIntent);
          } else if ("openCollection".equals(DeepLinkParser.getDeepLinkTarget(url))
            && null != DeepLinkParser.getLinkParam(url, "c")) {
              String collectionSlug = DeepLinkParser.getLinkParam(url, "c");
              final Map<String, String> props = new HashMap();
              props.put("collectionSlug", collectionSlug);
              AppState.instance.getPostModel().trackUrlOpened("openCollection", props);
              FeedManager collectionHandler = linkParser.feedFlow;
              WeakReference reference = new WeakReference<>(this);
              PostDialogs.showDiscardDialog(
                new CollectionLinkCallback(collectionHandler, reference, collectionSlug, saveCallback));
          } else if ("openSearch".equals(DeepLinkParser.getDeepLinkTarget(url))) {
              // q may be missing; in that case a null search term is tracked and passed on.
              String term = DeepLinkParser.getLinkParam(url, "q");
              final Map<String, String> props = new HashMap();
              props.put("searchTerm", term);
              AppState.instance.getPostModel().trackUrlOpened("openSearch", props);
              UploadManager searchHandler = linkParser.uploadFlow;
              WeakReference reference = new WeakReference<>(this);
              PostDialogs.showDiscardDialog(new ContentSearchLinkCallback(searchHandler, reference, term, saveCallback));
          } else if ("connectSocialNetwork".equals(DeepLinkParser.getDeepLinkTarget(url))) {
              AppState.instance.getPostModel().trackUrlOpened("connectSocialNetwork", null);
              TeamManager socialHandler = linkParser.teamFlow;
              WeakReference reference = new WeakReference<>(this);
              PostDialogs.showDiscardDialog(new SocialNetworkLinkCallback(socialHandler, reference, saveCallback));
          } else if (DeepLinkParser.isTeamInviteLink(url))  {
              ErrorDialogPresenter presenter =
                  new ErrorDialogPresenter(getSupportFragmentManager());

              // Uri.encode percent-escapes the token for use in the path, so a b becomes a%20b;
              // the URL also carries the current business's auth query and the common params.
              String token = Uri.parse(url).getQueryParameter("token");

              ErrorRequestImpl authApi = presenter.api;
              ServerErrorCallback resultCallback = new ServerErrorCallback(0, presenter, saveCallback);
              String theUrl = String.format("%s://%s/businesses/accept_invitation/%s?%s&%s",
                  "https", !AppHelpers.isStaging() ? "api.service.example" : stagingHost, Uri.encode(token),
                  ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams());
              DeleteAccountRequest request = authApi.client;
              AuthCompletionForwarder forwarder = new AuthCompletionForwarder(authApi, resultCallback);
              // The GET goes through the presenter's client; AuthCompletionForwarder passes the
              // outcome to ServerErrorCallback, which holds the presenter and the finishing
              // callback.
              request.sendRequest("GET", theUrl, new JsonObject(), forwarder);
          } else if ("scheduledPost".equals(DeepLinkParser.getDeepLinkTarget(url))) {
              String postId = Uri.parse(url).getQueryParameter("i");
              String facebookPersonal = Uri.parse(url).getQueryParameter("FacebookPersonal");
              String instagram = Uri.parse(url).getQueryParameter("Instagram");
              // A share type is added only when its parameter equals "true" exactly:
              // FacebookPersonal=true&Instagram=yes gives [FacebookPersonal], stored through
              // List.toString in share_types.
              List<String> shareTypes = new ArrayList<>();
              if(Objects.equals(facebookPersonal, "true")) {
                shareTypes.add("FacebookPersonal");
              }
              if(Objects.equals(instagram, "true")) {
                shareTypes.add("Instagram");
              }
              HashMap<String, String> notificationDataMap =  new HashMap<>(0);
              notificationDataMap.put("t", "scheduledPost");
              notificationDataMap.put("i", postId);
              notificationDataMap.put("share_types", shareTypes.toString());

              // The link is rebuilt as notification data with t, i and share_types, so the
              // NotificationActivity intent path is reused for it.
              NotificationData2 data = new NotificationData2(notificationDataMap);

              Context ctx = AppState.instance.appContext;
              Intent notificationIntent = NotificationActivity.createIntent(ctx, data);
              // The activity is started from the stored app context instead of this activity, so
              // the new-task flag is added.
              notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

              ContextCompat.startActivity(ctx, notificationIntent, null);
          } else {
            // For any other target, the branch only dispatches completion to the callback.
            DeepLinkParser.dispatchComplete(saveCallback);
            }
          }
        }

        // Clear URI so we don't process it again.
        intent.setData(null);
      }
      // Unhandled links end the activity with RESULT_OK; handled ones keep the overlay up until
      // their helper calls back.
      if (!handled) {
        // Not a deep linking URL.
        setResult(RESULT_OK);
        finish();
      }
    }
  }

  // Handler of the bail-out button.
  public void dismissOverlay(View v) {
    // Closes at once, whatever routing is still pending.
    finish();
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    return;
  }

}
