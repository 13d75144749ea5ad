/*
 * Handles a tapped push notification in a transparent overlay activity. The model arrives
 * serialized in the launching intent. onStart logs the open, then either redirects to the startup
 * activity, defers the notification when no user is logged in, or dispatches on the model's type.
 * Depending on the type it shares a scheduled post to Facebook and/or Instagram, opens a design in
 * the editor, shows an engagement dialog, or shows a simple alert. The Facebook path keeps its
 * result callback in a field, so that onActivityResult and the share error handler can report back
 * to it later.
 */
package com.fenlalio.android.activities;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.NotificationMarker;
import app.analytics.SharedPrefs;
import app.callback2.ResultCallback;
import app.designs.MediaStoreSaver;
import app.designs.SessionManager;
import app.dialog.PendingDialogState;
import app.dialog.ProUpsellHelper;
import app.dialog.ShowConfirmCallback;
import app.dialog.SingleButtonDialog;
import app.dialog.TemplateLauncher;
import app.editor.EditorState;
import app.engagement.BitmapCallback2;
import app.engagement.SocialPost;
import app.events.EventCenter;
import app.ripl.helpers.AppHelpers;
import app.listeners.DismissOverlayRunnable;
import app.listeners.NotificationBusinessInfoRunnable;
import app.listeners.NotificationDialogCallback;
import app.listeners.NotificationDismissCallback;
import app.listeners.NotificationFinishCallback;
import app.listeners.NotificationRefreshCallback;
import app.listeners.NotificationStartupRunnable;
import app.listeners.NotificationStartupRunnable2;
import app.listeners.NotificationValueCallback;
import app.publish.AdIdKey;
import app.publish.AlertDialogs;
import app.publish.ApiClientFactory;
import app.publish.DeepLinkParser;
import app.publish.IgnoringCallback;
import app.publish.PlatformHelper;
import app.publish.PostDialogs;
import app.share.ShareDestination;
import app.share.ShareValueCallback;
import app.share.InstagramShareLauncher;
import app.share2.FacebookPageAccount;
import app.share2.AccountValueCallback;
import app.share2.FacebookShareLauncher;
import app.social.NotificationData2;
import app.state.AppState;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.fenlalio.android.R;
import com.fenlalio.android.views.WaitToInteractView;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class NotificationActivity extends AppCompatActivity implements FacebookShareLauncher.Share2FacebookHost {
    public static final int NO_FLAGS = 0;

    /**
     * Set by loadNotificationModel and read by every handler. It stays unchanged when a new intent
     * carries no model.
     */
    public NotificationData2 model;
    public PendingDialogState engagementAlert;
    public WaitToInteractView waitView;
    public PlatformHelper postLoader;
    public TemplateLauncher mixLauncher;
    public ProUpsellHelper subscriptionHandler;
    public CallbackManager callbackManager;
    /**
     * Stored by sharePost and read at delivery time by the share completion lambda, by
     * onActivityResult and by the Facebook error handler. onError clears it, so a later result is
     * not reported twice.
     */
    public ValueCallback<Boolean> resultCallback;

    /**
     * The key used here must match the one read in loadNotificationModel, because the model
     * travels as a Serializable extra.
     */
    public static Intent createIntent(Context context, NotificationData2 model) {
        Bundle parameters = new Bundle();
        parameters.putSerializable("com.fenlalio.android.notification_model", model);
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtras(parameters);
        return intent;
    }

    /**
     * Tracks and performs side effects for some types, then picks the runnable to run.
     * "openDesign" returns NotificationStartupRunnable straight away. "subscription" and "openApp"
     * fall through after their side effects, so they still get a runnable from the final check.
     * For example, type "goal" matches none of the branches and yields
     * NotificationStartupRunnable2.
     */
    public final Runnable buildAction() {
        Runnable action;
        if ("openDesign".equals(model.getType())) {
            String designId = model.getDesignId();

            HashMap<String, Object> params = new HashMap<>();
            params.put("template", designId);
            AppState.instance.getPostModel().trackNotificationOpened(model.getType(), params);
            sendTrackingUrl();

            // Early return: the "openBusinessProfile" check below is skipped for this type.
            return new NotificationStartupRunnable(this);
        } else if ("subscription".equals(model.getType()) && model.data.get("p") != null) {
            // Start a purchase for the plan named in the notification.
            String planName = model.data.get("p");
            subscriptionHandler.launchPurchase(this, planName);
        } else if ("openApp".equals(model.getType()) && model.data.get("a") != null) {
            String adId = model.data.get("a");

            if (adId != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("adId", adId);
                AppState.instance.getPostModel().trackNotificationOpened(model.getType(), params);

                // Report the ad open to the server.
                AdIdKey bodyElement = new AdIdKey();
                SessionManager session = SessionManager.getInstance();
                // With no logged-in session the user segment is empty, giving a path like
                // "/users//log_ad_tracking".
                String userId = session.isLoggedIn() ? session.currentBusiness.userId : "";
                String url = String.format("%s://%s/users/%s/log_ad_tracking?%s&%s",
                        "https",
                        AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example",
                        userId,
                        ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                        ApiUrlBuilder.commonQueryParams());
                JsonObject body = new JsonObject();
                // The property name comes from AdIdKey. The reply goes to IgnoringCallback, so
                // nothing here waits on the request.
                body.addProperty(bodyElement.adIdKey, adId);
                ((ResponseFuture) ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                        SessionManager.getInstance().currentBusiness)
                        .load(url)).setJsonObjectBody(body).asJsonObject()).withResponse().setCallback(new IgnoringCallback());
            }
        }

        // Runs for every type not returned above, including "subscription" and "openApp" after
        // their side effects.
        if ("openBusinessProfile".equals(model.getType())) {
            action = new NotificationBusinessInfoRunnable(this);
        } else {
            action = new NotificationStartupRunnable2(this);
        }

        return action;
    }

    // Fetches the scheduled post and shares it to Facebook.
    public final void sharePost(final ValueCallback<Boolean> resultCallback) {
        // The fetch callback can outlive the activity. The weak reference lets a destroyed
        // activity be collected, and the share is skipped when it has been.
        final WeakReference<NotificationActivity> activityRef = new WeakReference<>(this);

        // Kept in a field rather than only captured, so that onActivityResult and
        // getResults().onError can reach the same callback.
        this.resultCallback = resultCallback;
        sendTrackingUrl();
        waitView.setVisibility(View.VISIBLE);

        postLoader.fetchPost(new ResultCallback() {
            @Override
            public void onResult(Exception error, Object o) {

                SocialPost post = (SocialPost) o;
                // Hidden before branching, so the spinner clears on success and on failure alike.
                waitView.setVisibility(View.INVISIBLE);

                NotificationActivity activity = activityRef.get();
                // All three must hold to share. A fetch error, a null post or a collected activity
                // each report false instead.
                if (error == null && post != null && activity != null) {
                    int flags = NO_FLAGS;
                    FacebookShareLauncher fbLauncher = new FacebookShareLauncher(activity);
                    AccountValueCallback shareCallback = new AccountValueCallback(fbLauncher, activity,
                            success -> {
                                // Reads the field when the share completes, not the parameter. If
                                // onError has already cleared it, nothing is reported.
                                ValueCallback<Boolean> callback = NotificationActivity.this.resultCallback;
                                if (callback != null) {
                                    callback.onReceiveValue(success);
                                }
                            });
                    FacebookPageAccount request = new FacebookPageAccount(post, model);
                    // The post image is loaded first, and BitmapCallback2 hands it to the share
                    // request together with the post and the completion callback.
                    MediaStoreSaver.loadBitmap(post.imageUrl, new BitmapCallback2(request, post, shareCallback, request));
                } else {
                    ValueCallback<Boolean> callback = NotificationActivity.this.resultCallback;
                    if (callback != null) {
                        callback.onReceiveValue(false);
                    }
                }
            }
        },
                model.getPostId());
    }

    // Fetches the scheduled post and shares it to Instagram.
    public final void shareToInstagram() {
        sendTrackingUrl();
        waitView.setVisibility(View.VISIBLE);

        // Same fetch-then-share flow as sharePost. Here both the success and failure paths end by
        // finishing the activity, and there is no result callback.
        postLoader.fetchPost(new ResultCallback() {
            @Override
            public void onResult(Exception error, Object o) {

                SocialPost post = (SocialPost) o;
                waitView.setVisibility(View.INVISIBLE);

                if (error == null && post != null) {
                    int flags = NO_FLAGS;
                    InstagramShareLauncher igLauncher = new InstagramShareLauncher();
                    ShareValueCallback shareCallback = new ShareValueCallback(igLauncher,
                            NotificationActivity.this,
                            result -> NotificationActivity.this.finish());
                    ShareDestination request = new ShareDestination(post, model);
                    MediaStoreSaver.loadBitmap(post.imageUrl, new BitmapCallback2(request, post, shareCallback, request));
                } else {
                    finish();
                }
            }
        },
                model.getPostId());
    }

    public final void sendTrackingUrl() {
        // Passes the model's "u" data value to NotificationMarker.markAsViewed.
        NotificationMarker.markAsViewed(model.data.get("u"));
    }

    public final void loadNotificationModel() {

        // Only an intent carrying the serialized model replaces it. Otherwise a
        // "noNotificationModel" event is logged to every SDK and the activity finishes.
        if (getIntent().hasExtra("com.fenlalio.android.notification_model")) {
            Bundle extras = getIntent().getExtras();
            model = (NotificationData2) extras.getSerializable("com.fenlalio.android.notification_model");
        } else {
            AppState.instance.getPostModel().logEventToAllSdks("noNotificationModel");
            finish();
        }
    }

    public void dismissOverlay(View sender) {
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11 is handled below. resultCallback is the one stored by sharePost.
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 11 is handled: pop the back stack, forward the result to the callback
        // manager, then report true exactly when resultCode is RESULT_OK.
        if (requestCode == 11) {
            getSupportFragmentManager().popBackStack();
            getCallbackManager().onActivityResult(requestCode, resultCode, data);
            if (resultCallback != null) {
                resultCallback.onReceiveValue(resultCode == RESULT_OK);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The helpers are created before the model is read, so the later handlers in onStart find
        // them ready.
        postLoader = new PlatformHelper();
        mixLauncher = new TemplateLauncher();
        engagementAlert = new PendingDialogState();
        subscriptionHandler = new ProUpsellHelper();

        loadNotificationModel();

        setContentView(R.layout.activity_alpha_transparent_overlay);
        waitView = (WaitToInteractView) findViewById(R.id.wait_view);

        // The Handler is created in onCreate on the main thread, so DismissOverlayRunnable runs
        // there 5000 ms (5 seconds) after creation.
        Handler handler = new Handler();
        handler.postDelayed(new DismissOverlayRunnable(this), 5000);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the original intent, and
        // loadNotificationModel would reread the old model.
        setIntent(intent);

        loadNotificationModel();
    }

    @Override
    public final void onStart() {
        super.onStart();

        AnalyticsTracker tracker = AppState.instance.getPostModel();
        JSONObject properties = new JSONObject();
        // The type is added only when it is not null, then the open is logged.
        AnalyticsTracker.putIfNotNull("notificationType", model.getType(), properties);
        tracker.logEventWithProperties("notificationOpened", properties);

        // When this activity is the task root, hand the notification to the startup activity.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, StartupActivity.class);
            // The model goes to the startup activity under a different key from the one
            // createIntent uses. finish() here does not return, but it makes isFinishing() true,
            // which skips the type dispatch below.
            intent.putExtra("com.fenlalio.android.notificationModel", this.model);
            startActivity(intent);
            finish();
        }

        if (!SessionManager.getInstance().isLoggedIn()) {
            // Store the notification for later handling and close.
            ((JsonObject) JsonParser.parseString(new Gson().toJson(model.data))).toString();
            // Only model.data is kept, serialized through Gson into a JSON object string under
            // "deferredNotificationModel".
            SharedPrefs.putString2("deferredNotificationModel",
                    ((JsonObject) JsonParser.parseString(new Gson().toJson(model.data))).toString());
            finish();
            return;
        }

        // If we're shutting down, don't do anything.
        if (!isFinishing()) {

            if ("scheduledPost".equals(model.getType())) {

                // share_types is tested with String.contains, a substring match.
                // "FacebookPersonal,Instagram" shares to Facebook with
                // NotificationRefreshCallback. "FacebookPersonal" alone uses
                // NotificationFinishCallback. "Instagram" alone goes straight to Instagram. Any
                // other value does nothing.
                if (model.data.get("share_types").contains("FacebookPersonal")) {
                    ValueCallback<Boolean> postFaceBook = model.data.get("share_types").contains("Instagram") ?
                            new NotificationRefreshCallback(this) :
                            new NotificationFinishCallback(this);
                    sharePost(postFaceBook);
                } else if (model.data.get("share_types").contains("Instagram")) {
                    shareToInstagram();
                }

            } else if ("scheduledInstagramPost".equals(model.getType())) {
                shareToInstagram();
            } else if ("openDesign".equals(model.getType())) {

                DeepLinkParser.DeepLinkCallback callback = new DeepLinkParser.DeepLinkCallback() {

                    @Override
                    public void onAction() {
                        // Finishing is the only action this callback takes. onPostReady also ends
                        // with it after handing the design to the editor.
                        finish();
                    }

                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void setBusy(boolean error) {

                        // The wait view is a UI widget, so it is changed through runOnUiThread.
                        // The boolean argument is not used: the view is always set to determinate.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                waitView.setIndeterminate(false);
                            }
                        });
                    }

                    @Override
                    public void onPostReady(EditorState mixModel, boolean mixLoadedFromServer) {

                        // Open the editor
                        Bundle intentBundle = new Bundle();
                        intentBundle.putSerializable("com.fenlalio.android.mixModel", mixModel);
                        intentBundle.putString("startingMixType", "openDesignDeepLink");
                        // The editor is started indirectly, through an EventCenter broadcast
                        // carrying the serialized model and the starting mix type.
                        EventCenter.sendWithExtras(intentBundle, "launchEditWithPost");

                        onAction();      // finish this launcher activity
                    }

                    @Override
                    public void setProgress(final int progress) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                waitView.setProgress(progress);
                            }
                        });
                    }
                };

                // Passes the design id and the notification's "i" data value, with null as the
                // last argument.
                mixLauncher.openFromDeepLink(this, callback, model.getDesignId(), model.data.get("i"), null);

            } else if ("engagement".equals(model.getType()) || "failedShare".equals(model.getType())) {
                AppState.instance.getPostModel().trackNotificationOpened(model.getType(), null);

                // When the dialog's action fires, the notification is marked viewed and the
                // overlay closes.
                PendingDialogState.Callback resultCallback = new PendingDialogState.Callback() {
                    @Override
                    public void onAction() {
                        sendTrackingUrl();
                        finish();
                    }
                };
                engagementAlert.message = model.getMessage();
                Context context = AppState.instance.appContext;
                // The default engagement title is used unless the type is "failedShare", which
                // replaces it with the failed-share title.
                engagementAlert.title = context.getResources().getString(R.string.default_engagement_alert_title);
                if ("failedShare".equals(model.getType())) {
                    engagementAlert.title = context.getResources().getString(R.string.default_failed_share_alert_title);
                }
                engagementAlert.callback = resultCallback;
                // The post id is stored as confirmText and also used as the id to fetch. result is
                // cleared before the fetch so no earlier value remains.
                String itemId = engagementAlert.confirmText = model.getPostId();
                engagementAlert.result = null;
                engagementAlert.activity = this;
                // The dialog state is fully filled in before this call, because
                // ShowConfirmCallback receives the whole state object once the post arrives.
                engagementAlert.engine.fetchPost(new ShowConfirmCallback(engagementAlert), itemId);
            } else if ("goal".equals(model.getType())) {
                // For "goal", buildAction matches no type branch, so the runnable is
                // NotificationStartupRunnable2, run through the discard dialog's callback.
                Runnable action = buildAction();
                PostDialogs.showDiscardDialog(new NotificationDialogCallback(this, action));
            } else {
                // Any type not matched above falls back to a one-button alert showing the model's
                // message.
                AlertDialogs.showSingleButtonAlert(
                        this,
                        "Postly",
                        model.getMessage(),
                        "OK",
                        new NotificationDismissCallback(this));
            }
        }
    }

    @Override
    public final CallbackManager getCallbackManager() {
        // Created lazily once and then reused, so the result forwarded in onActivityResult reaches
        // the callbacks registered on this same manager.
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    @Override
    public final FacebookCallback<Sharer.Result> getResults() {
        return new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // The result is not acted on. Success is reported through onActivityResult
                // instead.
                Sharer.Result shareResult = result;
            }

            @Override
            public void onError(FacebookException error) {
                // Display retry dialog
                final ValueCallback<Boolean> saveCallback = resultCallback;
                // The callback is taken out of the field before the retry dialog is shown, so only
                // NotificationValueCallback can report it afterwards.
                resultCallback = null;

                SingleButtonDialog dialog = new SingleButtonDialog();
                NotificationActivity activity = NotificationActivity.this;
                dialog.setContent(activity.getString(R.string.failed_send_title),
                        activity.getString(R.string.failed_send_message),
                        activity.getString(R.string.failed_send_retry_button_text),
                        R.layout.full_width_single_button_alert,
                        new NotificationValueCallback(activity, saveCallback));
                dialog.show(activity.getSupportFragmentManager(), null);
            }

            @Override
            public void onCancel() {
            }
        };
    }
}
