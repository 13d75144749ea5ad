/*
 * Internal serializable result for one track download, with epidemic_id, url, expires and error
 * fields, each nullable and null when absent.
 */
package alnevel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@SerialName("com.fenlalio.android.alnevel.models.ESTrackDownloadModel")
@Serializable
internal class ESTrackDownloadModel(@SerialName("epidemic_id") var epidemicId: String? = null,
                                    @SerialName("url") var url: String? = null,
                                    @SerialName("expires") var expires: String? = null,
                                    @SerialName("error") var error: String? = null)
