/*
 * Gives each RecyclerView item a 2-pixel inset on every side, so neighbouring items sit 4 pixels
 * apart.
 */
package app.listeners;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SpacingItemDecoration extends RecyclerView.ItemDecoration
{
	@Override
	public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state )
	{
		super.getItemOffsets( outRect, view, parent, state );
		// Replaces whatever offsets the superclass set.
		outRect.set( 2, 2, 2, 2 );
	}
}
