/*
 * Wires the sink the same way ObjectLoader does, with a shared holder, a merge listener and a
 * completion callback. It then chains a ControlsState step wrapping a StringFetch for the sink's
 * key and returns the chained task.
 */
package app.loaders;

import app.data.ResultSink;
import app.data.ValueHolder;

import app.controls.ControlsState;

import app.fetch.StringFetch;

import app.tasks.Task;

public final class StringLoader implements ValueLoader<String> {

	@Override
	public final Task<String> createTask(ResultSink sink) {
		String key = sink.getKey();
		ValueHolder holder = new ValueHolder();
		ObjectLoaderTask task = new ObjectLoaderTask(sink);
		sink.addMergeListener(new ObjectMergeListener(holder));
		sink.addCompletionListener(new ObjectCompletionCallback(task, holder));
		StringFetch fetch = new StringFetch(this, key);
		return task.then(new ControlsState(fetch));
	}

	@Override
	public final Class getType() {
		return String.class;
	}

	@Override
	public final String getName() {
		return null;
	}

}
