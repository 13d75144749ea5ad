package app.analytics;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Collects tag changes for the named user; apply() makes them take effect together.
 */
public final class TagEditor {
    private final NamedUserSync owner;
    private final List<Object[]> changes = new ArrayList<>();

    TagEditor(NamedUserSync owner) {
        this.owner = owner;
    }

    /** add true puts the tag in its group, false takes it out. */
    public TagEditor addTag(String group, String tag, boolean add) {
        changes.add(new Object[]{group, tag, add});
        return this;
    }

    public void apply() {
        for (Object[] change : changes) {
            if ((Boolean) change[2]) {
                owner.tags.computeIfAbsent((String) change[0], g -> new HashSet<>()).add((String) change[1]);
            } else if (owner.tags.containsKey(change[0])) {
                owner.tags.get(change[0]).remove(change[1]);
            }
        }
        changes.clear();
    }
}
