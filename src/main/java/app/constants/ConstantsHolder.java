package app.constants;

import app.tally.ExperimentTally;

public final class ConstantsHolder extends ExperimentTally {

  /**
   * Set in the static block, so reads are not inlined as a compile-time constant.
   */
  public final static int ZERO;

  static {
    ZERO = 0;
    Math.cos(Math.toRadians(45.0));
  }

  protected ConstantsHolder() {
    super(null);
  }
}
