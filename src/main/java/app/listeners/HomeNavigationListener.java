/*
 * Completes a design download started from the home screen. On success it notifies the activity's
 * holder, records the download with a source tag, and opens the template preview for the selected
 * post. When the selection came from a collection, the collection's details go into the intent
 * too. On failure it records the error with the message and notifies the finish action holder
 * instead.
 */
package app.listeners;

import android.content.Intent;

import app.publish.FileDownloader;
import app.publish.WeakListenerHolder;
import app.state.AppState;
import design.catalog.Design;
import app.engagement.Collection2;
import app.engagement.SocialPost;
import app.actions.ActionButton;

import com.fenlalio.android.activities.NewHomeActivity;
import com.fenlalio.android.activities.TemplatePreviewActivity;

public final class HomeNavigationListener implements FileDownloader.DownloadListener{

    public final NewHomeActivity activity;
    public final Design mixModel;
    public final ActionButton selection;
    public final WeakListenerHolder finishAction;

    public HomeNavigationListener(NewHomeActivity activity, Design mixModel, ActionButton selection, WeakListenerHolder finishAction) {

        this.activity = activity;
        this.mixModel = mixModel;
        this.selection = selection;
        this.finishAction = finishAction;
    }

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/

    @Override
    public void onFinished(String msg, String error, boolean isSuccess) {

        NewHomeActivity p = this.activity;

        if(isSuccess) {

            WeakListenerHolder holder = p.getHolder();
            Intent intent = new Intent(p.getApplicationContext(), TemplatePreviewActivity.class);

            // The activity's holder is notified before the preview activity is started.
            holder.notifyStart();

            // A selection with a collection is tagged HomeCollection and adds its type and slug to
            // the intent. Otherwise it is tagged HomeInspireFragment and carries only the mix type
            // and post.
            if (this.selection.collection != null) {

                AppState.instance.getPostModel().trackDesignDownloaded(this.mixModel, "HomeCollection");
                intent.putExtra("startingMixType", "collection");
                // selection.item must be a SocialPost, or this cast throws.
                intent.putExtra("postModel", (SocialPost) this.selection.item);
                intent.putExtra("collectionType", ((Collection2) this.selection.collection).collectionType);
                intent.putExtra("collectionSlug", this.selection.collection != null ? ((Collection2) this.selection.collection).slug : null);
                p.startActivity(intent);
            } else {

                AppState.instance.getPostModel().trackDesignDownloaded(this.mixModel, "HomeInspireFragment");
                intent.putExtra("startingMixType", "inspireCatalog");
                intent.putExtra("postModel", (SocialPost) this.selection.item);
                p.startActivity(intent);
            }
        } else {

            AppState.instance.getPostModel().trackDesignDownloadError(this.mixModel, msg);
            this.finishAction.notifyStart();
        }

        // Cleared after both branches, so the home screen can start another post whether the
        // download succeeded or failed.
        p.postInProgress.set(false);
    }
}
