/*
 * Lets the user pick a track for a project. It lists tracks from the melodie_tracks endpoint,
 * previews them through a PlaybackManager, gates premium items behind login or purchase, imports
 * personal music from a picker result, and announces the chosen item with a musicChanged
 * broadcast. onMusicItemClicked either toggles the current item or hands a new one to startMusic,
 * which selects it, downloads it first when needed, and writes it into the global playback state.
 * Event receivers are registered in onResume and removed in onPause and onDestroy. pendingItem
 * holds a premium item during purchase until refreshAfterPlayback replays its click.
 */
package com.fenlalio.android.alnevel.activities

import app.designs.SessionManager
import app.state.AppState
import adapters.MusicAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlalio.android.R
import com.fenlalio.android.alnevel.views.ESNowPlayingView
import core.App
import core.Messages
import events.AlertReceiver
import events.MusicRunnable
import events.PlaybackCallback
import events.PlaybackChangedReceiver
import events.PlaybackStateReceiver
import events.SubscriptionReceiver
import java.io.IOException
import java.util.Optional
import app.ripl.helpers.AppHelpers
import models.PendingMusicItem
import music.DownloadableItem
import music.MusicItem
import music.NoMusicItem
import music.PersonalMusicItem
import music.PlaybackManager
import music.RemoteMusicItem
import app.publish.ApiClientFactory
import picker.PickButtonListener
import picker.PickerNavigationListener
import routing.LoginRouter
import session.Session
import app.listeners.BaseActivity
import ui.MusicListCallback
import ui.PersonalMusicClickListener
import ui.PlayPauseClickListener
import app.ui.UploadResultCallback
import app.analytics.ApiUrlBuilder
import app.events.EventCenter
import util.PersonalMusicUploader
import viewmodels.ListViewModel
import viewmodels.MusicPickerListener

class MelodieEvneViaActivity : BaseActivity(), MusicPickerListener {

  companion object {
    @JvmStatic
    fun refreshAfterPlayback(activity: MelodieEvneViaActivity, notify: Boolean) {
      activity.adapter?.notifyDataSetChanged()

      if (notify) {
        val pendingItem = activity.pendingItem
        if (pendingItem != null) {
          activity.onMusicItemClicked(pendingItem)
          activity.pendingItem = null
          activity.recyclerView?.smoothScrollToPosition(0)
          return
        }
      }

      val listViewModel = activity.listModel
      val playbackState = AppState.instance.playbackState
      if (playbackState != null) {
        listViewModel.selectedItem = playbackState.currentItem
      }
    }
  }

  /**
   * Nullable so onDestroy can release and drop it; onCreate, onResume and the picker result each
   * recreate it when it is null.
   */
  var playbackManager: PlaybackManager? = null

  var alertReceiver: AlertReceiver? = null
  var playbackChangedReceiver: PlaybackStateReceiver? = null
  var purchaseDeclinedReceiver: PlaybackChangedReceiver? = null
  var subscriptionReceiver: SubscriptionReceiver? = null

  var recyclerView: RecyclerView? = null
  var adapter: MusicAdapter? = null
  var nowPlayingView: ESNowPlayingView? = null

  val listModel = ListViewModel(this)
  /**
   * Premium item held while purchase runs; refreshAfterPlayback consumes and clears it.
   */
  var pendingItem: PendingMusicItem? = null
  /**
   * Read from the launching intent and sent back in every musicChanged broadcast; null when the
   * extra is absent.
   */
  var musicControlId: String? = null

  /**
   * When true, the next onResume skips its playback refresh once and resets the flag to false.
   */
  var suppressRefresh = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    if (!AppState.instance.isInitialized()) {
      finish()
      return
    }

    // Activity init
    setTheme(R.style.Theme_EvneVia)
    setContentView(R.layout.activity_melodie_music_picker)

    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    supportActionBar?.o(4)
    toolbar.setNavigationOnClickListener(PickerNavigationListener(this, 4))

    // Configure the Pick button
    val pickButton = findViewById<Button>(R.id.btn_add_to_project)
    pickButton.setOnClickListener(PickButtonListener(this, 1))

    // Add the RecyclerView
    recyclerView = findViewById(R.id.recyclerview)

    // Inject the MusicAdapter to activity recyclerView
    val musicAdapter = MusicAdapter(listModel)
    adapter = musicAdapter
    recyclerView?.setAdapter(musicAdapter)

    // Init the RecyclerView.LayoutManager
    val layoutManager = LinearLayoutManager(this)
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
    recyclerView?.setLayoutManager(layoutManager)

    // Configure the action button to pick personal music
    val personalMusicButton = findViewById<Button>(R.id.all_personal_music_button)
    personalMusicButton?.setOnClickListener(PersonalMusicClickListener(this, 3))

