/*
 * Makes a run of text act as a link that logs the tap and opens the business-info screen scrolled
 * to its brand settings. The span is drawn bold in the cobalt app colour, with the usual link
 * underline turned off.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.state.AppState;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.BusinessInfoActivity;
import com.fenlalio.android.activities.TemplatePreviewActivity;

public final class BrandStylesLinkSpan extends ClickableSpan {
    public final TemplatePreviewActivity activity;

    public BrandStylesLinkSpan(TemplatePreviewActivity templatePreviewActivity) {
        this.activity = templatePreviewActivity;
    }

    @Override
    public final void onClick(View view) {
        AppState.instance.getPostModel().logEventToAllSdks("templatePreviewBrandStylesLinkTapped");
        Intent intent = new Intent(this.activity, BusinessInfoActivity.class);
        // This extra tells the business-info screen to scroll to the brand settings when it opens.
        intent.putExtra("scrollToBrandSettings", true);
        this.activity.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(false);
        textPaint.setColor(this.activity.getColor(R.color.riplCobalt));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }
}
