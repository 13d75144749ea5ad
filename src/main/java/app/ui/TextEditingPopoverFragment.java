/*
 * Popover for editing caption text, with one ContextualTextEditRow per caption item in
 * inputsContainer and a TextPropertiesFragment styling tab that takes the place of the text panel.
 * The arguments carry a ServerCommandUri, which restoreState wraps in an ExtraCaptionController. A
 * weakly held receiver rebuilds the rows from the selected text element, or from the visible
 * items, whenever "mixModelCurrentPageControlsChanged" arrives. Row focus decides which rows and
 * buttons show and is broadcast as "text_focus_changed". Most actions end with
 * scheduleLayoutRefresh, which asks the design web view to lay out again after a delay.
 */
package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ContextualTextEditRow;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.dialog.TwoButtonDialog;
import app.editor.EditorState;
import app.events.EventCenter;
import app.listeners.ActionClickListener2;
import app.listeners.SwitchClickListener;
import app.social.ExtraCaptionController;
import app.social.ServerCommandUri;
import app.social.SocialItem;
import app.social.TextItem;
import app.state.AppState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class TextEditingPopoverFragment extends Fragment implements ContextualTextEditRow.Delegate, OnCloseRequestListener {

    public LinearLayout popoverRoot;
    public View tabsContainer;
    public View textPanel;
    public Button addCaptionButton;
    public LinearLayout inputsContainer;

    /**
     * Holds the last transaction begun by showTabsFragment; hideTabsFragment uses a transaction of
     * its own.
     */
    public FragmentTransaction transaction;
    /**
     * Null whenever the styling tab is not attached; showTabsFragment creates it and
     * hideTabsFragment clears it.
     */
    public TextPropertiesFragment tabsFragment;

    /**
     * Set only by restoreState from non-null arguments; setControlsVisible and the receiver both
     * read it.
     */
    public ExtraCaptionController captionModel;
    /**
     * Rows in the order they were added to inputsContainer; updateControls keeps the list and the
     * container in step.
     */
    public ArrayList<ContextualTextEditRow> controls;
    public final TextEditingReceiver receiver = new TextEditingReceiver(this);

    public static final int UNSET_ID = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        popoverRoot = (LinearLayout) inflater.inflate(R.layout.fragment_context_text_editing_popover, container, false);
        textPanel = popoverRoot.findViewById(R.id.edit_text_panel);
        inputsContainer = popoverRoot.findViewById(R.id.edit_text_inputs_container);
        tabsContainer = popoverRoot.findViewById(R.id.textPropertiesTabsContainer);

        // controls must exist before restoreState, which fills it through updateControls.
        controls = new ArrayList<>();

        EventCenter.registerReceiver(receiver, "mixModelCurrentPageControlsChanged");

        Button doneButton = popoverRoot.findViewById(R.id.text_editing_popover_done_button);

        doneButton.setOnClickListener(new ActionClickListener2(this, 4));

        addCaptionButton = popoverRoot.findViewById(R.id.add_text_box);
        addCaptionButton.setOnClickListener(new SwitchClickListener(this, 2));

        // The tabs fragment is set up first, and restoreState removes it again when arguments are
        // present, leaving the text panel showing.
        showTabsFragment();
        restoreState(getArguments());

        return popoverRoot;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventCenter.unregisterReceiver(receiver);
    }

    public final void scheduleLayoutRefresh() {
        int delay;
        // Versions below API 29 wait 1000 ms before asking for a relayout, and later versions wait
        // 200 ms.
        if (Build.VERSION.SDK_INT < 29) {
            delay = 1000;
        } else {
            delay = 200;
        }

        // Each call posts its own delayed broadcast on the main thread and earlier posts are not
        // cancelled, so quick successive calls produce several relayout requests.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventCenter.broadcast("requestLayoutDesignWebView");
            }
        }, delay);
    }

    public final void showTabsFragment() {
        // Only one tabs fragment exists at a time, so a call while one is attached does nothing;
        // making tabsContainer visible is left to the caller.
        if (tabsFragment == null) {
            transaction = getParentFragmentManager().beginTransaction();
            tabsFragment = new TextPropertiesFragment();
            // editorHelper links the tab back to this popover.
            tabsFragment.editorHelper = this;
            transaction.replace(R.id.textPropertiesTabsContainer, tabsFragment);
            transaction.commit();
        }
    }

    public final void hideTabsFragment() {
        tabsContainer.setVisibility(View.GONE);

        // Clearing tabsFragment lets the next showTabsFragment build a fresh one.
        Fragment fragment = tabsFragment;
        if (fragment != null) {
            getParentFragmentManager().beginTransaction().remove(fragment).commit();

            tabsFragment = null;
        }
        textPanel.setVisibility(View.VISIBLE);
    }

    public final void setControlsVisible(boolean isTyping) {
        // While typing, only the focused row stays visible and the add button hides; with three
        // rows and the second focused, rows one and three go GONE.
        if (isTyping) {
            for (ContextualTextEditRow row : controls) {
                if (!row.hasFocus()) {
                    row.setVisibility(View.GONE);
                }
            }
            addCaptionButton.setVisibility(View.GONE);
        } else {
            for (ContextualTextEditRow row : controls) {
                row.setVisibility(View.VISIBLE);
            }
            // The add button needs both the command's displayAddExtraCaptionButton param equal to
            // "true" and fewer items than ExtraCaptionController.MAX_ITEMS; reaching the limit
            // hides it.
            boolean canShowExtraCaptionButton = "true".equals(captionModel.command.getParam("displayAddExtraCaptionButton")) &&
                    captionModel.getAllItems().size() < ExtraCaptionController.MAX_ITEMS;
            if (canShowExtraCaptionButton) {
                addCaptionButton.setVisibility(View.VISIBLE);
            } else {
                addCaptionButton.setVisibility(View.GONE);
            }
        }
    }

    public final void restoreState(Bundle bundle) {
        if (bundle != null) {
            // The command is stored serialized under the app command model key; a missing key
            // hands a null command to the controller.
            ServerCommandUri command = (ServerCommandUri) bundle.get("com.fenlalio.android.appCommandModel");
            this.captionModel = new ExtraCaptionController(command);
            this.updateControls(captionModel.getVisibleItems());

            // When any caption exists, editing starts dismissed, with the keyboard hidden and
            // focus-off broadcast.
            if (this.captionModel.getAllItems() != null && this.captionModel.getAllItems().size() > 0) {
                dismissEditing();
            }

            // restoreState always ends with the tabs removed and the text panel shown.
            hideTabsFragment();
        }
    }

    public final void updateControls(ArrayList<SocialItem> models) {
        ContextualTextEditRow foundRow;

        // First pass: for each incoming item, reuse the row whose model matches it, or build a new
        // row.
        if (models != null) {
            for (SocialItem model : models) {
                Iterator<ContextualTextEditRow> it = controls.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        foundRow = null;
                        break;
                    }
                    foundRow = it.next();
                    if (isSameCaption(model, foundRow.getTextModel())) {
                        break;
                    }
                }
                if (foundRow != null) {
                    // A reused row keeps the text already in its field and only gets the new
                    // model.
                    foundRow.textModel = model;
                    foundRow.updateButtonVisibility();
                } else {
                    ContextualTextEditRow editRow = new ContextualTextEditRow(getContext());
                    editRow.setDelegate(this);
                    editRow.textModel = model;
                    String text = model.getText();
                    // The text is set before the row's own watcher is attached, so filling in the
                    // initial text does not fire it.
                    editRow.editText.setText(text);
                    editRow.editText.addTextChangedListener(editRow.textWatcher);
                    editRow.updateButtonVisibility();
                    this.controls.add(editRow);
                    inputsContainer.addView(editRow);
                }
            }
            // Second pass: keep only the rows that match some incoming item, in their current
            // order, and detach the rest. With rows for ids A and B and items A and C, A is
            // reused, C is added and B is removed, leaving controls as [A, C].
            ArrayList<ContextualTextEditRow> keptRows = new ArrayList<>();
            Iterator<ContextualTextEditRow> rowIterator = controls.iterator();
            while (rowIterator.hasNext()) {
                ContextualTextEditRow row = rowIterator.next();
                Iterator<SocialItem> modelIterator = models.iterator();
                boolean found = false;
                while (true) {
                    if (!modelIterator.hasNext()) {
                        break;
                    }
                    SocialItem model = modelIterator.next();
                    if (isSameCaption(model, row.getTextModel())) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    keptRows.add(row);
                } else {
                    row.removeAllViews();
                    inputsContainer.removeView(row);
                }
            }
            this.controls = keptRows;
        }
        // Visibility is adjusted only while the styling tab is hidden: typing mode if any row has
        // focus, otherwise all rows shown. This step also runs when models is null.
        if (this.tabsContainer.getVisibility() != View.VISIBLE) {
            Iterator<ContextualTextEditRow> rowIterator = controls.iterator();
            while (true) {
                if (rowIterator.hasNext()) {
                    if (rowIterator.next().hasFocus()) {
                        setControlsVisible(true);
                        break;
                    }
                } else {
                    setControlsVisible(false);
                    break;
                }
            }
        }
    }

    public static final class TextEditingReceiver extends BroadcastReceiver {
        public final WeakReference<TextEditingPopoverFragment> fragmentRef;

        public TextEditingReceiver(TextEditingPopoverFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TextEditingPopoverFragment fragment = fragmentRef.get();

            if (fragment != null) {
                if ("mixModelCurrentPageControlsChanged".equals(action)) {
                    ArrayList<SocialItem> items;
                    // The first selected element whose controlType is "text" becomes the only row;
                    // with none selected, the controller's visible items are used.
                    Iterator<TextItem> elementsIterator = AppState.instance.serverModel.elements.iterator();
                    while (true) {
                        if (!elementsIterator.hasNext()) {
                            items = fragment.captionModel.getVisibleItems();
                            break;
                        }
                        TextItem element = elementsIterator.next();
                        if ("text".equals(JsonUtils.getString(element.data, "controlType"))) {
                            if (element.isSelected()) {
                                items = new ArrayList<>();
                                items.add(element);
                                break;
                            }
                        }
                    }
                    fragment.updateControls(items);
                }
            }
        }
    }

    // A caption without a value matches any caption with the same id.
    public final boolean isSameCaption(SocialItem lhs, SocialItem rhs) {
        String lhsValue = lhs.getValue();
        // Only lhs's value acts as a wildcard: lhs value "x" against rhs value null fails because
        // "x".equals(null) is false, while lhs null against rhs "x" matches on id alone.
        return lhs.getId().equals(rhs.getId()) && (lhsValue == null || lhsValue.equals(rhs.getValue()));
    }

    @Override
    public final void onDuplicate(final SocialItem textModel) {

    }

    @Override
    public final void onTrash(final SocialItem textModel) {
        // Missing or empty text is removed without asking; otherwise a yes/no dialog appears, and
        // RemoveCaptionCallback calls removeCaption on yes.
        if (textModel != null && textModel.getText() == null || "".equals(textModel.getText())) {
            removeCaption(textModel);
        } else {
            TwoButtonDialog twoButtonDialog = new TwoButtonDialog();
            twoButtonDialog.setContent(
                    getResources().getString(R.string.edit_text_remove_caption_dialog_text),
                    null,
                    getResources().getString(R.string.dialog_yes),
                    getResources().getString(R.string.dialog_no),
                    new RemoveCaptionCallback(this, textModel)
            );
            twoButtonDialog.show(getParentFragmentManager(), null);
        }
    }

    @Override
    public final void onStylizeText(SocialItem textModel) {
        // dismissEditing runs while tabsContainer is still hidden, so the rows are reset before
        // the panel switches to the styling tab.
        dismissEditing();

        tabsContainer.setVisibility(View.VISIBLE);
        showTabsFragment();
        textPanel.setVisibility(View.GONE);

        // styleSettings is cleared and textChangeData set before the tab requests element
        // properties and the edit-text change is broadcast.
        AppState.instance.serverModel.styleSettings = null;
        AppState.instance.serverModel.textChangeData = textModel;
        tabsFragment.sendRequestElementProperties();
        AppState.instance.serverModel.broadcastEditTextChange();
        scheduleLayoutRefresh();
    }

    @Override
    public final void onDone() {
        boolean isEditing = false;
        // Focus is cleared from every focused row before dismissEditing and the relayout request
        // run.
        Iterator<ContextualTextEditRow> it = controls.iterator();
        while (true) {
            if (it.hasNext()) {
                if (it.next().hasFocus()) {
                    isEditing = true;
                    break;
                }
            } else {
                break;
            }
        }
        if (isEditing) {
            for (ContextualTextEditRow row : controls) {
                if (row.hasFocus()) {
                    row.clearFocus();
                }
            }
        }
        dismissEditing();
        scheduleLayoutRefresh();
    }

    public final void dismissEditing() {
        ((InputMethodManager) AppState.instance.appContext.getSystemService("input_method")).hideSoftInputFromWindow(popoverRoot.getWindowToken(), 0);
        // Rows are reset only while the styling tab is hidden, but focus-off is broadcast either
        // way.
        if (tabsContainer.getVisibility() != View.VISIBLE) {
            setControlsVisible(false);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("textFieldHasFocus", false);
        EventCenter.sendWithExtras(bundle, "text_focus_changed");
    }

    @Override
    public final void onEditFocusChanged(boolean hasFocus) {

        // Same visibility rule as dismissEditing, but it uses the new focus state and does not
        // hide the keyboard.
        if (tabsContainer.getVisibility() != View.VISIBLE) {
            setControlsVisible(hasFocus);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("textFieldHasFocus", hasFocus);
        EventCenter.sendWithExtras(bundle, "text_focus_changed");
        scheduleLayoutRefresh();
    }

    @Override
    public final void onCloseRequested() {
        // Closing leaves the keyboard hidden, the tabs removed and the text panel shown, then
        // requests a relayout.
        dismissEditing();
        hideTabsFragment();
        scheduleLayoutRefresh();
    }

    /**
     * Only tracks the event, hides the keyboard and sends the caption's change JSON. The removal
     * happens wherever "com.fenlalio.android.requestRemoveExtraCaption" is handled.
     */
    public final void removeCaption(SocialItem textModel) {
        final EditorState model = AppState.instance.serverModel;
        final AnalyticsTracker tracker = new AnalyticsTracker();

        // The removal is tracked against the current server model with no extra properties before
        // anything else happens.
        tracker.trackPostEvent(model, "extraCaptionRemoved", null);
        dismissEditing();

        Bundle bundle = new Bundle();
        bundle.putSerializable("com.fenlalio.android.editTextChangeJson", textModel.getOptions());
        Intent intent = new Intent("com.fenlalio.android.requestRemoveExtraCaption");
        intent.putExtras(bundle);
        EventCenter.sendBroadcast(intent);
    }
}
