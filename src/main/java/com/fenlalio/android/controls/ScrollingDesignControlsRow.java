/*
 * RecyclerView that keeps the design-control listener attached to its DesignControlAdapter,
 * whichever of setAdapter and setDelegate runs first.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollingDesignControlsRow extends RecyclerView {
    public static final int DEFAULT_POSITION = 0;
    public DesignControlAdapter adapter;
    public DesignControlListener delegate;

    public ScrollingDesignControlsRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        // Other adapter types are still installed on the view but get no listener.
        if (adapter instanceof DesignControlAdapter) {
            this.adapter = (DesignControlAdapter)adapter;
            this.adapter.listener = this.delegate;
        }
    }

    public void setDelegate(DesignControlListener delegate) {
        this.delegate = delegate;
        if (adapter != null) {
            // If no DesignControlAdapter is set yet, setAdapter attaches this delegate later.
            adapter.listener = delegate;
        }
    }
}
