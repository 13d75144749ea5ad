/*
 * Shows a music catalog list and lets the user preview tracks, then writes the chosen track to
 * AppState.instance.serverModel.previewSettings and broadcasts it. CollectionPresenter owns the
 * list items and EvneViaAdapter draws them, while clicks come back through onItemClicked. A single
 * MusicPlayer is created on demand in onCreate, onResume and onActivityResult, and released in
 * onDestroy. Four broadcast receivers are registered in onResume and unregistered in onPause, and
 * some of them call back into refreshTracks. Premium tracks for base or unpaid sessions go to an
 * upsell, and refreshTracks replays the held track after a purchase. The connect button chains
 * ESConnectorActivity and then ESCollectionsActivity through onActivityResult.
 */
package com.fenlalio.android.alnevel.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.publish.ApiClientFactory

import com.fenlalio.android.R
import com.fenlalio.android.alnevel.tasks.ESConnectorActivity
import com.fenlalio.android.alnevel.views.ESNowPlayingView

import app.state.UiStrings

import app.listeners.BaseActivity
import app.listeners.DelegatingClickListener

import java.io.IOException
import java.util.Optional

import app.music.MusicTrack
import app.music.CatalogMusicTrack
import app.music.VideoAudioTrack
import app.music.MusicPlayer
import app.music.PersonalMusicTrack

import app.evnevia.ControlsHolder
import app.evnevia.MusicLoadCallback
import app.evnevia.TrackUrlCallback
import app.evnevia.PlayerReadyReceiver
import app.evnevia.PremiumStatusReceiver
import app.evnevia.PlaybackResumeReceiver
import app.evnevia.EvneViaAlertReceiver

import app.analytics.MediaUploader
import app.analytics.ApiUrlBuilder

import app.state.AppState

import app.music.adapters.EvneViaAdapter

import app.designs.SessionManager

import app.billing.UpsellDialogs


import app.ripl.helpers.AppHelpers

import alnevel.EpidemicTrack

import app.oblenia.CollectionListener
import app.oblenia.CollectionPresenter

class ESEvneViaActivity : BaseActivity(), CollectionListener {
    /**
     * Gets this activity as its CollectionListener, and onCatalogLoaded fills it from the catalog
     * request made in onCreate.
     */
    val presenter = CollectionPresenter(this)
    var nowPlayingView: ESNowPlayingView? = null
    /**
     * Read from the launch intent in onCreate and sent back in every musicChanged broadcast; it
     * stays null when the intent had no extras.
     */
    var musicControlId: String? = null
    var playbackController: MusicPlayer? = null
    var playbackStateListener: PlayerReadyReceiver? = null
    var subscriptionListener: PremiumStatusReceiver? = null
    var purchaseListener: PlaybackResumeReceiver? = null
    var alertListener: EvneViaAlertReceiver? = null
    var tracksRecyclerView: RecyclerView? = null
    var tracksAdapter: EvneViaAdapter? = null
    /**
     * Holds a premium track while its upsell is open; refreshTracks replays the click after a
     * purchase and clears it.
     */
    var pendingSubscription: EpidemicTrack? = null
    /**
     * When true, the next onResume skips the list rebuild once and resets the flag.
     */
    var pickingOldMusic = false

    /**
     * Sends whatever previewSettings holds at call time, not a given track, so callers must update
     * previewSettings first, as playItem does.
     */
    fun broadcastMusicChanged() {
        val intent = Intent("com.fenlalio.android.musicChanged")
        val params = Bundle()
        params.putSerializable("com.fenlalio.android.musicItem", AppState.instance.serverModel?.previewSettings)
        params.putSerializable("com.fenlalio.android.musicControlId", musicControlId)
        intent.putExtras(params)
        AppHelpers.sendBroadcast(intent)
    }

    // Video tracks are only paused here; other stopped tracks resume playing
    fun togglePlayback() {
        if (!playbackController!!.isPlaying && playbackController?.currentTrack !is VideoAudioTrack) {
            playbackController!!.play()
            return
        }
        playbackController!!.pause()
    }

    /**
     * Sets the track before any loading so the now-playing view shows it at once. An undownloaded
     * catalog or Epidemic track is downloaded through MusicLoadCallback. Any other non-video track
     * is started from the beginning. A video track is only set.
     */
    fun playItem(item: MusicTrack) {
        playbackController?.setTrack(item)
        updateNowPlayingView()
        if ((item is CatalogMusicTrack || item is EpidemicTrack) && !item.isDownloaded) {
            val playableItem: MusicTrack = item
            if (!playableItem.isDownloaded) {
                item.title
                runOnUiThread(ControlsHolder(this, item, 0))
                playableItem.download(MusicLoadCallback(this, item))
            }
        } else if (item !is VideoAudioTrack) {
            playbackController?.prepareAndPlay()
            val player = playbackController
            if (player?.currentTrack != null) {
                // Rewinds to 0, so a track picked again plays from the start instead of resuming.
                player.mediaPlayer.seekTo(0)
                player.mediaPlayer.start()
                // PlayerReadyReceiver, registered in onResume, listens for this action.
                AppHelpers.sendBroadcast("musicPlaybackStateChanged")
            }
            item.fileName
            item.title
        }
        playbackController?.currentTrack?.fileName
        // Stores the pick even while its download is still running, so the broadcast below carries
        // it straight away.
        AppState.instance.serverModel?.previewSettings = playbackController?.currentTrack
        broadcastMusicChanged()
    }

