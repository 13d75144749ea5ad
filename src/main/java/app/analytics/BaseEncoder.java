/*
 * Shared encoder state: a name that starts empty, a surface and an output path.
 */
package app.analytics;

import android.view.Surface;

public abstract class BaseEncoder {
  public String name;
  public Surface surface;
  public String outputPath;

  public BaseEncoder() {
    name = "";
  }
}
