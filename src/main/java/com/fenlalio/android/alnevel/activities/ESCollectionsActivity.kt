/*
 * Lists the user's music collections and lets the user open one. onCreate stops early unless
 * AppState holds a server model. It then creates a CollectionLoadingController, sets it to loading
 * and fires the collections request with a callback holding that controller. Only after that does
 * it attach the adapter, the list and the loading view to the controller. onActivityResult passes
 * a "returnToCustomize" flag on to this activity's caller. The alert receiver is registered on
 * resume and unregistered on pause and destroy.
 */
package com.fenlalio.android.alnevel.activities

import app.music.adapters.CollectionAdapter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.CollectionsResponseCallback
import com.fenlalio.android.R
import app.ripl.helpers.AppHelpers
import app.events.EventCenter
import app.analytics.ApiUrlBuilder
import app.oblenia.CollectionLoadingController
import app.evnevia.CollectionsAlertReceiver
import app.evnevia.OpenCollectionDetailHandler
import app.publish.ApiClientFactory
import app.designs.SessionManager
import app.state.AppState
import app.listeners.ActivityClickDispatcher
import app.listeners.BaseActivity
import app.listeners.TemplateDisconnectClickListener

class ESCollectionsActivity : BaseActivity() {

    private lateinit var viewModel: CollectionLoadingController
    private lateinit var recyclerView: RecyclerView

    /**
     * Stays null until the first onResume, then is replaced by a new instance on each resume.
     */
    private var alertReceiver: CollectionsAlertReceiver? = null
    /**
     * onActivityResult acts only on results returned with this request code.
     */
    var customizeRequestCode = 67001;

    /**
     * Results with null data or another request code are ignored. A true "returnToCustomize" extra
     * sets RESULT_OK with the same extra and finishes, passing the flag one level up. A false or
     * missing extra leaves this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == customizeRequestCode) {
            val value = data.getBooleanExtra("returnToCustomize", false)
            // Relays the result up the chain
            if (value) {
                val intent = Intent()
                intent.putExtra("returnToCustomize", true)
                setResult(Activity.RESULT_OK, intent);
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!AppState.instance.hasServerModel()) {
            finish()
            return
        }
        setContentView(R.layout.activity_es_collections)
        viewModel = CollectionLoadingController()


        val appContext = AppState.instance.appContext
        val account = SessionManager.getInstance().currentBusiness
        val url = String.format(
            "%s://%s/musics/epidemic_sound_user_collections.json?%s&%s", "https",
            if (AppHelpers.isStaging()) "api-staging.example" else "api.example",
            ApiUrlBuilder.authQuery(ApiUrlBuilder.currentUser()),
            ApiUrlBuilder.commonQueryParams()
        )
        // The loading flag is set before the request goes out. The views the flag may affect are
        // only attached to the controller further down.
        viewModel.isLoading = true
        val fullRequest = ApiClientFactory.createClientWithExtras(appContext, account).load(url).asJsonObject()
        fullRequest.setCallback(CollectionsResponseCallback(viewModel))

        val toolBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolBar)
        supportActionBar?.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP)

        // The `!!` makes the toolbar mandatory. Navigation clicks go through the dispatcher with
        // code 3.
        toolBar!!.setNavigationOnClickListener(ActivityClickDispatcher(this, 3))

        recyclerView = findViewById(R.id.collections_recycler_view)!!
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        recyclerView.layoutManager = layoutManager
        val adapter = CollectionAdapter(viewModel, OpenCollectionDetailHandler(this))

        // The adapter is stored in the controller's `model` field, and the list itself serves as
        // its emptyView.
        viewModel.model = adapter
        recyclerView.adapter = adapter
        viewModel.emptyView = recyclerView
        viewModel.loadingView = findViewById<View>(R.id.loading_view)!!

        val disconnectButton = findViewById<Button>(R.id.disconnect_button)
        // The `!!` makes disconnect_button mandatory in the layout.
        disconnectButton!!.setOnClickListener(TemplateDisconnectClickListener(1, this))
    }


    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unregisterReceiver(alertReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Unregistering in both onPause and onDestroy keeps alerts from reaching this screen while
        // it is not in the foreground.
        EventCenter.unregisterReceiver(alertReceiver)
    }


    override fun onResume() {
        super.onResume()
        alertReceiver = CollectionsAlertReceiver(this)
        EventCenter.registerReceiver(alertReceiver, "showAlert")
    }

}
