package app.posts;

/**
 * Interface which all views that are refreshable should implement.
 */
public interface Refreshable
{
    /**
     * Redraws the view from current state. CalendarViewHolder rebuilds its decorators here.
     */
    void refresh();
}
