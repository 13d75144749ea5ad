package app.state;

import com.apptimize.Apptimize;
import com.fenlalio.android.RiplApplication;

import java.util.EnumSet;
import java.util.Objects;

/**
 * These callbacks change no app state.
 */
public final class MetadataStateListener implements Apptimize.MetadataStateChangedListener {

  @Override
  public final void onMetadataStateChanged(EnumSet<Apptimize.ApptimizeMetadataStateFlags> flags) {
    String tag = RiplApplication.versionCode;
    Objects.toString(flags);
  }

  @Override
  public final void onApptimizeForegrounded(boolean firstLaunch) {
    String tag = RiplApplication.versionCode;
  }
}