    fun updateNowPlayingView() {
        nowPlayingView?.setMusicItem(playbackController?.currentTrack)
        // The listener is set again on every update, so it always toggles whatever track is
        // current.
        nowPlayingView?.setPlayPauseClickListener { togglePlayback() }
    }

    /**
     * Premium Epidemic tracks, for a base-tier or unpaid session, never play here. They go to the
     * blocked dialog or the upsell and return early. A null isPremium counts as false.
     */
    override fun onItemClicked(item: MusicTrack) {
        if (item is EpidemicTrack) {
            val isPremium = item.data.isPremium ?: false
            val session = SessionManager.getInstance()
            // For example, a premium track in a BASE session with no trial gets the blocked
            // dialog, and a premium track in a trial or unpaid session gets the upsell.
            if (isPremium && session.isBaseOrUnpaid()) {
                playbackController?.pause()
                val currentSession = SessionManager.getInstance()
                if ("BASE" == currentSession.currentBusiness.productTier && !currentSession.isTrial) {
                    UpsellDialogs.showSubscribedBlocked(this, "epidemicEvneVia")
                } else {
                    pendingSubscription = item
                    // Pins are cleared here; if no purchase follows, refreshTracks pins the
                    // current previewSettings again.
                    presenter.pinnedItems = arrayListOf()
                    val fields = Bundle()
                    fields.putSerializable("com.fenlalio.android.musicItem", item)
                    val upsell = AppState.instance.getTemplateModel()
                    upsell.startUpsell(this, "epidemicEvneVia", Optional.ofNullable(fields))
                }
                return
            }
        }
        // Clicking the current track toggles it; any other track pauses the old one first so two
        // do not overlap.
        if (item == playbackController?.currentTrack) {
            togglePlayback()
        } else {
            playbackController?.pause()
            playItem(item)
        }
    }

