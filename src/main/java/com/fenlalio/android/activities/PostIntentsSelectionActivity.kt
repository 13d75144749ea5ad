/*
 * Shows the post-intents onboarding screen, records in private shared preferences that the user
 * has seen it, and logs a display event to analytics. While the screen exists, FinishReceiver
 * listens through EventCenter for "collectionActivityClosed" and "shareCompleted" and closes it on
 * either one. Tapping dismiss instead broadcasts "postIntentsOnBoardingCompleted", unregisters the
 * receiver and finishes.
 */
package com.fenlalio.android.activities

import app.analytics.AnalyticsTracker
import android.os.Bundle
import app.listeners.BaseActivity
import com.fenlalio.android.R
import app.events.EventCenter
import app.state.AppState

public class PostIntentsSelectionActivity
: BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_post_intents)

		val lAppContext =
			AppState.instance.appContext
		lAppContext.getSharedPreferences(
			"riplAndroid",
			android.content.Context.MODE_PRIVATE)
			.edit()
			.putBoolean("hasSeenPostIntentFlow", true)
			.apply()

		val lEvent = "postIntentSelectionScreenDisplayed"
		AnalyticsTracker().logEventToAllSdks(lEvent)

		EventCenter
			.registerReceiver(m_FinishReceiver, "collectionActivityClosed")
		EventCenter
			.registerReceiver(m_FinishReceiver, "shareCompleted")
	}

	override fun onDestroy() {
		EventCenter
			.unregisterReceiver(m_FinishReceiver)
		super.onDestroy()
	}

	// Broadcasts before finishing, so listeners hear that onboarding completed even though this
	// screen then closes.
	public fun onDismiss(aSrc: android.view.View) {
		EventCenter.broadcast("postIntentsOnBoardingCompleted")

		EventCenter
			.unregisterReceiver(m_FinishReceiver)

		finish()
	}

	// Built with the activity, so it exists before onCreate registers it and after onDismiss
	// unregisters it.
	@JvmField
	val m_FinishReceiver = FinishReceiver(this)

	class FinishReceiver(aActivity: PostIntentsSelectionActivity)
	: android.content.BroadcastReceiver() {

		@JvmField
		val m_WRActivity: java.lang.ref.WeakReference<PostIntentsSelectionActivity>

		init {
			m_WRActivity = java.lang.ref.WeakReference(aActivity)
		}

		override fun onReceive(aContext: android.content.Context,
									anIntent: android.content.Intent) {
			val lActivity = m_WRActivity.get()
			// Ignores the event if the activity has been collected or is already finishing, so a
			// second event does not call finish again.
			if(null != lActivity &&!lActivity.isFinishing){
				val lAction = anIntent.action
				if ("collectionActivityClosed" == lAction ||
					"shareCompleted" == lAction) {
					lActivity.finish()
				}
			}
		}

	}
}
