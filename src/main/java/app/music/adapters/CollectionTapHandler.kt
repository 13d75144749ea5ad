package app.music.adapters

/**
 * Receives the adapter position of a tapped collection row.
 */
typealias CollectionTapHandler = (Int) -> Unit
