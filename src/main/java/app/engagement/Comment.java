/*
 * A read-only view of one social comment, implemented by each network's comment wrapper.
 */
package app.engagement;

import java.util.Date;

public interface Comment {
    Date getCreatedAt();

    String getId();

    String getName();

    String getPictureUrl();

    String getText();

    boolean isFromPageOwner();
}
