/*
 * Turns on lenient parsing for a kotlinx JsonBuilder used as a configuration block.
 */
package app.social

import kotlinx.serialization.json.JsonBuilder

object JsonConfigLambda : (JsonBuilder) -> Unit{
    override fun invoke(builder: JsonBuilder) {
        builder.isLenient = true
    }
}
