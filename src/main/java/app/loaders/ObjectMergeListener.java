/*
 * Merge listener that folds each merged ValueHolder into one holder fixed at construction; the
 * sink argument is ignored.
 */
package app.loaders;

import app.data.ResultSink;
import app.data.ValueHolder;

import app.callbacks.MergeListener;

public final class ObjectMergeListener implements MergeListener {
	public final ValueHolder holder;

	public ObjectMergeListener(ValueHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onMerge(ResultSink sink, ValueHolder other) {
		holder.merge(other);
	}

}
