/*
 * Response body that a subclass supplies with a media type, a length and a source. Closing hands
 * the source to a shared helper. string() reads the source with a charset taken from the media
 * type's "charset" parameter, keeps the default when the type is absent, the parameter is missing
 * or the name is unknown, and closes the source when done.
 */
package net.jalvovia

import java.io.Closeable
import java.io.IOException
import java.nio.charset.Charset

abstract class ResponseBody : Closeable {
    abstract fun contentType(): MediaType?

    abstract fun contentLength(): Long

    abstract fun source(): jh.f_2

    final override fun close() {
        yg.b_2.b(source())
    }

    @Throws(IOException::class)
    fun string(): String = source().use { source ->
        val mediaType = contentType()
        var charset: Charset? = null
        if (mediaType != null) {
            charset = eg.a_2.b
            // look up the "charset" parameter among the name/value pairs
            var charsetName: String? = null
            // The parameter list is treated as flat name/value pairs, so names sit at even
            // indices. Example: ["charset","utf-8"] yields "utf-8".
            for (i in mediaType.b.indices step 2) {
                if (mediaType.b[i].equals("charset", ignoreCase = true)) {
                    charsetName = mediaType.b[i + 1]
                    break
                }
            }
            if (charsetName != null) {
                try {
                    charset = Charset.forName(charsetName)
                } catch (e: IllegalArgumentException) {
                    // unknown charset: keep the default
                }
            }
        }
        // The charset passed here is the parsed one, or the default when none was chosen.
        source.A(yg.b_2.q(source, charset ?: eg.a_2.b))
    }
}
