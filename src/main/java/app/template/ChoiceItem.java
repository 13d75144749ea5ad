package app.template;

import java.io.Serializable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A template control model whose selection is merged into a model map.
 */

public interface ChoiceItem extends Serializable {

    /**
     * Returns the id of the control.
     * @return the identifier
     */
    String getId();


    /**
     * Returns the title of the control, as configured under the "title" key in the models here.
     */
    String getTitle();

    /**
     * Merges the selection of this template model into the specified map,
     * under the id of this model.
     *
     * @param map the map
     */
    void writeTo(JsonObject map);

    /**
     * Apply the specified choice to the model
     * @param choice the choice to restore
     * @return indicates whether the choice was successfully applied to the model.
     */
    boolean applyChoice(JsonElement choice);

    /**
     * Returns whether the model supports static output for the selection.
     *
     * @return true if static output is supported, false otherwise
     */
    boolean isStaticOutputSupported();
}
