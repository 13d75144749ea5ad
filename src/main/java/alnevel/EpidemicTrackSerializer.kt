/*
 * Serializes an EpidemicTrack as exactly its APIData, so decoding builds a new track from that
 * data alone, and localUri and attempts are left out.
 */
package alnevel

import alnevel.EpidemicTrack.APIData
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object EpidemicTrackSerializer : KSerializer<EpidemicTrack> {
    /**
     * Reuses the structure of APIData under a separate serial name.
     */
    override val descriptor: SerialDescriptor = SerialDescriptor(
        "com.fenlalio.ESTrackModel",
        APIData.serializer().descriptor)

    override fun deserialize(decoder: Decoder): EpidemicTrack {
        val result = decoder.decodeSerializableValue(APIData.serializer())
        return EpidemicTrack(result)
    }

    override fun serialize(encoder: Encoder, value: EpidemicTrack) {
        encoder.encodeSerializableValue(APIData.serializer(), value.data)
    }
}
