/*
 * Shares a prepared photo or video to Instagram. prepareAndShare writes the content to the export
 * directory. confirmAndLaunch either launches at once or shows a confirmation dialog whose
 * ShareConfirmListener calls back into launchInstagram. launchInstagram sends story-eligible
 * content to the add-to-story intent; other content first fires a matchmaking POST and then opens
 * a send intent. Both paths copy the caption to the clipboard, check that Instagram is installed,
 * and report failures with a long toast.
 */
package app.share;

import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.future.ResponseFuture;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;


import app.publish.ApiClientFactory;

import com.fenlalio.android.R;

import app.designs.SessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.engagement.SocialPost;

import app.analytics.ApiUrlBuilder;

import app.ripl.helpers.AppHelpers;

import app.analytics.FileUtils;

import app.share.ShareDialogHelper.ShareConfirmCallback;

import app.state.AppState;

public final class InstagramShareLauncher {
    public static final int DEFAULT_FLAG = 0;

    /**
     * Static so ShareConfirmListener can call it; filePath must lie under the FileProvider
     * authority's configured paths, or getUriForFile throws and the catch shows the failure toast.
     */
    public static void launchInstagram(Activity activity, ShareDestination shareDestination, String mimeType, String filePath) {
        // Story eligibility is fixed when the ShareDestination is built: vertical media selected
        // in a draft, or a 9:16 post published to Instagram.
        if (shareDestination.isStoryEligible) {
            final String caption = shareDestination.replaceHashtag();
            final PackageManager packageManager = AppState.instance.appContext.getPackageManager();

            boolean isInstagramInstalled = true;
            // getApplicationInfo throws NameNotFoundException when the package is absent; the
            // stack trace is printed and the not-installed toast replaces the launch.
            try {
                packageManager.getApplicationInfo("com.instagram.android", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                isInstagramInstalled = false;
            }

            if (isInstagramInstalled) {
                try {
                    // The story intent carries the file as data with its MIME type, and the
                    // read-grant flag lets Instagram open this app's content URI.
                    Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");
                    File file = new File(filePath);

                    final Context appContext = AppState.instance.appContext;
                    Uri contentUri = FileProvider.getUriForFile(
                            appContext,
                            appContext.getString(R.string.cached_file_auth), file);
                    intent.setDataAndType(contentUri, mimeType);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Copy caption to clipboard
                    ClipboardManager clipboard = (ClipboardManager) AppState.instance.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Example text", caption);
                    // The caption is not put into the intent; it goes on the clipboard so the user
                    // can paste it.
                    clipboard.setPrimaryClip(clip);

                    activity.startActivity(intent);
                } catch (Exception e) {
                    // Reached by any exception from building the URI, setting the clip or starting
                    // the activity.
                    Toast.makeText(AppState.instance.displayContext, R.string.failed_to_launch_instagram_text, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(AppState.instance.displayContext, R.string.instagram_not_installed_when_attempting_to_launch_error_text, Toast.LENGTH_LONG).show();
            }
        } else {
            // Start matchmaking for the shared post
            SocialPost socialPost = shareDestination.engagement;
            // A destination without an engagement has no id, and the matchmaking request is
            // skipped.
            String shareMessageId;
            if (socialPost != null) {
                shareMessageId = socialPost.id;
            } else {
                shareMessageId = null;
            }

            if (shareMessageId != null) {
                Object[] objArray = new Object[]{
                        "https",
                        AppHelpers.isStaging() ? "staging-api.example" : "api.example",
                        shareMessageId,
                        ApiUrlBuilder.authQuery(ApiUrlBuilder.currentUser()),
                        ApiUrlBuilder.commonQueryParams()
                };
                String url = String.format("%s://%s/posts/%s/startMatchmaking.json?%s&%s", objArray);

                // The client uses the current business from SessionManager; the request runs
                // asynchronously and does not hold up the Instagram launch below.
                Builders.Any.B verb = (Builders.Any.B) ApiClientFactory.createClientWithExtras(AppState.instance.appContext,
                        SessionManager.getInstance().currentBusiness).load("POST", url);
                ResponseFuture call = verb.asJsonObject();
                // The response goes only to ShareResponseLogger, so its outcome does not affect
                // sharing.
                ShareResponseLogger response = new ShareResponseLogger();
                ((Future) call).setCallback(response);
            }

            final String caption = shareDestination.replaceHashtag();
            final PackageManager packageManager = AppState.instance.appContext.getPackageManager();

            boolean isInstagramInstalled = true;
            try {
                packageManager.getApplicationInfo("com.instagram.android", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                isInstagramInstalled = false;
            }

            if (isInstagramInstalled) {
                try {
                    // The feed path uses InstagramIntentSharer, which targets the Instagram
                    // package with ACTION_SEND and an EXTRA_STREAM URI instead of the story
                    // action.
                    InstagramIntentSharer.shareFileWithInstagram(activity, filePath, mimeType, caption);
                } catch (Exception e) {
                    Toast.makeText(AppState.instance.displayContext, R.string.failed_to_launch_instagram_text, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(AppState.instance.displayContext, R.string.instagram_not_installed_when_attempting_to_launch_error_text, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Writes the shared content to a file and passes it on with a matching MIME type: a copied
     * video when the destination has a URI, otherwise its bitmap as PNG.
     */
    public final void prepareAndShare(AppCompatActivity activity, ShareDestination shareDestination, ShareConfirmCallback callback) {
        final String filePath, fileName;
        final File file;

        // Create directory if it doesn't exist
        new FileUtils();
        filePath = FileUtils.getExportDir(activity).getPath();
        file = new File(filePath);
        file.mkdirs();

        // Copy the video if there is one
        if (shareDestination.uri != null) {
            fileName = filePath + "instagramPostVideo.mp4";

            try {
                FileUtils.copyFile(shareDestination.uri != null ? shareDestination.uri.getPath() : null, fileName);
            } catch (IOException e) {
                e.toString();
                // On a copy or write failure, here and for the image below, the method returns
                // quietly: nothing is launched and the callback is never called.
                return;
            }

            confirmAndLaunch(activity, shareDestination, callback, fileName, "video/*");
        } else { // Otherwise share photo
            fileName = filePath + "instagramPostPhoto.png";

            // Write the image file
            try (OutputStream fos = new FileOutputStream(fileName)) {
                shareDestination.bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
            } catch (Exception e) {
                e.toString();
                return;
            }
            confirmAndLaunch(activity, shareDestination, callback, fileName, "image/*");
        }
    }

    /**
     * A destination without a binding launches at once; with one, the user confirms first, and
     * launchInstagram runs only on confirm through ShareConfirmListener.
     */
    public final void confirmAndLaunch(AppCompatActivity activity, ShareDestination destination, ShareConfirmCallback callback, String filePath, String mimeType) {
        if (!destination.hasBinding) {
            launchInstagram(activity, destination, mimeType, filePath);
            return;
        }

        // Create dialog
        boolean hasText = destination.replaceHashtag() != null && destination.replaceHashtag().length() > 0;
        ShareConfirmCallback shareConfirmCallback = new ShareConfirmListener(this, activity, destination, mimeType, filePath, callback);
        boolean hasMultipleInstagram = destination.hasMultipleInstagram;

        // The message uses the with-caption or without-caption text, then appends a paragraph for
        // one or for several selected Instagram accounts.
        String baseMessage = activity.getString(hasText ? R.string.launch_instagram_alert_with_caption : R.string.launch_instagram_alert_without_caption);
        if (hasMultipleInstagram) {
            baseMessage = String.format("%s\n\n%s", baseMessage, activity.getString(R.string.launch_instagram_alert_multi_accounts));
        } else {
            baseMessage = String.format("%s\n\n%s", baseMessage, activity.getString(R.string.launch_instagram_alert_single_account));
        }

        // ShareDialogHelper shows nothing if the activity is finishing, so then neither the launch
        // nor the callback happens.
        ShareDialogHelper.showShareDialog(activity, destination, R.drawable.instagram_social_icon_rebranded,
                activity.getString(R.string.launch_instagram_alert_title),
                baseMessage,
                shareConfirmCallback);
    }
}
