/*
 * Shows the team invite dialog, with an email field, a close button and a confirm button whose
 * clicks go to DismissClickListener and EmailSubmitClickListener. The fragment is also the scroll
 * view's global layout listener and stays registered. Every layout pass, including the resize when
 * the keyboard opens, therefore re-decides whether the benefits list fits.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;

import androidx.fragment.app.DialogFragment;

import com.fenlalio.android.R;

public class TeamInviteDialogFragment extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    public View rootView;
    public View waitView;
    public EditText emailInput;
    public ScrollView contentScrollView;
    public ImageButton closeButton;
    public Button confirmButton;
    public View benefitsList;
    public final static int defaultRequestCode = 0;

    public TeamInviteDialogFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.team_invite_dialog, container, false);
        waitView = rootView.findViewById(R.id.wait_view);
        emailInput = rootView.findViewById(R.id.team_invite_dialog_email_input);

        benefitsList = rootView.findViewById(R.id.benefits_list);

        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Touches outside the dialog no longer cancel it.
            dialog.setCanceledOnTouchOutside(false);
        }

        contentScrollView = rootView.findViewById(R.id.content_scroll_view);
        contentScrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        closeButton = rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new DismissClickListener(this));

        confirmButton = rootView.findViewById(R.id.team_invite_dialog_confirm_button);
        confirmButton.setOnClickListener(new EmailSubmitClickListener(this));

        ((Dialog)getDialog()).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return rootView;
    }

    @Override
    public void onGlobalLayout() {
        //get visible rectangle inside scroll view
        Rect contentRect = new Rect();
        contentScrollView.getLocalVisibleRect(contentRect);
        //calculate visible content height
        int contentHeight = contentRect.bottom - contentRect.top;
        //get the window size
        Rect windowFrameRect = new Rect();
        contentScrollView.getWindowVisibleDisplayFrame(windowFrameRect);
        int windowFrameHeight = windowFrameRect.bottom - windowFrameRect.top;

        // If the scroll view is taller than its visible part, the content no longer fits and the
        // list is hidden. A view 600 px tall with 450 px visible hides it.
        if (contentScrollView.getHeight() > contentHeight) {
            // not enough room for bottom benefits section, hide it
            if (benefitsList.getVisibility() == View.VISIBLE) {
                benefitsList.setVisibility(View.GONE);
            }
        } else {
            // there is room for bottom benefits section, decide if it should be shown
            int totalHeight = contentScrollView.getHeight() + benefitsList.getHeight();
            if (totalHeight < windowFrameHeight && benefitsList.getVisibility() == View.GONE) {
                benefitsList.setVisibility(View.VISIBLE);
            }
        }
    }
}
