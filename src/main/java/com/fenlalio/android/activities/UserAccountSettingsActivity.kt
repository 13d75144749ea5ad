/*
 * Runs the account settings screen: it shows the user's email, change-password row, subscription
 * link, Google sign-in status, two notification switches, and buttons for account deletion and
 * external pages. Every section reads the current business from SessionManager at the moment it
 * runs, so values are re-read rather than cached. Network actions (Google connect and disconnect,
 * delete account) show waitView before sending, and only the Google connect callback and a failed
 * Google sign-in hide it here. onCreate must run first because it creates googleSignIn, finds
 * waitView and registers AccountUpdateReceiver, which onDestroy unregisters. The receiver
 * refreshes parts of the screen when account broadcasts arrive.
 */
package com.fenlalio.android.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.ApiException
import com.fenlalio.android.R
import com.fenlalio.android.views.WaitToInteractView
import app.listeners.BaseActivity
import app.listeners.SwitchClickListener
import app.listeners.UserAccountNotificationToggleListener
import app.listeners.GoogleDisconnectCallback
import app.listeners.DeleteAccountCallback
import app.listeners.ClickActionDispatcher
import app.listeners.ActivityClickActionDispatcher
import app.listeners.ActionClickListener2
import app.dialog.TwoButtonDialog
import app.engagement.AccountInfo
import app.signin.SignInHelper
import app.publish.TeamInviteResponder
import app.publish.RequestResultForwarder
import app.auth.DeleteAccountRequest
import app.auth.FacebookAuthHelper
import app.auth.FacebookConnectTask
import app.auth.FacebookSignupTask
import app.callback2.ResultCallback
import app.ripl.helpers.AppHelpers
import app.state.AppState
import app.designs.SessionManager
import app.flags.FeatureFlags
import app.analytics.AnalyticsTracker
import app.analytics.ApiUrlBuilder
import app.analytics.JsonUtils
import com.google.gson.JsonObject
import app.events.EventCenter
import app.util.StringUtils
import org.json.JSONObject
import java.lang.ref.WeakReference

class UserAccountSettingsActivity : BaseActivity() {
    companion object {
        const val NO_VALUE = 0
    }

    /**
     * Stays null until onCreate creates it, so onActivityResult and onEditGoogleAuthentication do
     * nothing while it is null.
     */
    var googleSignIn: SignInHelper? = null
    /**
     * Assigned only when the delete confirmation is accepted; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deleteAccountRequestSender: TeamInviteResponder
    /**
     * Found in onCreate and dereferenced with !! everywhere, so the layout must contain wait_view.
     */
    @JvmField var waitView: WaitToInteractView? = null

    /**
     * Built during field initialization with this activity, so it exists before onCreate registers
     * it.
     */
    @JvmField val accountUpdateReceiver: AccountUpdateReceiver = AccountUpdateReceiver(this)

