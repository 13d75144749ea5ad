/*
 * Callback contract for reacting when a single music track is clicked.
 */
package app.oblenia

import app.music.MusicTrack

interface CollectionListener {
    fun onItemClicked(item: MusicTrack)

}
