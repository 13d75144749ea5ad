/*
 * Refreshes a content search screen: the accepted object must be a ContentSearchActivity, and its
 * results adapter is told that all of its data changed.
 */
package app.listeners;

import com.fenlalio.android.activities.ContentSearchActivity;

import java.util.function.Consumer;

public final class ContentSearchConsumer implements Consumer {
  @Override public final void accept(Object activity) {
    ContentSearchActivity activity2 = (ContentSearchActivity) activity;
    activity2.resultsFragment.adapter.notifyDataSetChanged();
  }
}
