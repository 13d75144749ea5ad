package com.fenlalio.android.alnevel.activities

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
import kotlin.jvm.internal.l_2
import network.HttpClientFactory
import responses.ResponseCallback
import session.Session
import ui.BaseActivity
import ui.ToolbarNavigationListener
import util.ApiParams
import util.EventBus
import viewmodels.MelodieCategoriesViewModel

class MelodieCategoriesActivity : BaseActivity() {

  lateinit var viewModel: MelodieCategoriesViewModel
  lateinit var recyclerView: RecyclerView
  var alertReceiver: AlertDialogHandler? = null
  val detailRequestCode = 67001

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The screen closes before inflating its layout when the app is not initialised, so nothing
    // below touches the session or the view model.
    if (!App.instance.isInitialized()) {
      finish()
      return
    }
    setContentView(R.layout.activity_melodie_categories)

    viewModel = MelodieCategoriesViewModel()
    val context = App.instance.context
    val user = Session.getInstance().user
    // The staging host is used only when l_2.A() returns true.
    val serverName = if (l_2.A()) "api-staging.service.example" else "api.service.example"
    val authParams = ApiParams.authQuery(Session.getInstance().user)
    val versionParams = ApiParams.versionQuery()
    val endpoint = "https" + "://" + serverName + "/musics/melodie_categories.json?" + authParams + "&" + versionParams
    // The loading flag is set before the request goes out, so it is already true whenever the
    // response callback runs.
    viewModel.isLoading = true
    HttpClientFactory.create(context, user).load(endpoint).send().setCallback(ResponseCallback(viewModel))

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
    viewModel.emptyView = findViewById(R.id.empty_view)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Results without data are ignored whatever the result code. Only the returnToCustomize flag
    // from the detail request closes this screen, and it passes RESULT_OK and the same flag up so
    // the chain unwinds to its caller.
    if (data != null) {
      when (requestCode) {
        detailRequestCode -> {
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
    EventBus.unregister(alertReceiver)
  }

  override fun onResume() {
    super.onResume()
    // A fresh handler is made on every resume and unregistered in onPause, so only one is
    // registered while the screen is in front.
    val receiver = AlertDialogHandler(this)
    alertReceiver = receiver
    EventBus.register(receiver, "showAlert")
  }

  override fun onDestroy() {
    super.onDestroy()
    EventBus.unregister(alertReceiver)
  }

}
