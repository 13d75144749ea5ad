/*
 * Models one catalog track whose audio address is fetched on demand and whose local copy counts as
 * valid only until six hours before a server-given expiry. APIData holds the server fields that
 * kotlinx serialization writes, that the metadata JSON embeds, and that the remote URI, file name
 * and expiry check read. download sends a request for the track id and hands the reply to
 * TrackUrlCallback together with the listener.
 */
package alnevel

import android.net.Uri
import app.publish.ApiClientFactory
import app.ripl.helpers.AppHelpers
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable as KSerializable
import kotlinx.serialization.json.Json
import app.music.CatalogMusicTrack.MusicDownloadListener
import app.music.MusicTrack
import app.music.TrackModel
import app.designs.SessionManager
import app.state.AppState
import app.analytics.ApiUrlBuilder
import app.analytics.FileUtils
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

@KSerializable(with = EpidemicTrackSerializer::class)
class EpidemicTrack(var data: APIData) : MusicTrack(), TrackModel {

    /**
     * url, expires and isPremium are var and can change after construction, while absent text
     * fields default to empty strings.
     */
    @KSerializable
    @SerialName("com.fenlalio.android.alnevel.models.ESTrackModel.APIData")
    class APIData(
        @SerialName("epidemic_id") val epidemicId: String = "",
        @SerialName("url") var url: String? = null,
        @SerialName("expires") var expires: String? = null,
        @SerialName("is_premium") var isPremium: Boolean? = null,
        @SerialName("display_name") val displayName: String = "",
        @SerialName("image") val image: String = "",
        @SerialName("artist_name") val artistName: String = "",
        @SerialName("genre") val genre: String = ""
    ): Serializable

    var attempts = 0

    /**
     * Reads in the same order writeObject wrote, with default fields first and then the URI
     * string, and a null string restores a null localUri.
     */
    private fun readObject(ois: ObjectInputStream) {
        ois.defaultReadObject()
        val uriString = ois.readObject() as String?
        localUri = if (uriString != null) Uri.parse(uriString) else null
    }

    /**
     * Uri is not Java-serializable, so localUri is stored as its string form after the default
     * fields.
     */
    @Throws(IOException::class)
    private fun writeObject(out: ObjectOutputStream) {
        out.defaultWriteObject()
        out.writeObject(if (localUri != null) localUri!!.toString() else null)
    }

    /**
     * The listener is stored before the in-progress check, so the stored one is always the latest
     * passed, while the downloading flag stops a second request.
     */
    override fun download(downloadListener: MusicDownloadListener) {
        this.downloadListener = downloadListener
        if (downloading) return

        downloading = true

        // A copy still inside its expiry window sends no request: the listener gets
        // onDownloadFailed with null and the flag is cleared.
        if (isDownloadedState()) {
            downloadListener.onDownloadFailed(null)
            downloading = false
        } else {
            progressListener =
                MusicTrack.DownloadProgressListener(this)
            val context = AppState.instance.appContext
            val businessInfo = SessionManager.getInstance().currentBusiness
            // The track id is a path segment, followed by the auth query and common parameters,
            // and the host depends on AppHelpers.isStaging.
            val url = String.format(
                "%s://%s/musics/epidemic_sound_catalog/%s/download.json?%s&%s", "https",
                if (AppHelpers.isStaging()) "api-staging.musicapp.example" else "api.musicapp.example",
                data.epidemicId,
                ApiUrlBuilder.authQuery(ApiUrlBuilder.currentUser()),
                ApiUrlBuilder.commonQueryParams()
            )

            val jsonClient = ApiClientFactory.createClientWithExtras(context, businessInfo)
            val listener = TrackUrlCallback(this, downloadListener)

            // The reply is read as a string and handled by TrackUrlCallback, and downloading is
            // not reset in this method on this path.
            jsonClient.load(url).asString().setCallback(listener)
        }
    }

    override fun getName(): String {
        return data.displayName
    }

    /**
     * A missing url becomes an empty audio_url, and metadata is APIData encoded by kotlinx and
     * re-parsed into a Gson tree.
     */
    override fun toJsonObject(): JsonObject {
        val json = super.toJsonObject()
        json.addProperty("id", data.epidemicId)
        json.addProperty("display_name", data.displayName)
        json.addProperty("audio_url", data.url ?: "")
        json.addProperty("type", "alneVel")

        val format = Json.Default

        val bla = format.encodeToString(APIData.serializer(), data)

        json.add("metadata", JsonParser.parseString(bla))

        return json
    }

    override fun getRemoteUri(): Uri? {
        val url: String = data.url ?: return null
        return Uri.parse(url)
    }

    /**
     * For example, path "/a/song.mp3" with id "42" gives "alneVel_42.mp3"; a path without a
     * dot gives "alneVel_42.".
     */
    override fun getFileName(): String? {
        // Returns null when there is no remote URL or it has no path.
        val remoteUri = getRemoteUri() ?: return null
        val path = remoteUri.path ?: return null
        FileUtils()
        // Extension after the last dot, empty when the path has none
        val lastDot = path.lastIndexOf(".")
        val start = lastDot + 1
        val extension = if (lastDot > 0 && start <= path.length) path.substring(start) else ""
        return String.format("alneVel_%s.%s", data.epidemicId, extension)
    }

    override fun getAudioUri(): Uri? {
        return localUri
    }

    /**
     * Valid only when the track is marked downloaded, url is present, expires parses, and now is
     * before expiry minus six hours. For example, an expiry at 18:00 stays valid until 12:00.
     */
    override fun isDownloadedState(): Boolean {
        var isValid = isDownloaded
        if (!isValid) return false

        val isExpired = data.url == null
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault(Locale.Category.FORMAT))
        val isInvalidParse = data.expires?.let { parser.parse(it) } == null
        isValid = false

        if (!isExpired && !isInvalidParse) {
            val expires = data.expires?.let { parser.parse(it) }
            if (expires != null) {
                // The download is treated as expired six hours before the given expiry time
                val date = Date(expires.time + (TimeUnit.HOURS.toMillis(6) * -1))
                isValid = Date().compareTo(date) < 0
            }
        }

        return isValid
    }

    override fun isCacheable(): Boolean {
        return false
    }

    override fun isStreamable(): Boolean {
        return false
    }

    override fun getSourceType(): String {
        return "alneVel"
    }

    companion object {
        @JvmField
        val serializerLazy: Lazy<Any> = lazy(TrackSerializerProvider)

        private object TrackSerializerProvider : Function0<Any> {
            override fun invoke(): Any {
                return Json(builderAction = JsonConfigurer)
            }
        }
    }
}
