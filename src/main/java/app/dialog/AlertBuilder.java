package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.DialogFragment;

/**
 * Collects an alert's texts, images and listener, then build picks the dialog class that shows
 * them. A decline text gives a TwoButtonDialog, an image URL the cross-promo dialog, a drawable the
 * top-image dialog, an action text the gradient-header dialog (with a checkmark list when
 * benefitList is set), and anything else a plain SingleButtonDialog.
 */
public final class AlertBuilder {
    public final Context context;

    public CharSequence title;
    public CharSequence message;
    public CharSequence confirmText;
    /**
     * Non-null makes a two-button dialog, whose listener must then be a TwoButtonDialog.CloseListener.
     */
    public CharSequence declineText;
    /**
     * Button text of the gradient-header action dialog. It is used instead of confirmText.
     */
    public CharSequence actionText;
    public CharSequence[] benefitList;
    public SingleButtonDialog.ActionListener listener;
    /**
     * A single-button dialog that is neither cancelable nor shows its close button closes only
     * through its button.
     */
    public boolean cancelable = false;
    public boolean showCloseButton = false;
    /**
     * Read by nothing: every dialog built here dismisses after its action.
     */
    public boolean dismissOnAction = false;
    public boolean cancelOnTouchOutside = false;
    public Drawable topImage;
    public Drawable image;
    public String imageUrl;
    /**
     * 0 keeps the chosen dialog's default layout.
     */
    public int layoutRes;

    public AlertBuilder(Context context) {
        this.context = context;
    }

    public final void setTitle(int resId) {
        this.title = context.getString(resId);
    }

    public final void setMessage(int resId) {
        this.message = context.getString(resId);
    }

    public final void setConfirmText(int resId) {
        this.confirmText = context.getString(resId);
    }

    public final void setActionText(int resId) {
        this.actionText = context.getString(resId);
    }

    /**
     * Each call makes a new dialog. Show it with show(FragmentManager, String).
     */
    public final DialogFragment build() {
        if (declineText != null) {
            TwoButtonDialog twoButtonDialog = new TwoButtonDialog();
            twoButtonDialog.setContent(title, message, confirmText, declineText, (TwoButtonDialog.CloseListener) listener);
            twoButtonDialog.cancelOnTouchOutside = cancelOnTouchOutside;
            return twoButtonDialog;
        }
        SingleButtonDialog dialog;
        if (imageUrl != null) {
            CrossPromoDialog promoDialog = new CrossPromoDialog();
            promoDialog.imageUrl = imageUrl;
            if (layoutRes != 0) {
                promoDialog.layoutRes2 = layoutRes;
            }
            dialog = promoDialog;
        } else if (topImage != null || image != null) {
            TopImageDialog imageDialog = new TopImageDialog();
            imageDialog.topImage = topImage;
            imageDialog.imageDrawable = image;
            if (layoutRes != 0) {
                imageDialog.topLayoutRes = layoutRes;
            }
            dialog = imageDialog;
        } else if (actionText != null) {
            if (benefitList != null) {
                CheckmarkListDialog listDialog = new CheckmarkListDialog();
                listDialog.checkmarkTexts = benefitList;
                dialog = listDialog;
            } else {
                dialog = new GradientHeaderDialog();
            }
        } else {
            dialog = new SingleButtonDialog();
        }
        dialog.setContent(title, message, actionText != null ? actionText : confirmText, layoutRes, listener);
        dialog.notDismissable = !cancelable && !showCloseButton;
        return dialog;
    }
}
