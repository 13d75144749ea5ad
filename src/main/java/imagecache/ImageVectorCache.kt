/*
 * Maps arbitrary keys to weakly held ImageVectorEntry values, so an entry can be garbage-collected
 * while its key remains.
 */
package imagecache

import java.lang.ref.WeakReference

class ImageVectorCache {

    private val entries = HashMap<Any, WeakReference<ImageVectorEntry>>()

    class ImageVectorEntry() {
        // Any two ImageVectorEntry instances compare equal, because the class has no fields.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageVectorEntry) return false

            return true
        }

        override fun hashCode(): Int {
            // Entries cannot be hashed.
            throw NullPointerException()
        }

        override fun toString(): String {
            return "ImageVectorEntry(imageVector=null, configFlags=0)"
        }


    }

}
