/*
 * Shows the tracks of one music category, received as a serialized MelodieCategoryDetailModel, and
 * lets the user preview them with a now-playing bar. onCreate checks the app state and the model,
 * then requests the category's tracks; the JSON reply goes to DetailCallback and the
 * DetailViewModel. It then sets up the toolbar, header, add button, now-playing view and list. The
 * screen owns a PlaybackManager that is primed with the globally stored current item, paused on
 * every pause and released on destroy. Playback-change and alert receivers are registered on each
 * resume and removed on pause.
 */
package com.fenlalio.android.alnevel.activities

import app.designs.SessionManager
import app.state.AppState
import adapters.DetailAdapter
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenlalio.android.R
import com.fenlalio.android.controls.HeaderTextView
import com.fenlalio.android.alnevel.views.ESNowPlayingView
import core.App
import detail.DetailCallback
import events.ErrorReceiver
import events.PlaybackChangedReceiver
import models.MelodieCategoryDetailModel
import music.PlaybackManager
import app.publish.ApiClientFactory
import session.Session
import tracks.ListItemClickCallback
import app.listeners.BaseActivity
import ui.ButtonClickListener
import ui.PlayPauseClickListener
import ui.ToolbarBackListener
import util.ApiParams
import app.events.EventCenter
import viewmodels.DetailViewModel

class MelodieCategoryDetailActivity : BaseActivity() {

  /**
   * Owned by this activity instance and released in onDestroy, so it must not be used after that.
   */
  val playbackManager = PlaybackManager()
  lateinit var viewModel: DetailViewModel

  lateinit var recyclerView: RecyclerView
  lateinit var nowPlayingView: ESNowPlayingView
  lateinit var playbackChangedReceiver: PlaybackChangedReceiver
  lateinit var errorReceiver: ErrorReceiver

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    if (!AppState.instance.isInitialized()) {
      finish()
      return
    }
    setContentView(R.layout.activity_melodie_category_detail)

    // Extract the model from the intent
    val model = intent.getSerializableExtra("com.fenlalio.android.MelodieCategoryDetailModel") as MelodieCategoryDetailModel?
    if (model == null) {
      finish()
      return
    }
    if (null != model) {
      // Fetch the detail
      val detailViewModel = DetailViewModel(model)
      viewModel = detailViewModel
      val context = AppState.instance.appContext
      val user = SessionManager.getInstance().currentBusiness
      // The tracks URL is built from the category model's id, type and path.
      val endpoint = ApiParams().categoryTracksUrl(model.id, model.type, model.path)
      ApiClientFactory.createClientWithExtras(context, user).load(endpoint).asJsonObject().setCallback(DetailCallback(detailViewModel))
    }

    // Configure the toolbar
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    supportActionBar?.o(4)
    toolbar.setNavigationOnClickListener(ToolbarBackListener(this, 3))

    // Set the title
    val headerTextView = findViewById<HeaderTextView>(R.id.header_textview)
    // viewModel is assigned above only for a non-null model, and the early return guarantees one,
    // so this read never reaches an unset lateinit.
    headerTextView.setText(viewModel.category.title)

    // Set the button click action
    findViewById<Button>(R.id.btn_add_to_project)?.setOnClickListener(ButtonClickListener(this, 4))

    // Configure the now playing view and prepare the PlaybackManager with any previous item
    nowPlayingView = findViewById(R.id.variant_nowplaying)
    nowPlayingView.setPlayPauseClickListener(PlayPauseClickListener(this, 3))

    // Restores the item last played anywhere in the app, so the bar and the manager continue from
    // it; with no stored state the bar keeps its default.
    val playbackState = AppState.instance.playbackState
    if (playbackState != null) {
      playbackManager.prepare(playbackState.currentItem)
      nowPlayingView.setMusicItem(playbackState.currentItem)
    }

    // Configure the main view
    recyclerView = findViewById(R.id.category_tracks_recyclerview)
    val layoutManager = LinearLayoutManager(this)
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
    recyclerView.setLayoutManager(layoutManager)

    val itemClickCallback = ListItemClickCallback(this, 1)
    viewModel.adapter = DetailAdapter(viewModel, itemClickCallback)
    recyclerView.setAdapter(viewModel.adapter)
  }

  override fun onResume() {
    super.onResume()

    // Receivers are rebuilt on each resume, and onPause unregisters these same instances, so the
    // two methods must stay paired.
    playbackChangedReceiver = PlaybackChangedReceiver(this, 0)
    EventCenter.registerReceiver(playbackChangedReceiver, "musicPlaybackStateChanged")

    errorReceiver = ErrorReceiver(this)
    EventCenter.registerReceiver(errorReceiver, "showAlert")
  }

  override fun onPause() {
    super.onPause()

    // Pausing here stops audio whenever the screen leaves the foreground.
    playbackManager.pause()

    EventCenter.unregisterReceiver(playbackChangedReceiver)
    EventCenter.unregisterReceiver(errorReceiver)
  }

  override fun onDestroy() {
    super.onDestroy()

    // The isInitialized checks cover an onCreate that finished early, before onResume ever
    // assigned the receivers.
    if (::playbackChangedReceiver.isInitialized) EventCenter.unregisterReceiver(playbackChangedReceiver)
    if (::errorReceiver.isInitialized) EventCenter.unregisterReceiver(errorReceiver)

    playbackManager.release()
  }

  /**
   * Chooses pause or play from the manager's isPlaying and updates the now-playing bar to match
   * the new state.
   */
  fun togglePlayback() {
    if (playbackManager.isPlaying()) {
      playbackManager.pause()
      nowPlayingView.showPaused()
    } else {
      playbackManager.play()
      nowPlayingView.showPlaying()
    }
  }

}
