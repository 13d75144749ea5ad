/*
 * Runs the web sign-in that connects the account, using SocialAuthActivity with the URL and hooks
 * given here. ESEvneViaActivity starts it for a result and checks the refresh token again. A valid
 * token gives RESULT_OK and finishes. Otherwise RESULT_CANCELED is set and an alert finishes the
 * activity when dismissed.
 */
package com.fenlalio.android.alnevel.tasks

import android.os.Bundle

import app.ripl.helpers.AppHelpers

import app.publish.AlertDialogs

import com.fenlalio.android.R

import app.designs.SessionManager

import social.oauth.SocialAuthActivity

import app.publish.AlertDialogs.AlertCallback

import app.analytics.ApiUrlBuilder

import app.state.AppState

class ESConnectorActivity : SocialAuthActivity() {
    override fun getPlatformId(): String = "AlneVel"

    /**
     * Built for the current user's slug with auth and common query params. The host depends on
     * AppHelpers.isStaging().
     */
    override fun getAuthUrl(): String {
        val domain = if (AppHelpers.isStaging()) "api-staging.example" else "api.example"
        val user = ApiUrlBuilder.currentUser()
        return "https" + "://" + domain + "/users/" + user.slug + "/client_alnevel_connect?" +
                ApiUrlBuilder.authQuery(user) + "&" + ApiUrlBuilder.commonQueryParams()
    }

    /**
     * Any URL containing the completion marker counts, with or without a query string; null never
     * matches.
     */
    override fun isCallbackPage(url: String?): Boolean {
        return url != null && url.contains("client_alnevel_connect_complete")
    }

    override fun handleAuthCallback(business: SessionManager, authToken: String?) {
        // The result is set before the alert, so it is already in place when the alert callback
        // calls finish.
        if (business.currentBusiness.isRefreshTokenValid) {
            AppState.instance.getPostModel().logEventToAllSdks("alneVelConnected")
            setResult(RESULT_OK, null)
            finish()
        } else {
            setResult(RESULT_CANCELED, null)
            val title = getText(R.string.error_title) as String
            val message = getText(R.string.es_connect_failed_to_connect) as String
            val buttonText = getText(R.string.error_ok_button_text) as String
            AlertDialogs.showAlert(this, title, message, buttonText, AlertCallback { finish() })
        }
    }

    /**
     * Cookies are kept and the auth URL is not reloaded, as both hooks return false.
     */
    override fun shouldClearCookies(): Boolean = false

    override fun shouldReloadAuthUrl(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWebView("")
    }

    override fun getErrorMessageId(): Int = R.string.no_epidemic_sound_account_for_id

    companion object {
        const val DEFAULT_RESULT = 0
    }
}
