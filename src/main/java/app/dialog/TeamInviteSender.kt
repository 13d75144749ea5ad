package app.dialog

import androidx.fragment.app.FragmentManager
import app.analytics.ApiUrlBuilder
import app.auth.DeleteAccountRequest
import app.auth.InviteRequestImpl
import app.auth.InviteResponseHandler
import app.designs.SessionManager
import app.ripl.helpers.AppHelpers
import json.j_2
import json.n_2

class TeamInviteSender(val fragmentManager: FragmentManager) {

    val api: InviteRequestImpl = InviteRequestImpl(DeleteAccountRequest())

    fun sendTeamInvite(
        businessId: String,
        emailToInvite: String,
        callback: (Boolean) -> Unit
    ) {
        val api = this.api
        val resultCallback = TeamCallback(0, this, callback)
        // The host depends on isStaging(); the auth and client query strings follow the '?',
        // joined by '&'.
        val url = String.format(
            "%s://%s/businesses/%s/invite_team_members.json?%s&%s",
            "https",
            if (AppHelpers.isStaging()) "api-staging.service.example" else "api.service.example",
            businessId,
            ApiUrlBuilder.authQuery(SessionManager.getInstance().authToken),
            ApiUrlBuilder.clientQuery()
        )
        // The single invited address is sent in the body under "invitee_emails".
        val body = n_2()
        val emails = j_2()
        emails.s(emailToInvite)
        body.q(emails, "invitee_emails")
        api.client.sendRequest("POST", url, body, InviteResponseHandler(api, resultCallback))
    }
}
