/*
 * Shows the notification list in a RecyclerView backed by NotificationAdapter. On each resume it
 * asks the server to clear all notification badges. The clear action (onClear) asks it to clear
 * all notifications. Both requests are authenticated with the current business. When either one
 * completes, with or without an error, the user model is reloaded with a
 * NotificationListValueCallback bound to this activity.
 */
package com.fenlalio.android.activities;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonObject;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.ApiUrlBuilder;
import app.designs.SessionManager;
import app.feed.NotificationAdapter;
import app.ripl.helpers.AppHelpers;
import app.listeners.NotificationListValueCallback;
import app.publish.ApiClientFactory;
import app.state.AppState;

import com.fenlalio.android.R;

public class NotificationListActivity extends AppCompatActivity {
    public static final int NO_FLAGS = 0;

    public NotificationAdapter adapter;
    public RecyclerView notificationsList;

    /**
     * Builds the clearAll URL with the auth and common query parameters and sends it through a
     * client made for the current business.
     */
    public void onClear(View sender) {
        AppState appState = AppState.instance;

        String url = String.format("%s://%s/unviewed_notifications/clearAll?%s&%s",
                "https",
                AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example",
                ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                ApiUrlBuilder.commonQueryParams());
        ResponseFuture request = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(appState.appContext,
                SessionManager.getInstance().currentBusiness)
                    .load(url)).asJsonObject();

        ((Future) request).setCallback(new FutureCallback() {
            @Override
            public void onCompleted(Exception error, Object o) {
                JsonObject response = (JsonObject) o;

                NotificationListActivity activity = NotificationListActivity.this;
                int flags = NO_FLAGS;

                AppState.instance.getUserModel().load(new NotificationListValueCallback(activity));
            }
        });
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_notifications_list);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setNavigationIcon(R.drawable.back_arrow);
        setSupportActionBar(myToolbar);

        // setDisplayOptions replaces every display option with only DISPLAY_HOME_AS_UP, so the bar
        // shows just the up arrow.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);

        notificationsList = (RecyclerView) findViewById(R.id.notifications_list);
        adapter = new NotificationAdapter();
        notificationsList.setAdapter(adapter);
        notificationsList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The switch has only a default branch, so any selected item finishes the activity before
        // the superclass handles it.
        switch (item.getItemId()) {
            default:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on each return to the screen, so badges are cleared every time the list becomes visible
     * again.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Clear all badges of all types.
        AppState appState = AppState.instance;

        String url = String.format("%s://%s/unviewed_notifications/clearAllBadges?%s&%s",
                "https",
                AppHelpers.isStaging() ? "api-staging.service.example" : "api.service.example",
                ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness),
                ApiUrlBuilder.commonQueryParams());
        ResponseFuture request = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(appState.appContext,
                SessionManager.getInstance().currentBusiness)
                    .load(url))
                    .asJsonObject();

        ((Future) request).setCallback(new FutureCallback() {
            @Override
            public void onCompleted(Exception error, Object o) {
                JsonObject response = (JsonObject) o;

                NotificationListActivity activity = NotificationListActivity.this;
                int flags = NO_FLAGS;

                AppState.instance.getUserModel().load(new NotificationListValueCallback(activity));
            }
        });
    }
}
