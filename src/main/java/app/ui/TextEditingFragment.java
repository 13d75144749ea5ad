/*
 * Edits the text captions of the current design in a popover with two tabs. The global tab lists
 * captions whose item reports isSelected, and the slide tab lists the rest. Captions come first
 * from the command in the fragment arguments and later from ControlsChangedReceiver broadcasts,
 * and setCaptions reconciles each list with one ContextualTextEditRow per shown caption. Row
 * callbacks (stylize, duplicate, trash, focus, done) become EventCenter broadcasts plus a delayed
 * layout-refresh request, and styling swaps the edit panel for a text properties panel.
 * currentMode is the shared state: selectTab sets it and re-runs setCaptions, which filters by it.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ContextualTextEditRow;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.dialog.TwoButtonDialog;
import app.editor.EditorState;
import app.events.EventCenter;
import app.ripl.helpers.AppHelpers;
import app.listeners.ActivityClickActionDispatcher;
import app.listeners.ClickActionDispatcher;
import app.social.ExtraCaptionController;
import app.social.ServerCommandUri;
import app.social.SocialItem;
import app.social.TextItem;
import app.state.AppState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class TextEditingFragment extends Fragment implements ContextualTextEditRow.Delegate, OnCloseRequestListener {
    /**
     * These are the values of currentMode. The default 0 means a new fragment filters as global
     * until selectTab runs.
     */
    private static final int MODE_CAPTION_GLOBAL = 0;
    private static final int MODE_CAPTION_SLIDE = 1;

    /**
     * Created with the fragment but registered only in onCreateView and unregistered in onDestroy.
     */
    public final ControlsChangedReceiver changeReceiver = new ControlsChangedReceiver(this);

    public LinearLayout inputsContainer;
    public Button addButton;
    public View editPanel;

    public ConstraintLayout rootLayout;

    /**
     * Holds one row per caption shown in the current tab. setCaptions replaces it with a fresh
     * list each time it runs.
     */
    public ArrayList<ContextualTextEditRow> editors;
    public View tabs;
    public View globalTab;
    public View slideTab;
    public TextView globalTabTitle;
    public TextView slideTabTitle;
    public View globalTabUnderline;
    public View slideTabUnderline;
    public View propertiesContainer;

    /**
     * The last full list passed to setCaptions, not filtered by tab, so selectTab can refilter it
     * for the other mode.
     */
    public ArrayList<SocialItem> captions;
    public ExtraCaptionController captionModel;

    public int currentMode;

    public TextView noTextLabel;

    /**
     * Keeps only the transaction from the most recent showPropertiesTab call that created a
     * fragment.
     */
    public FragmentTransaction transaction;
    public TextPropertiesFragment propertiesFragment;

    public ScrollView captionsScrollView;

    /**
     * Rebuilds the caption list whenever page controls change. It holds the fragment through a
     * WeakReference, so the registration alone does not keep the fragment reachable, and
     * broadcasts are ignored once the fragment is gone.
     */
    public static final class ControlsChangedReceiver extends BroadcastReceiver {
        public final WeakReference<TextEditingFragment> owner;

        public ControlsChangedReceiver(TextEditingFragment key) {
            this.owner = new WeakReference<TextEditingFragment>(key);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            TextEditingFragment dialog = owner.get();
            if (dialog != null) {
                if ("mixModelCurrentPageControlsChanged".equals(action)) {
                    // Only elements whose data has controlType "text" become captions; every other
                    // element on the page is dropped.
                    ArrayList<TextItem> items = AppState.instance.serverModel.elements;
                    ArrayList<SocialItem> extraTextItems = new ArrayList<SocialItem>();

                    for (TextItem item : items) {
                        String type = JsonUtils.getString(item.data, "controlType");
                        if ("text".equals(type)) {
                            extraTextItems.add(item);
                        }
                    }

                    dialog.setCaptions(extraTextItems);
                }
            }
        }
    }

    /**
     * Two captions match when their ids are equal and, if the first has a non-null value, the
     * values are equal too. A null value on the first acts as a wildcard: ids "a"/"a" with values
     * null/"x" match, but values "x"/"y" do not. The argument order therefore matters, and the
     * first caption's id must be non-null.
     */
    public boolean isSameCaption(SocialItem first, SocialItem second) {
        String bId = second.getId();
        String bEditorId = second.getValue();
        String aId = first.getId();
        String aEditorId = first.getValue();

        boolean nullCheck = aEditorId == null;
        boolean contentEquals = aId.equals(bId);

        return contentEquals && (nullCheck || aEditorId.equals(bEditorId));
    }

    /**
     * Hides the soft keyboard and, unless the properties panel is open, restores the full caption
     * list. It then broadcasts that no text field has focus.
     */
    public void notifyTextFocusLost() {
        InputMethodManager imm = (InputMethodManager) AppState.instance.appContext
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        if (propertiesContainer.getVisibility() != View.VISIBLE) {
            updateCaptionsVisibility(false);
        }

        Bundle args = new Bundle();
        args.putBoolean("textFieldHasFocus", false);
        EventCenter.sendWithExtras(args, "text_focus_changed");
    }

    /**
     * Asks for a layout refresh after a delay: 200 ms on Android 10 (Q) and later, 1000 ms on
     * older versions. Each call posts its own request, so three quick calls produce three
     * broadcasts.
     */
    public void requestLayoutRefresh() {
        int delay = 200;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            delay = 1000;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                EventCenter.broadcast("requestLayoutDesignWebView");
            }
        }, delay);
    }

    /**
     * Adds the properties fragment only when none exists; while propertiesFragment is non-null,
     * further calls do nothing. The field is set at once even though commit() applies the
     * transaction asynchronously.
     */
    public void showPropertiesTab() {
        if (propertiesFragment == null) {
            transaction = getParentFragmentManager().beginTransaction();
            propertiesFragment = new TextPropertiesFragment();
            propertiesFragment.editorHelper = this;
            transaction.replace(R.id.textPropertiesTabsContainer, propertiesFragment);
            transaction.commit();
        }
    }

    /**
     * Undoes showPropertiesTab. It hides the panel, removes the fragment and nulls the field so
     * the next show creates a fresh one, then shows the edit panel again.
     */
    public void hidePropertiesTab() {
        propertiesContainer.setVisibility(View.GONE);
        if (propertiesFragment != null) {
            getParentFragmentManager().beginTransaction().remove(propertiesFragment).commit();
            propertiesFragment = null;
        }
        editPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Styles the chosen tab as active (bold, cobalt, underline visible) and the other as inactive.
     * It also switches the empty-state and add-button texts, then refilters the stored captions
     * for the new mode.
     */
    public void selectTab(boolean global) {
        if (global) {
            globalTabTitle.setTypeface(Typeface.DEFAULT_BOLD);
            globalTabTitle.setTextColor(getResources().getColor(R.color.riplCobalt, null));
            globalTabUnderline.setVisibility(View.VISIBLE);

            slideTabTitle.setTypeface(Typeface.DEFAULT);
            slideTabTitle.setTextColor(getResources().getColor(R.color.riplCharcoal, null));
            slideTabUnderline.setVisibility(View.INVISIBLE);
            // Must be set before the setCaptions call below, which filters by it.
            currentMode = MODE_CAPTION_GLOBAL;

            noTextLabel.setText(R.string.no_global_text);
            addButton.setText(R.string.add_global_text_box_button_title);
        } else {
            slideTabTitle.setTypeface(Typeface.DEFAULT_BOLD);
            slideTabTitle.setTextColor(getResources().getColor(R.color.riplCobalt, null));
            slideTabUnderline.setVisibility(View.VISIBLE);

            globalTabTitle.setTypeface(Typeface.DEFAULT);
            globalTabTitle.setTextColor(getResources().getColor(R.color.riplCharcoal, null));
            globalTabUnderline.setVisibility(View.INVISIBLE);
            currentMode = MODE_CAPTION_SLIDE;

            noTextLabel.setText(R.string.no_slide_text);
            addButton.setText(R.string.add_slide_text_box_button_title);
        }

        setCaptions(captions);
    }

    /**
     * With an editor focused, the list collapses to that row alone: other rows, the add button and
     * the tabs are hidden, and the scroll view wraps its content. Otherwise every row and the tabs
     * come back, and the scroll view is fixed at 250 dp.
     */
    public void updateCaptionsVisibility(boolean hasEditorFocus) {
        if (hasEditorFocus) {
            for (ContextualTextEditRow row : editors) {
                if (!row.hasFocus()) {
                    row.setVisibility(View.GONE);
                }
            }
            addButton.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);

            ViewGroup.LayoutParams captionScrollViewLayoutParams = captionsScrollView.getLayoutParams();
            captionScrollViewLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            captionsScrollView.setLayoutParams(captionScrollViewLayoutParams);
        } else {
            for (ContextualTextEditRow row : editors) {
                row.setVisibility(View.VISIBLE);
            }
            // The add button needs both the command parameter equal to "true" and fewer than
            // MAX_ITEMS captions. The captions are counted by getAllItems, not by the rows
            // currently shown.
            if ("true".equals(captionModel.command.getParam("displayAddExtraCaptionButton"))) {
                if (captionModel.getAllItems().size() < ExtraCaptionController.MAX_ITEMS) {
                    addButton.setVisibility(View.VISIBLE);
                } else {
                    addButton.setVisibility(View.GONE);
                }
            } else {
                addButton.setVisibility(View.GONE);
            }

            tabs.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams captionScrollViewLayoutParams = captionsScrollView.getLayoutParams();
            // dpToPx converts 250 dp to pixels, and the cast drops any fraction.
            captionScrollViewLayoutParams.height = (int) AppHelpers.dpToPx(250.0F);
            captionsScrollView.setLayoutParams(captionScrollViewLayoutParams);
        }
    }

    /**
     * Does nothing when arguments are null. Otherwise it builds the caption controller from the
     * stored command, shows its visible items, and picks a tab from the first enabled caption. It
     * then scrolls to the first enabled row after 200 ms and closes the properties panel.
     */
    public void restoreFromArguments(Bundle arguments) {
        if (arguments != null) {
            ServerCommandUri command = (ServerCommandUri) arguments.get("com.fenlalio.android.appCommandModel");
            captionModel = new ExtraCaptionController(command);
            ArrayList<SocialItem> captions = captionModel.getVisibleItems();

            setCaptions(captions);
            SocialItem firstSelectedCaption = null;

            for (SocialItem caption : captions) {
                if (caption.isEnabled()) {
                    firstSelectedCaption = caption;
                    break;
                }
            }
            // With no enabled caption, or a first enabled caption that is not selected, the slide
            // tab is chosen.
            if (firstSelectedCaption != null && firstSelectedCaption.isSelected()) {
                selectTab(true);
            } else {
                selectTab(false);
            }

            ContextualTextEditRow focusedEditor = null;
            // This runs after selectTab, so only rows of the tab just chosen are searched.
            for (ContextualTextEditRow editTextRow : editors) {
                if (editTextRow.getTextModel().isEnabled()) {
                    focusedEditor = editTextRow;
                    break;
                }
            }
            if (focusedEditor != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new ScrollToOffsetRunnable(this, focusedEditor), 200L);
            }

            // The keyboard and focus reset happen only when the controller has at least one
            // caption.
            if (captionModel.getAllItems() != null && captionModel.getAllItems().size() > 0) {
                notifyTextFocusLost();
            }
            hidePropertiesTab();
        }
    }

    /**
     * Reconciles the rows with the captions of the current mode. A row matching a caption through
     * isSameCaption takes the new item, an unmatched caption gets a new row with its text, and a
     * row with no caption is removed from the container. The whole unfiltered list is stored in
     * captions for later refiltering.
     */
    public void setCaptions(ArrayList<SocialItem> items) {
        this.captions = items;

        ArrayList<SocialItem> filteredExtraTextItems = new ArrayList<SocialItem>();
        for (SocialItem itemFiltering : items) {
            // Global mode keeps selected items and slide mode keeps the rest, so each item appears
            // in exactly one tab.
            if (itemFiltering.isSelected() && currentMode == MODE_CAPTION_GLOBAL) {
                filteredExtraTextItems.add(itemFiltering);
            }

            if (!itemFiltering.isSelected() && currentMode == MODE_CAPTION_SLIDE) {
                filteredExtraTextItems.add(itemFiltering);
            }
        }

        for (SocialItem captionModelFiltered : filteredExtraTextItems) {
            ContextualTextEditRow existing = null;
            for (ContextualTextEditRow editor : editors) {
                if (isSameCaption(captionModelFiltered, editor.getTextModel())) {
                    existing = editor;
                    break;
                }
            }

            if (existing != null) {
                // Only the model is swapped; the row keeps its current text, so text being typed
                // is not overwritten by an update.
                existing.textModel = captionModelFiltered;
                existing.updateButtonVisibility();
            } else {
                ContextualTextEditRow row = new ContextualTextEditRow(getContext());
                row.setDelegate(this);
                row.textModel = captionModelFiltered;
                String text = captionModelFiltered.getText();
                row.editText.setText(text);
                // The watcher is attached after setText, so setting the initial text does not
                // trigger it.
                row.editText.addTextChangedListener(row.textWatcher);
                row.updateButtonVisibility();

                editors.add(row);

                inputsContainer.addView(row);
            }
        }

        // Remove all editors that no longer exist
        ArrayList<ContextualTextEditRow> prunedEditors = new ArrayList<ContextualTextEditRow>();
        for (ContextualTextEditRow editor : editors) {
            boolean exists = false;
            for (SocialItem model : filteredExtraTextItems) {
                if (isSameCaption(model, editor.getTextModel())) {
                    exists = true;
                    break;
                }
            }
            if (exists) {
                prunedEditors.add(editor);
            } else {
                // Clears the row's children before detaching the row from the container.
                editor.removeAllViews();
                inputsContainer.removeView(editor);
            }
        }
        editors = prunedEditors;
        // The empty-state label shows only when the current tab has no captions.
        noTextLabel.setVisibility(filteredExtraTextItems.size() == 0 ? View.VISIBLE : View.GONE);

        // This is skipped while the properties panel is visible, so the layout stays as styling
        // left it.
        if (propertiesContainer.getVisibility() != View.VISIBLE) updateCaptionsVisibility(hasEditorFocus());
    }

    /**
     * Switches from editing to styling. It drops focus, opens the properties panel in place of the
     * edit panel, and stores item in the shared editor state before asking the properties fragment
     * for the element's properties.
     */
    @Override
    public void onStylizeText(SocialItem item) {
        notifyTextFocusLost();
        propertiesContainer.setVisibility(View.VISIBLE);
        showPropertiesTab();

        editPanel.setVisibility(View.GONE);

        EditorState serverModel = AppState.instance.serverModel;
        // Clearing styleSettings first means no settings from an earlier item remain in the shared
        // state when item is set.
        serverModel.styleSettings = null;
        serverModel.textChangeData = item;
        // propertiesFragment is non-null here because showPropertiesTab just created it if it was
        // missing, even if its commit is still pending.
        propertiesFragment.sendRequestElementProperties();
        serverModel.broadcastEditTextChange();
        requestLayoutRefresh();
    }

    /**
     * Clears row focus and the keyboard, then broadcasts a duplicate request that carries the
     * item's options. No row is added here; rows change only through setCaptions.
     */
    @Override
    public void onDuplicate(SocialItem item) {
        if (hasEditorFocus()) {
            clearEditorFocus();
        }

        notifyTextFocusLost();

        requestLayoutRefresh();

        Bundle args = new Bundle();
        args.putSerializable("com.fenlalio.android.editTextChangeJson", item.getOptions());
        Intent intent = new Intent("com.fenlalio.android.duplicateText");
        intent.putExtras(args);
        EventCenter.sendBroadcast(intent);
    }

    /**
     * Closing the properties panel brings back the edit panel and requests a layout refresh.
     */
    @Override
    public void onCloseRequested() {
        notifyTextFocusLost();
        hidePropertiesTab();
        requestLayoutRefresh();
    }

    /**
     * Rows report focus changes here. The list collapses or expands only while the properties
     * panel is hidden, but the focus broadcast and the layout refresh are sent every time.
     */
    @Override
    public void onEditFocusChanged(boolean hasFocus) {
        if (propertiesContainer.getVisibility() != View.VISIBLE) updateCaptionsVisibility(hasFocus);

        Bundle args = new Bundle();
        args.putBoolean("textFieldHasFocus", hasFocus);
        EventCenter.sendWithExtras(args, "text_focus_changed");
        requestLayoutRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_foundation_text_editing_popover, container, false);

        editPanel = rootLayout.findViewById(R.id.edit_text_panel);
        inputsContainer = rootLayout.findViewById(R.id.edit_text_inputs_container);
        propertiesContainer = rootLayout.findViewById(R.id.textPropertiesTabsContainer);

        // This list must exist before restoreFromArguments calls setCaptions.
        editors = new ArrayList<ContextualTextEditRow>();

        captionsScrollView = rootLayout.findViewById(R.id.captions_scrollview);

        // Registered before restoreFromArguments, so control changes broadcast after this point
        // reach setCaptions.
        EventCenter.registerReceiver(changeReceiver, "mixModelCurrentPageControlsChanged");

        tabs = rootLayout.findViewById(R.id.tabs);
        globalTab = rootLayout.findViewById(R.id.global_tab);
        slideTab = rootLayout.findViewById(R.id.slide_tab);
        globalTabTitle = globalTab.findViewById(R.id.global_tab_title);
        slideTabTitle = slideTab.findViewById(R.id.slide_tab_title);
        globalTabUnderline = globalTab.findViewById(R.id.global_tab_underline);
        slideTabUnderline = slideTab.findViewById(R.id.slide_tab_underline);
        noTextLabel = rootLayout.findViewById(R.id.no_text_label);

        globalTab.setOnClickListener(new EnableOnClickListener(this));
        slideTab.setOnClickListener(new DisableOnClickListener(this));

        Button doneButton = rootLayout.findViewById(R.id.text_editing_popover_done_button);
        doneButton.setOnClickListener(new ClickActionDispatcher(this, 2));

        addButton = rootLayout.findViewById(R.id.add_text_box);
        addButton.setOnClickListener(new ActivityClickActionDispatcher(this, 3));

        // The properties fragment is added here, and restoreFromArguments removes it again through
        // hidePropertiesTab whenever arguments are present.
        showPropertiesTab();

        restoreFromArguments(getArguments());

        SocialItem firstSelectedCaption = null;

        // Select appropriate tab by default (Slide vs Global)
        for (SocialItem caption : captions) {
            if (caption.isEnabled()) {
                firstSelectedCaption = caption;
                break;
            }
        }
        // The tab is chosen again here only when no caption is enabled, and then the global tab
        // wins if any caption is selected. For example, captions [selected, disabled] and
        // [unselected, disabled] get the slide tab in restoreFromArguments and then the global tab
        // here.
        if (firstSelectedCaption == null) {
            boolean selected = false;
            for (SocialItem caption : captions) {
                if (caption.isSelected()) {
                    selected = true;
                    break;
                }
            }
            if (selected) {
                selectTab(true);
            } else {
                selectTab(false);
            }
        }

        return rootLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventCenter.unregisterReceiver(changeReceiver);
    }

    /**
     * Clears focus from any row before hiding the keyboard and requesting a refresh.
     */
    @Override
    public void onDone() {
        if (hasEditorFocus()) {
            clearEditorFocus();
        }

        notifyTextFocusLost();
        requestLayoutRefresh();
    }

    /**
     * A caption with null or empty text goes straight to removeCaption. Any other text first shows
     * a yes/no dialog whose listener removes the caption only on confirm.
     */
    @Override
    public void onTrash(SocialItem item) {
        if (item != null && item.getText() == null || "".equals(item.getText())) {
            removeCaption(item);
        } else {
            TwoButtonDialog dialog = new TwoButtonDialog();
            dialog.setContent(getResources().getString(R.string.edit_text_remove_caption_dialog_text), null,
                getResources().getString(R.string.dialog_yes), getResources().getString(R.string.dialog_no),
                new RemoveCaptionDialogListener(this, item));
            dialog.show(getParentFragmentManager(), null);
        }
    }

    /**
     * Logs the removal, drops focus, and broadcasts a removal request carrying the item's options.
     * The row itself stays until a later setCaptions call no longer includes the caption.
     */
    public void removeCaption(SocialItem item) {
        new AnalyticsTracker().trackPostEvent(AppState.instance.serverModel, "extraCaptionRemoved", null);

        notifyTextFocusLost();

        Bundle args = new Bundle();
        args.putSerializable("com.fenlalio.android.editTextChangeJson", item.getOptions());
        Intent intent = new Intent("com.fenlalio.android.requestRemoveExtraCaption");
        intent.putExtras(args);
        EventCenter.sendBroadcast(intent);
    }

    /**
     * hasFocus on a row is true when the row or any view inside it has focus. Only those rows get
     * clearFocus.
     */
    public void clearEditorFocus() {
        for (ContextualTextEditRow v : editors) {
            if (v.hasFocus()) {
                v.clearFocus();
            }
        }
    }

    /**
     * True when any current row, or a view inside it, holds focus; false when there are no rows.
     */
    public boolean hasEditorFocus() {
        for (ContextualTextEditRow v : editors) {
            if (v.hasFocus()) {
                return true;
            }
        }
        return false;
    }
}