    /**
     * Sends the Google ID token to the server's client_google_connect endpoint for the current
     * business, using the https scheme, the staging or production host, the account slug, the auth
     * query and the common query parameters.
     */
    fun connectGoogleAccount(idToken: String) {
        waitView!!.visibility = View.VISIBLE

        // The request is posted through this helper with the callback below, which runs once the
        // server answers.
        val sender: FacebookAuthHelper = FacebookConnectTask()

        val callback = object : ResultCallback<AccountInfo> {
            override fun onResult(error: Exception?, extra: AccountInfo?) {
                val account = extra

                // Hidden on both success and failure, so the spinner shown before sending never
                // stays up after a reply.
                waitView!!.visibility = View.INVISIBLE

                // Success needs both no error and a non-null account; a null account with no error
                // still takes the failure branch.
                if (error == null && account != null) {
                    AnalyticsTracker().logEventToAllSdks("googleConnectSucceeded")
                    // Redraws the Google status text and button label from the session's
                    // hasGoogleAuthentication flag.
                    updateGoogleAccountStatus()
                } else {
                    // On failure, a silent sign-in is started and the error text is logged as an
                    // analytics property before the toast.
                    googleSignIn?.signInSilently(this@UserAccountSettingsActivity)
                    val errorString = error?.toString()
                    val analytics = AnalyticsTracker()
                    val properties = JSONObject()
                    // The property is added through putIfNotNull, so when error is null the event
                    // is logged without an error field.
                    AnalyticsTracker.putIfNotNull("error", JsonUtils.toSafeString(errorString), properties)
                    analytics.logEventWithProperties("googleConnectFailed", properties)

                    val message = StringUtils.concat(
                        resources.getString(R.string.google_login_connect_failed),
                        "\n Email feedback@support.example if you're continuing to have trouble."
                    )
                    Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show()
                }
            }
        }

        val params = JsonObject()
        val apiHost = if (AppHelpers.isStaging()) "api-staging.example" else "api.example"
        val account = SessionManager.getInstance().currentBusiness
        val urlString = String.format(
            "%s://%s/users/%s/client_google_connect.json?%s&%s",
            "https",
            apiHost,
            account.slug,
            ApiUrlBuilder.authQuery(account),
            ApiUrlBuilder.commonQueryParams()
        )

        params.addProperty("google_id_token", idToken)
        sender.post(urlString, params, callback)
    }

    /**
     * Reveals the change-password row only when the email is not exactly an empty string;
     * otherwise the row keeps the visibility set in the layout.
     */
    fun setupChangePasswordRow() {
        val account = SessionManager.getInstance().currentBusiness
        if (!"".equals(account.validEmail)) {
            val controlView = findViewById<View>(R.id.ChangePasswordControl)!!
            controlView.visibility = View.VISIBLE
            val controlButton: Button = findViewById(R.id.change_password_button)!!
            controlButton.setTextColor(AppState.instance.appContext.resources.getColor(R.color.riplCobalt, null))
        }
    }

    /**
     * Picks one of three labels and click handlers for the subscription link: a paid subscription
     * comes first, then a past trial, then everything else.
     */
    fun updateSubscriptionLink() {
        val linkTextView = findViewById<TextView>(R.id.manage_subscription_link)!!
        val hasHadTrial = SessionManager.getInstance().currentBusiness.hasHadAndroidTrial

        // The paid check is made before the trial flag, so a paying user who also had a trial
        // still gets the manage label.
        if (SessionManager.getInstance().hasPaidSubscription()) {
            linkTextView.setText(R.string.manage_subscription)
            linkTextView.setOnClickListener(ActionClickListener2(
                this@UserAccountSettingsActivity,
                2))
        }
        else if (hasHadTrial) {
            linkTextView.setText(R.string.more_menu_upgrade_button_title_no_trial)
            linkTextView.setOnClickListener(ClickActionDispatcher(this, 1))
        }
        else {
            linkTextView.setText(R.string.more_menu_upgrade_button_title)
            linkTextView.setOnClickListener(ActivityClickActionDispatcher(
                this,
                1))
        }
    }

    /**
     * Reads the flag fresh each call, so it must run again after any connect or disconnect for the
     * labels to match.
     */
    fun updateGoogleAccountStatus() {
        // Update status text and button text
        val statusTextView = findViewById<TextView>(R.id.google_account_status)!!
        val buttonTextView = findViewById<Button>(R.id.edit_google_authentication_account)!!

        if (SessionManager.getInstance().currentBusiness.hasGoogleAuthentication) {
            statusTextView.setText(R.string.user_account_settings_google_authentication_account_is_set)
            buttonTextView.setText(R.string.user_account_settings_google_authentication_account_disconnect_button_text)
        } else {
            statusTextView.setText(R.string.user_account_settings_google_authentication_account_not_set)
            buttonTextView.setText(R.string.user_account_settings_google_authentication_account_connect_button_text)
        }
    }

