/*
 * Font picker that, on save, returns the chosen font's name, file URL and CSS URL with RESULT_OK
 * and then closes. onSave simply delegates to finishWithFont, and the three fields are inherited
 * from the base screen.
 */
package com.fenlalio.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

public class BusinessInfoFontPickerActivity extends FontsActivity {

    @Override
    public final void finishWithFont() {
        Intent resultData = new Intent();
        resultData.putExtra("com.fenlalio.android.fontControlFontName", fontName);
        resultData.putExtra("com.fenlalio.android.fontControlFontUrl", fontUrl);
        resultData.putExtra("com.fenlalio.android.fontControlFontCssUrl", fontCssUrl);
        setResult(Activity.RESULT_OK, resultData);
        finish();
    }

    @Override public void onSave(View saveButton) {
        finishWithFont();
    }
}
