package app.publish;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.editor.EditorState;
import app.editor.PostDraft;
import app.engagement.BitmapCallback;
import app.engagement.EngagementList;
import app.engagement.SocialPost;
import app.media.MediaCache;
import app.state.AppState;

import design.catalog.Design;

/**
 * Opens an existing post in the editor (editPost) or shares it again as it is (repost).
 * editPost downloads the post's design, then DownloadCallback copies the post's media and music
 * into a new EditorState, which PostCopyCallback hands to the listener's onPostReady.
 */
public final class PostEditor {
    /**
     * Share of the progress bar taken by the design download; the media copy fills the rest.
     */
    public static final float DESIGN_DOWNLOAD_WEIGHT = 0.2f;

    /**
     * Progress weights of the running edit, plus where the edit comes from: jsonData holds the
     * source parameters, secondaryUrl the source (call to action), and when dirty is set,
     * primaryUrl the caption of the copy.
     */
    public final ProgressState progress = new ProgressState();

    /** The post that repost() shares again. */
    public SocialPost post;

    /**
     * Told how opening a post in the editor goes.
     */
    public interface EditListener {
        /** The flow has ended, also after a failure that was already shown to the user. */
        void onSuccess();

        void setBusy(boolean busy);

        /**
         * The copy is ready. creatingNewPost is true when an existing draft is opened, which is
         * saved as a draft again.
         */
        void onPostReady(EditorState state, boolean creatingNewPost);

        /** Overall progress, 0 to 100. */
        void setProgress(int progress);

        /** The design of the post is not in the catalog. */
        default void onUnavailable() {
        }
    }

    /**
     * Downloads the post's design, then copies the post into a new editor state. An existing
     * draft keeps its server post and is saved as a draft again.
     */
    public final void editPost(Context context, SocialPost thePost, EditListener listener) {
        this.post = thePost;
        ProgressState state = this.progress;
        state.currentWeight = DESIGN_DOWNLOAD_WEIGHT;
        state.totalWeight = 1.0f - DESIGN_DOWNLOAD_WEIGHT;
        state.currentProgress = 0.0f;
        state.baseProgress = 0.0f;
        listener.setBusy(true);
        listener.setProgress(0);

        DownloadCallback downloadCallback = new DownloadCallback(state, listener, thePost, thePost.isDraft());
        Design design = AppState.instance.getPageCache().getDesign(thePost.designSlug);
        if (design == null) {
            listener.onUnavailable();
            // Ends the flow the same way as a failed download: a toast and onSuccess.
            downloadCallback.onFinished("design not found: " + thePost.designSlug, null, false);
            return;
        }
        state.undoStack.downloadDesign(design, downloadCallback, new ProgressListener2(state, listener));
    }

    /**
     * Shares post again as it was published: its image (and video, when it has one) are fetched
     * into a new PostDraft, which becomes the mix state, and the share screen opens. callback,
     * which may be null, then gets the PostDraft.
     */
    public final void repost(Context context, ValueCallback callback) {
        final SocialPost thePost = this.post;
        PostDraft draft = new PostDraft();
        draft.mediaLayout = new EngagementList();
        draft.template = thePost;
        draft.aspectRatio = thePost.aspectRatio;
        draft.designSlug = thePost.designSlug;
        draft.postType = thePost.postType;
        draft.outputType = thePost.outputType;
        draft.templateInputData = thePost.templateInputData;
        draft.globalSettingsData = thePost.globalSettings;
        draft.designSettingsData = thePost.designSettings;
        // Set directly: setCaption would also change the caption of the editor's server model.
        draft.caption = thePost.text;
        draft.hasCaption = thePost.text != null;

        final BitmapCallback bitmapCallback = new BitmapCallback(thePost, draft, new ReshareLaunchCallback(context, callback));
        String imageUrl = !TextUtils.isEmpty(thePost.imageUrl) ? thePost.imageUrl : thePost.posterUrl; // a missing field reads as ""
        if (TextUtils.isEmpty(imageUrl)) { // a post without a picture goes on without one
            bitmapCallback.onReceiveValue(null);
            return;
        }
        AppState.instance.getStatsModel().fetchMedia(imageUrl, false, new MediaCache.MediaLoadCallback() {
            @Override
            public final void onLoaded(String path) {
                bitmapCallback.onReceiveValue(BitmapFactory.decodeFile(path));
            }
        });
    }
}
