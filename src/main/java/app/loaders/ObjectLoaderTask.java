/*
 * Async task for a sink-backed load; cancelling it closes the sink it was built with.
 */
package app.loaders;

import app.data.ResultSink;
import app.data.ValueHolder;

import app.tasks.AsyncRequest;

public final class ObjectLoaderTask extends AsyncRequest<ValueHolder> {

	public final ResultSink sink;

	public ObjectLoaderTask(ResultSink sink) {
		this.sink = sink;
	}

	@Override
	public final void onCancel() {
		sink.close();
	}

}
