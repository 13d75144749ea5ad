/*
 * Sends an email invite to join the current session's company. onSend checks the address against
 * the roster, first against active members and then against pending invites. If it matches either,
 * it shows a confirm dialog and hands the answer to a listener; otherwise it calls sendInvite.
 * sendInvite hides the keyboard, shows the progress shade and bar, and posts the address with Ion.
 * InviteResponseListener handles the reply asynchronously.
 */
package com.fenlalio.android.activities;

import app.designs.SessionManager;
import app.state.AppState;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.app.core.dialogs.ConfirmDialog;
import com.app.core.activities.AlreadyMemberListener;
import app.listeners.BaseActivity;
import com.app.core.activities.InviteResponseListener;
import com.app.core.activities.NavigationClickListener;
import com.app.core.activities.ResendListener;
import com.app.core.services.EndpointBuilder;
import com.app.core.model.team.TeamMember;
import com.app.core.model.team.TeamRoster;
import app.publish.ApiClientFactory;

import java.util.ArrayList;

public class InviteTeamMemberActivity extends BaseActivity {
    public TextView emailField;
    public View progressBar;
    public View progressShade;

    public static final int DEFAULT_FLAG = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_team_member);
        progressBar = findViewById(R.id.progress_bar);
        progressShade = findViewById(R.id.progress_shade);

        emailField = findViewById(R.id.email_address);
        TextView message = findViewById(R.id.invite_team_member_body);
        // String.replace swaps every "%" character, so a message such as "Join % on the app" gets
        // the company name at each percent sign.
        message.setText(getString(R.string.invite_team_member_message).replace("%",
                SessionManager.getInstance().getRoster().getCompanyName()));

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(AppState.instance.appContext.getResources().getColor(R.color.riplNavy, null));
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        // The shade starts hidden and is shown only while an invite request is in flight.
        progressShade.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back records a cancellation on all analytics SDKs before closing, even if a request is
        // still running.
        AppState.instance.getPostModel().logEventToAllSdks("inviteTeamMemberCancelled");
        finish();
    }

    /**
     * Checks run in order: active members first, then pending invites, then the invite is sent.
     * Both checks use a case-insensitive match on the trimmed field text, as sendInvite also
     * trims.
     */
    public void onSend(View view) {
        // Make sure we aren't already in the Company
        boolean inCompany = false;
        for (TeamMember member : SessionManager.getInstance().getRoster().getActiveMembers()) {
            // The match stops at the first active member whose email matches the trimmed field,
            // ignoring case.
            if (member.getEmail().equalsIgnoreCase(emailField.getText().toString().trim())) {
                inCompany = true;
                break;
            }
        }  // end for (TeamMember...

        if (!inCompany) {
            // Check for invite already sent
            TeamRoster roster = SessionManager.getInstance().getRoster();
            // Pending invite emails are copied into a list first, then scanned with the same
            // trimmed, case-insensitive comparison.
            ArrayList<String> pendingEmails = new ArrayList<>();
            for (TeamMember invite : roster.getPendingInvites()) {
                pendingEmails.add(invite.getEmail());
            }

            boolean inviteAlreadySent = false;
            for (String email : pendingEmails) {
                if (email.equalsIgnoreCase(emailField.getText().toString().trim())) {
                    inviteAlreadySent = true;
                    break;
                }
            } // end for(String email...

            if (inviteAlreadySent) {
                // Invite already sent, show a confirmation
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setup(getString(R.string.INVITE_ALREADY_SENT_TITLE),
                        getString(R.string.INVITE_ALREADY_SENT_MESSAGE),
                        "YES",
                        "NO",
                        new ResendListener(this));

                // ResendListener receives the YES or NO answer; this method itself sends nothing
                // in this branch.
                confirmDialog.show(getFragmentManager(), null);
            } else {
                sendInvite();
            }
        } else {
            // The already-member case reuses the already-sent title but uses its own message and
            // AlreadyMemberListener.
            ConfirmDialog confirmDialog = new ConfirmDialog();
            confirmDialog.setup(getString(R.string.INVITE_ALREADY_SENT_TITLE),
                    getString(R.string.ALREADY_TEAM_MEMBER_MESSAGE),
                    "YES",
                    "NO",
                    new AlreadyMemberListener(this)
            );

            confirmDialog.show(getFragmentManager(), null);
        }
    }

    // Click handler for the progress overlay; does nothing
    public void onProgressPressed(View view) {
    }

    public void sendInvite() {

        // Close keyboard
        InputMethodManager imm = (InputMethodManager) AppState.instance.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard for the email field's window before the progress shade covers the
        // screen.
        imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);

        progressShade.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Send the invite
        String emailAddress = emailField.getText().toString().trim();

        // The request builder comes from the session's current business, and the URL from the
        // company id with an empty middle segment and the invite_team_member action.
        LoadBuilder<Builders.Any.B> request = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness);
        String url = new EndpointBuilder().buildUrl(SessionManager.getInstance().getCompanyId(), "", "invite_team_member");
        Future<Response<JsonObject>> response = request
                .load(url)
                .setBodyParameter("invitee_email", emailAddress)
                .asJsonObject()
                .withResponse();

        // The call returns at once, and the progress views stay visible until the listener handles
        // the response.
        response.setCallback(new InviteResponseListener(this));
    }
}