    val context = AppState.instance.appContext
    val serverName = if (AppHelpers.isStaging()) "api-staging.service.example" else "api.service.example"
    val authParams = ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness)
    val apiVersion = ApiUrlBuilder.versionParam()
    val endpoint = "https" + "://" + serverName + "/musics/melodie_tracks.json?" + authParams + "&" + apiVersion
    val reqBuilder = ApiClientFactory.createClientWithExtras(context, SessionManager.getInstance().currentBusiness).load(endpoint)
    // The track-list JSON is delivered to listModel through MusicListCallback.
    reqBuilder.asJsonObject().setCallback(MusicListCallback(listModel, 9))

    // Now playing view
    nowPlayingView = findViewById(R.id.variant_nowplaying)

    // Get the music control ID
    if (intent.extras != null) {
      musicControlId = intent.getStringExtra("com.fenlalio.android.musicControlId")
    }

    // Grab the playback manager
    if (playbackManager == null) {
      playbackManager = PlaybackManager()
    }

    // Primes the manager with the item stored in global state, so reopening this screen continues
    // with that item.
    val state = AppState.instance.playbackState
    if (state != null) {
      playbackManager!!.prepare(state.currentItem)
    }
  }

  override fun onResume() {
    super.onResume()

    if (playbackManager == null) {
      playbackManager = PlaybackManager()
    }

    // Playback state changed
    val stateReceiver = PlaybackStateReceiver(this, 0)
    playbackChangedReceiver = stateReceiver
    EventCenter.registerReceiver(stateReceiver, "musicPlaybackStateChanged")

    // Subscription state changed
    val subscriptionStateReceiver = SubscriptionReceiver(this)
    subscriptionReceiver = subscriptionStateReceiver
    EventCenter.registerReceiver(subscriptionStateReceiver, "updateSubscriptionFinished")

    // Purchase action declined
    val declinedReceiver = PlaybackChangedReceiver(this, 1)
    purchaseDeclinedReceiver = declinedReceiver
    EventCenter.registerReceiver(declinedReceiver, "purchaseRegistrarDeclined")

    // Show alert
    val showAlertReceiver = AlertReceiver(this)
    alertReceiver = showAlertReceiver
    EventCenter.registerReceiver(showAlertReceiver, "showAlert")

    // Runs only when a current item exists: it reloads the list model, redraws the list and
    // reselects the item in the manager, because playback may have changed on another screen.
    if (!suppressRefresh) {
      // PlaybackState could have been changed elsewhere
      val playbackState = AppState.instance.playbackState
      val musicItem = playbackState?.currentItem
      if (musicItem != null) {
        listModel.refresh()
        adapter?.notifyDataSetChanged()

        playbackManager?.select(musicItem)
        refreshNowPlaying()
      }
    } else {
      suppressRefresh = false
    }
  }

  override fun onPause() {
    super.onPause()

    // Pause playback
    playbackManager?.pause()

    EventCenter.unregisterReceiver(playbackChangedReceiver)
    EventCenter.unregisterReceiver(subscriptionReceiver)
    EventCenter.unregisterReceiver(purchaseDeclinedReceiver)
    EventCenter.unregisterReceiver(alertReceiver)
  }

  override fun onDestroy() {
    super.onDestroy()

    EventCenter.unregisterReceiver(playbackChangedReceiver)
    EventCenter.unregisterReceiver(subscriptionReceiver)
    EventCenter.unregisterReceiver(purchaseDeclinedReceiver)
    EventCenter.unregisterReceiver(alertReceiver)

    val manager = playbackManager
    if (manager != null) {
      manager.release()
      playbackManager = null
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // 71 is the personal-music picker result: RESULT_OK with a URI starts an upload, while any
    // other result code only logs a cancel event.
    if (requestCode == 71) {
      if (resultCode == Activity.RESULT_OK) {
        if (playbackManager == null) {
          playbackManager = PlaybackManager()
        }

        AppState.instance.getPostModel().trackPostEvent(AppState.instance.serverModel, "finishPickPersonalMusic", null)

        if (data != null) {
          val uri = data.data
          if (uri != null) {
            try {
              // An IOException from building or uploading the item and a result without a URI both
              // show the same import-failed toast and log an error; the URI case logs a null
              // exception.
              val personalItem = PersonalMusicItem(uri, null)

              // Upload the picked personal music
              PersonalMusicUploader().upload(personalItem, UploadResultCallback(4, this@MelodieEvneViaActivity, personalItem))
            } catch (e: IOException) {
              Toast.makeText(AppState.instance.displayContext, Messages.importFailedMessage, Toast.LENGTH_LONG).show()
              AppState.instance.getPostModel().trackPersonalMusicError(uri, e)
            }
          } else {
            Toast.makeText(AppState.instance.displayContext, Messages.importFailedMessage, Toast.LENGTH_LONG).show()
            AppState.instance.getPostModel().trackPersonalMusicError(uri, null)
          }
        }
      } else {
        AppState.instance.getPostModel().trackPostEvent(AppState.instance.serverModel, "cancelPickPersonalMusic", null)
      }
    } else {
      // A 77001 result carrying returnToCustomize logs a save event, broadcasts the current item
      // and closes this screen with RESULT_OK; other codes or null data are ignored.
      if (data != null && requestCode == 77001) {
        if (data.getBooleanExtra("returnToCustomize", false)) {
          AppState.instance.getPostModel().trackPostEvent(AppState.instance.serverModel, "savePickMusic", null)
          broadcastMusicChanged()
          this@MelodieEvneViaActivity.setResult(Activity.RESULT_OK)
          finish()
        }
      }
    }
  }

  override fun onMusicItemClicked(musicItem: MusicItem) {
    // Premium items need a subscription or a purchase
    if (musicItem is PendingMusicItem) {
      // A null premium flag counts as not premium.
      val isPremium = musicItem.track.isPremium ?: false
      val session = SessionManager.getInstance()
      // The gate applies only when the user is not subscribed and purchasing is enabled; otherwise
      // premium items play like any other.
      if (isPremium && !session.isSubscribed() && session.isPurchaseEnabled()) {
        playbackManager?.pause()
        val currentSession = SessionManager.getInstance()
        // Anonymous users without a linked account are sent to login, and the item is not stored
        // as pending.
        if (currentSession.user.isAnonymous() && !currentSession.hasLinkedAccount()) {
          // Allow anonymous user to login
          LoginRouter.showLogin(this@MelodieEvneViaActivity, "melodieEvneVia")
        } else {
          // Start purchase flow for pending item
          pendingItem = musicItem
          // Clearing the selection keeps an unpaid item from showing as chosen; the item itself
          // travels to the purchase router in the bundle.
          listModel.selectedItem = null

          // Route to purchase
          val loginBundle = Bundle()
          loginBundle.putSerializable("com.fenlalio.android.musicItem", musicItem)
          val purchaseRouter = AppState.instance.getPurchaseRouter()
          purchaseRouter.startPurchase(this@MelodieEvneViaActivity, "melodieEvneVia", Optional.ofNullable(loginBundle))
        }
        return
      }
    }

    // Clicking the item already loaded in the manager toggles it instead of restarting it.
    if (musicItem == playbackManager?.currentItem) {
      togglePlayPause()
    } else {
      playbackManager?.pause()
      startMusic(musicItem)
    }
  }

  /**
   * Requires playbackManager to be set. It plays only when paused and a real item is loaded; in
   * every other case, including already playing or a NoMusicItem loaded, it pauses.
   */
  fun togglePlayPause() {
    val mgr = playbackManager!!
    if (!mgr.isPlaying()) {
      if (mgr.currentItem !is NoMusicItem) {
        mgr.play()
        return
      }
    }

    playbackManager!!.pause()
  }

  fun startMusic(musicItem: MusicItem) {
    playbackManager?.select(musicItem)
    refreshNowPlaying()

    // Downloadable items are fetched before playback
    val isRemote = musicItem is RemoteMusicItem
    // Already downloaded items play like other items, from position 0
    if ((isRemote || musicItem is PendingMusicItem) && !(musicItem as DownloadableItem).isDownloaded()) {
      val downloadableItem = musicItem as DownloadableItem
      if (!downloadableItem.isDownloaded()) {
        musicItem.title

        runOnUiThread(MusicRunnable(this, musicItem, 0))

        // Download the item
        val cb = PlaybackCallback(this, musicItem)
        downloadableItem.download(cb)
      }
    } else if (musicItem !is NoMusicItem) {
      // Local or already downloaded items are reset, restarted at position 0 and started at once;
      // a state-change event then lets receivers update.
      playbackManager?.resetPlayer()

      // Play the track from the start
      val manager = playbackManager
      if (manager?.currentItem != null) {
        manager.mediaPlayer.seekTo(0)
        manager.mediaPlayer.start()
        EventCenter.broadcast("musicPlaybackStateChanged")
      }

      musicItem.title
    }

    // Update the global playback state
    AppState.instance.playbackState?.currentItem = playbackManager?.currentItem
    broadcastMusicChanged()
  }

  fun refreshNowPlaying() {
    val musicItem = playbackManager?.currentItem
    nowPlayingView?.setMusicItem(musicItem)
    nowPlayingView?.setPlayPauseClickListener(PlayPauseClickListener(this, 4))
  }

  fun broadcastMusicChanged() {
    // Carries the current global item and musicControlId, either of which may be null.
    val intent = Intent("com.fenlalio.android.musicChanged")
    val extras = Bundle()
    extras.putSerializable("com.fenlalio.android.musicItem", AppState.instance.playbackState?.currentItem)
    extras.putSerializable("com.fenlalio.android.musicControlId", musicControlId)
    intent.putExtras(extras)
    EventCenter.sendBroadcast(intent)
  }

}
