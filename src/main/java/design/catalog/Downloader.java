/*
 * Starts each download by packing its parameters into a DownloadRequest and running a
 * FileDownloadTask for the URL through AsyncTask.execute.
 */
package design.catalog;

import android.net.Uri;
import android.os.AsyncTask;

import app.analytics.FileDownloadTask;
import app.analytics.FileUtils;
import app.publish.FileDownloader;

import java.lang.ref.WeakReference;

public final class Downloader {
    public FileUtils queue;


    public Downloader() {
        this.queue = new FileUtils();
    }

    public final void download(final String slug, final Uri url, final Uri destination, final FileDownloader.DownloadListener callback, final FileDownloader.ProgressCallback progressCallback) {


        Downloader __this = Downloader.this;
        WeakReference<Downloader> downloaderRef = new WeakReference<Downloader>(__this);
        FileUtils fileUtils = this.queue;

        // destination goes in as targetUri and url as sourceUri, matching DownloadRequest's
        // parameter order.
        DownloadRequest downloadRequest = new DownloadRequest(slug, destination, url, downloaderRef, callback,progressCallback);

        fileUtils.getClass();

        // By default AsyncTask.execute queues the task on the shared serial executor, so downloads
        // run off the calling thread one after another in submission order, and this method
        // returns at once.
        AsyncTask.execute(new FileDownloadTask(url, downloadRequest));
    }

}
