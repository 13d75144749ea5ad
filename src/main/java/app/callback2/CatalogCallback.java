package app.callback2;

/**
 * Marks the holder that gives the catalog's category list its activity; it declares no methods.
 */
public interface CatalogCallback {
}