    /**
     * Handles the result of the Google sign-in screen for request codes 2 and 3;
     * onEditGoogleAuthentication starts that screen with code 3.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val signIn = googleSignIn
        if (signIn != null) {
            if (requestCode == 2 || requestCode == 3) {
                // Shown again here because the connect request that follows keeps it up until its
                // callback hides it.
                waitView!!.visibility = View.VISIBLE
                try {
                    val account = SignInHelper.getSignedInAccountFromIntent(data)
                    // A missing ID token makes !! throw, which the catch below treats like any
                    // other non-ApiException failure and answers with a toast.
                    connectGoogleAccount(account.idToken!!)
                } catch (apiException: Exception) {
                    // Any failure before the request is sent hides the spinner, because no
                    // callback will do so.
                    waitView!!.visibility = View.INVISIBLE
                    if (apiException is ApiException) {
                        // A cancelled sign-in shows no error
                        if (apiException.status.statusCode != GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                            val errorMessage = resources.getString(R.string.google_login_connect_failed)
                            val message = resources.getString(R.string.google_login_connect_failed)
                            Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show()
                        }
                    } else {
                        val errorMessage = resources.getString(R.string.google_login_connect_failed)
                        val message = resources.getString(R.string.google_login_connect_failed)
                        Toast.makeText(AppState.instance.displayContext, message, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    fun onChangePassword(view: View) {
        startActivity(Intent(this@UserAccountSettingsActivity, ChangePasswordActivity::class.java))
    }

    /**
     * Builds the screen in a set order: theme and layout first, so every findViewById afterwards
     * can find its view, then each section is filled from the session.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before setContentView so the inflated views take this theme.
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_user_account_settings)

        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        val editEmailButton = findViewById<Button>(R.id.edit_email_button)!!
        editEmailButton.setTextColor(AppState.instance.appContext.resources.getColor(R.color.riplCobalt, null))

        waitView = findViewById(R.id.wait_view)

        // Needs the layout in place and is called again by the receiver when the email changes.
        setupChangePasswordRow()

        setSupportActionBar(toolbar)

        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)

        val businessInfo = SessionManager.getInstance().currentBusiness
        val validEmailField = findViewById<TextView>(R.id.valid_email_field)!!
        // The email field is written only when the email is not an empty string, otherwise it
        // keeps its layout text.
        if (!"".equals(businessInfo.validEmail)) {
            validEmailField.text = businessInfo.validEmail
        }

        updateSubscriptionLink()

        // Created here, before updateGoogleAccountStatus and before any button or activity result
        // can use it.
        googleSignIn = SignInHelper()
        val signIn: SignInHelper = googleSignIn as SignInHelper
        signIn.initialize(this)

        val googleAccountRowView = findViewById<View>(R.id.google_account_row)!!
        // The Google row is always made visible on this screen, whatever the sign-in state.
        googleAccountRowView.visibility = View.VISIBLE

        updateGoogleAccountStatus()

        toolbar.setNavigationOnClickListener(SwitchClickListener(
            this@UserAccountSettingsActivity,
            0))

        // Both switches are bound by the same helper, each with the key its toggle listener
        // receives.
        val notificationsSwitch = findViewById<SwitchCompat>(R.id.notification_engagements_switch)!!
        var switchStatus = SessionManager.getInstance().currentBusiness.engagementNotificationsEnabled
        bindNotificationSwitch(
            notificationsSwitch,
            switchStatus,
            "engagement_notifications_enabled")

        val newsSwitch = findViewById<SwitchCompat>(R.id.notification_news_switch)!!
        switchStatus = SessionManager.getInstance().currentBusiness.newsNotificationsEnabled
        bindNotificationSwitch(
            newsSwitch,
            switchStatus,
            "news_notifications_enabled")

        FeatureFlags()

        // Both actions go to the same receiver, which picks its work by the intent action.
        EventCenter.registerReceiver(accountUpdateReceiver, "com.fenlalio.android.userUpdate")
        EventCenter.registerReceiver(accountUpdateReceiver, "userEmailUpdate")
    }

    /**
     * Sets the switch from the stored preference, but forces it off when system notifications for
     * the app are disabled; for example, a stored true with notifications blocked shows the switch
     * unchecked.
     */
    fun bindNotificationSwitch(notificationsSwitch: SwitchCompat, switchStatus: Boolean, key: String) {
        if (switchStatus && !NotificationManagerCompat.from(this@UserAccountSettingsActivity).areNotificationsEnabled()) {
            notificationsSwitch.isChecked = false
        } else {
            notificationsSwitch.isChecked = switchStatus
        }
        // The listener is attached after isChecked is set, so the initial state does not trigger
        // it.
        notificationsSwitch.setOnCheckedChangeListener(UserAccountNotificationToggleListener(key, this@UserAccountSettingsActivity))
    }

