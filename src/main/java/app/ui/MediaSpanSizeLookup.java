package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;

public final class MediaSpanSizeLookup
    extends GridLayoutManager.SpanSizeLookup
{
    // The first item spans the full row
    @Override
    public final int getSpanSize(int position)
    {
        // 3 equals the span count of the background media grid, so changing one requires changing
        // the other.
        return position == 0 ? 3 : 1;
    }
}
