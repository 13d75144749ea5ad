package app.listeners;

import com.fenlalio.android.activities.TeamManagementActivity;

public final class TeamManagementCallback implements uf.l_2 {
  private final TeamManagementActivity activity;

  /**
   * The wait indicator is hidden whatever argument is passed; the argument is not read.
   */
  @Override public final Object invoke(Object o) {
    TeamManagementActivity activity = this.activity;
    activity.setWaitVisible(false);
    return if_.k_2.a;
  }

  public TeamManagementCallback(TeamManagementActivity activity) {
    this.activity = activity;
  }
}
