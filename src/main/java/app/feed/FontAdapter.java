package app.feed;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.analytics.JsonUtils;
import app.designs.CatalogFont;
import app.designs.SessionManager;
import app.editor.NamedValue;
import app.engagement.BusinessProfile;
import app.social.SerializedNetworkResponseC;
import app.state.AppState;
import app.ui.ColorSelectionListener;
import app.posts.EventTracker;

/**
 * Lists the fonts followed by one extra "more fonts" row. For example, 5 fonts give 6 rows, and
 * the last row, at position 5, has view type 1.
 */
public final class FontAdapter extends Adapter<ViewHolder> {
    public WeakReference<ColorSelectionListener> listener;
    public final List<NamedValue> fonts;
    public RecyclerView recyclerView;
    public SerializedNetworkResponseC selectedFont;

    public static final class FontViewHolder extends ViewHolder {
        public final LinearLayout fontWrap;
        public final TextView fontName;
        public final OpenSansTextView fontTypeLabel;

        public FontViewHolder(View view) {
            super(view);
            this.fontWrap = (LinearLayout) view.findViewById(R.id.font_item_wrap);
            this.fontName = (TextView) view.findViewById(R.id.font_text_view);
            this.fontTypeLabel = (OpenSansTextView) view.findViewById(R.id.font_type_label);
        }

        final void bind(NamedValue namedValue, SerializedNetworkResponseC serializedNetworkResponseC) {
            Drawable drawable = null;
            String str = namedValue.key;
            // A font unknown to the group model shows its key in the default typeface.
            CatalogFont catalogFont = (CatalogFont) AppState.instance.getGroupModel().getFonts().get(str);
            if (catalogFont != null) {
                this.fontName.setText(catalogFont.displayName);
                this.fontName.setTypeface(catalogFont.typeface);
            } else {
                this.fontName.setText(str);
                this.fontName.setTypeface(Typeface.DEFAULT);
            }
            this.fontName.setEllipsize(TextUtils.TruncateAt.END);
            this.fontName.setHorizontallyScrolling(false);
            this.fontName.setSingleLine();
            BusinessProfile currentBusiness = SessionManager.getInstance().findCurrentBusinessProfile();
            NamedValue namedValue2 = currentBusiness.primaryFont;
            NamedValue namedValue3 = currentBusiness.secondaryFont;
            // Brand font keys match case-insensitively. Primary is checked first, so a font that
            // is both shows as primary.
            if (namedValue2 != null && str.equalsIgnoreCase(namedValue2.key)) {
                this.fontTypeLabel.setText("Primary brand font");
                this.fontTypeLabel.setVisibility(View.VISIBLE);
            } else if (namedValue3 != null && str.equalsIgnoreCase(namedValue3.key)) {
                this.fontTypeLabel.setText("Secondary brand font");
                this.fontTypeLabel.setVisibility(View.VISIBLE);
            } else {
                // GONE, so the label takes no space for fonts that are not brand fonts.
                this.fontTypeLabel.setVisibility(View.GONE);
            }
            // Only the selected font gets the highlight. The null drawable otherwise clears a
            // background left over from a recycled row.
            if (serializedNetworkResponseC != null && JsonUtils.getString(JsonUtils.optObject(serializedNetworkResponseC.response, "selected"), "designFontName").equals(str)) {
                drawable = AppState.instance.appContext.getDrawable(R.drawable.ripl_light_cobalt_rounded);
            }
            this.fontWrap.setBackground(drawable);
        }
    }

    public static final class MoreFontsViewHolder extends ViewHolder {
        public MoreFontsViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView2) {
        super.onAttachedToRecyclerView(recyclerView2);
        this.recyclerView = recyclerView2;
    }

    @Override
    public final int getItemViewType(int i) {
        // The position one past the last font is the "more fonts" row.
        return i == this.fonts.size() ? 1 : 0;
    }

    public FontAdapter(ArrayList<NamedValue> arrayList) {
        this.fonts = arrayList;
    }

    @Override
    public final int getItemCount() {
        return this.fonts.size() + 1;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 1) {
            return new MoreFontsViewHolder(EventTracker.inflate(viewGroup, R.layout.font_more_fonts_item, viewGroup, false));
        }
        return new FontViewHolder(EventTracker.inflate(viewGroup, R.layout.font_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int i) {
        if (i == this.fonts.size()) {
            Button button = (Button) ((MoreFontsViewHolder) viewHolder).itemView.findViewById(R.id.more_fonts_button);
            // The listener is read at bind time. If it has been collected, the click listener gets
            // null and ignores taps.
            button.setOnClickListener(new MoreFontsClickListener(this.listener.get()));
        } else {
            ((FontViewHolder) viewHolder).bind(this.fonts.get(i), this.selectedFont);
            viewHolder.itemView.setOnClickListener(new FontSelectClickListener(this.listener.get(), this.fonts.get(i)));
        }
    }
}
