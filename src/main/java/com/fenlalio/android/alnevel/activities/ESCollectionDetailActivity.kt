/*
 * Shows one music collection's tracks and plays a preview track while the user browses them.
 * onCreate stops early unless AppState holds a server model. Otherwise it reads the collection
 * model from the intent and wraps it in a CollectionLoader. That loader is handed to the detail
 * request's callback and to the track adapter. Playback starts from the server model's preview
 * settings, and toggleMusicPlayback keeps the now-playing icon in step with the player. The two
 * event receivers are created and registered in onResume and unregistered in onPause. The player
 * is paused in onPause and released in onDestroy.
 */
package com.fenlalio.android.alnevel.activities

import app.music.adapters.EsTrackAdapter
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlalio.android.R
import com.fenlalio.android.controls.HeaderTextView
import com.fenlalio.android.alnevel.views.ESNowPlayingView
import app.ripl.helpers.AppHelpers
import alnevel.ESCollectionDetailModel
import app.events.EventCenter
import app.analytics.ApiUrlBuilder
import app.music.MusicPlayer
import app.oblenia.CollectionLoader
import app.evnevia.CollectionDetailAlertReceiver
import app.evnevia.CollectionDetailRefreshReceiver
import app.evnevia.TrackSelectionHandler
import app.publish.ApiClientFactory
import requests.CollectionDetailResponseCallback
import app.designs.SessionManager
import app.state.AppState
import app.listeners.ActionClickListener
import app.listeners.ActivityClickActionDispatcher
import app.listeners.BaseActivity
import app.listeners.MultiActionClickListener

// Collection detail view for alnevel
class ESCollectionDetailActivity : BaseActivity() {

    /**
     * The activity owns this player: onCreate starts it, onPause pauses it, onDestroy releases it
     * and toggleMusicPlayback flips it.
     */
    var playback =
        MusicPlayer()

    /**
     * A new instance is made on every onResume. If onCreate finishes early, onResume never runs,
     * so onDestroy must check isInitialized before unregistering.
     */
    private lateinit var playbackChangedReceiver: CollectionDetailRefreshReceiver
    /**
     * Follows the same lifecycle as playbackChangedReceiver, but listens for "showAlert".
     */
    private lateinit var errorReceiver: CollectionDetailAlertReceiver
    lateinit var nowPlayingView: ESNowPlayingView

    /**
     * Its callback supplies the id used in the request URL and the name shown in the header.
     */
    lateinit var viewModel: CollectionLoader
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!AppState.instance.hasServerModel()) {
            finish()
            return
        }
        setContentView(R.layout.activity_es_collection_detail)

        // The cast is to a nullable type, so a missing extra yields null and no detail request is
        // made.
        val model = intent.getSerializableExtra("com.fenlalio.android.esCollectionDetailModel") as ESCollectionDetailModel?
        if(model != null) {
            viewModel = CollectionLoader(model)
            val appContext = AppState.instance.appContext
            val account = SessionManager.getInstance().currentBusiness
            val url = String.format(
                "%s://%s/musics/epidemic_sound_collection_details/%s.json?%s&%s", "https",
                if (AppHelpers.isStaging()) "api-staging.example" else "api.example",
                viewModel.callback.id,
                ApiUrlBuilder.authQuery(ApiUrlBuilder.currentUser()),
                ApiUrlBuilder.commonQueryParams()
            )
            // The JSON response goes to CollectionDetailResponseCallback, which holds the same
            // loader the adapter reads.
            val fullRequest = ApiClientFactory.createClientWithExtras(appContext, account).load(url).asJsonObject()
            fullRequest.setCallback(CollectionDetailResponseCallback(viewModel))
        }

        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP)

        // The `!!` makes the layout's toolbar mandatory. Navigation clicks are routed through the
        // dispatcher with code 2.
        toolBar!!.setNavigationOnClickListener(ActivityClickActionDispatcher(this, 2))

        val titleView = findViewById<HeaderTextView>(R.id.header_text_view)

        titleView!!.setText(viewModel.callback.name);
        val doneButton = findViewById<Button>(R.id.done_button)
        doneButton?.setOnClickListener(ActionClickListener(2, this))


        nowPlayingView = findViewById(R.id.now_playing_view)!!;
        nowPlayingView.setPlayPauseClickListener(MultiActionClickListener(this, 2))

        // serverModel is read again here and null-checked, because hasServerModel was only checked
        // at the start of onCreate.
        val editState = AppState.instance.serverModel
        if (editState != null) {
            playback.currentTrack = editState.previewSettings
            playback.prepareAndPlay()
            nowPlayingView.setMusicItem(editState.previewSettings);
        }

        recyclerView = findViewById(R.id.collection_tracks_recycler_view)!!
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        // The same adapter is stored on the loader and set on the list, so both refer to one
        // instance.
        val adapter = EsTrackAdapter(viewModel, TrackSelectionHandler(this))
        viewModel.adapter = adapter
        recyclerView.adapter = adapter

    }

    override fun onDestroy() {
        super.onDestroy()
        if (::playbackChangedReceiver.isInitialized) EventCenter.unregisterReceiver(playbackChangedReceiver)
        if (::errorReceiver.isInitialized) EventCenter.unregisterReceiver(errorReceiver)
        playback.release()
    }

    /**
     * Pausing playback here keeps audio from running while the screen is hidden. The receivers are
     * re-registered on the next onResume.
     */
    override fun onPause() {
        super.onPause()
        playback.pause()
        EventCenter.unregisterReceiver(playbackChangedReceiver)
        EventCenter.unregisterReceiver(errorReceiver)
    }

    /**
     * Fresh receivers on each resume pair every register with the unregister in onPause.
     */
    override fun onResume() {
        super.onResume()
        playbackChangedReceiver = CollectionDetailRefreshReceiver(this)
        EventCenter.registerReceiver(playbackChangedReceiver, "musicPlaybackStateChanged")
        errorReceiver = CollectionDetailAlertReceiver(this)
        EventCenter.registerReceiver(errorReceiver, "showAlert")
    }

    // region Playback
    fun toggleMusicPlayback() {
        // The icon shows the next available action: after pausing it shows play, and after playing
        // it shows pause.
        if (playback.isPlaying()) {
            playback.pause()
            nowPlayingView.showPlayIcon()
        } else {
            playback.play()
            nowPlayingView.showPauseIcon()
        }
    }

    // endregion

}
