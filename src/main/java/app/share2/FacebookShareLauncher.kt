package app.share2

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider

import app.analytics.FileUtils
import app.share.ShareDialogHelper

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.share.Sharer
import com.facebook.share.model.ShareContent
import com.facebook.share.model.SharePhoto
import com.facebook.share.model.SharePhotoContent
import com.facebook.share.model.ShareVideo
import com.facebook.share.model.ShareVideoContent
import com.facebook.share.widget.ShareDialog
import com.fenlalio.android.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class FacebookShareLauncher(
    var host: Share2FacebookHost
) {
    var fileCopier = FileUtils()

    /**
     * Saves the video/image to a shareable location and calls @confirmAndLaunch
     * @param context   The AppCompatActivity context that this will operate under
     * @param shareMessage The Share Message from which the bitmap or URI will be used
     * @param callback  The ShareConfirmCallback to set OnPrimaryClickListener for the Share Dialog
     */
    fun saveAndLaunch(
        context: AppCompatActivity,
        shareMessage: FacebookPageAccount,
        callback: ShareDialogHelper.ShareConfirmCallback?
    ) {
        // Copy the video to the shareable location
        val path = FileUtils.getExportDir(context).path
        File(path).mkdirs()

        if (shareMessage.uri != null) {
            val fullVideoPath = shareMessage.uri?.path
            // Fixed name, so each video share overwrites the previous export.
            val videoDestPath = path + "facebookPostVideo.mp4"
            try {
                FileUtils.copyFile(fullVideoPath, videoDestPath)
            } catch (e: IOException) {
                e.toString()
                // On a copy failure nothing is shown and no dialog is launched.
                return
            }

            // Start the intent
            confirmAndLaunch(context, shareMessage, callback, videoDestPath)
        } else {
            val photoPath = path + "facebookPostPhoto.png"
            try {
                FileOutputStream(photoPath).use { fOut ->
                // Without a uri, the bitmap must be non-null. A null bitmap throws here, is caught
                // below and ends the share silently. PNG is lossless, so the quality value 75 is
                // ignored.
                shareMessage.bitmap!!.compress(Bitmap.CompressFormat.PNG, 75, fOut)
                }
            } catch (e: Exception) {
                e.toString()
                return
            }

            // Start the intent
            confirmAndLaunch(context, shareMessage, callback, photoPath)
        }
    }

    /**
     * Launches the Facebook share dialog for the cached @path, copying the caption of
     * @shareMessage to the clipboard, with the @context as the current context
     * @param shareMessage The ShareMessage holding the video URI or bitmap and the caption
     * @param path  The file path from which the video will be shared
     */
    fun launchFacebookShare(context: Activity, shareMessage: FacebookPageAccount, path: String) {
        var content: ShareContent<*, *>

        // Same uri test as saveAndLaunch, so path names the copied video here.
        if (shareMessage.uri != null) {
            // Add the video to FB
            val file = File(path)
            // This is outside the try below. getUriForFile throws if the file lies outside the
            // provider's configured paths.
            val uri = FileProvider.getUriForFile(
                app.state.AppState.instance.appContext,
                app.state.AppState.instance.appContext.getString(R.string.cached_file_auth),
                file
            )
            val ph =
                ShareVideo.Builder().setLocalUrl(uri).build()
            content = ShareVideoContent.Builder().setVideo(ph).build()

        } else {
            // Add the photo to FB
            val p = shareMessage.bitmap
            val sp =
                SharePhoto.Builder().setBitmap(p).build()
            // The photo is sent from the in-memory bitmap; the PNG written at path is not read.
            content = SharePhotoContent.Builder().addPhoto(sp).build()
        }

        val text: String? = shareMessage.replaceHashtag()

        val clipboard =
            app.state.AppState.instance.appContext.getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager
        val clip = ClipData.newPlainText("Acme text", text)
        // This replaces whatever the user had on the clipboard, even when text is null.
        clipboard.setPrimaryClip(clip)

        val shareDialog = ShareDialog(context)

        val c: FacebookCallback<Sharer.Result>? = host.results
        // Results are delivered only when the host supplies a callback. They then arrive through
        // the host's callbackManager under request code 11.
        if (c != null) {
            val cb: CallbackManager = host.callbackManager

            shareDialog.registerCallback(
                cb,
                c,
                11
            )
        }

        // A failure in canShow or show gives the same toast as a refusal. The toast uses
        // displayContext, not the activity passed in.
        try {
            // Check whether any share mode can handle the content
            val canShare = shareDialog.canShow(content)

            if (canShare) {
                // If allowed, continue
                shareDialog.show(content)
            } else {
                // Otherwise it's blocked, alert the user
                android.widget.Toast.makeText(
                    app.state.AppState.instance.displayContext,
                    R.string.failed_to_launch_facebook_text,
                    android.widget.Toast.LENGTH_LONG
                ).show()
            }

        } catch (e: Exception) {
            // Show a Toast instead of crashing
            android.widget.Toast.makeText(
                app.state.AppState.instance.displayContext,
                R.string.failed_to_launch_facebook_text,
                android.widget.Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Presents an alert dialog confirming whether the user was sure that they want to share
     * onto Facebook with the @shareMessage bitmap and @path video
     * @param shareMessage The ShareMessage from which the bitmap/video will be shared
     * @param callback  The ShareConfirmCallback to set OnPrimaryClickListener for the Share Dialog
     * @param path  The file path from which the video will be shared
     */
    fun confirmAndLaunch(
        context: AppCompatActivity,
        shareMessage: FacebookPageAccount,
        callback: ShareDialogHelper.ShareConfirmCallback?,
        path: String
    ) {
        // Without a binding, launch directly without confirmation
        if (!shareMessage.hasBinding) {
            // Without a binding there is no confirmation dialog; the share starts at once.
            launchFacebookShare(context, shareMessage, path)
            return
        }

        // A null caption and an empty caption both select the without-caption message.
        val hasText = shareMessage.replaceHashtag() != null && shareMessage.replaceHashtag()!!.length > 0

        val pageCallback = PageConnectCallback(this, context, shareMessage, path, callback)

        val message: String = context.getString(
            if (hasText) R.string.launch_facebook_alert_with_caption
            else R.string.launch_facebook_alert_without_caption
        )

        ShareDialogHelper.showShareDialog(
            context,
            shareMessage,
            R.drawable.facebook_social_icon_rebranded,
            context.getString(R.string.launch_facebook_alert_title),
            message,
            pageCallback
        )
    }

    /**
     * Interface for the host of the share dialog, for Facebook.
     */
    interface Share2FacebookHost {
        val results: FacebookCallback<Sharer.Result>?
        val callbackManager: CallbackManager
    }
}
