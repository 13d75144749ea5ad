/*
 * Serializable collection model with an id, name, image, optional tracks and optional links. merge
 * folds another model's links and tracks into this one: the current tracks keep their order, and
 * incoming tracks are appended only when their epidemicId is not already among them.
 */
package alnevel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.social.LinkModel

@SerialName("com.fenlalio.android.alnevel.models.ESCollectionDetailModel")
@Serializable
class ESCollectionDetailModel(@SerialName("id") val id: String = "",
                                       @SerialName("name") val name: String = "",
                                       @SerialName("image") val image: String = "",
                                       @SerialName("tracks") var tracks: Array<EpidemicTrack>? = null,
                                       @SerialName("links") var links: LinkModel? = null) : java.io.Serializable{

    /**
     * Links are always replaced by the incoming model's links, even when those are null. For
     * tracks, current [a, b] merged with incoming [b, c] gives [a, b, c].
     */
    fun merge(inModel: ESCollectionDetailModel) {
        links = inModel.links
        val oldTrackModels = inModel.tracks
        val newTrackModels = tracks
        // With no current tracks, the incoming array is adopted as it is, even if it is null.
        if (newTrackModels == null) {
            tracks = oldTrackModels
        } else {
            // A null incoming array leaves the current tracks unchanged.
            oldTrackModels?.let { nonNullTracks ->
                val alreadyAddedPartnerSongIds: ArrayList<String> = ArrayList(newTrackModels.size)
                for (track in newTrackModels) {
                    alreadyAddedPartnerSongIds.add(track.data.epidemicId)
                }

                val tracksToAdd: ArrayList<EpidemicTrack> = ArrayList()
                for (track in nonNullTracks) {
                    // Ids are checked only against the current tracks, so repeated ids inside the
                    // incoming array are all kept.
                    if (!alreadyAddedPartnerSongIds.contains(track.data.epidemicId)) {
                        tracksToAdd.add(track)
                    }
                }

                // copyOf pads the array with nulls up to the final length, and the loop below
                // fills those slots starting at index newTrackModels.size.
                var copiedArray = tracks!!.copyOf(newTrackModels.size + tracksToAdd.size)
                var insertAt = newTrackModels.size
                for(trackToAdd in tracksToAdd){
                    copiedArray[insertAt++] = trackToAdd
                }

                tracks = copiedArray as Array<EpidemicTrack>
            }
        }
    }
}
