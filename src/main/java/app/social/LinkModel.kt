/*
 * Pagination links for the next and previous pages, serializable through both
 * kotlinx.serialization and Java serialization.
 */
package app.social

import java.io.Serializable

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable as KSerializable

@KSerializable
@SerialName("com.example.android.models.LinkModel")
data class LinkModel(
    val next: String?,
    val prev: String?
) : Serializable
