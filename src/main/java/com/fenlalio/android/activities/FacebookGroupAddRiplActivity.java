/*
 * Shows a prompt to add the app to a Facebook group and sends the user's answer to the server.
 * didIt reads the group account id from the launching intent and puts it in a one-element JSON
 * array. It sends that array through the Ion client as a GET with a JSON body.
 * FacebookGroupAddCallback gets the response together with the listener that decides the outcome.
 * A true result broadcasts "onFacebookGroupAppAdded" and closes the screen; a false result shows
 * an alert and leaves it open.
 */
package com.fenlalio.android.activities;

import com.koushikdutta.ion.future.ResponseFuture;
import com.koushikdutta.ion.builder.Builders;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.ApiUrlBuilder;
import app.analytics.FacebookGroupAddCallback;
import app.analytics.SocialAccountSync;
import app.designs.SessionManager;
import app.events.EventCenter;
import app.publish.AlertDialogs;
import app.publish.ApiClientFactory;
import app.state.AppState;

import com.fenlalio.android.R;


public class FacebookGroupAddRiplActivity extends AppCompatActivity {
    public static final int zeroValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_facebook_group_add_ripl);

        // The close button, like NotNow, only finishes; nothing is sent and no event is broadcast.
        this.findViewById(R.id.close_button).setOnClickListener((v) -> finish());
    }

    public void NotNow(View view) {
        finish();
    }

    public void didIt(View unused) {
        // Needs an intent with extras holding this key, because getExtras() returns null when
        // there are none and the chained call would then throw.
        String groupId = this.getIntent().getExtras().getString("facebookGroupAccountRiplId");
        SocialAccountSync sync = new SocialAccountSync();
        // On failure the activity stays open, so the user can tap the button again and send a new
        // request.
        SocialAccountSync.SyncListener cb = (worked) -> {
            if (worked) {
                Bundle props = new Bundle();
                props.putSerializable("addRiplToGroupSuccess", Boolean.valueOf(true));
                // The error key is put in with a null value, so receivers find it present but
                // empty on success.
                props.putSerializable("addRiplToGroupError", (String) null);
                EventCenter.sendWithExtras(props, "onFacebookGroupAppAdded");
                this.finish();
            } else {
                AlertDialogs.showAlert(this, this.getString(R.string.facebook_group_add_ripl_title), this.getString(R.string.facebook_group_add_ripl_message), this.getString(R.string.okay), (AlertDialogs.AlertCallback) null);
            }
        };

        String url = new ApiUrlBuilder().connectedFacebookGroupsUrl();
        JsonObject bodyObj = new JsonObject();
        JsonArray idAry = new JsonArray();
        idAry.add(groupId);
        // The server expects a list, so the single id is wrapped in an array even though only one
        // is sent.
        bodyObj.add("social_network_account_ids_list", idAry);
        ((ResponseFuture) ((Builders.Any.B) ApiClientFactory.createClientWithExtras(
                AppState.instance.appContext,
                SessionManager.getInstance().currentBusiness).load("GET", url))
                .setJsonObjectBody(bodyObj)
                .asJsonObject())
                .withResponse()
                .setCallback(new FacebookGroupAddCallback(sync, cb));
    }
}
