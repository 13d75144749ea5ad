/*
 * A Consumer that runs with the host activity once the editor state of a post is ready. When the
 * presenter is saving, it refreshes the state, then copies the presenter's draft fields into the
 * state's document JSON and picks a call-to-action. It then starts PostDraftStarter's draft flow
 * with an EditActivity copy intent. Results return through a ShareResultCallback bound to the
 * presenter.
 */
package app.publish;

import app.editor.EditorState;
import app.listeners.BaseActivity;
import app.util.StringUtils;
import app.state.AppState;
import com.fenlalio.android.activities.EditActivity;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.function.Consumer;

public final class DraftSaveConsumer implements Consumer {
    public final PostPresenter<?> presenter;
    public final boolean isDraft;
    public final EditorState session;

    @Override
    public final void accept(Object activity) {
        PostPresenter<?> postPresenter = this.presenter;
        EditorState state = this.session;
        boolean saveAsDraft = this.isDraft;
        BaseActivity appBaseActivity = (BaseActivity) activity;
        ShareResultCallback shareResultCallback = new ShareResultCallback(postPresenter);
        // Color and dynamic elements are refreshed only while the presenter is saving, and before
        // any JSON is written.
        if (postPresenter.isSaving) {
            state.refreshColorElements();
            state.refreshDynamicElements();
        }
        JsonObject jsonObject = state.documentJson;
        // With no document JSON yet, the fields go into a new object that is stored back on
        // the state.
        if (jsonObject == null) {
            jsonObject = new JsonObject();
            state.documentJson = jsonObject;
        }
        // Each draft field is written as a string property, replacing any property of the same
        // name already in the document.
        for (Map.Entry entry : postPresenter.draftFields.entrySet()) {
            jsonObject.addProperty((String) entry.getKey(), (String) entry.getValue());
        }
        String draftCallToAction;
        if (saveAsDraft) {
            // A draft save forces the call-to-action to "draft" and returns before the start-flow
            // event is logged.
            state.callToAction = "draft";
            draftCallToAction = state.callToAction;
            new PostDraftStarter().startDraftFlow(shareResultCallback, state, EditActivity.createCopyIntent(appBaseActivity), draftCallToAction, appBaseActivity);
            return;
        }
        // Otherwise a non-empty draft id from the presenter becomes the call-to-action; if the id
        // is null or empty, the state's current value is kept.
        if (!StringUtils.isEmpty(postPresenter.draftId)) {
            state.callToAction = postPresenter.draftId;
        }
        PostDraftStarter starter = new PostDraftStarter();
        String callToAction = state.callToAction;
        // This event is sent only on the non-draft path.
        AppState.instance.getPostModel().logEventToAllSdks("startNewMixFlow");
        starter.startDraftFlow(shareResultCallback, state, EditActivity.createCopyIntent(appBaseActivity), callToAction, appBaseActivity);
    }

    public DraftSaveConsumer(PostPresenter<?> postPresenter, EditorState state, boolean saveAsDraft) {
        this.presenter = postPresenter;
        this.session = state;
        this.isDraft = saveAsDraft;
    }
}
