package app.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.fenlalio.android.R;

import java.io.File;
import java.io.FileNotFoundException;

import app.state.AppState;

/**
 * Shares file to Instagram using Intent. Also copies caption to clipboard.
 */
public final class InstagramIntentSharer {

    /**
     * @param cachedFilePath path of the file to share
     * @param mimeType MIME type of the file
     * @param caption text copied to the clipboard
     */
    public static void shareFileWithInstagram(Activity activity, String cachedFilePath, String mimeType, String caption) throws FileNotFoundException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        final File file = new File(cachedFilePath);
        final Context appContext = AppState.instance.appContext;
        // The file must lie under a path that this FileProvider authority covers, or getUriForFile
        // throws IllegalArgumentException.
        final Uri uri = FileProvider.getUriForFile(
                appContext,
                appContext.getString(R.string.cached_file_auth), file);

        // Only Instagram may handle this intent. If it is missing, startActivity throws
        // ActivityNotFoundException.
        intent.setPackage("com.instagram.android");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(mimeType);

        // Copy caption to clipboard
        ClipboardManager clipboard = (ClipboardManager) AppState.instance.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The intent carries only the file, so the caption is put on the clipboard for the user to
        // paste.
        ClipData clip = ClipData.newPlainText("Example text", caption);
        clipboard.setPrimaryClip(clip);

        activity.startActivity(intent);
    }
}
