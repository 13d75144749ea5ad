/*
 * Sets a Json builder to skip unknown keys while decoding.
 */
package alnevel

import kotlinx.serialization.json.JsonBuilder

object JsonConfigurer : Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) {
        builder.ignoreUnknownKeys = true;
    }
}
