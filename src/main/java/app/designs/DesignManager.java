/*
 * Owns the design catalog store and the design download queue, and keeps the designs on disk in
 * step with the catalog. The constructor starts a background job that registers a receiver for the
 * catalog-loaded broadcast, parses a cached catalog file if one exists, and unpacks the bundled
 * fonts archive when the app version has changed. Each broadcast then runs SyncTask, which removes
 * designs the catalog no longer has, unpacks the common and bundled designs, queues downloads and
 * drops the previous catalog directory. The static helpers update two preference-backed records,
 * the unpacked-design list and the download timestamps, each under its own string-literal lock.
 */
package app.designs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.analytics.SharedPrefs;
import app.events.EventCenter;
import app.storage.DesignDirectory;
import app.state.AppState;
import design.catalog.Design;
import design.catalog.DesignDownloadManager;
import design.catalog.CatalogRefreshTask;

public final class DesignManager {
    /**
     * Each broadcast starts a new SyncTask on the shared thread pool rather than the serial
     * executor, so two syncs triggered close together can run at the same time.
     */
    public final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            new SyncTask(DesignManager.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    };

    /**
     * Holds the design ids to fetch; SyncTask adds to it and starts processing when it is idle.
     */
    public DesignDownloadManager downloadQueue;
    public final design.catalog.DesignCatalog store;
    public final FileUtils files;

