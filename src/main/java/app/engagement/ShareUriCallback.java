/*
 * When media finishes loading, copies the content at the given URI into the design directory's
 * temp file, points the host's post draft at that file and passes the draft to the host's
 * callback. A failed copy is only printed, so the draft update and the callback still happen.
 */
package app.engagement;

import android.net.Uri;

import java.io.IOException;

import app.analytics.FileUtils;
import app.editor.PostDraft;
import app.media.MediaCache;
import app.storage.DesignDirectory;

public final class ShareUriCallback implements MediaCache.MediaLoadCallback
{
    public final BitmapCallback host;

    public ShareUriCallback(BitmapCallback host) { this.host = host; }

    @Override
    public final void onLoaded( String uri )
    {
        try
        {
            new FileUtils();
            Uri parsedUri = Uri.parse( uri );
            new FileUtils();
            FileUtils.copyUri( parsedUri, DesignDirectory.getTempFile() );
        }
        catch( IOException e ) { e.printStackTrace(); }

        PostDraft post = host.view;
        new FileUtils();
        post.mediaUri = DesignDirectory.getTempFile();
        host.callback.onReceiveValue( host.view );
    }
}
