package app.dialog

/**
 * The callback receives false on both accept and dismiss, never true.
 */
class RejectResultListener(val callback: (Boolean) -> Unit) : SingleButtonDialog.ActionListener {
    override fun onAccepted() { callback(false) }
    override fun onDismissed() { callback(false) }
}
