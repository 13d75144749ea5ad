/*
 * Supplies one CloudStorageProvider's fixed request code, app package name and not-installed
 * message resource.
 */
package app.publish;

import com.fenlalio.android.R;

public final class DropboxAppInfo extends CloudStorageProvider {

  @Override
  public final int getRequestCode() {
    return 15;
  }

  @Override
  public final String getPackageName() {
    return "com.dropbox.android";
  }

  @Override
  public final int getNotInstalledMessageId() {
    return R.string.dropbox_not_installed_message;
  }
}
