/*
 * A marker interface with no members of its own beyond KMappedMarker.
 */
package markers

import kotlin.jvm.internal.markers.KMappedMarker

interface ItemMarker : KMappedMarker
