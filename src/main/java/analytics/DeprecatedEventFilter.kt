/*
 * Keeps a process-wide record of deprecated analytics events and drops those events from a
 * caller's event list. loadDeprecatedEvents reads settings JSON keyed by event name. Events
 * flagged is_deprecated_event go into deprecatedEventNames, and every other event becomes a config
 * listing its deprecated parameters. filterEvents removes events whose name is in that set, but
 * only while enabled is true. Both methods return early once ErrorGuard reports the object as
 * crashing, and they pass unexpected throwables to ErrorGuard.
 */
package analytics

import events.TrackUrlCallback
import guard.ErrorGuard
import org.json.JSONObject
import sdk.AppIdProvider
import support.AppSettings
import support.ControlsLogger
import support.ParamParser

object DeprecatedEventFilter {
    /**
     * This is off by default, and filterEvents does nothing until it is set to true.
     */
    @JvmField
    var enabled = false
    @JvmField
    val deprecatedEventNames: HashSet<String> = HashSet()
    @JvmField
    val configs: ArrayList<DeprecatedEventConfig> = ArrayList()

    @JvmStatic
    fun filterEvents(events: ArrayList<TrackUrlCallback>) {
        if (ErrorGuard.isObjectCrashing(DeprecatedEventFilter::class.java)) {
            return
        }
        try {
            if (!enabled) {
                return
            }
            // Removing through the iterator changes the caller's list in place without raising a
            // ConcurrentModificationException.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                if (deprecatedEventNames.contains(event.eventName)) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            ErrorGuard.handleThrowable(DeprecatedEventFilter::class.java, e)
        }
    }

    @Synchronized
    fun loadDeprecatedEvents() {
        if (ErrorGuard.isObjectCrashing(this)) {
            return
        }
        try {
            val settings: AppSettings? = ControlsLogger.fetchSettings(AppIdProvider.appId(), false)
            if (settings != null) {
                val json: String? = settings.json
                if (json != null && json.isNotEmpty()) {
                    val jsonObject = JSONObject(json)
                    // configs is rebuilt on each load, while deprecatedEventNames is only ever
                    // added to here, so names from earlier loads stay in it.
                    configs.clear()

                    for (eventName in jsonObject.keys()) {
                        val eventJSON = jsonObject.getJSONObject(eventName)
                        if (eventJSON != null) {
                            // optBoolean returns false when the flag is missing, so such an event
                            // is treated as a parameter config.
                            if (eventJSON.optBoolean("is_deprecated_event")) {
                                deprecatedEventNames.add(eventName)
                            } else {
                                val deprecatedParamsJSON = eventJSON.optJSONArray("deprecated_param")
                                val deprecatedParamsMutableList: ArrayList<String> = ArrayList()
                                val config = DeprecatedEventConfig(eventName, deprecatedParamsMutableList)
                                // Without a deprecated_param array, the config keeps its empty
                                // list.
                                if (deprecatedParamsJSON != null) {
                                    config.deprecatedParams = ParamParser.parseParams(deprecatedParamsJSON)
                                }
                                configs.add(config)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Settings that fail to parse are ignored.
        } catch (t: Throwable) {
            ErrorGuard.handleThrowable(this, t)
        }
    }

    class DeprecatedEventConfig(var eventName: String, deprecatedParams: ArrayList<String>) {
        var deprecatedParams: List<String> = deprecatedParams
    }
}
