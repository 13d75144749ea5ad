package alnevel

import app.music.CatalogMusicTrack.MusicDownloadListener
import app.music.MusicTrack
import app.publish.FileDownloader
import com.koushikdutta.async.future.FutureCallback
import kotlinx.serialization.json.Json

/**
 * Receives the download.json answer for an EpidemicTrack: takes the signed url and its expiry into
 * the track's data, then downloads the file. A failed request is tried again while the track has
 * attempts left.
 */
class TrackUrlCallback(private val track: EpidemicTrack, private val downloadListener: MusicDownloadListener) :
    FutureCallback<String> {

    override fun onCompleted(e: Exception?, result: String?) {
        var error: Exception? = e
        if (error == null) {
            try {
                val format = EpidemicTrack.serializerLazy.value as Json
                val model = format.decodeFromString(ESTrackDownloadModel.serializer(), result ?: "")
                if (model.url != null) {
                    track.data.url = model.url
                    track.data.expires = model.expires
                } else {
                    error = Exception(model.error ?: "No download url")
                }
            } catch (ex: Exception) {
                error = ex
            }
        }

        if (error != null) {
            track.downloading = false
            if (track.attempts > 0) {
                track.attempts--
                track.download(downloadListener)
            } else {
                downloadListener.onDownloadFailed(error)
            }
            return
        }

        track.downloader = FileDownloader()
        track.completeListener = MusicTrack.DownloadCompleteListener(track)
        FileDownloader.download(track.getRemoteUri(), track.localFileUri, track.completeListener, track.progressListener)
    }
}
