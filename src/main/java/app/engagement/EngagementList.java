/*
 * Keeps an ordered list of VideoAttachment items. Three queries treat an item as selected when its
 * isVideo() returns true: countSelected, getSelectedItems and hasSelected. The public count field
 * is not updated by any method here. setItems replaces the list with attachments built from id
 * strings, and the copy constructor deep-copies attachments field by field.
 */
package app.engagement;

import app.social.VideoAttachment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public final class EngagementList implements Marker, Serializable {
    public int count;
    public ArrayList items = new ArrayList();

    /**
     * Each attachment is rebuilt from its fields, so the copy shares no item objects with the
     * source. Any element that is not a VideoAttachment throws ClassCastException.
     */
    public EngagementList(EngagementList other) {
        this();
        ArrayList otherItems = other.items;
        for (Object otherItem : otherItems) {
            VideoAttachment videoAttachment = (VideoAttachment) otherItem;
            items.add(new VideoAttachment(videoAttachment.url, videoAttachment.id, videoAttachment.name, videoAttachment.thumbnailUrl, videoAttachment.duration, videoAttachment.containsAudio));
        }
    }

    public EngagementList() {
    }

    public final int size() {
        return this.items.size();
    }

    public final int indexOfItem(String fileId) {
        // Relies on VideoAttachment equality against an instance built from the id alone, and
        // returns -1 when no item matches.
        return this.items.indexOf(new VideoAttachment(fileId));
    }

    /**
     * Collects each item's url field, in list order.
     */
    public final ArrayList getIds() {
        ArrayList ids = new ArrayList();
        Iterator i = this.items.iterator();
        while(i.hasNext()) {
            VideoAttachment item = (VideoAttachment)i.next();
            ids.add(item.url);
        }
        return ids;
    }

    /**
     * Counts items whose isVideo() is true; getSelectedItems and hasSelected apply the same test.
     */
    public final int countSelected() {
        Iterator i = this.items.iterator();
        int count = 0;

        while(i.hasNext()) {
            VideoAttachment item = (VideoAttachment)i.next();
            if (item.isVideo()) {
                ++count;
            }
        }
        return count;
    }

    public final ArrayList getSelectedItems() {
        ArrayList selected = new ArrayList();
        Iterator i = this.items.iterator();
        while(i.hasNext()) {
            VideoAttachment item = (VideoAttachment)i.next();
            if (item.isVideo()) {
                selected.add(item);
            }
        }
        return selected;
    }

    public final boolean hasSelected() {
        Iterator i = this.items.iterator();
        while(i.hasNext()) {
            VideoAttachment item = (VideoAttachment)i.next();
            if (item.isVideo()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigns a fresh list instead of clearing the old one, so anyone holding the previous list
     * keeps it unchanged. Every element of ids must be a String, or the cast throws.
     */
    public final synchronized void setItems(ArrayList ids){
        this.items = new ArrayList();
        Iterator i = ids.iterator();
        while(i.hasNext()) {
            String id = (String)i.next();
            this.items.add(new VideoAttachment(id));
        }
    }
}
