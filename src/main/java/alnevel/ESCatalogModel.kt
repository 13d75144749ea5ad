/*
 * Serializable catalog holding a track list, which defaults to empty when the "tracks" field is
 * absent.
 */
package alnevel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("com.fenlalio.android.alnevel.models.ESCatalogModel")
@Serializable
class ESCatalogModel(
    @SerialName("tracks")
    var tracks:  ArrayList<EpidemicTrack> = ArrayList<EpidemicTrack>()
)
