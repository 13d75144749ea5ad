/*
 * Reports false to the callback whether confirmed or dismissed.
 */
package app.dialog

class DeclineResultListener(val callback: (Boolean) -> Unit) : SingleButtonDialog.ActionListener {
    override fun onConfirm() { callback(false) }
    override fun onCancel() { callback(false) }
}
