/*
 * Shows a "more designs" tile at position 0 and one design card per templateIds entry after it, so
 * card position p shows templateIds[p - 1]. Each card gets a fresh web view and editor mediator
 * when attached and loses them when detached. boundHolders keeps the latest holder per template
 * index, so selection marks and delete buttons can be pushed to every bound card at once.
 * Selecting a design checks it against the current asset, reports the id to designsListener, then
 * moves the mark; a long press turns on deleteMode, which suppresses selection.
 */
package app.feed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.RiplResizingWebView;
import com.fenlalio.android.views.CornerLabelWithGradient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.analytics.JsonUtils;
import callbacks.ResultHandler;
import app.callback2.TextCallback;
import app.designs.DesignManager;
import app.storage.DesignDirectory;
import app.editor.BaseEditorMediator;
import app.editor.EditorState;
import app.ripl.helpers.AppHelpers;
import app.state.AppState;
import androidx.core.content.ContextCompat;
import app.util.StringUtils;
import design.catalog.Design;
import app.events.EventCenter;

public final class DesignsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Gets the chosen template id from selectDesign, or null when the "more designs" tile is
     * tapped.
     */
    public TextCallback designsListener;
    /**
     * LongPressListener casts this to EditActivity to reach its delete overlay.
     */
    public ResultHandler designStore;
    /**
     * Set true by a long press; while true, taps stop selecting and selection marks stay hidden.
     */
    public boolean deleteMode;
    public List<String> templateIds = new ArrayList<>(0);
    /**
     * Keyed by template index (position - 1); holders stay here after detaching, with webView
     * null.
     */
    public SparseArray<RecyclerView.ViewHolder> boundHolders = new SparseArray<>();

    public final class DesignViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_INDEX = 0;
        public String templateId = "";
        /**
         * Written on ACTION_DOWN by VideoTouchListener and compared on ACTION_UP to decide whether
         * the release counts as a click.
         */
        public long touchDownTime;
        public boolean selected;
        /**
         * Registered in onViewAttachedToWindow and unregistered in onViewDetachedFromWindow, so it
         * only listens while the card is attached.
         */
        public BroadcastReceiver syncReceiver = new TemplateSyncedReceiver();
        public RiplResizingWebView webView;
        public FrameLayout webViewHolder;
        public BaseEditorMediator editorMediator;
        public ImageView selectedImageView;
        public final View selectedView;
        public View deleteButton;
        public CornerLabelWithGradient cornerLabel;
        public final DesignsAdapter adapter;

        /**
         * Re-applies settings to this card when a template-synced broadcast names its template.
         */
        public final class TemplateSyncedReceiver extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                DesignViewHolder holder = DesignViewHolder.this;
                String stringExtra = intent.getStringExtra("templateIdKey");
                if (stringExtra != null && stringExtra.equals(holder.templateId)) {
                    BaseEditorMediator mediator = holder.editorMediator;
                    // The update script runs only when the mediator's current settings string
                    // differs from templateSettingsJson; broadcasts for other templates or with no
                    // id are ignored.
                    if (!mediator.getSettingsString().equals(mediator.templateSettingsJson)) {
                        BaseEditorMediator updatingMediator = holder.editorMediator;
                        updatingMediator.evaluateScript(updatingMediator.formatUpdateScript(), null);
                    }
                }
            }
        }

        /**
         * Looks up the card's subviews once; the delete button gets the cobalt background and a
         * RemoveItemClickListener, and the corner label is made visible.
         */
        public DesignViewHolder(View view) {
            super(view);
            this.adapter = DesignsAdapter.this;
            this.webViewHolder = (FrameLayout) this.itemView.findViewById(R.id.my_web_view_holder);
            this.selectedImageView = (ImageView) this.itemView.findViewById(R.id.selected_image_view);
            this.selectedView = this.itemView.findViewById(R.id.selected_view_without_play_button);
            this.deleteButton = this.itemView.findViewById(R.id.delete_button);
            this.cornerLabel = (CornerLabelWithGradient) this.itemView.findViewById(R.id.corner_label_with_gradient);
            Resources resources = this.itemView.getResources();
            this.deleteButton.setBackgroundColor(resources.getColor(R.color.riplCobalt, null));
            this.cornerLabel.setVisibility(View.VISIBLE);
            this.deleteButton.setOnClickListener(new RemoveItemClickListener(this));
        }

        public final void selectDesign(String id) {
            boolean compatible;
            // The compatibility check applies only when an asset is selected; without one, only
            // the video-count check below can refuse the design.
            if (AppState.instance.serverModel.hasSelectedAsset()) {
                Design design = AppState.instance.getPageCache().getDesign(id);
                if (design != null) {
                    // Works on a copy of the asset types with "video" added, so the design is
                    // tested with video included without changing the server model's collection.
                    HashSet assetTypes = new HashSet(AppState.instance.serverModel.getAssetTypes());
                    assetTypes.add("video");
                    compatible = design.isCompatible(AppState.instance.serverModel.aspectRatio, assetTypes);
                } else {
                    // An id missing from the page cache counts as incompatible and is refused with
                    // the same toast.
                    compatible = false;
                }
                if (!compatible) {
                    Toast.makeText(AppState.instance.displayContext, R.string.prevent_select_design_when_design_does_not_support_video_error_message, Toast.LENGTH_LONG).show();
                    return;
                }
            }
            new DesignDirectory();
            // When addVideo returns false the design is refused with a toast and designsListener
            // is not told.
            if (!DesignDirectory.addVideo(id)) {
                Toast.makeText(AppState.instance.displayContext, R.string.prevent_select_design_when_design_does_not_support_current_number_of_videos_error_message, Toast.LENGTH_LONG).show();
                return;
            }
            this.adapter.designsListener.onText(id);
            // Marks every bound holder whose templateId equals id and clears the rest; cards not
            // bound yet get their state on attach, from the current page id.
            for (int i = 0; i < this.adapter.boundHolders.size(); i++) {
                int keyAt = this.adapter.boundHolders.keyAt(i);
                DesignViewHolder holder = (DesignViewHolder) this.adapter.boundHolders.get(keyAt);
                if (holder.templateId.equals(id)) {
                    holder.setDesignSelected(true);
                } else {
                    holder.setDesignSelected(false);
                }
            }
        }

        public final void setDesignSelected(boolean isSelected) {
            this.selected = isSelected;
            if (!isSelected || this.adapter.deleteMode) {
                // INVISIBLE, so the marks keep their layout space.
                this.selectedImageView.setVisibility(View.INVISIBLE);
                this.selectedView.setVisibility(View.INVISIBLE);
                return;
            }
            updateSelectedImage();
            this.selectedView.setVisibility(View.VISIBLE);
        }

        /**
         * Does nothing unless the card is selected and not in delete mode; then the image mark is
         * hidden for the "static" animation style and shown for any other.
         */
        public final void updateSelectedImage() {
            if (this.selected && !this.adapter.deleteMode) {
                if ("static".equals(AppState.instance.serverModel.animationStyle)) {
                    this.selectedImageView.setVisibility(View.INVISIBLE);
                } else {
                    this.selectedImageView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public final class MoreDesignsViewHolder extends RecyclerView.ViewHolder {
        public MoreDesignsViewHolder(View view) {
            super(view);
            view.findViewById(R.id.more_designs_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    DesignsAdapter.this.designsListener.onText(null);
                }
            });
        }
    }

    /**
     * For each bound card, shows the delete button unless the design's json has free_flag true; a
     * design missing from the store counts as not free, so its button shows. Example: free_flag
     * true makes the button INVISIBLE.
     */
    public final void updateDeleteButtons() {
        for (int i = 0; i < this.boundHolders.size(); i++) {
            int keyAt = this.boundHolders.keyAt(i);
            DesignViewHolder holder = (DesignViewHolder) this.boundHolders.get(keyAt);
            DesignManager designCatalog = AppState.instance.getPageCache();
            String templateId = holder.templateId;
            Design design = designCatalog.store.getDesign(templateId);
            boolean free = design != null ? JsonUtils.optBoolean(design.json, "free_flag", false) : false;
            if (!free) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the tile, so an empty templateIds still gives 1.
        return this.templateIds.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Stores each design holder under its current key. indexOfValue compares by identity, so a
        // rebound holder drops its old key first.
        if (!(position == 0)) {
            int oldIndex = this.boundHolders.indexOfValue(viewHolder);
            if (oldIndex != -1) {
                this.boundHolders.removeAt(oldIndex);
            }
            // For example a holder rebound from position 3 to 5 leaves key 2 and is stored under
            // key 4; put replaces any other holder already under that key.
            this.boundHolders.put(position - 1, viewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        GradientDrawable gradientDrawable;
        Context context = viewGroup.getContext();
        RecyclerView.ViewHolder viewHolder;
        // The tile gets a five-colour gradient border running bottom-left to top-right, as a
        // rectangle (shape 0) with 5 dp corners.
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.card_more_designs_drawer_item, viewGroup, false);
            View gradientBorder = view.findViewById(R.id.gradient_border);
            float cornerRadius = AppHelpers.dpToPx(5.0f);
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{ContextCompat.getColor(context, R.color.riplAqua), ContextCompat.getColor(context, R.color.riplCobalt), ContextCompat.getColor(context, R.color.riplViolet), ContextCompat.getColor(context, R.color.riplMagenta), ContextCompat.getColor(context, R.color.riplAtlanticSalmon)});
            gradientDrawable.setShape(0);
            gradientDrawable.setCornerRadius(cornerRadius);
            gradientBorder.setBackground(gradientDrawable);
            viewHolder = new MoreDesignsViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.card_design_drawer_item, viewGroup, false);
            viewHolder = new DesignViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        viewHolder.getAdapterPosition();
        // Position 0 is the tile, which has no web view; any other position indexes templateIds at
        // position - 1.
        int adapterPosition = viewHolder.getAdapterPosition();
        if (!(adapterPosition == 0)) {
            String id = this.templateIds.get(adapterPosition - 1);
            DesignViewHolder holder = (DesignViewHolder) viewHolder;
            // A new web view and mediator are built on every attach because detach destroys the
            // previous ones.
            RiplResizingWebView riplResizingWebView = new RiplResizingWebView(holder.itemView.getContext(), null);
            holder.webView = riplResizingWebView;
            holder.webViewHolder.addView(riplResizingWebView);
            holder.editorMediator = new BaseEditorMediator(holder.webView.getWebView());
            GestureDetector gestureDetector = new GestureDetector(holder.webView.getContext(), new LongPressListener(holder));
            // The wrapper passes touches to the long-press detector and lets them continue, while
            // the inner web view's listener feeds the same detector, consumes the touch and turns
            // a quick release into performClick.
            holder.webView.setOnTouchListener(new GestureTouchListener(gestureDetector));
            holder.webView.setOnClickListener(new DesignClickListener2(holder));
            holder.webView.getWebView().setOnTouchListener(new VideoTouchListener(holder, gestureDetector));
            holder.webView.getWebView().setOnClickListener(new ItemClickListener2(holder));
            holder.templateId = id;
            EditorState editorState = AppState.instance.serverModel;
            // The card is marked when its id equals the server model's current page id; a null
            // server model compares against null and leaves it unmarked.
            holder.setDesignSelected(id.equals(editorState != null ? editorState.getCurrentPageId() : null));
            BaseEditorMediator mediator = holder.editorMediator;
            String templateId = holder.templateId;
            if (templateId != null) {
                // The template must be resolved before loadDesign runs.
                mediator.template = mediator.getDesign().getOrCreatePage(templateId);
            }
            holder.editorMediator.loadDesign();
            holder.webView.setContentDescription(StringUtils.newBuilder("design_").append(holder.templateId).toString());
            holder.selectedImageView.setContentDescription(StringUtils.newBuilder("design_").append(holder.templateId).append("_selected").toString());
            holder.selectedView.setContentDescription(StringUtils.newBuilder("design_").append(holder.templateId).append("_selected").toString());
            Design design = AppState.instance.getPageCache().getDesign(holder.templateId);
            holder.cornerLabel.updateForItem(design);
            EventCenter.registerReceiver(holder.syncReceiver, "com.fenlalio.android.mainTemplateStateSynced");
            // In delete mode every bound card's delete button is refreshed, including this newly
            // attached one.
            if (this.deleteMode) {
                updateDeleteButtons();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        viewHolder.getAdapterPosition();
        super.onViewDetachedFromWindow(viewHolder);
        // Tears down in order: stop listening for sync broadcasts, remove and stop the web view,
        // drop its listeners, destroy it, then unregister the mediator's watermark receiver and
        // clear its web view client and reference.
        if (viewHolder instanceof DesignViewHolder) {
            DesignViewHolder holder = (DesignViewHolder) viewHolder;
            EventCenter.unregisterReceiver(holder.syncReceiver);
            holder.webViewHolder.removeView(holder.webView);
            holder.webView.getWebView().stopLoading();
            holder.webView.setOnTouchListener(null);
            holder.webView.setOnClickListener(null);
            holder.webView.getWebView().setOnTouchListener(null);
            holder.webView.getWebView().setOnClickListener(null);
            holder.webView.getWebView().destroy();
            // The holder stays in boundHolders; selectDesign and updateDeleteButtons touch only
            // its marks and delete button, not webView.
            holder.webView = null;
            BaseEditorMediator mediator = holder.editorMediator;
            EventCenter.unregisterReceiver(mediator.watermarkReceiver);
            mediator.webView.setWebViewClient(null);
            mediator.webView = null;
        }
    }
}
