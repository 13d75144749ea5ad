/*
 * Shows text-style thumbnails in a horizontal picker and keeps track of which styleId is selected.
 * The constructor takes the first selection from the editor state and registers a receiver for the
 * textStylesLoadedEvent broadcast. When that broadcast arrives with styles JSON, the receiver
 * replaces the list, refreshes the rows and posts a scroll to the selected style. Each bound row
 * loads its image from the local catalog folder and gets a ChangeStyleClickListener, which updates
 * selectedStyleId and the borders on tap.
 */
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

public final class TextStyleAdapter extends Adapter<ViewHolder> {
    public RecyclerView recyclerView;
    public String selectedStyleId;
    public List<ContentReference> styles;

    public static final class StylesLoadedReceiver extends BroadcastReceiver {
        /**
         * Weak, so the registered receiver does not keep a discarded adapter alive; once the
         * adapter is collected, broadcasts are ignored.
         */
        public WeakReference<TextStyleAdapter> adapterRef;

        public StylesLoadedReceiver(TextStyleAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            int scrollPosition;
            String action = intent.getAction();
            TextStyleAdapter textStyleAdapter = this.adapterRef.get();
            if (textStyleAdapter == null) {
                return;
            }
            if ("com.fenlalio.android.textStylesLoadedEvent".equals(action)) {
                BaseBundle extras = intent.getExtras();
                if (extras != null) {
                    // A missing currentTextStyles extra leaves the current list, selection and
                    // scroll position untouched.
                    String stylesJson = extras.getString("currentTextStyles");
                    ArrayList loadedStyles = new ArrayList();
                    if (stylesJson != null) {
                        // Expects a JSON array of objects; each element becomes one
                        // ContentReference row, in array order.
                        JsonArray stylesArray = JsonUtils.parseElement(stylesJson).getAsJsonArray();
                        for (int i = 0; i < stylesArray.size(); i++) {
                            loadedStyles.add(new ContentReference(stylesArray.get(i).getAsJsonObject()));
                        }
                        // The list is replaced outright, not merged, so styles from an earlier
                        // load are dropped.
                        textStyleAdapter.styles = loadedStyles;
                        textStyleAdapter.notifyDataSetChanged();
                        // Scroll to the currently selected style, or to the start if it is not found
                        if (!(textStyleAdapter.styles == null || textStyleAdapter.selectedStyleId == null)) {
                            int styleIndex = 0;
                            while (true) {
                                if (styleIndex >= textStyleAdapter.styles.size()) {
                                    styleIndex = 0;
                                    break;
                                } else if (JsonUtils.getString(textStyleAdapter.styles.get(styleIndex).json, "styleId").equals(textStyleAdapter.selectedStyleId)) {
                                    break;
                                } else {
                                    styleIndex++;
                                }
                            }
                            scrollPosition = styleIndex;
                        } else {
                            scrollPosition = 0;
                        }
                        // Posted to the main looper so the scroll runs after the current broadcast
                        // handling has finished.
                        new Handler(Looper.getMainLooper()).post(new StyleScrollRunnable(textStyleAdapter, scrollPosition));
                    }
                }
            }
        }
    }

    public static final class TextStyleViewHolder extends ViewHolder {
        /**
         * Field initializers run after super(view), so itemView is already set when these lookups
         * happen.
         */
        public final ImageView imageView = ((ImageView) this.itemView.findViewById(R.id.image_view));
        public final View selectedBorder = this.itemView.findViewById(R.id.selected_border);

        public TextStyleViewHolder(View view) {
            super(view);
        }

        /**
         * VISIBLE or INVISIBLE, so the border keeps its space either way.
         */
        public final void setSelected(boolean selected) {
            if (selected) {
                this.selectedBorder.setVisibility(View.VISIBLE);
            } else {
                this.selectedBorder.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public TextStyleAdapter() {
        // Stable ids come from getItemId, which hashes each style's styleId.
        setHasStableIds(true);
        this.styles = new ArrayList();
        EventCenter.registerReceiver(new StylesLoadedReceiver(this), "com.fenlalio.android.textStylesLoadedEvent");
        EditorState editorState = AppState.instance.serverModel;
        // The text-change label is the fallback selection; a non-empty styleId in the slide's
        // style settings overrides it.
        this.selectedStyleId = editorState.textChangeData.getLabel();
        SlideStyles slideStyles = editorState.styleSettings;
        if (slideStyles != null) {
            String styleId = slideStyles.styles.getParam("styleId");
            if (styleId != null && !styleId.isEmpty()) {
                this.selectedStyleId = styleId;
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.styles.size();
    }

    @Override
    public final long getItemId(int position) {
        // Two different styleIds with the same String hashCode would share an id, so distinct rows
        // rely on their hashes differing.
        return (long) JsonUtils.getString(this.styles.get(position).json, "styleId").hashCode();
    }

    @Override
    public final int getItemViewType(int position) {
        // Every row uses the same layout.
        return 0;
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextStyleViewHolder(EventTracker.inflate(parent, R.layout.card_stylized_text_choice_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(ViewHolder viewHolder, int position) {
        TextStyleViewHolder textStyleViewHolder = (TextStyleViewHolder) viewHolder;
        ContentReference contentReference = this.styles.get(position);
        String selected = this.selectedStyleId;
        RequestManager requestManager = Glide.with(AppState.instance.appContext);
        String relativeImageUrl = JsonUtils.getString(contentReference.json, "relativeImageUrl");
        new FileUtils();
        int catalogVersion = SessionManager.getInstance().getCatalogVersion();
        // Builds a local file path from the app files directory, then catalog/ and the catalog
        // version, and appends the style's relativeImageUrl as is; Uri.parse and getPath only
        // extract the path part before appending.
        requestManager.load(Uri.parse(Uri.parse(FileUtils.getFilesDirPath(AppState.instance.appContext) + "catalog/" + catalogVersion).getPath() + relativeImageUrl).toString()).into(textStyleViewHolder.imageView);
        // Both branches are needed because recycled holders keep the previous row's border state.
        if (selected != null && selected.equals(JsonUtils.getString(contentReference.json, "styleId"))) {
            textStyleViewHolder.setSelected(true);
        } else {
            textStyleViewHolder.setSelected(false);
        }
        // The listener captures this holder and style, so its tap always refers to the row bound
        // here.
        textStyleViewHolder.imageView.setOnClickListener(new ChangeStyleClickListener(this, this.styles.get(position), textStyleViewHolder));
    }
}
