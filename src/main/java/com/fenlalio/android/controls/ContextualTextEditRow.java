/*
 * Row of editing controls for one text item: an input plus stylize, duplicate and trash buttons,
 * with each click forwarded to a delegate held by weak reference. Taps on the input and its focus
 * changes report to the same delegate. TextChangeWatcher copies typed text into the text model and
 * broadcasts the model's options. The text model must be assigned before updateButtonVisibility or
 * a watched edit runs, because both read it with no null check.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import app.events.EventCenter;
import app.social.SocialItem;

import com.fenlalio.android.R;

import java.lang.ref.WeakReference;

/**
 * Contextual editing row for editing properties of a styled text.
 */
public final class ContextualTextEditRow extends LinearLayout {
  public SocialItem textModel;
  public RiplEditText editText;
  public View stylizeTextButton;
  public View duplicateTextButton;
  public View trashCanButton;
  /**
   * Holds the row only weakly, so keeping the watcher alive does not keep the row alive.
   */
  public final TextChangeWatcher textWatcher = new TextChangeWatcher(this);
  /**
   * Weak so that the row does not keep its delegate alive. It is null until setDelegate is called,
   * and the input's listeners check for that.
   */
  public WeakReference<Delegate> delegate;

  public ContextualTextEditRow(Context context) {
    super(context);
    setupUI(context);
  }

  private void setupUI(Context context) {
    View.inflate(context, R.layout.contextual_text_edit_row, this);
    stylizeTextButton = findViewById(R.id.stylize_text);
    stylizeTextButton.setOnClickListener(new StylizeTextClickListener(this));
    duplicateTextButton = findViewById(R.id.duplicate_text);
    duplicateTextButton.setOnClickListener(new DuplicateTextClickListener(this));
    trashCanButton = findViewById(R.id.trash_can);
    trashCanButton.setOnClickListener(new TrashClickListener(this));
    
    editText = findViewById(R.id.contextual_text_edit_input);
    // A tap on the input reports focus as gained, even when the input already had focus.
    editText.setOnClickListener(new OnClickListener() {
      @Override
      public final void onClick(View v) {
        if (ContextualTextEditRow.this.delegate != null) {
          ContextualTextEditRow.Delegate delegate = ContextualTextEditRow.this.delegate.get();
          if (delegate != null) {
            delegate.onEditFocusChanged(true);
          }
        }
      }
    });
    editText.setOnEditTextImeBackListener(new TextEditRowImeBackListener(this));
    editText.setOnFocusChangeListener(new EditRowFocusListener(this));
  }

  public final View getStylizeTextButtonView() {
    return stylizeTextButton;
  }

  public final void setDelegate(Delegate delegate) {
    this.delegate = new WeakReference<>(delegate);
  }

  /**
   * Each button is shown, or removed from layout, by one flag of the text model: duplicate by
   * isVisible, trash by isHex, stylize by isRequired.
   */
  public final void updateButtonVisibility() {
    if (getTextModel().isVisible()) {
      duplicateTextButton.setVisibility(View.VISIBLE);
    } else {
      duplicateTextButton.setVisibility(View.GONE);
    }

    if (getTextModel().isHex()) {
      trashCanButton.setVisibility(View.VISIBLE);
    } else {
      trashCanButton.setVisibility(View.GONE);
    }

    if (getTextModel().isRequired()) {
      stylizeTextButton.setVisibility(View.VISIBLE);
    } else {
      stylizeTextButton.setVisibility(View.GONE);
    }
  }

  /**
   * Delegate methods for interaction events with a stylized text event.
   */
  public interface Delegate {
    void onEditFocusChanged(boolean focused);
    void onStylizeText(SocialItem textModel);
    void onDuplicate(SocialItem textModel);
    void onTrash(SocialItem textModel);
    void onDone();
  }

  public final SocialItem getTextModel() {
    return textModel;
  }

  public static final class TextChangeWatcher implements TextWatcher {
    public final WeakReference<ContextualTextEditRow> owner;

    public TextChangeWatcher(ContextualTextEditRow editRow) {
      this.owner = new WeakReference<>(editRow);
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
      ContextualTextEditRow editRow = this.owner.get();
      String text = sequence.toString();
      if (editRow != null) {
        SocialItem textModel = editRow.getTextModel();
        textModel.setLabel(text);
        Bundle bundle = new Bundle();
        bundle.putSerializable("com.fenlalio.android.editTextChangeJson", textModel.getOptions());
        Intent intent = new Intent("com.fenlalio.android.editTextChanged");
        intent.putExtras(bundle);
        EventCenter.sendBroadcast(intent);
      }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable editable) { }
  }
}
