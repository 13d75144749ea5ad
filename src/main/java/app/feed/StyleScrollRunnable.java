/*
 * Scrolls the style list to a stored position; it relies on the adapter having been attached,
 * which sets its recyclerView field.
 */
package app.feed;

public final class StyleScrollRunnable implements Runnable {

    public final TextStyleAdapter adapter;

    public final int position;

    public StyleScrollRunnable(TextStyleAdapter textStyleAdapter, int i) {
        this.adapter = textStyleAdapter;
        this.position = i;
    }

    @Override
    public final void run() {
        this.adapter.recyclerView.scrollToPosition(this.position);
    }
}
