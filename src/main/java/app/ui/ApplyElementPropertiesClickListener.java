/*
 * Handles a tap on a text alignment option by broadcasting a text property change for the element
 * being designed. The change is built from the option view's alignment item and from the id and
 * type of its alignment option.
 */
package app.ui;

import android.view.View;

import app.analytics.JsonUtils;
import app.editor.EditorState;
import app.social.ElementPropertyChange;
import app.state.AppState;

public final class ApplyElementPropertiesClickListener implements View.OnClickListener {
    public final TextAlignmentOptionView owner;

    public ApplyElementPropertiesClickListener(TextAlignmentOptionView owner2) {
        owner = owner2;
    }

    @Override
    public final void onClick(View view) {
        // Nothing is sent when no editor state is loaded, because the design element id comes from
        // its style settings.
        EditorState editorState = AppState.instance.serverModel;
        if (editorState != null) {
            String elementId = editorState.styleSettings.styles.getParam("designElementId");
            String string = JsonUtils.getString(owner.alignmentOption.response, "id");
            String string2 = JsonUtils.getString(owner.alignmentOption.response, "type");
            ElementPropertyChange.broadcastTextPropertyChange(owner.alignmentItem.response, elementId, string, string2);
        }
    }
}
