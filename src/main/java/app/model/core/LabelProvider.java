package app.model.core;

import calendar.EventBuilder;

public interface LabelProvider
{
    /**
     * Returns the text shown as the label for the given event.
     */
    CharSequence label(EventBuilder event);
}
