/*
 * Downloads a URL to a local file on an AsyncTask background thread, publishing percent progress
 * and then one finished call. download() does the HTTP work and returns an error message, or an
 * empty string on success. doInBackground turns that into null on success, and onPostExecute hands
 * it to the listener and then drops both callbacks.
 */
package app.publish;

import android.os.AsyncTask;

import app.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask extends AsyncTask<String, Integer, String> {
    public FileDownloader.DownloadListener listener;
    public FileDownloader.ProgressCallback progressCallback;
    public String sourceUrl;
    public String destPath;
    /**
     * This copy buffer is reused on every read, so each loop pass moves at most 4096 bytes.
     */
    public byte[] buffer = new byte[4096];

    public DownloadTask(FileDownloader.DownloadListener listener, FileDownloader.ProgressCallback progressCallback, String sourceUrl, String destPath) {
        super();
        this.listener = listener;
        this.progressCallback = progressCallback;
        this.sourceUrl = sourceUrl;
        this.destPath = destPath;
    }

    public final String download() throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(sourceUrl).openConnection();
        urlConnection.connect();
        // Any status other than 200 is returned as a message without reading the body, for example
        // "Server returned HTTP 404 Not Found".
        if (urlConnection.getResponseCode() != 200) {
            return StringUtils.newBuilder("Server returned HTTP ").append(urlConnection.getResponseCode()).append(" ").append(urlConnection.getResponseMessage()).toString();
        }
        // This is -1 when the server sends no length, and in that case no progress is published.
        int totalLength = urlConnection.getContentLength();
        File destFile = new File(this.destPath);
        // An existing file is deleted first, and if that fails the download stops with a message
        // naming the path.
        if (destFile.exists() && !destFile.delete()) {
            return StringUtils.newBuilder("unable to delete destination file: ").append(this.destPath).toString();
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = urlConnection.getInputStream();
            fileOutputStream = new FileOutputStream(this.destPath);
            int totalBytes = 0;
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bytesRead);
                totalBytes += bytesRead;
                if (totalLength > 0) {
                    // Progress is the percent of bytes received: 1024 of 4096 gives 0.25 × 100 =
                    // 25. Float division keeps the fraction from truncating to 0 before it is
                    // scaled.
                    publishProgress(new Integer[]{Integer.valueOf((int) (((float) totalBytes / (float) totalLength) * 100.0f))});
                }
            }
        } finally {
            // The nested finally blocks still close the input stream and disconnect even if
            // closing the output stream throws.
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } finally {
                    urlConnection.disconnect();
                }
            }
        }
        // The empty string is the success signal that doInBackground converts to null.
        return "";
    }

    @Override
    public final String doInBackground(String... params) {
        String errorMessage = null;
        // params are ignored, because the URL and destination come from the constructor.
        try {
            errorMessage = download();
            if (errorMessage.equals("")) {
                errorMessage = null;
            }
        }
        catch (Exception ex) {
            // Any exception becomes a message, so the listener still gets exactly one failure
            // report.
            errorMessage = "DownloadTask threw during doInBackground " + ex;
        }
        return errorMessage;
    }

    @Override
    public final void onPostExecute(String errorMessage) {
        // Success is derived only from the message being null.
        this.listener.onFinished(errorMessage, this.destPath, errorMessage == null);
        // Clearing the callbacks releases them, and onProgressUpdate skips delivery once
        // progressCallback is null.
        this.listener = null;
        this.progressCallback = null;
    }

    @Override
    public final void onProgressUpdate(Integer[] progress) {
        Integer currentProgress = progress[0];
        if (this.progressCallback != null) {
            this.progressCallback.onProgress(currentProgress);
        }
    }
}
