package callbacks;

/**
 * The edit screen's role as host of the design tray (DesignsAdapter.designStore); the tray only
 * keeps the reference and casts it back to the screen.
 */
public interface ResultHandler {
}
