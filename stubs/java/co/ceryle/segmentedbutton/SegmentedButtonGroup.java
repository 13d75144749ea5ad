// Stand-in for co.ceryle.segmentedbutton.SegmentedButtonGroup (a JitPack library, not served by Maven Central):
// a row of child views of which one is selected; a click on a child selects it and tells the listener.
package co.ceryle.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {
    public interface OnClickedButtonListener {
        void onClickedButton(int position);
    }

    private OnClickedButtonListener onClickedButtonListener;
    private int position;

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> {
            int index = indexOfChild(v);
            setPosition(index, true);
            if (onClickedButtonListener != null) {
                onClickedButtonListener.onClickedButton(index);
            }
        });
        setPosition(position, false);
    }

    public void setPosition(int position, boolean withAnimation) {
        this.position = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setOnClickedButtonListener(OnClickedButtonListener listener) {
        onClickedButtonListener = listener;
    }
}
