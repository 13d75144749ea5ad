/*
 * Reports true to the callback whether confirmed or dismissed.
 */
package app.dialog

class ConfirmResultListener(val callback: (Boolean) -> Unit) : SingleButtonDialog.ActionListener {
    override fun onConfirm() { callback(true) }
    override fun onCancel() { callback(true) }
}
