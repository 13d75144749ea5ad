/*
 * Saves media into the shared gallery through Android's MediaStore: a bitmap becomes a timestamped
 * PNG under Pictures/MediaApp, and a local video file is copied as a timestamped MP4 under
 * Movies/MediaApp. Each save first inserts a MediaStore row, then writes into it, and deletes the
 * row again if writing fails. loadBitmap fetches a remote image as a bitmap through the app's Ion
 * client.
 */
package app.designs;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.builder.Builders;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import app.publish.ApiClientFactory;
import app.state.AppState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public final class MediaStoreSaver {
	/**
	 * The callback is invoked also when loading failed, receiving whatever result Ion delivered
	 * along with the exception.
	 */
	public static void loadBitmap(String imageUrl, final ValueCallback callback) {
		((Builders.Any.B) ApiClientFactory.createClient(AppState.instance.appContext).load(imageUrl)).asBitmap().setCallback(new FutureCallback() {
			@Override
			public final void onCompleted(Exception ex, Object result) {
				Bitmap bitmap = (Bitmap) result;
				if (ex != null) {
					ex.toString();
				}
				callback.onReceiveValue(bitmap);
			}
		});
	}
	
	public static Uri saveBitmapToGallery(Bitmap bitmap) throws IOException {
		// Relative path under the pictures directory
		String picturesDir = new StringBuilder().append(Environment.DIRECTORY_PICTURES).append(File.separator).append("MediaApp").toString();
		
		// The millisecond timestamp keeps file names distinct between saves.
		String filename = new StringBuilder("mediaapp_image_").append(System.currentTimeMillis()).append(".png").toString();
		
		Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentValues contentValues = new ContentValues();
		contentValues.put("_display_name", filename);
		contentValues.put("mime_type", "image/png");
		
		// relative_path is only set from Android 10 (API 29) on, where MediaStore supports that
		// column; older versions save without it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			contentValues.put("relative_path", picturesDir);
		}
		
		Uri itemUri = AppState.instance.appContext.getContentResolver().insert(contentUri, contentValues);
		ContentResolver mediaStore = AppState.instance.appContext.getContentResolver();
		
		OutputStream outputStream = null;
		try {
			outputStream = mediaStore.openOutputStream(itemUri);
			if (outputStream == null) {
				throw new IOException("Failed to get output stream.");
			}
			
			// PNG is lossless, so the quality value 100 has no effect; a false return is treated
			// like an I/O failure.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
				throw new IOException("Failed to save bitmap.");
			}
		} catch (IOException ex) {
			// Removes the row inserted above so a failed save leaves no broken gallery entry, then
			// rethrows to the caller.
			if (itemUri != null) {
				mediaStore.delete(itemUri, null, null);
			}
			throw ex;
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
		return itemUri;
	}
	
	public static void copyFileToUri(Uri destinationUri, String sourcePath) throws Exception {
		// Copy source file into MediaStore URI.
		FileChannel outputChannel = null;
		FileChannel inputChannel = null;
		ParcelFileDescriptor pfd = null;
		
		try {
			// Opens the row for writing; transferTo then copies the source file's full size
			// starting at offset zero.
			pfd = AppState.instance.appContext.getContentResolver().openFileDescriptor(destinationUri, "w");
			
			if (pfd == null) {
				throw new IOException("Failed to create open output stream to media store.");
			}
			
			outputChannel = new FileOutputStream(pfd.getFileDescriptor()).getChannel();
			inputChannel = new FileInputStream(sourcePath).getChannel();
			inputChannel.transferTo(0, inputChannel.size(), outputChannel);
		} catch (Exception ex) {
			ex.toString();
			throw ex;
		} finally {
			// Errors while closing are swallowed so they cannot mask an exception from the copy
			// itself.
			try {
				if (inputChannel != null) {
					inputChannel.close();
				}
				
				if (outputChannel != null) {
					outputChannel.close();
				}
				
				if (pfd != null) {
					pfd.close();
				}
			} catch (IOException ex) {
				ex.toString();
			}
		}
	}
	
	public static Uri saveVideoToGallery(String sourcePath) throws IOException {
		String displayName = new StringBuilder("mediaapp_video_").append(System.currentTimeMillis()).append(".mp4").toString();
		String directory = new StringBuilder().append(Environment.DIRECTORY_MOVIES).append(File.separator).append("MediaApp").toString();
		
		ContentValues metadata = new ContentValues();
		metadata.put("_display_name", displayName);
		metadata.put("mime_type", "video/mp4");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			metadata.put("relative_path", directory);
		}
		
		Uri collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		Uri destinationUri = AppState.instance.appContext.getContentResolver().insert(collection, metadata);
		
		ContentResolver contentResolver = AppState.instance.appContext.getContentResolver();
		try {
			if (destinationUri == null) {
				throw new IOException("Failed to create new MediaStore record.");
			} else {
				copyFileToUri(destinationUri, sourcePath);
			}
		} catch (Exception ex) {
			// Unlike saveBitmapToGallery, a failure here is not thrown: the row is deleted and
			// null is returned.
			if (destinationUri != null) {
				contentResolver.delete(destinationUri, null, null);
			}
			destinationUri = null;
		}
		return destinationUri;
	}
}
