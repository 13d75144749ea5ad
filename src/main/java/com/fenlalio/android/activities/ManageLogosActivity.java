/*
 * Shows a business's brand logos in a four-column grid and lets the user hide a chosen set of
 * them. onCreate loads the logos through BrandLogoFetcher into ManageLogosAdapter, which has this
 * activity as its host and collects the selection in selectedLogos. Deleting asks for
 * confirmation, then POSTs the selected ids to the hide_brand_logos endpoint. On success the
 * session is refreshed, with a watermark event added when a hidden logo is the current watermark,
 * and the activity closes with result 367218. On failure a toast is shown and the screen stays
 * open.
 */
package com.fenlalio.android.activities;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ApiUrlBuilder;
import app.analytics.BrandLogoFetcher;
import app.designs.SessionManager;
import app.engagement.BusinessProfile;
import app.feed.LogosLoadCallback;
import app.feed.ManageLogosAdapter;
import app.dialog.DeleteLogosDialog;
import app.dialog.TwoButtonDialog;
import app.ripl.helpers.AppHelpers;
import app.listeners.BaseActivity;
import app.listeners.ManageLogosDeleteClickListener;
import app.listeners.SpacingItemDecoration;
import app.listeners.WatermarkEventCallback;
import app.logos.LogosLoadedListener;
import app.publish.ApiClientFactory;
import app.publish.ToastHelper;
import app.editor.EditorState;
import app.social.PostReference;
import app.state.AppState;
import app.welcome.LogoManager;
import app.welcome.LogoUploadCallback;

import com.fenlalio.android.R;
import com.fenlalio.android.views.WaitToInteractView;

import java.util.HashSet;
import java.util.Set;

/**
 * Shows the list of logos for a business
 */
public class ManageLogosActivity extends BaseActivity implements ManageLogosAdapter.ManageLogosHost {

    // layout
    public RecyclerView logosRecyclerView;
    public Button deleteSelectedLogosButton;

    // adapters
    public ManageLogosAdapter logosAdapter;

