/*
 * Serializable post with an image URL and an aspect ratio string, both read from snake_case keys
 * and null when absent.
 */
package app.social

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.android.models.CalendarPostData")
class CalendarPostData(
    @SerialName("image_url")
    var imageUrl: String? = null,
    @SerialName("aspect_ratio")
    var aspectRatio: String? = null
)
