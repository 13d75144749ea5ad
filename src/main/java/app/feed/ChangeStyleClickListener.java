/*
 * Handles a tap on one text-style thumbnail by making that style the adapter's selection and
 * announcing the change. It records the tapped style's styleId in the shared TextStyleAdapter,
 * clears the selection border on every row that is currently laid out, then shows it on the tapped
 * row. It then broadcasts the editor's current text-change id together with the new styleId, and
 * records two analytics events for the change.
 */
package app.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.analytics.AnalyticsTracker;
import app.analytics.JsonUtils;
import app.editor.EditorState;
import app.events.EventCenter;
import app.social.ContentReference;
import app.social.ServerCommandUri;
import app.state.AppState;

import java.util.HashMap;

import org.json.JSONObject;

public final class ChangeStyleClickListener implements View.OnClickListener {

    public final TextStyleAdapter adapter;

    public final ContentReference style;

    public final TextStyleAdapter.TextStyleViewHolder holder;

    public ChangeStyleClickListener(TextStyleAdapter textStyleAdapter, ContentReference contentReference, TextStyleAdapter.TextStyleViewHolder textStyleViewHolder) {
        this.adapter = textStyleAdapter;
        this.style = contentReference;
        this.holder = textStyleViewHolder;
    }

    @Override
    public final void onClick(View view) {
        String id = AppState.instance.serverModel.textChangeData.getId();
        // Set before the rows are repainted, so rows that are rebound later by onBindViewHolder
        // compare against the new id and show the right border.
        this.adapter.selectedStyleId = JsonUtils.getString(this.style.json, "styleId");
        for (int i = 0; i < this.adapter.styles.size(); i++) {
            // Rows not currently laid out return null and are skipped; they pick up the correct
            // state from selectedStyleId when they are next bound.
            TextStyleAdapter.TextStyleViewHolder textStyleViewHolder = (TextStyleAdapter.TextStyleViewHolder) this.adapter.recyclerView.findViewHolderForAdapterPosition(i);
            if (textStyleViewHolder != null) {
                textStyleViewHolder.setSelected(false);
            }
        }
        this.holder.setSelected(true);
        Bundle bundle = new Bundle();
        HashMap<String, String> hashMap = new HashMap<>(0);
        if (ServerCommandUri.isServerCommand(null)) {
            throw null;
        }
        hashMap.put("id", id);
        hashMap.put("styleId", JsonUtils.getString(this.style.json, "styleId"));
        // The map of id and styleId travels as one Serializable extra, which the receiver of the
        // styleTextItem broadcast reads back under this key.
        bundle.putSerializable("com.fenlalio.android.changeStylizedText", hashMap);
        Intent intent = new Intent("com.fenlalio.android.styleTextItem");
        intent.putExtras(bundle);
        EventCenter.sendBroadcast(intent);
        AnalyticsTracker postModel = AppState.instance.getPostModel();
        String styleId = this.adapter.selectedStyleId;
        EditorState editorState = AppState.instance.serverModel;
        JSONObject styleProps = new JSONObject();
        // Read back from the adapter, so this is the styleId that was just stored above.
        AnalyticsTracker.putIfNotNull("styleId", styleId, styleProps);
        postModel.trackPostEvent(editorState, "stylizeTextChanged", styleProps);
        AnalyticsTracker postModel2 = AppState.instance.getPostModel();
        EditorState editorState2 = AppState.instance.serverModel;
        JSONObject textProps = new JSONObject();
        // STYLE marks which text property changed in the generic properties event.
        AnalyticsTracker.putIfNotNull("textPropertyType", "STYLE", textProps);
        postModel2.trackPostEvent(editorState2, "textPropertiesChanged", textProps);
    }
}
