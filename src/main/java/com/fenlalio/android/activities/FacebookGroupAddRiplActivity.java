package com.fenlalio.android.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.analytics.ApiUrlBuilder;
import app.analytics.FacebookGroupAddCallback;
import app.analytics.SocialAccountSync;
import app.designs.SessionManager;
import app.events.Analytics;
import app.publish.AlertDialogs;
import app.publish.ApiClientFactory;
import app.state.AppState;

import com.fenlalio.android.R;

import nc.z_2;

public class FacebookGroupAddRiplActivity extends AppCompatActivity {
    public static final int zeroValue = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_facebook_group_add_ripl);

        this.findViewById(R.id.close_button).setOnClickListener((v) -> finish());
    }

    public void NotNow(View view) {
        finish();
    }

    /**
     * Sends the group account id from the "facebookGroupAccountRiplId" extra as a one-element list
     * under "social_network_account_ids_list", then reports the outcome through the sync listener
     * below.
     */
    public void didIt(View unused) {
        String groupId = this.getIntent().getExtras().getString("facebookGroupAccountRiplId");
        SocialAccountSync sync = new SocialAccountSync();
        SocialAccountSync.SyncListener cb = (worked) -> {
            // On success the analytics event records a null error and the screen closes. On
            // failure an alert is shown and the screen stays open, so the user can tap again.
            if (worked) {
                Bundle props = new Bundle();
                props.putSerializable("addRiplToGroupSuccess", Boolean.valueOf(true));
                props.putSerializable("addRiplToGroupError", (String) null);
                Analytics.postBundle(props, "onFacebookGroupAppAdded");
                this.finish();
            } else {
                AlertDialogs.showAlert(this, this.getString(R.string.facebook_group_add_ripl_title), this.getString(R.string.facebook_group_add_ripl_message), this.getString(R.string.okay), (String) null);
            }
        };

        String url = new ApiUrlBuilder().connectedFacebookGroupsUrl();
        gb.n_2 bodyObj = new gb.n_2();
        gb.j_2 idAry = new gb.j_2();
        idAry.s(groupId);
        bodyObj.q(idAry, "social_network_account_ids_list");
        ((z_2.b_2) ((qc.b_2) ApiClientFactory.createClientWithExtras(
                AppState.instance.appContext,
                SessionManager.getInstance().session).c("GET", url))
                .h(bodyObj)
                .d())
                .w()
                .n(new FacebookGroupAddCallback(sync, cb));
    }
}