    /**
     * Asks for confirmation first; only onConfirm sends the deletion request, while cancel and
     * close do nothing.
     */
    fun onDeleteAccount(view: View) {
        val dlg = TwoButtonDialog()
        val title = getString(R.string.DELETE_ACCOUNT_CONFIRMATION_TITLE)
        val message = getString(R.string.DELETE_ACCOUNT_CONFIRMATION_MESSAGE)
        val confirmButton = getString(R.string.DELETE_TITLE)
        val declineButton = getString(R.string.cancel_button_title)
        val listener = object : TwoButtonDialog.CloseListener {
            override fun onConfirm() {
                // A new request sender is made on each confirmation and kept in the field.
                deleteAccountRequestSender = TeamInviteResponder(DeleteAccountRequest())
                val sender = deleteAccountRequestSender
                var urlString: String? = null

                val callback = DeleteAccountCallback(this@UserAccountSettingsActivity)

                val params = JsonObject()
                val apiHost = if (AppHelpers.isStaging()) "api-staging.example" else "api.example"
                val account = SessionManager.getInstance().currentBusiness
                // The URL is built only when a current business exists, and the request is sent
                // only when the URL was built.
                if (account != null) {
                    val sessionManager = SessionManager.getInstance()
                    urlString = String.format(
                        "%s://%s/users/%s/request_account_deletion.json?%s&%s",
                        "https",
                        apiHost,
                        // The slug is left empty when no user is logged in
                        if (sessionManager.isLoggedIn()) sessionManager.currentBusiness.slug else "",
                        ApiUrlBuilder.authQuery(account),
                        ApiUrlBuilder.commonQueryParams()
                    )
                }

                if (urlString != null) {
                    // The forwarder passes the request result on to DeleteAccountCallback, which
                    // gets this activity.
                    sender.client.sendRequest("POST", urlString, params, RequestResultForwarder(sender, callback))
                }

                waitView!!.visibility = View.VISIBLE
            }

            override fun onCancel() {
            }

            override fun onClose() {
            }
        }

        dlg.setContent(title, message, confirmButton, declineButton, listener)
        dlg.show(supportFragmentManager, null)
    }

