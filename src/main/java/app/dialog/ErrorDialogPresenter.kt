/*
 * Shows a single-button alert for a server error message. The message is mapped to a title and
 * text through InviteErrorMessages, with a generic text as the fallback. Both the confirm and
 * cancel paths of the dialog end in the caller's DeepLinkCallback.onAction.
 */
package app.dialog

import androidx.fragment.app.FragmentManager
import app.auth.DeleteAccountRequest
import app.auth.ErrorRequestImpl
import app.state.AppState
import app.publish.DeepLinkParser
import app.publish.InviteErrorMessages
import com.fenlalio.android.R

class ErrorDialogPresenter(
    val fragmentManager: FragmentManager
) {
    @JvmField val api: ErrorRequestImpl = ErrorRequestImpl(DeleteAccountRequest())

    fun showServerError(serverErrorMessage: String, callback: DeepLinkParser.DeepLinkCallback) {
        val builder = AlertBuilder(AppState.instance.appContext)
        // The listener is set before build() so the built dialog can route both button paths to
        // onAction.
        builder.listener = ErrorDialogCallback(callback)

        val errorMessages = InviteErrorMessages()
        // The raw server message is the lookup key; any message not in messagesByTitle, for
        // example one with different wording, gets the generic "Oops!" title and text.
        val errorDisplayInfo = errorMessages.messagesByTitle[serverErrorMessage] ?: InviteErrorMessages.ErrorDisplayInfo(
            "Oops!",
            "There was a problem with the invitation."
        )

        builder.title = errorDisplayInfo.myTitle
        builder.message = errorDisplayInfo.myMessage
        // Only a confirm label is set, matching the single-button dialog.
        builder.setConfirmText(R.string.error_ok_button_text)

        val dialog = builder.build()
        dialog.show(fragmentManager, "")
    }

    /**
     * Calls onAction on both paths, so the caller is never left waiting.
     */
    class ErrorDialogCallback(val callback: DeepLinkParser.DeepLinkCallback) :
        SingleButtonDialog.ActionListener {

        override fun onConfirm() {
            callback.onAction()
        }

        override fun onCancel() {
            callback.onAction()
        }
    }
}
