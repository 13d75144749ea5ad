/*
 * Single-button dialog that shows terms text, a link to the full terms and an acceptance checkbox.
 * onCreateDialog builds the dialog from the terms layout through the base class, and bindViews
 * wires up the views. bindViews must run before confirm whenever a listener is set, because
 * confirm reads termsCheckBox. Checking the box enables the confirm button, and confirm always
 * dismisses the dialog after reporting.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenlalio.android.R;

import app.analytics.ApiUrlBuilder;
import app.ripl.helpers.AppHelpers;

/**
 * Single-button terms dialog. Confirming reports onConfirm only when the terms box is checked,
 * otherwise onCancel.
 */
public class TermsOfUseDialog extends SingleButtonDialog {
    public CheckBox termsCheckBox;
    public String termsText;

    public TermsOfUseDialog() {
    }

    @Override
    public final void confirm() {
        if (this.listener != null) {
            if (this.termsCheckBox.isChecked()) {
                this.listener.onConfirm();
            } else {
                this.listener.onCancel();
            }
        }
        // Dismisses even when no listener is set.
        dismiss();
    }

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);
        final TextView termsTextView = (TextView) view.findViewById(R.id.terms_of_use_detail);
        termsTextView.setText(this.termsText);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.terms_of_use_detail_scroll_view);
        // Once the first layout is done, scrolls the view down by half the text size, which shows
        // the user that the text can scroll.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollHintListener(scrollView, termsTextView));
        // The link points at the terms endpoint on one of two API hosts, chosen by
        // AppHelpers.isStaging(), with the common query parameters appended. It is wrapped in an
        // anchor that uses the localized link text.
        String htmlLink = "<a href='" + String.format("%s://%s/termsOfUse?%s", new Object[]{"https", AppHelpers.isStaging() ? "api-staging.example" : "api.example", ApiUrlBuilder.commonQueryParams()}) + "'>" + view.getResources().getString(R.string.stock_media_terms_of_use_link_text) + "</a>";
        TextView extraTermTextView = (TextView) view.findViewById(R.id.full_terms_and_condition_link);
        extraTermTextView.setText(Html.fromHtml(htmlLink));
        extraTermTextView.setClickable(true);
        // LinkMovementMethod makes the anchor produced by Html.fromHtml respond to taps; setting
        // the text alone would not make the link open.
        extraTermTextView.setMovementMethod(LinkMovementMethod.getInstance());
        CompoundButton checkBox = (CheckBox) view.findViewById(R.id.terms_and_condition_checkbox);
        Button button = (Button) view.findViewById(R.id.confirmation_button);
        // Ties the checkbox to the confirm button, so the button is enabled only while the terms
        // are accepted.
        checkBox.setOnCheckedChangeListener(new ButtonEnabledListener(button));
        // The same view as checkBox above, kept as a field so confirm can read its state.
        this.termsCheckBox = (CheckBox) view.findViewById(R.id.terms_and_condition_checkbox);
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(R.layout.stock_media_terms_of_use_alert);
    }
}