    /**
     * Unregisters the receiver registered in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unregisterReceiver(accountUpdateReceiver)
    }

    fun onEditEmailAddress(view: View) {
        startActivity(Intent(this@UserAccountSettingsActivity, EditEmailAddressActivity::class.java))
    }

    /**
     * Disconnects when the session says Google authentication is set; otherwise opens the Google
     * sign-in screen, whose result comes back in onActivityResult with code 3.
     */
    fun onEditGoogleAuthentication(view: View) {
        val signIn = googleSignIn
        if (signIn != null) {
            if (SessionManager.getInstance().currentBusiness.hasGoogleAuthentication) {
                // The spinner is shown before the disconnect request; its callback gets this
                // activity.
                waitView!!.visibility = View.VISIBLE
                signIn.signInSilently(this)
                val task: FacebookAuthHelper = FacebookSignupTask()
                val callback = GoogleDisconnectCallback(this)
                val params = JsonObject()
                val apiHost = if (AppHelpers.isStaging()) "api-staging.example" else "api.example"
                val account = SessionManager.getInstance().currentBusiness
                val urlString = String.format(
                    "%s://%s/users/%s/client_google_disconnect.json?%s&%s",
                    "https",
                    apiHost,
                    account.slug,
                    ApiUrlBuilder.authQuery(account),
                    ApiUrlBuilder.commonQueryParams()
                )

                task.post(urlString, params, callback)
            }
            else {
                waitView!!.visibility = View.VISIBLE
                signIn.signInIntent
                startActivityForResult(signIn.signInIntent, 3)
            }
        }
    }

    /**
     * Opens the email preferences page in a browser, with the business's manage token as the whole
     * query string.
     */
    fun onManageEmailPreferences(view: View) {
        val host = if (AppHelpers.isStaging()) "api-staging.example" else "api.example"
        val uri = Uri.parse(String.format(
            "%s://%s%s?%s",
            "https",
            host,
            "/airship/manage_email_groups",
            SessionManager.getInstance().currentBusiness.manageEmailGroupsToken
        ))
        val intent = Intent(Intent.ACTION_VIEW, uri)
        startActivity(intent)
    }

    /**
     * Every menu item, including the toolbar up button, closes the screen before the default
     * handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            else -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the privacy policy page in a browser and logs an analytics event before starting it.
     */
    fun onPrivacyPolicy(view: View) {
        val apiHost = if (AppHelpers.isStaging()) "api-staging.example" else "api.example"
        val uri = Uri.parse(String.format(
            "%s://%s/privacyPolicy?%s",
            "https",
            apiHost,
            ApiUrlBuilder.commonQueryParams()
        ))
        val privacyPolicyIntent = Intent(Intent.ACTION_VIEW, uri)
        AppState.instance.postModel.logEventToAllSdks("privacyPolicyDisplayed")
        startActivity(privacyPolicyIntent)
    }

    /**
     * Rechecks system notification permission each time the screen returns, so switches turned on
     * earlier are shown off if the user has since blocked notifications.
     */
    override fun onResume() {
        super.onResume()
        if (!NotificationManagerCompat.from(this@UserAccountSettingsActivity).areNotificationsEnabled()) {
            // Changing isChecked here fires the toggle listener attached in
            // bindNotificationSwitch, just as a user tap would.
            val view = findViewById<SwitchCompat>(R.id.notification_engagements_switch)!!
            view.isChecked = false

            val view2 = findViewById<SwitchCompat>(R.id.notification_news_switch)!!
            view2.isChecked = false
        }
    }

    /**
     * Holds the activity only weakly so a registered receiver does not keep a destroyed activity
     * alive.
     */
    class AccountUpdateReceiver(anActivity: UserAccountSettingsActivity) : BroadcastReceiver() {
        val activityRef: WeakReference<UserAccountSettingsActivity> = WeakReference(anActivity)

        override fun onReceive(context: Context, anIntent: Intent) {
           // Once the activity is gone, get returns null and the broadcast is ignored.
           activityRef.get()?.let { activity ->
                if ("com.fenlalio.android.userUpdate" == anIntent.action) {
                    val account = SessionManager.getInstance().currentBusiness
                    val validEmailField = activity.findViewById<TextView>(R.id.valid_email_field)!!
                    if (!"".equals(account.validEmail)) {
                        validEmailField.text = account.validEmail
                    }
                }
               else if ("userEmailUpdate" == anIntent.action) {
                   activity.setupChangePasswordRow()
               }
               else if ("purchaseRegistrarFinished" == anIntent.action) {
                   activity.updateSubscriptionLink()
               }
            }
        }
    }
}
