package lib.app.core.actions;

import java.io.Serializable;

/**
 * A business action that an action icon shows by its title.
 */
public class BusinessAction implements Serializable {
    public String title;
}
