/*
 * Holds an editor state and a map of ControlsJsonBuilder instances, which starts empty.
 */
package app.editor;

import java.io.Serializable;
import java.util.HashMap;

public final class DesignMediaOverrides implements Serializable
{
    public EditorState design;
    public HashMap<String, ControlsJsonBuilder> overrides;

    public DesignMediaOverrides(final EditorState design) {
        this.overrides = new HashMap(0);
        this.design = design;
    }
}
