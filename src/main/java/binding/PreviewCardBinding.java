/*
 * Binds a SelectionState to a preview card that shows a holiday name, a holiday day, a post image
 * loaded with Glide, and a badge. When the item is the first one and a holiday is selected today,
 * the card is highlighted with a cobalt card, a white bold title and a white subtitle tint.
 * Otherwise it gets a white card, a charcoal regular title and a cloud tint. The image is 140 dp
 * tall, with its width chosen from the post's aspect ratio, and the flags follow the same
 * set-then-consume scheme as the other bindings in this package.
 */
package binding;

import kotlin.jvm.internal.Intrinsics;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.card.MaterialCardView;
import com.fenlalio.android.R;

import app.ripl.helpers.AppHelpers;
import app.state.AppState;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.social.SelectionState;

public final class PreviewCardBinding extends AbstractCardBinding {

    public final LinearLayout contentLayout;
    public final ImageView badgeImage;
    public final TextView subtitleView;
    public final RelativeLayout previewLayout;
    public final TextView titleView;
    public final ImageView previewImage;
    public long dirtyFlags = -1;
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.preview_image, 7);
    }

    public PreviewCardBinding(DataBindingComponent bindingComponent, View view) {
        // Eight view slots: 0 is the card root, and 1 to 6 are the content layout, title,
        // subtitle, preview layout, preview image and badge. Slot 7 is the view found through the
        // id mapped in viewIdMap.
        this(bindingComponent, view, ViewDataBinding.mapBindings(view, 8, viewIdMap));
    }

    private PreviewCardBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, (MaterialCardView) bindings[0]);
        final MaterialCardView previewView = (MaterialCardView) bindings[7];

        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        this.titleView = (TextView) bindings[2];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[3];
        this.subtitleView.setTag(null);
        this.previewLayout = (RelativeLayout) bindings[4];
        this.previewLayout.setTag(null);
        this.previewImage = (ImageView) bindings[5];
        this.previewImage.setTag(null);
        this.badgeImage = (ImageView) bindings[6];
        this.badgeImage.setTag(null);
        this.cardView.setTag(null);

        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final SelectionState item = this.data;
        // Nonzero when setItem (bit 1) or invalidateAll (bit 2) has run since the last pass.
        final long changed = dirtyFlags & 3L;
        int imageHeight = 140;
        int cardColorInt = 0;
        String collectionSlug = null;
        String imageUrl;
        String subtitleText;
        int titleViewTextColor;
        Typeface titleTypeface;
        String titleText;
        int imageWidth;
        int badgeVisibility;
        int subtitleTintInt;
        // Values are computed only when something changed and an item is bound; otherwise the else
        // branch zeroes them.
        if (changed != 0 && item != null) {
            final SelectionState.Data state = item.getState();
            // Image.
            imageUrl = state != null && state.getPostData() != null ? state.getPostData().getImageUrl() : null;
            // Subtitle text.
            final Object holidayDay = state != null && state.getSlotData() != null ? state.getSlotData().getHolidayDay() : null;
            // String.valueOf is applied only to a non-null day, so a missing day clears the
            // subtitle instead of showing the text null.
            subtitleText = holidayDay != null ? String.valueOf(holidayDay) : null;
            // Text color.
            titleViewTextColor = AppState.instance.appContext.getColor(
                    (item.isFirstItem() && item.isHolidaySelectedToday()) ? R.color.riplWhite : R.color.riplCharcoal);
            // Font.
            titleTypeface = AppState.instance.appContext.getResources().getFont(
                    (item.isFirstItem() && item.isHolidaySelectedToday()) ? R.font.opensans_bold : R.font.opensans_regular);
            // Title text.
            titleText = item.getState() != null && item.getState().getSlotData() != null ? item.getState().getSlotData().getHolidayName() : null;
            // Width.
            final String aspectRatio = item.getState() != null && item.getState().getPostData() != null ? item.getState().getPostData().getAspectRatio() : null;
            // Width in dp by aspect ratio, compared null-safely: 16:9 gives 248, 9:16 gives 78,
            // and anything else or a missing ratio gives 140. With the fixed 140 dp height, a 16:9
            // post becomes 248 by 140 dp.
            imageWidth = Intrinsics.areEqual(aspectRatio, "16:9") ? 248 : Intrinsics.areEqual(aspectRatio, "9:16") ? 78 : 140;
            // Visibility.
            if (item.getState() != null && item.getState().getSlotData() != null) {
                collectionSlug = item.getState().getSlotData().getCollectionSlug();
            }
            // The badge shows only when the slot has a collection slug; GONE removes it from the
            // layout.
            badgeVisibility = collectionSlug != null ? View.VISIBLE : View.GONE;
            // Background tint.
            subtitleTintInt = AppState.instance.appContext.getColor(
                    (item.isFirstItem() && item.isHolidaySelectedToday()) ? R.color.riplWhite : R.color.riplCloud);
            // Background color.
            cardColorInt = AppState.instance.appContext.getColor(
                    (item.isFirstItem() && item.isHolidaySelectedToday()) ? R.color.riplCobalt : R.color.riplWhite);
        } else {
            // With no item, the image collapses to 0 by 0, the card color stays 0 (transparent),
            // and the text and typeface are cleared.
            imageHeight = 0;
            subtitleTintInt = 0;
            titleViewTextColor = 0;
            imageWidth = 0;
            subtitleText = null;
            imageUrl = null;
            titleTypeface = null;
            titleText = null;
            badgeVisibility = 0;
        }
        if (changed != 0) {
            // The same card color paints the content layout, the preview layout and, from API 21,
            // the card tint, so all three match.
            contentLayout.setBackground(new ColorDrawable(cardColorInt));
            titleView.setTextColor(titleViewTextColor);
            titleView.setTypeface(titleTypeface);
            TextViewBindingAdapter.setText(this.titleView, titleText);
            TextViewBindingAdapter.setText(this.subtitleView, subtitleText);
            previewLayout.setBackground(new ColorDrawable(cardColorInt));
            // Height.
            final ViewGroup.LayoutParams layoutParams = this.previewImage.getLayoutParams();
            // The layout params are changed in place and then set back so the view applies the new
            // size; dpToPx converts dp to pixels, and the result is truncated to int.
            layoutParams.height = (int) AppHelpers.dpToPx(imageHeight);
            this.previewImage.setLayoutParams(layoutParams);
            // Width.
            final ViewGroup.LayoutParams layoutParams1 = this.previewImage.getLayoutParams();
            layoutParams1.width = (int) AppHelpers.dpToPx(imageWidth);
            this.previewImage.setLayoutParams(layoutParams1);
            ((RequestBuilder) Glide.with(AppState.instance.appContext)
                    .load(imageUrl)
                    .centerCrop())
                    .into(previewImage);
            badgeImage.setVisibility(badgeVisibility);
            // Background tint lists need API 21; below that, the subtitle and the card keep their
            // own backgrounds.
            if (ViewDataBinding.getBuildSdkInt() >= 21) {
                this.subtitleView.setBackgroundTintList(ColorStateList.valueOf(subtitleTintInt));
                this.cardView.setBackgroundTintList(ColorStateList.valueOf(cardColorInt));
            }
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Resets the flags to bit 2 alone, forcing a full pass on the next rebind.
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public final void setItem(SelectionState item) {
        this.data = item;
        synchronized (this) {
            // Records the item change as bit 1 before the rebind request.
            dirtyFlags |= 0x1L;
        }
        synchronized (this) {
        }
        super.requestRebind();
    }
}
