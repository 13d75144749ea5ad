/*
 * Shows a vertical list of music categories fetched from the service's melodie_categories
 * endpoint, and passes a detail screen's request to return back to its own caller. onCreate stops
 * early if the global AppState is not initialized. Otherwise it starts the request, whose JSON
 * result reaches the view model through a FutureCallback, and then wires the toolbar and
 * RecyclerView. The view model holds the adapter, the list and the empty view, so it can switch
 * between them once data arrives. An alert receiver is registered on resume and unregistered on
 * pause and destroy.
 */
package com.fenlalio.android.alnevel.activities

import app.designs.SessionManager
import app.state.AppState
import adapters.CategoryAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import categories.ItemClickCallback
import com.fenlalio.android.R
import core.App
import events.AlertDialogHandler
import app.ripl.helpers.AppHelpers
import app.publish.ApiClientFactory
import com.koushikdutta.async.future.FutureCallback
import session.Session
import app.listeners.BaseActivity
import ui.ToolbarNavigationListener
import app.analytics.ApiUrlBuilder
import app.events.EventCenter
import viewmodels.MelodieCategoriesViewModel

class MelodieCategoriesActivity : BaseActivity() {

  lateinit var viewModel: MelodieCategoriesViewModel
  lateinit var recyclerView: RecyclerView
  var alertReceiver: AlertDialogHandler? = null
  /**
   * Request code matched in onActivityResult; results carrying any other code are ignored.
   */
  val detailRequestCode = 67001

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Leaving before setContentView means no view lookups or network calls run, and the lateinit
    // fields stay unset.
    if (!AppState.instance.isInitialized()) {
      finish()
      return
    }
    setContentView(R.layout.activity_melodie_categories)

    viewModel = MelodieCategoriesViewModel()
    val context = AppState.instance.appContext
    val user = SessionManager.getInstance().currentBusiness
    // The staging host is used only when AppHelpers.isStaging() returns true.
    val serverName = if (AppHelpers.isStaging()) "api-staging.service.example" else "api.service.example"
    val authParams = ApiUrlBuilder.authQuery(SessionManager.getInstance().currentBusiness)
    val versionParams = ApiUrlBuilder.versionParam()
    // The query string is the auth parameters followed by the version parameter, joined by '&'.
    val endpoint = "https" + "://" + serverName + "/musics/melodie_categories.json?" + authParams + "&" + versionParams
    // Set before the request is issued, so the view model shows a fetch in flight until its
    // callback runs.
    viewModel.isLoading = true
    ApiClientFactory.createClientWithExtras(context, user).load(endpoint).asJsonObject().setCallback(FutureCallback(viewModel))

    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(toolbar)
    supportActionBar?.o(4)
    toolbar.setNavigationOnClickListener(ToolbarNavigationListener(this, 2))

    // Configure the main view
    recyclerView = findViewById(R.id.categories_recyclerview)
    val layoutManager = LinearLayoutManager(this)
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL)
    recyclerView.setLayoutManager(layoutManager)

    val itemClickCallback = ItemClickCallback(this, 2)
    viewModel.adapter = CategoryAdapter(viewModel, itemClickCallback)
    recyclerView.setAdapter(viewModel.adapter)

    // Handle (and show) an empty view
    viewModel.recyclerView = recyclerView
    // Giving both views to the view model lets it show the empty view instead of the list when
    // there are no categories.
    viewModel.emptyView = findViewById(R.id.empty_view)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    if (data != null) {
      when (requestCode) {
        detailRequestCode -> {
          // Passes a returnToCustomize request up the stack: this screen also finishes with
          // RESULT_OK and the same flag. If the flag is missing or data is null, the screen stays
          // open.
          if (data.getBooleanExtra("returnToCustomize", false)) {
            val intent = Intent()
            intent.putExtra("returnToCustomize", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
          }
        }
      }
    }
  }

  override fun onPause() {
    super.onPause()
    EventCenter.unregisterReceiver(alertReceiver)
  }

  override fun onResume() {
    super.onResume()
    // A new receiver is created on every resume and replaces the field, so onPause unregisters the
    // one registered most recently.
    val receiver = AlertDialogHandler(this)
    alertReceiver = receiver
    EventCenter.registerReceiver(receiver, "showAlert")
  }

  override fun onDestroy() {
    super.onDestroy()
    EventCenter.unregisterReceiver(alertReceiver)
  }

}
