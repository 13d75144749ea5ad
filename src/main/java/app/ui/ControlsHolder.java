package app.ui;

/**
 * The fragment that holds the background-media tabs; BackgroundMediaFragment3 keeps it as its
 * gradientListener.
 */
public interface ControlsHolder {
}
