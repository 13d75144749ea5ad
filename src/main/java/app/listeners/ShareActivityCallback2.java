/*
 * Coachmark listener that only carries the share activity and a view in public final fields; the
 * class itself defines no behaviour.
 */
package app.listeners;

import android.view.View;

import app.onboarding.CoachmarkConfig;

import com.fenlalio.android.activities.ShareActivity;

public final class ShareActivityCallback2 implements CoachmarkConfig.CoachmarkListener {
  public final ShareActivity activity;
  public final View view;

  public ShareActivityCallback2(ShareActivity activity, View view) {
    this.activity = activity;
    this.view = view;
  }
}
