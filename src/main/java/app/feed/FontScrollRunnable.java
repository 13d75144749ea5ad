/*
 * Scrolls the font list to a stored position; it relies on the adapter having been attached, which
 * sets its recyclerView field.
 */
package app.feed;

public final class FontScrollRunnable implements Runnable {
    public final FontAdapter adapter;
    public final int position;

    public FontScrollRunnable(FontAdapter fontAdapter, int i) {
        this.adapter = fontAdapter;
        this.position = i;
    }

    @Override
    public final void run() {
        this.adapter.recyclerView.scrollToPosition(this.position);
    }
}
