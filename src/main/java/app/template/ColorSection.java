/*
 * Contract for an editable color section: its name, hex format, enabled state, value access and
 * publishing of changes.
 */
package app.template;

public interface ColorSection {

    String getSectionName();

    boolean isHex();

    boolean isEnabled();

    String getValue();

    String getColorValue();

    void setValue(String value);

    void publish();
}