    public DesignManager() {
        this.downloadQueue = new DesignDownloadManager();
        this.store = new design.catalog.DesignCatalog();
        this.files = new FileUtils();
        // Listens for catalog loads, parses the cached catalog and unpacks the bundled fonts when needed
        AsyncTask.execute(new Runnable() {
            @Override
            public final void run() {
                DesignManager owner = DesignManager.this;
                // The receiver is registered from this background job, so a broadcast sent before
                // the job runs does not reach it.
                EventCenter.registerReceiver(owner.refreshReceiver, "loadCatalogSucceeded");
                Uri designsDir = new DesignDirectory().getDesignsDir();
                if (!FileUtils.uriExists(designsDir)) {
                    designsDir.getPath();
                }
                design.catalog.DesignCatalog store = owner.store;
                Uri catalogFile = design.catalog.DesignCatalog.getCatalogFileUri();
                // A missing cache file skips parsing; a read or parse exception is caught here, so
                // the font step below still runs.
                if (new File(catalogFile.getPath()).exists()) {
                    try {
                        JsonObject catalogJson = JsonUtils.readJsonFile(catalogFile.getPath()).getAsJsonObject();
                        AsyncTask.execute(new CatalogRefreshTask(store, catalogJson, false, null));
                    } catch (Exception e) {
                        e.toString();
                    }
                }
                AppState.instance.getGroupModel();
                new FileUtils();
                int catalogApi = SessionManager.getInstance().getCatalogVersion();
                Uri catalogDir = Uri.parse(FileUtils.getFilesDirPath(AppState.instance.appContext) + "catalog/" + catalogApi);
                // Fonts live at files/catalog/<version>/fonts; with version 3 that is the
                // catalog/3/fonts directory, so each catalog version keeps its own copy.
                File fontsDir = new File(catalogDir.getPath() + "/fonts");
                Context context = AppState.instance.appContext;
                // Defaults to 0, so on a first run any nonzero version code differs and the fonts
                // are unpacked.
                int lastFontVersion = context.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).getInt("lastFontUpdateVersion", 0);
                PackageInfo packageInfo;
                try {
                    packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // A failed lookup of the app's own package ends this whole background job with
                    // an unchecked exception.
                    throw new RuntimeException("Could not get package name: " + e);
                }
                // Re-unpack the fonts after an app update or when they are missing
                if (lastFontVersion != (packageInfo != null ? packageInfo.versionCode : 0) || !fontsDir.exists()) {
                    // Clearing the old directory first keeps files from an earlier archive from
                    // mixing with the new ones.
                    FileUtils.deleteRecursively(fontsDir);
                    try {
                        catalogDir.getPath();
                        InputStream in = context.getAssets().open("fonts/fonts.zip");
                        // The archive is extracted into the catalog directory and is expected to
                        // create the fonts subdirectory. The version is stored only when the unzip
                        // reports success and that directory exists, so a failed attempt is
                        // retried on the next run.
                        if (JsonUtils.unzipTo(new File(catalogDir.getPath()), in) && fontsDir.exists()) {
                            PackageInfo currentInfo;
                            try {
                                currentInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                            } catch (PackageManager.NameNotFoundException e) {
                                throw new RuntimeException("Could not get package name: " + e);
                            }
                            int versionCode = currentInfo != null ? currentInfo.versionCode : 0;
                            AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE).edit()
                                    .putInt("lastFontUpdateVersion", versionCode).apply();
                        }
                        in.close();
                    } catch (IOException e) {
                        e.toString();
                    }
                }
            }
        });
    }

    /**
     * Reconciles the designs on disk and in preferences with the loaded catalog. It holds the
     * manager only weakly, so a pending task does not keep the manager alive, and it does nothing
     * once the manager is gone.
     */
    public static final class SyncTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<DesignManager> ownerRef;

        public SyncTask(DesignManager owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final Void doInBackground(Void... voids) {
            DesignManager owner = ownerRef.get();
            if (owner == null) return null;

            Uri designsDir = new DesignDirectory().getDesignsDir();

            // Loose directories
            List<URI> looseDesigns = new ArrayList<>(0);
            File dir = new File(designsDir.getPath());
            // listFiles returns null when the directory is missing or unreadable, which skips the
            // loop.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        looseDesigns.add(URI.create(child.getPath()));
                    }
                }
            }

            looseDesigns.size();
            SharedPrefs.getUnpackedDesigns().size();
            SharedPrefs.getLastDownloadTimestamps().size();
            owner.store.cache.size();

            // Prune designs not in catalog
            for (String uid : SharedPrefs.getUnpackedDesigns().toArray(new String[0])) {
                // Any unpacked design the store cannot find is deleted from disk and from both
                // preference records.
                if (owner.store.getDesign(uid) == null) {
                    removeDesign(uid);
                }
            }

            // Ensure common design is unpacked
            DesignDirectory designDir = new DesignDirectory();
            // Unpacks only when the common directory is absent; fonts are reloaded after this
            // step.
            unpackBundledDesign(designDir.getCommonDesignDir(), "common", "designs/common.zip");

            owner.downloadQueue.addCallback(null);

            AppState.instance.getGroupModel().reloadFonts();

            // Unpack bundled designs
            ArrayList<String> bundledZips = new ArrayList<>(0);
            try {
                String[] assets = AppState.instance.appContext.getAssets().list("designs/bundled");
                for (String asset : assets) {
                    // The suffix check has no dot, so a name like abczip also matches.
                    if (asset.endsWith("zip")) {
                        bundledZips.add(asset);
                    }
                }
            } catch (Exception e) {
                e.toString();
            }

            for (String zipFile : bundledZips) {
                // Drops the last four characters: abc.zip gives uid abc, while abczip gives ab.
                String uid = zipFile.substring(0, zipFile.length() - 4);
                String assetPath = "designs/bundled/" + zipFile;
                // A bundled archive is unpacked only for a design the catalog contains, and only
                // if its directory does not exist yet.
                if (owner.store.getDesign(uid) != null) {
                    Uri toDir = new DesignDirectory().getDesignDir(uid);
                    unpackBundledDesign(toDir, uid, assetPath);
                }
            }

            // Download auto-download and previously-unpacked designs (union)
            HashSet<String> toDownload = new HashSet<>();
            // The two sources are merged into a HashSet, so a design that is both auto-download
            // and already unpacked is queued once per run.
            HashSet<String> autoDownload = new HashSet<>(owner.store.autoDownloadSlugs);
            toDownload.addAll(autoDownload);
            HashSet<String> unpacked = new HashSet<>(SharedPrefs.getUnpackedDesigns());
            toDownload.addAll(unpacked);

            DesignDownloadManager queue = owner.downloadQueue;
            for (String uid : toDownload) {
                // Adds happen under the queue's own lock, but the downloading flag is read outside
                // it; processing starts only when no download is running.
                synchronized (queue.downloadQueue) {
                    queue.downloadQueue.add(uid);
                }
                if (!queue.downloading) {
                    queue.processQueue();
                }
            }

            // Cleanup: delete stale catalog directory
            SharedPreferences prefs = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
            // Defaults to 1 when nothing was stored. If the stored number differs from the current
            // version, for example 2 against 3, the catalog/2 directory is deleted.
            int lastApi = prefs.getInt("lastWorkingCatalogApi", 1);
            int currentApi = SessionManager.getInstance().getCatalogVersion();
            if (currentApi != lastApi) {
                new FileUtils();
                Uri staleCatalogDir = Uri.parse(
                    FileUtils.getFilesDirPath(AppState.instance.appContext) + "catalog/" + lastApi
                );
                new FileUtils();
                FileUtils.deletePath(staleCatalogDir);
            }

            // Persist current API number
            int currentApi2 = SessionManager.getInstance().getCatalogVersion();
            // Recording the current version means the next run deletes this directory only after
            // the version changes again.
            AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE)
                .edit().putInt("lastWorkingCatalogApi", currentApi2).apply();

            return null;
        }
    }

    /**
     * Deletes a design's directory and removes the design from the timestamp map and the unpacked
     * list. The two locks are taken one after the other and never nested, and markDesignUnpacked
     * takes them the same way.
     */
    public static void removeDesign(String uid) {
        Uri designDir = new DesignDirectory().getDesignDir(uid);
        new FileUtils();
        FileUtils.deletePath(designDir);
        // Synchronized Getter+Setter
        synchronized ("lastDownloadTimestampFileCache") {
            HashMap<String, Date> timestamps = SharedPrefs.getLastDownloadTimestamps();
            timestamps.remove(uid);
            SharedPrefs.saveLastDownloadTimestamps(timestamps);
        }
        // Synchronized Getter+Setter
        synchronized ("unpackedDesignsList") {
            List<String> unpacked = SharedPrefs.getUnpackedDesigns();
            if (unpacked.contains(uid)) {
                unpacked.remove(uid);
                String json = new Gson().toJson(unpacked);
                // The list is saved as JSON under the same key that serves as the lock, and only
                // when the uid was present.
                SharedPrefs.getPreferences().edit().putString("unpackedDesignsList", json).apply();
            }
        }
    }

    /**
     * Unzips an asset archive into a design directory. An existing directory, even a partly filled
     * one, is left as it is; a failed unzip records nothing, and exceptions end the attempt
     * quietly.
     */
    public static void unpackBundledDesign(Uri toDir, String uid, String assetPath) {
        if (new File(toDir.getPath()).exists()) return;
        toDir.toString();
        try {
            InputStream in = AppState.instance.appContext.getAssets().open(assetPath);
            boolean success = JsonUtils.unzipTo(new File(toDir.getPath()), in);
            in.close();
            if (success) {
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                // Bundled designs get a fixed constant timestamp rather than the current time.
                Date timestamp = dateFormat.parse("2012-02-01");
                markDesignUnpacked(uid, timestamp);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Records a design as present. Common is kept out of the unpacked list, so pruning and the
     * download set in SyncTask never see it, but its timestamp is still stored. New entries go to
     * the front of the list, and duplicates are not added.
     */
    public static void markDesignUnpacked(String uid, Date timestamp) {
        // Synchronized Getter+Setter
        if (!uid.equals("common")) {
            synchronized ("unpackedDesignsList") {
                List<String> unpacked = SharedPrefs.getUnpackedDesigns();
                if (!unpacked.contains(uid)) {
                    unpacked.add(0, uid);
                    String json = new Gson().toJson(unpacked);
                    SharedPrefs.getPreferences().edit().putString("unpackedDesignsList", json).apply();
                }
            }
        }
        // Synchronized Getter+Setter
        synchronized ("lastDownloadTimestampFileCache") {
            HashMap<String, Date> timestamps = SharedPrefs.getLastDownloadTimestamps();
            timestamps.put(uid, timestamp);
            SharedPrefs.saveLastDownloadTimestamps(timestamps);
        }
    }

    /**
     * Delegates to the store and returns whatever the store returns for an unknown id.
     */
    public final Design getDesign(String uuid) {
        return this.store.getDesign(uuid);
    }
}
