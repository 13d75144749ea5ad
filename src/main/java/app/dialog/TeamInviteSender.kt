/*
 * Sends a team invite for one email address as a POST to the business's invite_team_members
 * endpoint. The response goes to an InviteResponseHandler holding the api and a TeamCallback that
 * wraps the caller's boolean callback.
 */
package app.dialog

import androidx.fragment.app.FragmentManager
import app.analytics.ApiUrlBuilder
import app.auth.DeleteAccountRequest
import app.auth.InviteRequestImpl
import app.auth.InviteResponseHandler
import app.designs.SessionManager
import app.ripl.helpers.AppHelpers
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class TeamInviteSender(@JvmField val fragmentManager: FragmentManager) {

    @JvmField val api: InviteRequestImpl = InviteRequestImpl(DeleteAccountRequest())

    fun sendTeamInvite(
        businessId: String,
        emailToInvite: String,
        callback: (Boolean) -> Unit
    ) {
        val api = this.api
        val resultCallback = TeamCallback(0, this, callback)
        // The host depends on AppHelpers.isStaging(). The auth query reads the current business's
        // token, so a current business must exist before this call.
        val url = String.format(
            "%s://%s/businesses/%s/invite_team_members.json?%s&%s",
            "https",
            if (AppHelpers.isStaging()) "api-staging.service.example" else "api.service.example",
            businessId,
            ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness.authToken),
            ApiUrlBuilder.commonQueryParams()
        )
        // The body holds a one-element invitee_emails array, for example {"invitee_emails":["x"]}.
        val body = JsonObject()
        val emails = JsonArray()
        emails.add(emailToInvite)
        body.add("invitee_emails", emails)
        // The request goes through the api's client and the result is handled only by
        // InviteResponseHandler.
        api.client.sendRequest("POST", url, body, InviteResponseHandler(api, resultCallback))
    }
}
