/*
 * Holds the header text view shown above content search results; callers set its text.
 */
package app.posts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

public final class SearchHeaderViewHolder extends RecyclerView.ViewHolder {
    public OpenSansTextView headerText;

    public SearchHeaderViewHolder(View view) {
        super(view);
        this.headerText = (OpenSansTextView) view.findViewById(R.id.content_search_results_header);
    }
}
