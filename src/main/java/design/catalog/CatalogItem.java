/*
 * Mutable record of a JSON holder, title, untyped item list and slug set; only the holder is set
 * on construction.
 */
package design.catalog;

import java.util.ArrayList;
import java.util.Set;

public final class CatalogItem {
    public SerializableJsonHolder holder;
    public String title;
    public ArrayList items;
    public Set<String> slugs;

    public CatalogItem(final SerializableJsonHolder holder) {
        this.holder = holder;
    }
}
