package app.buffer

import eg.a_2
import java.io.EOFException
import jh.d
import jh.p_2
import jh.t_2

/**
 * Lowercase hex digits indexed by value: index 10 gives the byte for 'a'.
 */
val HEX_DIGITS = "0123456789abcdef".toByteArray(a_2.b)

/**
 * Reads the string that ends before the line break at `byteCount` and skips that line break:
 * two bytes when the byte before it is a CR, one byte otherwise.
 */
@Throws(EOFException::class)
fun readUtf8Line(source: d, byteCount: Long): String {
    // The byteCount > 0 check stops an empty line from reading index -1; a preceding CR stays out
    // of the result.
    return if (byteCount > 0L && source.b(byteCount - 1L) == 13.toByte()) {
        val result = source.g(byteCount - 1L, a_2.b)
        source.skip(2L) // Skip a "\r\n".
        result
    } else {
        val result = source.g(byteCount, a_2.b)
        source.skip(1L); // Skip the line break.
        result
    }
}

const val SELECT_EOF = -2
const val SELECT_UNKNOWN = -1

/**
 * Returns an option index, SELECT_EOF if data ran out while selectTruncated is set, else the last
 * prefix match or SELECT_UNKNOWN.
 */
fun selectOption(source: d, options: p_2, selectTruncated: Boolean): Int {
  val head = source.a ?: return if (selectTruncated) SELECT_EOF else SELECT_UNKNOWN
  var currentSegment: t_2? = head
  var bytes = head.a
  var pos = head.b
  var limit = head.c

  val trie = options.b
  var triePos = 0

  // No match seen yet; the first match or prefix sets the result.
  var prefixIndex = SELECT_UNKNOWN

  loop@ while (true) {
    // Each node holds a count c, then the option ending here or -1.
    val c = trie[triePos++]
    val selectChoice = trie[triePos++]
    if (selectChoice != -1) {
      prefixIndex = selectChoice
    }

    if (currentSegment == null) break

    val possiblyNegativeNext: Int

    if (c < 0) {
      // Scan a prefix of -c bytes.
      val prefixLimit = triePos + -c
      while (true) {
        val data = bytes[pos++].toInt() and 0xff
        if (data != trie[triePos++]) return prefixIndex // Couldn't match bytes. We're done here!
        val scanComplete = triePos == prefixLimit

        if (pos == limit) {
          // Move on to the next segment.
          currentSegment = currentSegment!!.f!!
          pos = currentSegment.b
          bytes = currentSegment.a
          limit = currentSegment.c

          // Segments form a ring, so returning to head means every byte was read.
          if (currentSegment === head) {
            // We ran out of data.
            if (!scanComplete) break@loop
            currentSegment = null
          }
        }

        if (scanComplete) {
          // The full prefix matched; the next step is stored right after it.
          possiblyNegativeNext = trie[triePos]
          break
        }
      }
    } else {
      // Scan a list of c choices. If none matches, return the most recent fallback match.
      val dataByte = bytes[pos++].toInt() and 0xff
      val choicesLimit = triePos + c
      while (true) {
        if (triePos == choicesLimit) return prefixIndex // Couldn't match bytes. We're done here!
        if (dataByte == trie[triePos]) {
          // Next steps follow the c choice bytes, so choice i pairs with entry i + c.
          possiblyNegativeNext = trie[triePos + c]
          break
        }

        triePos++
      }

      if (pos == limit) {
        // Move on to the next segment.
        currentSegment = currentSegment!!.f!!
        pos = currentSegment.b
        bytes = currentSegment.a
        limit = currentSegment.c
        if (currentSegment === head) {
          currentSegment = null
        }
      }
    }

    // A non-negative next step is the matched option.
    if (possiblyNegativeNext >= 0) return possiblyNegativeNext

    // A negative next step is the trie position to continue from.
    triePos = -possiblyNegativeNext
  }

  return if (selectTruncated) SELECT_EOF else prefixIndex
}
