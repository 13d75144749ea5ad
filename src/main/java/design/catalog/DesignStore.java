package design.catalog;

/**
 * The store of the designs table, keyed by slug. DesignDatabase is its one implementation; callers
 * cast to it for database access.
 */
public interface DesignStore {
}
