/*
 * Shows the choices of a ChoiceListModel as a vertical scrolling list and lets the user pick one
 * by scrolling it under the middle of the view. Rows are built once, on the item container's first
 * global layout. After that, the scroll listener keeps the model's selectedIndex on whichever row
 * spans the midpoint. Done applies a photo-template choice to the shared editor state, and More
 * sends one of three command broadcasts; both then pop the parent back stack. The model must be
 * assigned to assetPickerAdapter before onCreateView runs, because view setup and both listeners
 * read it.
 */
package app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.gson.JsonElement;
import com.fenlalio.android.R;
import com.fenlalio.android.views.CornerBanner;

import java.util.ArrayList;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;
import app.events.EventCenter;
import app.designs.CatalogFont;
import app.designs.CustomFontManager;
import app.editor.EditorState;
import app.engagement.EngagementList;
import app.state.AppState;
import app.template.ChoiceListModel;
import app.template.FontChoiceModel;
import app.template.PhotoTemplate;
import app.media.MediaUtils;

/**
 * Fragment to pick assets from the list
 */

public class AssetPickerFragment extends Fragment {
    public LinearLayout itemContainer;
    public ScrollView itemScrollView;
    /**
     * One-shot guard for finishWithIntent. It starts true and is cleared on the first call, so
     * later More taps send nothing.
     */
    public boolean autoScrollEnabled = true;

