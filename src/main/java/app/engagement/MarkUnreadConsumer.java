/*
 * Consumer that casts its argument to UserInfo and sets its selected flag to false.
 */
package app.engagement;

import java.util.function.Consumer;

public final class MarkUnreadConsumer implements Consumer {
    @Override
    public final void accept(Object o) {
        final UserInfo addedUser = (UserInfo) o;
        addedUser.selected = false;
    }
}
