/*
 * Holds a section header that is always titled "Posts For This Week" and given its arrow color
 * resource at construction, so binding need not set either.
 */
package app.posts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.views.SectionHeader;

public final class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public SectionHeader header;

    public SectionHeaderViewHolder(View view) {
        super(view);
        this.header = (SectionHeader) view.findViewById(R.id.section_header);
        this.header.setText("Posts For This Week");
        this.header.setArrowColor(R.color.riplCobalt);
    }
}
