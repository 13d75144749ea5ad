package app.publish;

/**
 * Copy progress listener that keeps a reference to the
 * DownloadCallback whose progress view it updates.
 */
public final class CopyListenerAdapter
    implements ConfigLoader.ConfigHolder {
  /**
   * MusicDownloadCallback reads this back through copier.holder to reach the progress
   * view.
   */
  public final DownloadCallback parent;
  public CopyListenerAdapter(DownloadCallback parent) {
    this.parent = parent;

  }
}
