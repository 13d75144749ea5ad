/*
 * Lists fonts for the user to pick, followed by one extra row that opens more fonts. Each font row
 * shows the catalog display name in its own typeface, marks the current business's primary or
 * secondary brand font, and highlights the font named by selectedFont. Taps go to the listener
 * held weakly in this adapter: a font row reports the chosen NamedValue, and the last row asks the
 * listener to dismiss. The RecyclerView is captured on attach so that FontScrollRunnable can
 * scroll it later.
 */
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

public final class FontAdapter extends Adapter<ViewHolder> {
    /**
     * Held weakly and may be cleared; the click listeners built in onBindViewHolder check for null
     * before calling it.
     */
    public WeakReference<ColorSelectionListener> listener;
    public final List<NamedValue> fonts;
    public RecyclerView recyclerView;
    /**
     * When non-null, its "selected" object's designFontName decides which row gets the highlighted
     * background.
     */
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

        /**
         * Sets name, typeface, brand label and background on every bind, because a recycled holder
         * still carries the previous font's state.
         */
        final void bind(NamedValue font, SerializedNetworkResponseC selectedFont) {
            Drawable drawable = null;
            String fontKey = font.key;
            // A font unknown to the group model shows its key in the default typeface.
            CatalogFont catalogFont = (CatalogFont) AppState.instance.getGroupModel().getFonts().get(fontKey);
            if (catalogFont != null) {
                this.fontName.setText(catalogFont.displayName);
                this.fontName.setTypeface(catalogFont.typeface);
            } else {
                this.fontName.setText(fontKey);
                this.fontName.setTypeface(Typeface.DEFAULT);
            }
            this.fontName.setEllipsize(TextUtils.TruncateAt.END);
            this.fontName.setHorizontallyScrolling(false);
            this.fontName.setSingleLine();
            BusinessProfile currentBusiness = SessionManager.getInstance().findCurrentBusinessProfile();
            NamedValue primaryFont = currentBusiness.primaryFont;
            NamedValue secondaryFont = currentBusiness.secondaryFont;
            // The primary font is checked first, so a key that matches both brand fonts is
            // labelled as primary; the match ignores case.
            if (primaryFont != null && fontKey.equalsIgnoreCase(primaryFont.key)) {
                this.fontTypeLabel.setText("Primary brand font");
                this.fontTypeLabel.setVisibility(View.VISIBLE);
            } else if (secondaryFont != null && fontKey.equalsIgnoreCase(secondaryFont.key)) {
                this.fontTypeLabel.setText("Secondary brand font");
                this.fontTypeLabel.setVisibility(View.VISIBLE);
            } else {
                // GONE, so the label takes no space for fonts that are not brand fonts.
                this.fontTypeLabel.setVisibility(View.GONE);
            }
            // The name must equal the key exactly, case included, unlike the brand-font check
            // above.
            if (selectedFont != null && JsonUtils.getString(JsonUtils.optObject(selectedFont.response, "selected"), "designFontName").equals(fontKey)) {
                drawable = AppState.instance.appContext.getDrawable(R.drawable.ripl_light_cobalt_rounded);
            }
            // With no match, drawable is still null, which clears any highlight left by a recycled
            // row.
            this.fontWrap.setBackground(drawable);
        }
    }

    public static final class MoreFontsViewHolder extends ViewHolder {
        public MoreFontsViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public final int getItemViewType(int position) {
        // Index fonts.size() is the extra last row; for example, with 3 fonts, positions 0 to 2
        // are type 0 and position 3 is type 1.
        return position == this.fonts.size() ? 1 : 0;
    }

    public FontAdapter(ArrayList<NamedValue> fonts) {
        this.fonts = fonts;
    }

    @Override
    public final int getItemCount() {
        // One more than the font count, for the more-fonts row, so an empty list still shows that
        // row.
        return this.fonts.size() + 1;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the more-fonts layout; every other type gets a font row.
        if (viewType == 1) {
            return new MoreFontsViewHolder(EventTracker.inflate(parent, R.layout.font_more_fonts_item, parent, false));
        }
        return new FontViewHolder(EventTracker.inflate(parent, R.layout.font_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (position == this.fonts.size()) {
            Button button = (Button) ((MoreFontsViewHolder) viewHolder).itemView.findViewById(R.id.more_fonts_button);
            // The listener is read at bind time, so a row bound after the listener was cleared
            // gets a click listener holding null.
            button.setOnClickListener(new MoreFontsClickListener(this.listener.get()));
        } else {
            ((FontViewHolder) viewHolder).bind(this.fonts.get(position), this.selectedFont);
            // The NamedValue is captured now, so the tap reports the font this row was bound to.
            viewHolder.itemView.setOnClickListener(new FontSelectClickListener(this.listener.get(), this.fonts.get(position)));
        }
    }
}
