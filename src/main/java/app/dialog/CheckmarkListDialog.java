/*
 * Fills a gradient-header dialog with up to six checkmark rows. The layout returned by layoutResId
 * holds six fixed row views, and bindViews, after the base binding, writes one entry of
 * checkmarkTexts into each row's text view.
 */
package app.dialog;

import android.view.View;
import android.widget.TextView;

import com.fenlalio.android.R;

public class CheckmarkListDialog extends GradientHeaderDialog {

    public CharSequence[] checkmarkTexts;

    @Override
    public final int layoutResId() {
        return R.layout.dialog_single_button_with_checkmark_list_and_gradient_header_alert;
    }

    @Override
    public final void bindViews(View view) {
        super.bindViews(view);

        final int CHECKMARK_COUNT = 6;
        int[] checkmarkIds = new int[] {
                R.id.checkmark_text_1,
                R.id.checkmark_text_2,
                R.id.checkmark_text_3,
                R.id.checkmark_text_4,
                R.id.checkmark_text_5,
                R.id.checkmark_text_6,
        };

        for (int index = 0; index < CHECKMARK_COUNT; index++) {
            View checkmarkItem = view.findViewById(checkmarkIds[index]);

            // checkmarkTexts must be set before the dialog is shown. With two texts, rows 1 and 2
            // get text and rows 3 to 6 are hidden; texts past the sixth are never shown.
            if (checkmarkTexts.length > index) {
                TextView textView = checkmarkItem.findViewById(R.id.text);
                textView.setText(checkmarkTexts[index]);
            } else {
                checkmarkItem.setVisibility(View.GONE);
            }

        }
    }
}
