/*
 * Receives Apptimize metadata-state and foreground callbacks. Both handlers only read the version
 * code and take no other action.
 */
package app.state;

import com.apptimize.Apptimize;
import com.fenlalio.android.RiplApplication;

import java.util.EnumSet;

public final class MetadataStateListener implements Apptimize.MetadataStateChangedListener {

  @Override
  public final void onMetadataStateChanged(EnumSet<Apptimize.ApptimizeMetadataStateFlags> flags) {
    String tag = RiplApplication.versionCode;
  }

  @Override
  public final void onApptimizeForegrounded(boolean firstLaunch) {
    String tag = RiplApplication.versionCode;
  }
}