    /**
     * Runs on every scroll change and re-marks every row. Rows stack without overlap and each test
     * uses a half-open range, so at most one row carries the highlight and the "selected" tag.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            // Change the selected item based on the current scroll position
            float scroll_threshold = 5;
            float scroll_threshold_offset = itemScrollView.getHeight()/2f + scroll_threshold;
            // The probe point sits 5 px below the vertical middle of the visible area, in content
            // coordinates. With an 800 px tall view scrolled to 300, midpoint = 300 + 400 + 5 =
            // 705.
            float midpoint = itemScrollView.getScrollY() + scroll_threshold_offset;
            for(int i = 0; i < itemContainer.getChildCount(); i++) {
                // Get the item bounds, check if the scrolled point is contained (with offset)
                View thisItem = itemContainer.getChildAt(i);
                float drawMin = thisItem.getY();
                float drawMax = drawMin + thisItem.getHeight();
                // With midpoint 705, a row from 640 to 740 matches, but a row ending exactly at
                // 705 does not, so two touching rows never both match. If no row holds the point,
                // every row is cleared and selectedIndex keeps its last value.
                if(drawMin <= midpoint && drawMax > midpoint) {
                    // Highlight region + mark selection, remove from any others
                    thisItem.setBackgroundColor(AppState.instance.appContext.getResources().getColor(R.color.riplCobaltLighter, null));
                    thisItem.setTag("selected");
                    // This is the value the Done button reads later.
                    assetPickerAdapter.selectedIndex = i;
                } else {
                    thisItem.setBackgroundResource(0);
                    thisItem.setTag(null);
                }
            }
        }
    };

    public ChoiceListModel assetPickerAdapter;
    /**
     * Builds one row per choice. index counts choices in list order and is the key for getLabelAt,
     * getThumbnailUri and the row listeners.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Removed first because adding rows triggers further layout passes. Staying registered
            // would rebuild the list on each pass and duplicate every row.
            itemContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);

            int index = 0;
            // The cast assumes the model returns an ArrayList, and each element must be a JSON
            // object because getAsJsonObject is called on it.
            for (JsonElement element: (ArrayList<JsonElement>) assetPickerAdapter.getChoices()) {
                LinearLayout opt = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.asset_picker_item, itemContainer, false);
                TextView txt = opt.findViewById(R.id.assetpickeritem_text);
                JsonElement textElement = element.getAsJsonObject().get("text");
                // A choice without a "text" field gets an empty label instead of failing.
                txt.setText(textElement != null ? textElement.getAsString() : "");
                ImageView img = opt.findViewById(R.id.assetpickeritem_image);

                String label = assetPickerAdapter.getLabelAt(index);
                // A non-null label shows the corner banner in the primary colour, with the label
                // as its text.
                if (label != null) {
                    CornerBanner cornerBanner = opt.findViewById(R.id.corner_banner_background);
                    cornerBanner.setColor(getContext().getColor(R.color.colorPrimary));
                    cornerBanner.setVisibility(View.VISIBLE);

                    TextView cornerBannerText = opt.findViewById(R.id.corner_banner_label);
                    cornerBannerText.setText(label);
                    cornerBannerText.setVisibility(View.VISIBLE);
                }

                Uri thumbnail = assetPickerAdapter.getThumbnailUri(index);
                if (thumbnail != null) {
                    // Remote thumbnails load through Glide with the application context; local
                    // URIs are decoded directly by the ImageView.
                    if (MediaUtils.isRemoteUri(thumbnail)) {
                        Glide.with(AppState.instance.appContext)
                                .load(thumbnail)
                                .into(img);
                    } else {
                        img.setImageURI(thumbnail);
                    }
                } else {
                    // Check for a display font in the model
                    JsonElement fontElement = element.getAsJsonObject().get("display_font");
                    // With no thumbnail, a "display_font" name found in the font catalog replaces
                    // the image with a typeface sample and sets the row text in that font. An
                    // unknown name leaves the row unchanged.
                    if(fontElement != null) {
                        CustomFontManager fontManager = AppState.instance.getGroupModel();
                        String fontName = fontElement.getAsString();
                        CatalogFont font = CustomFontManager.getFont(fontName);
                        if(font != null) {
                            // Show the font sample, hide the image
                            img.setVisibility(View.GONE);
                            TextView font_sample = opt.findViewById(R.id.assetpickeritem_typeface);
                            font_sample.setTypeface(font.typeface);
                            txt.setTypeface(font.typeface);
                            // If the dialog already shows font sample replace
                            if (assetPickerAdapter instanceof FontChoiceModel) {
                                font_sample.setVisibility(View.GONE);
                            } else {
                                font_sample.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                // Clicking this item updates the selected item + menu
                opt.setOnClickListener(new SectionClickListener(AssetPickerFragment.this, opt, index));

                // Add to ui layout
                itemContainer.addView(opt);

                // Highlight selected item once it has been laid out
                if(index == assetPickerAdapter.selectedIndex) {
                    opt.getViewTreeObserver().addOnGlobalLayoutListener(new SectionLayoutListener(AssetPickerFragment.this, opt));
                }

                index += 1;
            }
        }
    };

    /**
     * Highlights a row and scrolls so the row's top edge lands at the vertical middle of the
     * scroll view. With an 800 px view and a row at y = 1200, scrollY = 1200 - 400 = 800. The
     * scroll listener's probe is then 800 + 405 = 1205, which is inside that row when the row is
     * taller than 5 px, so the same row stays selected.
     */
    public static void scrollToItem(AssetPickerFragment picker, LinearLayout opt, boolean animated) {
        opt.setBackgroundColor(AppState.instance.appContext.getResources().getColor(R.color.riplCobaltLighter, null));
        float halfHeight = picker.itemScrollView.getHeight() / 2f;
        int scrollY = (int)(opt.getY() - halfHeight);
        if(animated) {
            picker.itemScrollView.smoothScrollTo(0, scrollY);
        } else {
            picker.itemScrollView.scrollTo(0, scrollY);
        }
    }

    //region DIALOG

