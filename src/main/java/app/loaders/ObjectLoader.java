/*
 * Builds ValueHolder tasks for a sink. One fresh holder is shared by a merge listener, which folds
 * incoming values into it, and a completion callback, which finishes the returned task with it.
 * getName returns null.
 */
package app.loaders;

import app.data.ResultSink;
import app.data.ValueHolder;

import app.tasks.Task;

public final class ObjectLoader implements ValueLoader<ValueHolder> {

	@Override
	public final Task<ValueHolder> createTask(ResultSink sink) {
		ValueHolder holder = new ValueHolder();
		ObjectLoaderTask task = new ObjectLoaderTask(sink);
		sink.addMergeListener(new ObjectMergeListener(holder));
		sink.addCompletionListener(new ObjectCompletionCallback(task, holder));
		return task;
	}

	@Override
	public final Class getType() {
		return ValueHolder.class;
	}

	@Override
	public final String getName() {
		return null;
	}

}
