/*
 * Reports false to the callback whether confirmed or cancelled.
 */
package app.dialog

class RejectResultListener(val callback: (Boolean) -> Unit) : SingleButtonDialog.ActionListener {
    override fun onConfirm() { callback(false) }
    override fun onCancel() { callback(false) }
}
