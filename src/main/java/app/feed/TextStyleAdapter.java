package app.feed;

import com.google.gson.JsonArray;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fenlalio.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.designs.SessionManager;
import app.editor.EditorState;
import app.events.EventCenter;
import app.social.ContentReference;
import app.social.SlideStyles;
import app.state.AppState;
import app.posts.EventTracker;

/**
 * Adapter for the text style choices. The list is replaced whenever a textStylesLoadedEvent
 * broadcast arrives, and selectedStyleId decides which item shows its border.
 */
public final class TextStyleAdapter extends Adapter<ViewHolder> {
    public RecyclerView recyclerView;
    public String selectedStyleId;
    public List<ContentReference> styles;

    public final class StylesLoadedReceiver extends BroadcastReceiver {
        /**
         * Weak so the registered receiver doesn't keep the adapter alive. Once the adapter is
         * collected, broadcasts are ignored.
         */
        public WeakReference<TextStyleAdapter> adapterRef = new WeakReference<>(TextStyleAdapter.this);

        @Override
        public final void onReceive(Context context, Intent intent) {
            int i;
            String action = intent.getAction();
            TextStyleAdapter textStyleAdapter = this.adapterRef.get();
            if (textStyleAdapter == null) {
                return;
            }
            if ("com.fenlalio.android.textStylesLoadedEvent".equals(action)) {
                BaseBundle extras = intent.getExtras();
                if (extras != null) {
                    String string = extras.getString("currentTextStyles");
                    ArrayList arrayList = new ArrayList();
                    // Without a currentTextStyles string the existing list is kept and nothing
                    // scrolls.
                    if (string != null) {
                        JsonArray asJsonArray = JsonUtils.parseElement(string).getAsJsonArray();
                        for (int i2 = 0; i2 < asJsonArray.size(); i2++) {
                            arrayList.add(new ContentReference(asJsonArray.get(i2).getAsJsonObject()));
                        }
                        // The list is swapped wholesale, not merged.
                        textStyleAdapter.styles = arrayList;
                        textStyleAdapter.notifyDataSetChanged();
                        // Scroll to the currently selected style, or to the start if it is not found
                        if (!(textStyleAdapter.styles == null || textStyleAdapter.selectedStyleId == null)) {
                            int i3 = 0;
                            while (true) {
                                if (i3 >= textStyleAdapter.styles.size()) {
                                    i3 = 0;
                                    break;
                                } else if (JsonUtils.getString(textStyleAdapter.styles.get(i3).json, "styleId").equals(textStyleAdapter.selectedStyleId)) {
                                    break;
                                } else {
                                    i3++;
                                }
                            }
                            i = i3;
                        } else {
                            i = 0;
                        }
                        // The scroll is posted to the main looper instead of done here. It runs
                        // after this receive call returns and the new list has been handed to the
                        // RecyclerView.
                        new Handler(Looper.getMainLooper()).post(new StyleScrollRunnable(textStyleAdapter, i));
                    }
                }
            }
        }
    }

    public static final class TextStyleViewHolder extends ViewHolder {
        public final ImageView imageView = ((ImageView) this.itemView.findViewById(R.id.image_view));
        public final View selectedBorder = this.itemView.findViewById(R.id.selected_border);

        public TextStyleViewHolder(View view) {
            super(view);
        }

        /**
         * VISIBLE or INVISIBLE, so the border keeps its space either way.
         */
        public final void setSelected(boolean z) {
            if (z) {
                this.selectedBorder.setVisibility(View.VISIBLE);
            } else {
                this.selectedBorder.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView2) {
        super.onAttachedToRecyclerView(recyclerView2);
        this.recyclerView = recyclerView2;
    }

    public TextStyleAdapter() {
        // Stable ids come from the hashCode of styleId (see getItemId). Two styles with equal ids
        // or colliding hashes therefore share an item id.
        setHasStableIds(true);
        this.styles = new ArrayList();
        // Registers for style list broadcasts at construction. The receiver holds this adapter
        // only weakly.
        EventCenter.registerReceiver(new StylesLoadedReceiver(), "com.fenlalio.android.textStylesLoadedEvent");
        EditorState editorState = AppState.instance.serverModel;
        // A non-empty styleId in the style settings wins over the text item's selected style.
        this.selectedStyleId = editorState.textChangeData.getLabel();
        SlideStyles slideStyles = editorState.styleSettings;
        if (slideStyles != null) {
            String string = slideStyles.styles.getParam("styleId");
            if (string != null && !string.isEmpty()) {
                this.selectedStyleId = string;
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.styles.size();
    }

    @Override
    public final long getItemId(int i) {
        // Hash of the styleId string. For example "ab" gives 97*31+98 = 3105.
        return (long) JsonUtils.getString(this.styles.get(i).json, "styleId").hashCode();
    }

    @Override
    public final int getItemViewType(int i) {
        return 0;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new TextStyleViewHolder(EventTracker.inflate(viewGroup, R.layout.card_stylized_text_choice_item, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int i) {
        TextStyleViewHolder textStyleViewHolder = (TextStyleViewHolder) viewHolder;
        ContentReference contentReference = this.styles.get(i);
        String selected = this.selectedStyleId;
        RequestManager requestManager = Glide.with(AppState.instance.appContext);
        String relativeImageUrl = JsonUtils.getString(contentReference.json, "relativeImageUrl");
        new FileUtils();
        int catalogVersion = SessionManager.getInstance().getCatalogVersion();
        // Only the path of <base>catalog/<version> is kept, and relativeImageUrl is appended to
        // it. A base ending in /x/ with version 7 and /a.png yields /x/catalog/7/a.png.
        requestManager.load(Uri.parse(Uri.parse(FileUtils.getFilesDirPath(AppState.instance.appContext) + "catalog/" + catalogVersion).getPath() + relativeImageUrl).toString()).into(textStyleViewHolder.imageView);
        // Selection is re-derived on every bind because recycled holders keep the border from
        // their previous item.
        if (selected != null && selected.equals(JsonUtils.getString(contentReference.json, "styleId"))) {
            textStyleViewHolder.setSelected(true);
        } else {
            textStyleViewHolder.setSelected(false);
        }
        // A new listener per bind captures the style at this position.
        textStyleViewHolder.imageView.setOnClickListener(new ChangeStyleClickListener(this, this.styles.get(i), textStyleViewHolder));
    }
}