    /**
     * Request 71 takes a picked file URI and uploads it. Request 87001 comes back from
     * ESConnectorActivity. Request 77001 comes back from ESCollectionsActivity, and when it asks,
     * this activity publishes the pick and closes with RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 71) {
            if (resultCode == RESULT_OK) {
                if (playbackController == null) {
                    // onDestroy nulls the player, so one is made here before anything uses it.
                    playbackController = MusicPlayer()
                }
                AppState.instance.getPostModel().trackPostEvent(AppState.instance.serverModel, "finishPickPersonalMusic", null)
                if (data != null) {
                    val musicUri: Uri? = data.data
                    if (musicUri != null) {
                        try {
                            // PersonalMusicTrack or the upload call can throw IOException, which
                            // is shown as a toast and tracked with its exception; TrackUrlCallback
                            // gets the upload result.
                            val track = PersonalMusicTrack(musicUri, null)
                            MediaUploader().uploadCustomMusicFile(track, TrackUrlCallback(this, track))
                        } catch (e: IOException) {
                            val error = UiStrings.personalMusicError
                            Toast.makeText(AppState.instance.displayContext, error, Toast.LENGTH_LONG).show()
                            AppState.instance.getPostModel().trackPersonalMusicError(musicUri, e)
                        }
                    } else {
                        // A missing URI gets the same toast, tracked with a null exception.
                        val error = UiStrings.personalMusicError
                        Toast.makeText(AppState.instance.displayContext, error, Toast.LENGTH_LONG).show()
                        AppState.instance.getPostModel().trackPersonalMusicError(musicUri, null)
                    }
                }
            } else {
                AppState.instance.getPostModel().trackPostEvent(AppState.instance.serverModel, "cancelPickPersonalMusic", null)
            }
        } else if (requestCode == 87001) {
            // The connector's result code is not checked; only a valid refresh token after it
            // opens the collections screen.
            if (SessionManager.getInstance().currentBusiness.isRefreshTokenValid) {
                startActivityForResult(Intent(this, ESCollectionsActivity::class.java), 77001)
            }
        } else if (data != null && requestCode == 77001) {
            // Without returnToCustomize, or with no data, the result is ignored and this screen
            // stays open.
            if (data.getBooleanExtra("returnToCustomize", false)) {
                AppState.instance.getPostModel().trackPostEvent(AppState.instance.serverModel, "savePickMusic", null)
                broadcastMusicChanged()
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Finishes before setContentView, so none of the views or the player are set up on this
        // path.
        if (!AppState.instance.hasServerModel()) {
            finish()
            return
        }
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_es_music_picker)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.displayOptions = ActionBar.DISPLAY_HOME_AS_UP
        toolbar!!.setNavigationOnClickListener { finish() }

        findViewById<Button>(R.id.done_button)!!.setOnClickListener { finish() }

        tracksRecyclerView = findViewById(R.id.tracks_recycler_view)
        tracksAdapter = EvneViaAdapter(presenter).also {
            tracksRecyclerView?.adapter = it
        }
        tracksRecyclerView?.layoutManager = LinearLayoutManager(this).also {
            it.orientation = LinearLayoutManager.VERTICAL
        }

        findViewById<Button?>(R.id.select_from_my_device_button)?.setOnClickListener(DelegatingClickListener(this, 1))

        findViewById<Button?>(R.id.es_connect)?.setOnClickListener {
            startActivityForResult(Intent(this, ESConnectorActivity::class.java), 87001)
        }

        // Load the Epidemic Sound catalog into the presenter
        ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
            .load(
                String.format(
                    "%s://%s/musics/epidemic_sound_catalog.json?%s&%s", "https",
                    if (AppHelpers.isStaging()) "api-staging.example" else "api.example",
                    ApiUrlBuilder.authQuery(ApiUrlBuilder.currentUser()), ApiUrlBuilder.commonQueryParams()
                )
            )
            .asString()
            .setCallback { error, response -> presenter.onCatalogLoaded(error, response) }

        nowPlayingView = findViewById(R.id.now_playing_view)

        if (intent.extras != null) {
            musicControlId = intent.getStringExtra("com.fenlalio.android.musicControlId")
        }

        // onCreate can run after onActivityResult created a player, hence the null check.
        if (playbackController == null) {
            playbackController = MusicPlayer()
        }

        // Loads the stored selection into the player; with a null previewSettings the player gets
        // a null track.
        AppState.instance.serverModel?.let { state ->
            val player = playbackController!!
            player.currentTrack = state.previewSettings
            player.prepareAndPlay()
        }
    }

    /**
     * Unregisters again after onPause and releases the player, nulling it so later lifecycle calls
     * build a new one.
     */
    override fun onDestroy() {
        super.onDestroy()
        AppHelpers.unregisterReceiver(playbackStateListener)
        AppHelpers.unregisterReceiver(subscriptionListener)
        AppHelpers.unregisterReceiver(purchaseListener)
        AppHelpers.unregisterReceiver(alertListener)
        playbackController?.let {
            it.release()
            playbackController = null
        }
    }

    /**
     * Pausing stops preview audio while hidden; the receivers come back in onResume.
     */
    override fun onPause() {
        super.onPause()
        playbackController?.pause()
        AppHelpers.unregisterReceiver(playbackStateListener)
        AppHelpers.unregisterReceiver(subscriptionListener)
        AppHelpers.unregisterReceiver(purchaseListener)
        AppHelpers.unregisterReceiver(alertListener)
    }

    override fun onResume() {
        super.onResume()
        if (playbackController == null) {
            playbackController = MusicPlayer()
        }
        // Each resume makes new receiver instances and keeps them in the fields so onPause and
        // onDestroy unregister those same instances.
        AppHelpers.registerReceiver(PlayerReadyReceiver(this).also { playbackStateListener = it }, "musicPlaybackStateChanged")
        AppHelpers.registerReceiver(PremiumStatusReceiver(this).also { subscriptionListener = it }, "updateSubscriptionFinished")
        AppHelpers.registerReceiver(PlaybackResumeReceiver(this).also { purchaseListener = it }, "purchaseRegistrarDeclined")
        AppHelpers.registerReceiver(EvneViaAlertReceiver(this).also { alertListener = it }, "showAlert")

        if (pickingOldMusic) {
            pickingOldMusic = false
        } else {
            // With no stored selection the list and player are left as they were.
            val currentMusic = AppState.instance.serverModel?.previewSettings
            if (currentMusic != null) {
                presenter.rebuildItems()
                tracksAdapter?.notifyDataSetChanged()
                // setTrack only selects the track and does not start playback.
                playbackController?.setTrack(currentMusic)
                updateNowPlayingView()
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun refreshTracks(activity: ESEvneViaActivity, isPurchase: Boolean) {
            activity.tracksAdapter?.notifyDataSetChanged()
            if (isPurchase) {
                activity.pendingSubscription?.let {
                    activity.onItemClicked(it)
                    // Cleared after the replay, so it ends null even if onItemClicked stored the
                    // track again.
                    activity.pendingSubscription = null
                    activity.tracksRecyclerView?.smoothScrollToPosition(0)
                    return
                }
            }
            AppState.instance.serverModel?.previewSettings?.let {
                activity.presenter.pinnedItems = arrayListOf(it)
            }
        }
    }
}
