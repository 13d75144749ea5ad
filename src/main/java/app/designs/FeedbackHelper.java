/*
 * Collects device, account and storage diagnostics and sends user feedback two ways: an API POST
 * carrying a hash and the diagnostics text, and an email chooser whose intents carry the same hash
 * in the subject and a diagnostics file as an attachment. sendFeedback runs its steps in order
 * (analytics events, subject building, the POST, then one send intent per email app) without
 * waiting for the POST to finish. The sourcePage given at construction tags every analytics event
 * it logs.
 */
package app.designs;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;
import com.google.gson.JsonObject;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.DeviceUtils;
import app.analytics.FileUtils;
import app.analytics.SharedPrefs;
import app.analytics.SizeFormatter;
import app.ripl.helpers.AppHelpers;
import app.publish.ApiClientFactory;
import app.publish.StoragePermissions;
import app.state.AppState;

import com.fenlalio.android.R;
import com.fenlalio.android.RiplApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class FeedbackHelper {
    public static final int UNSET = 0;
    /**
     * Sent as the sourcePage property of each analytics event; a null value is passed to
     * putIfNotNull as it is.
     */
    public String sourcePage;

    public FeedbackHelper(String sourcePage) {
        this.sourcePage = sourcePage;
    }

    /**
     * Returns one key:value line per fact, each ending in a newline, in a fixed order. The package
     * name is cached in a shared static on first use.
     */
    public static String buildDiagnostics(Context ctx) {
        String info = "";
        String info2 = info + "client_id:";
        if (RiplApplication.cachedValue == null) {
            RiplApplication.cachedValue = AppState.instance.appContext.getPackageName();
        }
        String info3 = info2 + RiplApplication.cachedValue + "\n";
        String info4 = info3 + "version:" + RiplApplication.getVersionCode() + "\n";
        String info5 = (info4 + "user:" + SessionManager.getInstance().currentBusiness.userId + "\n") + "pro:" + SessionManager.getInstance().hasProOrPreview() + "\n";
        boolean showWatermark = SharedPrefs.getBoolean2("showViaRiplText", true);
        String info6 = (info5 + "always hide via examplify:" + (!showWatermark) + "\n") + "model:" + DeviceUtils.getDeviceName() + "\n";
        int sdkVersion = Build.VERSION.SDK_INT;
        String info7 = info6 + "system version:" + String.valueOf(sdkVersion) + "\n";
        String diskSpace = info7 + "disk space:";
        StatFs dataStat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = dataStat.getBlockSize();
        // blockSize is a long, so the int block count is widened before multiplying: 1,000,000
        // blocks of 4096 bytes gives 4,096,000,000 without int overflow.
        long diskTotal = dataStat.getBlockCount() * blockSize;
        String info8 = (diskSpace + SizeFormatter.formatBytes(diskTotal) + "\n") + "free disk space:";
        StatFs freeStat = new StatFs(Environment.getDataDirectory().getPath());
        long freeBlockSize = freeStat.getBlockSize();
        long diskFree = freeStat.getAvailableBlocks() * freeBlockSize;
        String info9 = (info8 + SizeFormatter.formatBytes(diskFree) + "\n") + "free external storage:";
        String externalFree;
        // External storage is measured only in the mounted state; otherwise the line reads NONE.
        if (Environment.getExternalStorageState().equals("mounted")) {
            StatFs externalStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long externalBlockSize = externalStat.getBlockSize();
            externalFree = SizeFormatter.formatBytes(externalStat.getAvailableBlocks() * externalBlockSize);
        } else {
            externalFree = "NONE";
        }
        info9 = (info9 + externalFree + "\n") + "total app memory:";
        // Each memory figure comes from its own fresh MemoryInfo query, so the lines can reflect
        // slightly different moments.
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) ctx.getSystemService("activity")).getMemoryInfo(memInfo);
        long totalMem = memInfo.totalMem;
        String info10 = (info9 + SizeFormatter.formatBytes(totalMem) + "\n") + "available app memory:";
        ActivityManager.MemoryInfo availMemInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) ctx.getSystemService("activity")).getMemoryInfo(availMemInfo);
        long availMem = availMemInfo.availMem;
        String info11 = (info10 + SizeFormatter.formatBytes(availMem) + "\n") + "app memory threshold:";
        ActivityManager.MemoryInfo thresholdMemInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) ctx.getSystemService("activity")).getMemoryInfo(thresholdMemInfo);
        long memThreshold = thresholdMemInfo.threshold;
        String info12 = (info11 + SizeFormatter.formatBytes(memThreshold) + "\n") + "memory above threshold:";
        ActivityManager.MemoryInfo aboveThresholdMemInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) ctx.getSystemService("activity")).getMemoryInfo(aboveThresholdMemInfo);
        // Taken from one snapshot; the difference is negative when available memory is below the
        // threshold.
        long memAbove = aboveThresholdMemInfo.availMem - aboveThresholdMemInfo.threshold;
        String info13 = (info12 + SizeFormatter.formatBytes(memAbove) + "\n") + "low memory flag:";
        ActivityManager.MemoryInfo lowMemoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) ctx.getSystemService("activity")).getMemoryInfo(lowMemoryInfo);
        String info14 = info13 + Boolean.valueOf(lowMemoryInfo.lowMemory).toString() + "\n";
        HashMap<String, Date> downloadTimestamps = SharedPrefs.getLastDownloadTimestamps();
        String downloadList = "";
        // Each downloaded design becomes an indented "slug - date" line; HashMap iteration order
        // is unspecified, so the order can vary between calls.
        Iterator iterator = downloadTimestamps.keySet().iterator();
        while (iterator.hasNext()) {
            String slug = (String) iterator.next();
            downloadList = (downloadList + "    " + slug + "  - ") + downloadTimestamps.get(slug) + "\n";
        }
        String info15 = ((info14 + "downloads: \n") + downloadList) + "\n";
        new StoragePermissions();
        boolean hasPermissions = StoragePermissions.hasStoragePermissions();
        String permStatus = hasPermissions ? "granted" : "denied";
        return ((info15 + "photo permissions:") + permStatus) + "\n";
    }

    /**
     * Logs analytics, posts the diagnostics to the feedback endpoint, then opens a chooser of
     * email apps. The same opened event name is logged again near the end, so each call records it
     * twice.
     */
    public final void sendFeedback(Activity activity) {
        // Analytics
        AnalyticsTracker postModel = AppState.instance.getPostModel();
        JSONObject props = new JSONObject();
        AnalyticsTracker.putIfNotNull("sourcePage", this.sourcePage, props);
        postModel.logEventWithProperties("giveFeedBackOpened", props);

        // The subject hash is Base64 of the decimal hashCode of date plus user id, e.g. -12345
        // gives Base64 of "-12345". DEFAULT ends the output with a newline.
        String hashInput = "" + new Date().toString() + " " + SessionManager.getInstance().currentBusiness.userId;
        // The same hash goes into the subject and into the POST body, so an email and its posted
        // diagnostics can be matched.
        String emailHash = new String(Base64.encodeToString(Integer.toString(hashInput.hashCode()).getBytes(), Base64.DEFAULT));
        SessionManager feedbackOwner = SessionManager.getInstance();
        boolean isPro = SessionManager.getInstance().hasPaidSubscription();
        String feedbackUserInfo = isPro ? "" : "";
        if (isPro) {
            String user = "";
            // Only paid users get a tier prefix: the tier is lower-cased and then its first
            // character is title-cased, so PREMIUM becomes Premium and the prefix becomes "Premium
            // - ".
            String name = feedbackOwner.currentBusiness.productTier.toLowerCase();
            String proInfo = user + "";
            if (name != null) {
                int length = name.length();
                if (length != 0) {
                    char firstChar = name.charAt(0);
                    char titleFirstChar = Character.toTitleCase(firstChar);
                    if (firstChar != titleFirstChar) {
                        char[] chars = new char[length];
                        chars[0] = titleFirstChar;
                        name.getChars(1, length, chars, 1);
                        name = String.valueOf(chars);
                    }
                }
            }
            proInfo = proInfo + name;
            proInfo = proInfo + " - ";
            feedbackUserInfo = feedbackUserInfo + proInfo;
        }
        // For a paid user the subject reads "Feedback for <app> Premium - Android (<hash>)"; other
        // users get no tier part.
        String feedbackTitle = String.format("Feedback for %s %sAndroid (%s)", new Object[]{"Examplify", feedbackUserInfo, emailHash});
        // Built once here for the POST; the attached file below builds its own copy for each email
        // app.
        String feedbackDetails = buildDiagnostics(activity);

        // Analytics
        AnalyticsTracker postModel2 = AppState.instance.getPostModel();
        JSONObject props2 = new JSONObject();
        AnalyticsTracker.putIfNotNull("sourcePage", this.sourcePage, props2);
        postModel2.logEventWithProperties("giveFeedbackSent", props2);

        String apiScheme = "https";
        String apiHost = AppHelpers.isStaging() ? "api-staging.examplify.example" : "api.examplify.example";
        String currentUserId = ApiUrlBuilder.currentUser().userId;
        String authQuery = ApiUrlBuilder.authQuery(ApiUrlBuilder.currentUser());
        String commonParams = ApiUrlBuilder.commonQueryParams();
        String feedbackUrl = String.format("%s://%s/users/%s/user_feedback?%s&%s", apiScheme, apiHost, currentUserId, authQuery, commonParams);
        // The POST is sent asynchronously with subject_hash and feedback_text form fields. Its
        // callback takes no further action, and the chooser opens without waiting for it.
        ResponseFuture<JsonObject> postCall = ((Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load("POST", feedbackUrl)).setBodyParameter("subject_hash", emailHash).setBodyParameter("feedback_text", feedbackDetails).asJsonObject();
        CatalogFetchCallback feedbackCallback = new CatalogFetchCallback();
        ((Future) postCall).setCallback(feedbackCallback);

        // Six newlines between the two sentences leave five blank lines for the user's text.
        String emailBody = String.format("%s\n\n\n\n\n\n%s", "What can we do to improve your experience?", "All feedback is appreciated.");

        // Analytics
        AnalyticsTracker postModel3 = AppState.instance.getPostModel();
        JSONObject props3 = new JSONObject();
        AnalyticsTracker.putIfNotNull("sourcePage", this.sourcePage, props3);
        postModel3.logEventWithProperties("giveFeedBackOpened", props3);

        PackageManager pm = activity.getPackageManager();
        Uri mailtoUri = Uri.parse("mailto:");
        // A SENDTO query on a bare mailto URI finds the apps that handle email; each match then
        // gets an explicit SEND intent with the message/rfc822 type.
        Intent emailIntent = new Intent("android.intent.action.SENDTO", mailtoUri);
        int queryFlags = PackageManager.GET_RESOLVED_FILTER;
        List<ResolveInfo> resInfos = pm.queryIntentActivities(emailIntent, queryFlags);
        ArrayList<LabeledIntent> intents = new ArrayList<>();
        for (ResolveInfo resInfo : resInfos) {
            String packageName = resInfo.activityInfo.packageName;
            // Packages whose name contains the filtered substring are left out of the chooser.
            if (!packageName.contains("paypal")) {
                Intent sendIntent = new Intent();
                sendIntent.setPackage(packageName);
                String className = resInfo.activityInfo.name;
                ComponentName comp = new ComponentName(packageName, className);
                sendIntent.setComponent(comp);
                sendIntent.setAction("android.intent.action.SEND");
                sendIntent.setType("message/rfc822");
                sendIntent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@examplify.example"});
                sendIntent.putExtra("android.intent.extra.SUBJECT", feedbackTitle);
                sendIntent.putExtra("android.intent.extra.TEXT", emailBody);
                try {
                    new FileUtils();
                    // The same feedbackInfo.txt file is rewritten for every email app, and the
                    // file name is appended to the export path without adding a separator.
                    String exportPath = FileUtils.getExportDir(activity).getPath();
                    String filePath = exportPath + "feedbackInfo.txt";
                    File file = new File(filePath);
                    file.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(file);
                    OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF8");
                    PrintWriter writer = new PrintWriter(osw);
                    String diagnosticsInfo = buildDiagnostics(activity);
                    writer.println(diagnosticsInfo);
                    writer.flush();
                    writer.close();
                    fos.close();
                    String authority = activity.getString(R.string.cached_file_auth);
                    // The file is shared through a FileProvider using the authority from
                    // resources. Any failure while writing or sharing leaves this intent without
                    // an attachment; the error is printed, not rethrown.
                    Uri fileUri = FileProvider.getUriForFile(activity, authority, file);
                    sendIntent.putExtra("android.intent.extra.STREAM", fileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CharSequence appLabel = resInfo.loadLabel(pm);
                int iconRes = resInfo.icon;
                intents.add(new LabeledIntent(sendIntent, packageName, appLabel, iconRes));
            }
        }
        try {
            // The last collected intent becomes the chooser's main target, and the rest are
            // offered as extra initial intents. With no email apps, size minus one is -1, so
            // remove throws and the catch shows the error toast.
            int lastIndex = intents.size() - 1;
            Intent mainIntent = intents.remove(lastIndex);
            String chooserTitle = "Send feedback with:";
            Intent chooser = Intent.createChooser(mainIntent, chooserTitle);
            String extraLabeled = "android.intent.extra.INITIAL_INTENTS";
            LabeledIntent[] labeledArray = intents.toArray(new LabeledIntent[intents.size()]);
            chooser.putExtra(extraLabeled, labeledArray);
            activity.startActivity(chooser);
        } catch (Exception e) {
            int errorText = R.string.unable_to_find_email_app_error_text;
            // The toast uses the app's display context, not the passed activity.
            Toast.makeText(AppState.instance.displayContext, errorText, Toast.LENGTH_LONG).show();
        }
    }
}
