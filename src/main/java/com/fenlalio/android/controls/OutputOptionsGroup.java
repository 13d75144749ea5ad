/*
 * Keeps one checked button among its OutputChoiceRadioButton children and reports each selection
 * to a single listener. addView gives every accepted button a click listener bound to this group.
 * selectButtonById runs clearChecked and then setSelectedButtonToSelectedState, which checks the
 * button and notifies the listener.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;


/**
 *
 * A group of Radio Buttons that allows a single selection to be made.
 */
public class OutputOptionsGroup extends LinearLayout{
    /**
     * This listener must be set before any selection, because selecting calls it without a null
     * check.
     */
    public OutputOptionsListener checkedChangeListener;

    public interface OutputOptionsListener {
        void onButtonSelected(View selectedButton);
    }

    public OutputOptionsGroup(Context context) {
        super(context);
    }

    public OutputOptionsGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutputOptionsGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A child that is not an OutputChoiceRadioButton is dropped. This includes children declared
     * in XML, since inflation adds them through this method.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof  OutputChoiceRadioButton) {
            child.setOnClickListener(new OutputButtonClickListener(this, child));
            super.addView(child, index, params);
        }
    }

    public OutputChoiceRadioButton findButton(int id){
        return (OutputChoiceRadioButton)findViewById(id);
    }

    /**
     * This replaces the click listener that addView attached to the button.
     */
    public void setButtonClickListener(OutputChoiceRadioButton view, OnClickListener listener){
        view.setOnClickListener(listener);
    }

    public void setOnCheckedChangeListener(OutputOptionsListener listener){
        checkedChangeListener = listener;
    }

    private void setSelectedButtonToSelectedState(OutputChoiceRadioButton view){
        view.setChecked(true);

        checkedChangeListener.onButtonSelected(view);
    }

    private void setButtonToUnselectedState(OutputChoiceRadioButton outputChoiceRadioButton) {
        outputChoiceRadioButton.setChecked(false);
    }

    /**
     * An id with no matching view changes nothing. Otherwise every button is unchecked before the
     * chosen one is checked and reported.
     */
    public void selectButtonById(int id){
        OutputChoiceRadioButton view = (OutputChoiceRadioButton)findViewById(id);
        if (view != null) {
            clearChecked();
            setSelectedButtonToSelectedState(view);
        }
    }

    public final void clearChecked(){
        int size = getChildCount();
        for (int i = 0;i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof  OutputChoiceRadioButton) {
                ((OutputChoiceRadioButton)child).setChecked(false);
            }
        }
    }

    /**
     * Unlike selectButtonById, this checks and reports the button without unchecking the others.
     */
    public static void selectButton(OutputOptionsGroup outputOptionsGroup, OutputChoiceRadioButton view){
        outputOptionsGroup.setSelectedButtonToSelectedState(view);
    }

    public static void uncheckAll(OutputOptionsGroup group) {
        group.clearChecked();
    }
}
