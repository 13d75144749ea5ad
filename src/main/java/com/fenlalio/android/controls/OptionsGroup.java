/*
 * Gives Checkable children radio-button behaviour inside a LinearLayout. Each Checkable child that
 * is added gets a click handler. That handler unchecks all Checkable children, then checks the
 * clicked one, records its ID and tells the listener. Children that are not Checkable are laid out
 * but otherwise ignored.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * Class to implement radio button behavior, but for non-radio-button instances
 */

public class OptionsGroup extends LinearLayout {

    /**
     * The value is -1 until the first click. A clicked child without an ID also records -1, which
     * is View.NO_ID.
     */
    public int selectedButtonId = -1;
    public OnCheckedChangeListener listener;

    public OptionsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void uncheckAll(OptionsGroup optionsGroup) {
        for (int i = 0; i < optionsGroup.getChildCount(); i++) {
            View child = optionsGroup.getChildAt(i);

            if (child instanceof Checkable) {
                optionsGroup.setButtonToUnselectedState(((Checkable) child));
            }
        }
    }

    public int getCurrentButtonId() {
        return selectedButtonId;
    }

    private void setButtonToUnselectedState(Checkable button) {
        button.setChecked(false);
    }

    /**
     * setOnCheckedChangeListener must be called before any click, because the listener is called
     * here without a null check.
     */
    private void setSelectedButtonToSelectedState(View button) {
        selectedButtonId = button.getId();
        ((Checkable) button).setChecked(true);

        //Notify the listener
        listener.onButtonSelected(button);
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The other addView overloads and XML inflation all lead into this three-argument form, so
        // every child passes through here.
        super.addView(child, index, params);

        if (child instanceof Checkable) {
            // This replaces any click listener the child already had.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    uncheckAll(OptionsGroup.this);
                    selectButton(OptionsGroup.this, view);
                }
            });
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public static void selectButton(OptionsGroup optionsGroup, View button) {
        optionsGroup.setSelectedButtonToSelectedState(button);
    }

    public interface OnCheckedChangeListener {
        void onButtonSelected(View selectedButton);
    }
}
