package com.fenlalio.android;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.apptimize.Apptimize;
import com.facebook.FacebookSdk;

import app.analytics.SharedPrefs;
import app.state.AppState;
import app.state.ApptimizeInitListener;
import app.state.ExperimentRunListener;
import app.state.MetadataStateListener;
import app.state.StartupTask;

/**
 * The application: creates the app state, counts the launch, hooks up the experiment listeners and
 * starts the start-up fetches.
 */
public class RiplApplication extends Application {
    /** The package name, filled in on first use. */
    public static String cachedValue;
    /** The installed version code, as text. */
    public static String versionCode;

    public static String getVersionCode() {
        return versionCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            versionCode = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = "0";
        }
        // The Facebook SDK reads its ids from the manifest and must be set up before its first call.
        FacebookSdk.sdkInitialize(this);
        if (AppState.instance == null) {
            AppState.instance = new AppState(this);
        }
        // A missing counter reads as 0, so the first launch stores 1.
        SharedPrefs.incrementCounter("appLaunches");
        Apptimize.setOnExperimentRunListener(new ExperimentRunListener());
        Apptimize.setMetadataStateChangedListener(new MetadataStateListener());
        Apptimize.setOnApptimizeInitializedListener(new ApptimizeInitListener());
        AsyncTask.execute(new StartupTask());
    }
}
