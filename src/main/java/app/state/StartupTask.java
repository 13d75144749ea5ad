/*
 * Startup work run as a Runnable. It logs a first-run event on a logged-out first launch and
 * clears launchState. It then starts the design catalog fetch, the music list request and the
 * unviewed-notifications load, and refreshes the account. Each load reports through its own object
 * or callback, so run returns before any of them finishes.
 */
package app.state;

import android.os.AsyncTask;

import com.koushikdutta.ion.future.ResponseFuture;

import com.fenlalio.android.RiplApplication;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.SharedPrefs;
import app.designs.CatalogFetchTask;
import app.designs.DesignManager;
import app.designs.SessionManager;
import app.ripl.helpers.AppHelpers;
import app.music.MusicList;
import app.music.MusicLoadCallback;
import app.publish.ApiClientFactory;


public final class StartupTask implements Runnable {

  @Override
  public final void run() {
    String tag = RiplApplication.versionCode;
    // The event fires only when appLaunches reads 1 and no user is logged in.
    if (SharedPrefs.getInt2("appLaunches", 1) == 1 && !SessionManager.getInstance().isLoggedIn()) {
      new AnalyticsTracker().logEventToAllSdks("firstRunDisplayed");
    }
    AppState state = AppState.instance;
    state.launchState = null;
    DesignManager catalog = state.getPageCache();
    // AsyncTask.execute(Runnable) queues the fetch on the shared serial executor, so it runs off
    // this thread, one task at a time.
    AsyncTask.execute(new CatalogFetchTask(catalog));
    // fetch the music list from the API
    MusicList musicList = AppState.instance.getTrackModel();
    ResponseFuture call = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness)
        .load(String.format("%s://%s/musics.json?%s&%s", "https",
            AppHelpers.isStaging() ? "api-stg.brightpost.example" : "api.brightpost.example",
            ApiUrlBuilder.toQueryString(ApiUrlBuilder.defaultParams()), ApiUrlBuilder.baseQuery())).asJsonObject();
    MusicLoadCallback callback = new MusicLoadCallback(musicList);
    call.done(callback);
    AppState.instance.getUserModel().load(null);
    SessionManager.getInstance().refreshAccount(null);
  }
}
