/*
 * Static helpers for files and uris: copying between paths and content uris, reading and rewriting
 * whole text files, locating the app's files, tmp, export and photos directories, and mapping uris
 * to names, sizes and file system paths. The directory helpers build on getFilesDirUri, whose
 * trailing slash lets a subfolder name be appended directly. Content uris go through a
 * ContentResolver, taken from AppState's app context or a passed Context. Other uris are treated
 * as local paths through java.io.File. Several helpers answer null, false or an empty string for a
 * missing path, while the copy methods throw IOException.
 */
package app.analytics;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.media.MediaUtils;
import app.state.AppState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    /**
     * Either side may be a content uri, opened through the resolver, or a uri whose path names a
     * local file. The input is opened first, so an output with no path throws after the input is
     * open, and the outer finally still closes it.
     */
    public static void copyUri(Uri input, Uri output) throws IOException {
        InputStream is;

        if (isContentUri(input)) {
            is = AppState.instance.appContext.getContentResolver().openInputStream(input);
        } else {
            String inputPath = input.getPath();
            if (inputPath == null)
                throw new FileNotFoundException("Input uri has no path");
            is = new FileInputStream(inputPath);
        }

        try {
            OutputStream os;

            if (isContentUri(output)) {
                os = AppState.instance.appContext.getContentResolver().openOutputStream(output);
            } else {
                String outputPath = output.getPath();
                if (outputPath == null)
                    throw new FileNotFoundException("Output uri has no path");
                os = new FileOutputStream(outputPath);
            }

            // Only count bytes are written per read, so the final partial chunk is not padded.
            // Example: a 2500 byte source takes reads of 1024, 1024 and 452, and then -1 ends the
            // loop.
            byte[] buf = new byte[1024];
            int count;
            try {
                while ((count = is.read(buf)) != -1) {
                    os.write(buf, 0, count);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    /**
     * The same chunked copy as copyUri, but for plain paths only. The destination is created or
     * truncated, and both streams close even if a read or write fails.
     */
    public static void copyFile(String sourcePath, String destinationPath) throws IOException {
        FileInputStream is = new FileInputStream(sourcePath);
        try {
            FileOutputStream os = new FileOutputStream(destinationPath);
            try {
                byte[] buf = new byte[1024];
                int count;
                while ((count = is.read(buf)) != -1) {
                    os.write(buf, 0, count);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    /**
     * Deletes the file at the given path, or the directory tree rooted at it.
     * Does nothing if the path doesn't exist.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            // listFiles returns null on an I/O error. The children are then skipped, and deleting
            // a non-empty directory afterwards fails without throwing.
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // Children are removed first because File.delete only removes empty directories. Its
        // boolean result is not checked.
        fileOrDirectory.delete();
    }

    /**
     * Only the local file system is consulted, so a content uri counts as existing only if its
     * path also exists on disk.
     */
    public static boolean uriExists(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }

        return new File(uri.getPath()).exists();
    }

    /**
     * Returns null for a missing or empty file (File.length gives 0 for both), for a length beyond
     * int range, or when reading fails. The buffer is sized by bytes, but FileReader decodes
     * characters with the platform charset.
     */
    public static String readText(File file) {

        // bail if the file is empty
        long fileLength = file.length();
        if (fileLength < 1) {
            file.toString();
            return null;
        }

        // fileLength should fit (well below) the constraints of int
        if (fileLength > Integer.MAX_VALUE) {
            file.toString();
            return null;
        }

        String text = null;

        try {

            // read all data in one call
            FileReader reader = new FileReader(file);
            try {
                int bytesRead;
                // Multi-byte text fills fewer chars than bytes, which is why the string is cut to
                // bytesRead. Example: "héllo" in UTF-8 is 6 bytes, so a 6 char buffer receives 5
                // chars.
                char[] charBuffer = new char[(int) fileLength];
                bytesRead = reader.read(charBuffer);
                if (bytesRead != fileLength) {
                    file.toString();
                }
                text = new String(charBuffer, 0, bytesRead);
            } finally {
                reader.close();
            }
        } catch (Exception exception) {
            file.toString();
            return null;
        }

        return text;
    }

    /**
     * Relies on getFilesDirUri ending with a slash, giving .../files/export/. The directory is not
     * created here.
     */
    public static Uri getExportDir(Context context) {
        return Uri.parse(getFilesDirUri(context).toString() + "export/");
    }

    public static Uri getFilesDirUri(Context context) {
        // File.toURI appends a slash when the path is an existing directory. getFilesDir creates
        // the directory, so the result ends in a slash that the export, tmp and photos helpers
        // append to.
        return Uri.parse(context.getFilesDir().toURI().toString());
    }

    public static String getFilesDirPath(Context context) {
        return getFilesDirUri(context).getPath();
    }

    /**
     * Returns a uri in the tmp directory named after the given uri's last path segment,
     * creating the tmp directory if needed.
     */
    public static Uri copyToTmp(Uri uri) {
        Uri dest = FileUtils.getTmpDir(AppState.instance.appContext);
        File tmpDir = new File(dest.getPath());
        // The mkdirs result is ignored, so the returned uri can point into a directory that could
        // not be created.
        tmpDir.mkdirs();

        Uri destFile = Uri.withAppendedPath(dest, uri.getLastPathSegment());
        return destFile;
    }

    /**
     * Builds a file name from the uri's last path segment, appended by the extension of its
     * MIME type.
     */
    public static String buildFileName(Uri uri) {

        String mimeType = "";
        String extension = "";

        if (uri != null) {
            ContentResolver contentResolver = AppState.instance.appContext.getContentResolver();
            // getType gives null for uris the resolver has no type for. The extension lookup then
            // returns null and is reset to empty below.
            mimeType = contentResolver.getType(uri);
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);

            if (extension == null) {
                extension = "";
            }
        }

        // Example: a uri ending in "pic" with type image/png gives fileNameFor("pic") plus ".png".
        // With no known extension, no dot is added.
        return MediaUtils.fileNameFor(uri != null ? uri.getLastPathSegment() : null)
                + (!(extension.equals("")) ? "." + extension : "");
    }

    /**
     * Returns the uri's lastPathSegment as a String and ensures no query parameters
     * are returned.
     */
    public static String getLastPathSegment2(String urlString) {
        Uri uri = Uri.parse(urlString);
        return uri.getLastPathSegment();
    }

    /**
     * Returns null for null or empty input, "" when the last segment has no dot, and otherwise the
     * text from the last dot on, dot included. Example: "/dir/archive.tar.gz" gives ".gz", and
     * "/dir.v2/file" gives "" because only the last segment is searched.
     */
    public static String getExtension(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }

        String filename = Uri.parse(path).getLastPathSegment();

        if (filename != null && filename.contains(".")) {
            return filename.substring(filename.lastIndexOf("."));
        } else {
            return "";
        }
    }

    public static boolean isContentUri(Uri uri) {
        // The scheme is compared case-sensitively here, while getRealPath compares it ignoring
        // case.
        return uri.getScheme() != null && uri.getScheme().equals("content");
    }

    public static void deletePath(Uri uri) {
        if (uri != null && uri.getPath() != null) {
            final File file = new File(uri.getPath());
            FileUtils.deleteRecursively(file);
        }
    }

    /**
     * Ensures the directory exists for the given uri and creates it if it
     * doesn't exist.
     */
    public static boolean ensureDirectory(Uri uri) {
        // Returns true if the path already exists, even as a regular file, or if mkdirs creates
        // it. Returns false for a null uri or path, or when mkdirs fails.
        if (uri == null || uri.getPath() == null) {
            return false;
        }

        File dir = new File(uri.getPath());

        if (dir.exists()) {
            return true;
        } else {
            return dir.mkdirs();
        }
    }

    /**
     * Inserts the given text at position index of the file. The index position is counted by
     * characters, -1 appends. Nothing is inserted if the file already contains the text.
     */
    public static void insertText(int insertIndex, String string, String filePath) {
        String text;

        /**
         * If the file is empty or can't be read, text will be null. Proceed
         * with filling the file with the input string.
         */
        File file = new File(filePath);
        // readText gives null for an empty, missing or unreadable file, and then the whole file
        // becomes the input string.
        text = FileUtils.readText(file);
        if (text != null) {
            if (!text.contains(string)) {
                if (insertIndex == -1) {
                    insertIndex = text.length();
                }

                // Example: text "abcdef", insertIndex 2 and string "XY" give "abXYcdef". With -1
                // the result is "abcdefXY". An index beyond the text length makes substring throw
                // StringIndexOutOfBoundsException.
                text = text.substring(0, insertIndex)
                        + string
                        + text.substring(insertIndex);
            }
        } else {
            text = string;
        }

        // The file is rewritten in full, even when the string was already present and the text is
        // unchanged.
        FileUtils.writeText(text, filePath);
    }

    /**
     * Returns the display name of a content URI, or the file name of a file:// URI;
     * an empty string otherwise.
     */
    public static String getDisplayName(Context context, Uri uri) {
        String uriString = uri.toString();
        File file = new File(uriString);
        String displayName = "";

        if (FileUtils.isContentString(uriString)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(
                        uri, null, null, null, null);
                // Only the first row's _display_name column is read. A query with no rows leaves
                // the empty string.
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                }
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else if (uriString.startsWith("file://")) {
            displayName = file.getName();
        }

        return displayName;
    }

    public static boolean isContentString(String folderOrString) {
        return folderOrString != null && folderOrString.startsWith("content://");
    }

    /**
     * A local length of 0, which File.length also returns for a missing file, falls back to the
     * provider's _size column for content uris. The comparison is strict: a 1024 byte file checked
     * against 1024 gives false.
     */
    public static boolean isSizeAbove(Uri uri, int bytes) {
        File f = new File(uri.getPath());
        long len = f.length();

        // fall back to the content provider's size if the local file size is not available
        if (len == 0) {
            final Context context = AppState.instance.appContext;
            if (FileUtils.isContentString(uri.toString())) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(
                            uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        len = cursor.getLong(cursor.getColumnIndex("_size"));
                    }
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            }
        }

        return len > bytes;

    }

    /**
     * Resolves a file system path for document, content and file uris; falls back to the
     * uri's string form.
     */
    public static String getRealPath(Context context, Uri fileUri) {
        boolean documentUri = DocumentsContract.isDocumentUri(context, fileUri);
        Uri contentUri = null;

        if (documentUri) {
            if ("com.android.externalstorage.documents".equals(fileUri.getAuthority())) {
                // External storage ids look like "primary:DCIM/a.jpg", which maps to the external
                // storage root plus "/DCIM/a.jpg". Ids on other volumes fall through to the uri
                // string.
                String[] split = DocumentsContract.getDocumentId(fileUri).split(":");
                if ("primary".equalsIgnoreCase(split[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                if ("com.android.providers.downloads.documents".equals(fileUri.getAuthority())) {
                    String documentId = DocumentsContract.getDocumentId(fileUri);
                    String[] split = documentId.split(":");
                    // Download ids are either "raw:/path", which returns the path directly, or a
                    // number. Anything else falls back to the uri string.
                    if ("raw".equalsIgnoreCase(split[0])) {
                        return split[1];
                    }
                    try {
                        // parseLong acts only as a numeric check, so just fully numeric ids reach
                        // the downloads provider.
                        Long.parseLong(documentId);
                    } catch (NumberFormatException e) {
                        return fileUri.toString();
                    }
                    Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                            Long.valueOf(documentId));
                    // If the public_downloads uri is rejected with IllegalArgumentException, the
                    // same id is tried under my_downloads. An exception from that second attempt
                    // propagates to the caller.
                    try {
                        return ContentPathReader.readPath(context, downloadUri, null, null);
                    } catch (IllegalArgumentException e) {
                        return ContentPathReader.readPath(context,
                                ContentUris.withAppendedId(Uri.parse("content://downloads/my_downloads"),
                                        Long.valueOf(documentId)), null, null);
                    }
                }
                if ("com.android.providers.media.documents".equals(fileUri.getAuthority())) {
                    // Media ids look like "image:42": the prefix picks the MediaStore table, and
                    // the number is matched against _id.
                    String[] split = DocumentsContract.getDocumentId(fileUri).split(":");
                    String type = split[0];
                    if ("image".equals(type)) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(type)) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(type)) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    return ContentPathReader.readPath(context, contentUri, "_id=?", new String[]{split[1]});
                }
            }
        } else {
            // Outside document uris, content uris are resolved through the resolver and file uris
            // give their path. Any other scheme, or an unmatched document authority, falls back to
            // the uri string.
            if ("content".equalsIgnoreCase(fileUri.getScheme())) {
                return ContentPathReader.readPath(context, fileUri, null, null);
            }
            if ("file".equalsIgnoreCase(fileUri.getScheme())) {
                return fileUri.getPath();
            }
        }

        return fileUri.toString();
    }

    public static final int NONE = 0;

    /**
     * Gives .../files/tmp/ with a trailing slash, which FileDownloadTask relies on when appending
     * a file name. The directory is not created here.
     */
    public static Uri getTmpDir(Context c) {
        return Uri.parse(getFilesDirUri(c).toString() + "tmp/");
    }

    /**
     * Writes text to the file at filePath.
     */
    private static void writeText(String text, String filePath) {
        try {
            File file = new File(filePath);
            FileWriter writer = new FileWriter(file);
            try {
                writer.write(text);
                writer.flush();
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * Builds files/photos/<content>.mp4 or .jpg and creates the photos folder first. Example:
     * content "abc" with isVideo false gives ".../files/photos/abc.jpg", because the files path
     * keeps its trailing slash.
     */
    public static String getPhotoPath(String content, boolean isVideo) {
        Uri photosDir = Uri.parse(getFilesDirPath(
                AppState.instance.appContext) + "photos/"
        );

        FileUtils.ensureDirectory(photosDir);
        final String photosPath = photosDir.getPath();
        return isVideo ? photosPath + content + ".mp4" : photosPath + content + ".jpg";
    }

    /**
     * An empty type with no methods. FileDownloadTask stores its DownloadRequest in a field of
     * this type.
     */
    public interface FileCallback {
    }
}
