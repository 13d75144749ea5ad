package com.fenlalio.android.controls;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;

import app.state.AppState;

import com.fenlalio.android.R;

public final class GradientColorPickerButton extends AppCompatImageButton {
  public GradientColorPickerButton(Context context) {
    // tertiaryButton is applied as the default style. The transparent background leaves only the
    // gradient icon visible.
    super(new ContextThemeWrapper(context, R.style.tertiaryButton), null, 0);

    setScaleType(ImageView.ScaleType.FIT_CENTER);
    setBackgroundColor(AppState.instance.appContext
                           .getResources().getColor(R.color.transparent, null));
    setImageResource(R.drawable.gradient_color_picker_icon);
  }
}
