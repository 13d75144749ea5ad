/*
 * Consumer that casts its argument to UserInfo and sets its selected flag to true.
 */
package app.engagement;

import java.util.function.Consumer;

public final class MarkReadConsumer implements Consumer {
    @Override
    public final void accept(Object o) {
        final UserInfo addedUser = (UserInfo) o;
        addedUser.selected = true;
    }
}
