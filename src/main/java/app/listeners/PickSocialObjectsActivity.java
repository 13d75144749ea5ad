/*
 * Base screen for picking Facebook pages or groups to connect to the current business. Subclasses
 * supply the picker view id, the connect request, the two prompts, the Facebook type and the
 * failure message. onCreate wires the toolbar and picker, registers for selection-change events
 * and immediately requests a refresh of the user's groups or pages, which PagesLoadCallback loads
 * into the picker. saveSelectedObjects posts the chosen account ids to the subclass request's URL
 * and finishes with RESULT_OK on success; cancel and back also report RESULT_OK.
 */
package app.listeners;

import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;
import com.fenlalio.android.views.WaitToInteractView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import app.analytics.ApiUrlBuilder;
import app.auth.FacebookAuthDefaults;
import app.auth.FacebookAuthHelper;
import app.designs.SessionManager;
import app.events.EventCenter;
import app.facebook.ConnectResponseCallback;
import app.facebook.FacebookConnectRequest;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.social.SocialNetworkAccount;
import app.state.AppState;
import app.ui2.SocialAccountPickerView;

public abstract class PickSocialObjectsActivity extends BaseSocialConnectActivity {
    /**
     * Created by the subclass in onCreate and used later by saveSelectedObjects for the URL and
     * the response handling.
     */
    public FacebookConnectRequest socialRepository;
    public SocialAccountPickerView pageSelector;
    /**
     * Created together with the instance, so it already exists when onCreate registers it and when
     * onDestroy unregisters it.
     */
    public ItemSelectionReceiver itemSelectionReceiver = new ItemSelectionReceiver(this);
    public WaitToInteractView waitView;

    public static final class ItemSelectionReceiver extends BroadcastReceiver {
        /**
         * The weak reference lets the receiver outlive the activity without keeping it reachable;
         * onReceive skips the update once the reference is cleared.
         */
        public final WeakReference<PickSocialObjectsActivity> activityRef;

        public ItemSelectionReceiver(PickSocialObjectsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            PickSocialObjectsActivity activity = activityRef.get();
            if (activity != null) {
                activity.pageSelector.updateConfirmButton();
            }
        }
    }

    public static final int NO_ERROR = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        socialRepository = createRepository();
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_pick_facebook_objects);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar above, so these
        // two calls must stay in this order.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);

        myToolbar.setNavigationOnClickListener(new PickCancelClickListener(this));

        pageSelector = (SocialAccountPickerView) findViewById(getPageSelectorId());
        pageSelector.setActivity(this);
        pageSelector.setupUI(this);
        pageSelector.setCompletionHandler(new PickCompletionHandler(this));
        // The pages offered depend on whether a current business profile exists: none sets the
        // disabled-pages-only option, otherwise the all-but-my-business option is set.
        if (SessionManager.getInstance().findCurrentBusinessProfile() == null) {
            pageSelector.setShouldOnlyShowDisabledPages(true);
        }
        else {
            pageSelector.setIncludeAllButMyBusinessPages(true);
        }

        waitView = findViewById(R.id.wait_view);

        // Broadcasts of itemSelectionChangeEvent refresh the confirm button through the receiver
        // until onDestroy removes this registration.
        EventCenter.registerReceiver(itemSelectionReceiver, "itemSelectionChangeEvent");

        super.onResume();
        // The wait view stays visible until PagesLoadCallback hides it.
        waitView.setVisibility(View.VISIBLE);

        // These values are read from currentBusiness directly, so it must be non-null here even
        // when findCurrentBusinessProfile returned null above.
        String userId = SessionManager.getInstance().currentBusiness.facebookUserId;
        String userToken = SessionManager.getInstance().currentBusiness.facebookAccessToken;
        FacebookAuthHelper helper = new FacebookAuthDefaults();
        String facebookType = getFacebookType();
        PagesLoadCallback callback = new PagesLoadCallback(this);
        // The user id and token travel in the body, while the auth parameters, common parameters
        // and facebook_type go in the query; staging builds use the staging host.
        JsonObject authBody = FacebookAuthHelper.buildUserParams(userId, userToken);
        helper.request("GET",
                String.format("%s://%s/users/refresh_client_facebook_groups_or_pages?%s&%s&%s=%s", "https",
                        AppHelpers.isStaging() ? "api-stg.service.example" : "api.service.example",
                        ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                        ApiUrlBuilder.commonQueryParams(), "facebook_type", facebookType),
                authBody, callback);
    }

    @Override
    public final void onBackPressed() {
        // Leaving with back reports the same result as a
        // successful save.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // This removes the registration made in onCreate, so the receiver does not stay registered
        // after the screen is gone.
        EventCenter.unregisterReceiver(itemSelectionReceiver);
    }

    public final void saveSelectedObjects(ArrayList<SocialNetworkAccount> selectedPages) {
        // An empty selection saves nothing and closes with RESULT_OK right away.
        if (selectedPages.size() > 0) {
            waitView.setVisibility(View.VISIBLE);
            FacebookConnectRequest repository = socialRepository;
            // The body identifies the business by the saved business id rather than by the current
            // business profile.
            String businessId = SessionManager.getSavedBusinessId();
            FacebookConnectRequest.ConnectCallback connectCallback = new FacebookConnectRequest.ConnectCallback() {
                @Override
                public void onResult(boolean success) {
                    // The wait view is hidden on both outcomes; on failure the screen stays open
                    // and shows the subclass's failure message in a toast.
                    waitView.setVisibility(View.INVISIBLE);

                    if (success) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                    else {
                        String failureMessage = getString(getFailureMessageId());
                        Toast.makeText(AppState.instance.displayContext, failureMessage, Toast.LENGTH_LONG).show();
                    }
                }
            };
            // The body holds user_business_id plus social_account_id_list with one id per selected
            // account; for example, two pages give a two-element array.
            JsonObject body = new JsonObject();
            body.addProperty("user_business_id", businessId);
            JsonArray accountIds = new JsonArray();
            for (SocialNetworkAccount account : selectedPages) {
                accountIds.add(account.getAccountId());
            }
            body.add("social_account_id_list", accountIds);
            String url = repository.getUrl();
            // The client is built with the current business's extras and sends the JSON body.
            // ConnectResponseCallback then receives the JSON reply together with the repository
            // and connectCallback, whose onResult ends the flow.
            ResponseFuture<JsonObject> future = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                    SessionManager.getInstance().currentBusiness).load(url)).setJsonObjectBody(body).asJsonObject();
            ConnectResponseCallback responseCallback = new ConnectResponseCallback(repository, connectCallback);
            future.setCallback(responseCallback);
        }
        else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Subclass hooks: the picker view id, the connect request, the two empty-result prompts, the
     * Facebook type sent as facebook_type, and the string id of the save failure message.
     */
    public abstract int getPageSelectorId();
    public abstract FacebookConnectRequest createRepository();
    public abstract void showNoPagesPrompt();
    public abstract void showConnectAccountPrompt();
    public abstract String getFacebookType();
    public abstract int getFailureMessageId();
}
