/*
 * Kotlin one-argument function that ignores its argument, hides the team screen's wait indicator,
 * and returns Unit.INSTANCE because a Function1 must return a value.
 */
package app.listeners;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import com.fenlalio.android.activities.TeamManagementActivity;

public final class TeamManagementCallback implements Function1 {
  private final TeamManagementActivity activity;

  @Override public final Object invoke(Object o) {
    TeamManagementActivity activity = this.activity;
    activity.setWaitVisible(false);
    return Unit.INSTANCE;
  }

  public TeamManagementCallback(TeamManagementActivity activity) {
    this.activity = activity;
  }
}
