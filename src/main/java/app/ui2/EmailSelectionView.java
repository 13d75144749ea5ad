/*
 * Abstract LinearLayout base for choosing an email. Subclasses supply the controller setter, a
 * refresh hook and the chosen email.
 */
package app.ui2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.account.EmailAccountController;

public abstract class EmailSelectionView extends LinearLayout {
    public EmailSelectionView(Context context, AttributeSet attrs) {
        // Both style arguments are passed as 0, so no default style attribute or resource is
        // applied.
        super(context, attrs, 0, 0);
    }

    public EmailSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0, 0);
    }

    public EmailSelectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void setDelegate(EmailAccountController delegate);

    public abstract void refresh();

    public abstract String getEmail();
}
