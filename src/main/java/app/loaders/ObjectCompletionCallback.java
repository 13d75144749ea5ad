/*
 * Finishes an ObjectLoaderTask when the sink reports completion. A reported error is passed on;
 * otherwise the task completes with the shared holder.
 */
package app.loaders;

import app.data.ValueHolder;

import app.callbacks.CompletionListener;

import app.tasks.AsyncRequest;

public final class ObjectCompletionCallback implements CompletionListener {
	public final AsyncRequest task;
	public final ValueHolder holder;

	public ObjectCompletionCallback(
			ObjectLoaderTask task, ValueHolder holder) {
		this.task = task;
		this.holder = holder;
	}

	@Override
	public final void onComplete(Exception error) {
		if (error != null) {
			task.complete(error, null, null);
		} else {
			// An exception thrown while completing with the holder is fed back into the task as
			// its error.
			try {
				this.task.complete(null, this.holder, null);
			} catch (Exception ex) {
				this.task.complete(ex, null, null);
			}
		}
	}
}