    /**
     * Shown while logos load and during a delete request; the delete listener hides it when the
     * reply comes.
     */
    public WaitToInteractView waitView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_logos);

        // Required subviews
        waitView = (WaitToInteractView) findViewById(R.id.wait_view);
        logosRecyclerView = (RecyclerView) findViewById(R.id.manage_logos_recycler_view);

        // Recycler View initialization
        logosRecyclerView.setHasFixedSize(false);
        // Keeps up to 200 off-screen item views cached, so they are not rebound while scrolling.
        logosRecyclerView.setItemViewCacheSize(200);
        // setPadding takes raw pixels, so this is a 4-pixel inset on each side whatever the screen
        // density.
        logosRecyclerView.setPadding(4, 4, 4, 4);

        // Use a grid layout manager
        GridLayoutManager glm = new GridLayoutManager(this, 4);
        logosRecyclerView.setLayoutManager(glm);
        // Make the recycler view have space on all sides
        logosRecyclerView.addItemDecoration(new SpacingItemDecoration());

        // Start loading state
        waitView.setVisibility(View.VISIBLE);

        // Create the logos recycler adapter, fetch the logo data using BrandLogoFetcher:
        logosAdapter = new ManageLogosAdapter();
        logosAdapter.host = this;
        logosRecyclerView.setAdapter(logosAdapter);
        LogosLoadedListener logosCallback = new LogosLoadedListener(this);
        // The fetch is asynchronous; LogosLoadCallback passes the results to the adapter and to
        // LogosLoadedListener, which holds this activity.
        BrandLogoFetcher.fetch(new LogosLoadCallback(logosAdapter, logosCallback));

        deleteSelectedLogosButton = (Button) this.findViewById(R.id.delete_selected_logos_button);

        deleteSelectedLogosButton.setOnClickListener(new ManageLogosDeleteClickListener(this));
    }

    /**
     * Closes without setting a result, so the caller receives RESULT_CANCELED.
     */
    public void onCancel(View view) {
        finish();
    }

    /**
     * Called when user clicks "Delete" button. A confirmation dialog will pop up.
     */
    public void onDeleteSelectedLogosClicked(View view){

        final String deleteTitle = this.getString(R.string.manage_logos_delete_confirmation_title);
        final String deleteText = this.getString(R.string.manage_logos_delete_confirmation_body);
        final String deleteTextYes = this.getString(R.string.manage_logos_delete_confirmation_yes);
        final String deleteTextNo = this.getString(R.string.manage_logos_delete_confirmation_no);
        // Only onConfirm sends a request; cancel and close do nothing and leave the selection as
        // it was.
        TwoButtonDialog diag = new DeleteLogosDialog();
        diag.setContent(
                deleteTitle,
                deleteText,
                deleteTextYes,
                deleteTextNo,
                new TwoButtonDialog.CloseListener() {
                    @Override
                    public final void onConfirm() {
                        waitView.setVisibility(View.VISIBLE);
                        // The adapter's set is referenced, not copied here, so any change to the
                        // selection before the reply also changes what the watermark check below
                        // sees.
                        final HashSet<PostReference> selectedLogos = logosAdapter.selectedLogos;

                        // Hide logos:
                        LogoManager logoManager = new LogoManager();
                        LogoManager.LogoListener listener = new LogoManager.LogoListener() {
                            @Override
                            public final void onUploadResult(boolean success) {

                                // Runs on every reply; the wait view is hidden before either the
                                // success or the failure handling.
                                waitView.setVisibility(View.GONE);
                                if (success) {

                                    // Update watermark if necessary:
                                    EditorState serverModel = AppState.instance.serverModel;
                                    // The watermark comes from the editor state when there is one.
                                    // Otherwise it is the current business profile's image, but
                                    // only when the profile is marked as having a logo; in every
                                    // other case it is null.
                                    String watermarkUrl;
                                    if(serverModel != null) {
                                        watermarkUrl = serverModel.getWatermarkPath();
                                    } else {
                                        BusinessProfile bizProfile = SessionManager.getInstance().findCurrentBusinessProfile();
                                        watermarkUrl = bizProfile != null && bizProfile.hasLogo ? bizProfile.profileImageUrl : null;
                                    }
                                    shouldResetWatermark(selectedLogos, watermarkUrl);

                                    // Success!
                                    Intent intent = new Intent();
                                    // Result 367218 with an empty intent is returned after logos
                                    // are hidden. Finishing right away means the session refresh
                                    // started above may still be running.
                                    setResult(367218, intent);
                                    ManageLogosActivity.this.finish();
                                } else {
                                    // Show error toast:
                                    String errorMessage = "Sorry, unable to delete logos.";
                                    // The activity stays open with the selection kept, so the user
                                    // can confirm again.
                                    ToastHelper.showToastOnMainThread(errorMessage);
                                }
                            }
                        };
                        // The body is {ids: [postId, ...]} in the set's iteration order, which a
                        // HashSet does not fix.
                        JsonObject params = new JsonObject();
                        JsonArray ids = new JsonArray();
                        for (PostReference logo : selectedLogos) {
                            ids.add(logo.postId);
                        }
                        params.add("ids", ids);
                        // The business id in the path comes from the saved id, while the auth
                        // query comes from the current business in the session.
                        String hideLogosUrl = String.format("%s://%s/businesses/%s/hide_brand_logos.json?%s&%s", "https",
                                AppHelpers.isStaging() ? "api-staging.example" : "api.example", SessionManager.getSavedBusinessId(),
                                ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness), ApiUrlBuilder.commonQueryParams());
                        ResponseFuture<JsonObject> request = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
                                .load("POST", hideLogosUrl)).setJsonObjectBody(params).asJsonObject();
                        // The reply reaches the listener above through LogoUploadCallback, which
                        // also holds the LogoManager.
                        LogoUploadCallback callback = new LogoUploadCallback(logoManager, listener);
                        ((Future) request).setCallback(callback);
                    }

                    @Override
                    public final void onCancel() {
                        // do nothing
                    }

                    @Override
                    public final void onClose() {
                        // no-op
                    }
                });
        diag.show(getSupportFragmentManager(), null);
    }

    /**
     * If a deleted logo is also the currently selected watermark, we should update the watermark to nothing.
     */
    private void shouldResetWatermark(HashSet<PostReference> selectedLogos, String watermarkUrl){
        Set<PostReference> logos = selectedLogos;
        // Compares URL paths only, so host and query differences are ignored: a logo at
        // .../logos/a.png?v=2 and a watermark at .../logos/a.png both give /logos/a.png and match.
        HashSet<String> picsBeingDeleted = new HashSet<>();
        for (PostReference logo : logos) {
            String url = logo.url;
            String path = null;
            // A URL that fails to parse is skipped instead of stopping the check, and a URL with
            // no path adds nothing.
            try {
                Uri uri = Uri.parse(url);
                path = uri.getPath();
            } catch (Exception e) {
            }
            if (path != null) {
                picsBeingDeleted.add(path);
            }
        }
        String watermarkPath = null;
        // If parsing throws or gives no path, watermarkPath stays null, no match is possible, and
        // only the plain refresh runs.
        try {
            Uri uri = Uri.parse(watermarkUrl);
            watermarkPath = uri.getPath();
        } catch (Exception e) {
        }
        // The account is refreshed either way; only on a match does the watermark event follow the
        // refresh.
        if(watermarkPath != null && picsBeingDeleted.contains(watermarkPath)){
            SessionManager.getInstance().refresh(new WatermarkEventCallback());
        } else{
            SessionManager.getInstance().refresh(null);
        }
    }
}
