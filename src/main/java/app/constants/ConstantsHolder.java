/*
 * Holds the int constant ZERO, which the static initializer sets to 0.
 */
package app.constants;

public final class ConstantsHolder {

  public final static int ZERO;

  static {
    ZERO = 0;
    Math.cos(Math.toRadians(45.0));
  }

  protected ConstantsHolder() {
  }
}
