/*
 * Shared JSON decoder configuration for the calendar models.
 */
package app.social

import kotlinx.serialization.json.Json

object CalendarJson {
    /**
     * Keys not declared in a model are skipped instead of failing decoding.
     */
    val json: Json = Json { ignoreUnknownKeys = true }
}
