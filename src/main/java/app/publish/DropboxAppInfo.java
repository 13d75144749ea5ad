package app.publish;

import com.fenlalio.android.R;

/**
 * Supplies the Dropbox package name and the string shown when that app is not installed.
 */
public final class DropboxAppInfo extends android.support.v4.media.a_2 {

  @Override
  public final int S() {
    return 15;
  }

  @Override
  public final String R(){
    return "com.dropbox.android";
  }

  @Override
  public final int Q() {
    return R.string.dropbox_not_installed_message;
  }
}
