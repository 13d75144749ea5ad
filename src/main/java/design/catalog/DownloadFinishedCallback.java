/*
 * When a download succeeds, marks the request's design as unpacked with the stored date. It then
 * passes the outcome to the request's own listener whether or not the download succeeded.
 */
package design.catalog;

import java.util.Date;

import app.designs.DesignManager;
import app.publish.FileDownloader;
import app.state.AppState;

public final class DownloadFinishedCallback implements FileDownloader.DownloadListener {

    public final DownloadRequest request;
    public final Date date;

    public DownloadFinishedCallback(DownloadRequest request, Date date) {
        this.request = request;
        this.date = date;
    }

    @Override
    public final void onFinished(
        final String fallbackSlug,
        final String message,
        final boolean successful
    ) {
        final DownloadRequest request = this.request;

        final String slug = request.slug;
        if (successful) {
            Downloader downloader = request.downloaderRef.get();
            final String slug2 = request.slug;
            final Date date = this.date;
            {
                {
                    downloader.getClass();
                }

                AppState.instance.getPageCache().getClass();

                // Uses the request's slug, not the fallbackSlug argument, which goes unchanged to
                // the listener below.
                DesignManager.markDesignUnpacked(slug2, date);
            }


        }

        FileDownloader.DownloadListener listener = this.request.listener;

        if (listener != null) {
            // The listener receives the original slug and success flag, but the message is
            // replaced with null.
            listener.onFinished(
                fallbackSlug,
                null,
                successful
            );

        }
    }
}
