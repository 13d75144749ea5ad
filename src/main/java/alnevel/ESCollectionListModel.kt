/*
 * Serializable list of collection detail models plus optional links; collections default to an
 * empty array when the field is absent.
 */
package alnevel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.social.LinkModel

@SerialName("com.fenlalio.android.alnevel.models.ESCollectionListModel")
@Serializable
class ESCollectionListModel(@SerialName("collections") var collections: Array<ESCollectionDetailModel> = emptyArray(),
                                     @SerialName("links") var links: LinkModel? = null)
