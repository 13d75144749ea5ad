/*
 * Row holding a load more button whose clicks broadcast a request for more engagements through
 * LoadMoreClickListener.
 */
package com.fenlalio.android.controls;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {
  public LoadMoreViewHolder(View itemView) {
    super(itemView);
    final OpenSansTextView loadButton = itemView.findViewById(R.id.load_more_button);
    loadButton.setOnClickListener(new LoadMoreClickListener());
  }
}
