/*
 * RecyclerView holder for a photo grid cell that looks up the image view and the selection overlay
 * once, when the holder is created. photoPath starts null and is not set by this class.
 */
package app.ui2;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

public final class PhotoItemViewHolder extends RecyclerView.ViewHolder {
    public String photoPath;
    public ImageView photoView;
    public final View selectedView;
    public final View itemView;

    public PhotoItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        ImageView imageView = (ImageView) itemView.findViewById(R.id.photo_item_imageview);
        photoView = imageView;
        selectedView = itemView.findViewById(R.id.selected_view);
    }
}
