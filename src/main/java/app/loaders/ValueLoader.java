/*
 * Contract for loaders that turn a ResultSink into a typed Task and also report a name and a value
 * type.
 */
package app.loaders;

import app.data.ResultSink;

import app.tasks.Task;

public interface ValueLoader<T> {

	Task<T> createTask(ResultSink sink);

	String getName();

	Class getType();

}
