/*
 * Reports true to the callback whether confirmed or cancelled.
 */
package app.dialog

class ApproveResultListener(val callback: (Boolean) -> Unit) : SingleButtonDialog.ActionListener {
    override fun onConfirm() { callback(true) }
    override fun onCancel() { callback(true) }
}
