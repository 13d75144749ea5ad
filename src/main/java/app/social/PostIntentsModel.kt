/*
 * Serializable wrapper for post intents, holding an empty array when the intents key is absent.
 */
package app.social

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.android.models.PostIntentsModel")
class PostIntentsModel(
    var intents: Array<PostIntentData> = arrayOf()
)