    public void dismiss() {
        // Both listeners are unhooked before the pop, so neither keeps running against this
        // fragment's views while it is torn down.
        if (getParentFragmentManager() != null) {
            itemContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            itemContainer.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);

            getParentFragmentManager().popBackStack();
        }
    }

    //endregion


    public AssetPickerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_assetpicker, container, false);

        itemContainer = rootView.findViewById(R.id.assetpicker_itemcontainer);
        // Rows are built from layoutListener rather than here, once the container has gone through
        // layout.
        itemContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        itemScrollView = rootView.findViewById(R.id.assetpicker_itemscrollview);
        itemScrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        // Leaving by Back skips dismiss, so the listener leaves the window's observer when the view does.
        itemScrollView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            }
        });

        // Set done action
        Button button = rootView.findViewById(R.id.assetpicker_done_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedIndex holds the row last chosen by scrolling or by a row click.
                ChoiceListModel model = assetPickerAdapter;
                final int selectedIndex = model.selectedIndex;
                // Only a PhotoTemplate choice changes editor state. Its photo paths replace the
                // asset list, mixModelChanged is broadcast, and element types 1 and 3 are
                // refreshed. Choices from other models only close the picker.
                if(model instanceof PhotoTemplate) {
                    ArrayList<String> assetPaths = ((PhotoTemplate)model).getPhotoPaths(selectedIndex);
                    EditorState serverModel = AppState.instance.serverModel;
                    (serverModel.assetList = new EngagementList()).setItems(assetPaths);
                    EventCenter.broadcast("mixModelChanged");
                    serverModel.refreshElementsOfType(1);
                    serverModel.refreshElementsOfType(3);
                }
                dismiss();
            }
        });

        // Pick button is used to show a submenu of custom user actions
        button = rootView.findViewById(R.id.assetpicker_more_button);
        // The More button is shown only for customized models, labelled with the model's pick
        // text. Otherwise it is GONE, so its click listener cannot fire.
        if (assetPickerAdapter.isCustomized()) {
            String buttonText = "More...";
            if (assetPickerAdapter != null) {
                if(assetPickerAdapter.isCustomized()) {
                    buttonText = assetPickerAdapter.getUserPickText();
                }
            }
            button.setText(buttonText);
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.assetpicker_more_button). setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonElement pickOption = assetPickerAdapter.getUserPickChoice();
                if (pickOption != null) {
                    // The choice's "type" picks one of three command broadcasts. Any other type,
                    // or a model with no pick choice, leaves the picker open.
                    String dialogAction = pickOption.getAsJsonObject().get("type").getAsString();
                    switch(dialogAction) {
                        case "pickFont":
                            // The font command carries the model's id under the font control id
                            // extra. The fontCatalogOpened event is logged with the pro-user flag
                            // before the picker closes.
                            Intent intent = new Intent("com.fenlalio.android.appCommandPickFonts");
                            intent.putExtra("com.fenlalio.android.fontControlId", assetPickerAdapter.getId());
                            AnalyticsTracker tracker = AppState.instance.getPostModel();
                            JSONObject props = new JSONObject();
                            AnalyticsTracker.putLong(props, "isRiplProUser", AnalyticsTracker.getProUserFlag().intValue());
                            tracker.logEventWithProperties("fontCatalogOpened", props);
                            finishWithIntent(intent);
                            break;
                        case "pickText":
                            intent = new Intent("com.fenlalio.android.appCommandEditModelText");
                            finishWithIntent(intent);
                            break;
                        case "pickPhoto":
                            finishWithIntent(new Intent("com.fenlalio.android.appCommandPickPhoto"));
                            break;
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Sent on every destruction, including leaving by Back, so listeners hear of a possible change
     * however the picker closed. It runs before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        // Let listeners know the choice may have changed
        Intent intent = new Intent("com.fenlalio.android.controlChoiceChanged");

        // Broadcast via LocalBroadcastManager
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        super.onDestroy();
    }

    /**
     * Sends the broadcast and closes only on the first call. Repeated taps before the pop
     * completes are ignored, because autoScrollEnabled is never set back to true.
     */
    public void finishWithIntent(Intent intent) {
        if(this.autoScrollEnabled) {
            this.autoScrollEnabled = false;
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            dismiss();
        }
    }

}
