/*
 * Contract for a labelled, selectable option item whose label can be changed and whose state is
 * queried through flags.
 */
package app.social;

import java.util.HashMap;

public interface SocialItem {
    String getLabel();

    boolean isEnabled();

    boolean isHex();

    boolean isRequired();

    boolean isSelected();

    HashMap getOptions();

    String getValue();

    String getId();

    String getText();

    void setLabel(String label);

    boolean isVisible();
}
