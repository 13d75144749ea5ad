/*
 * Lets one Gson TypeAdapter serve a whole class hierarchy. create returns a wrapper for any
 * requested type assignable to typeHierarchy, and null for every other type, so Gson goes on to
 * its other factories. The wrapper writes through the shared adapter unchanged. It also reads
 * through that adapter, then checks that the value fits the exact raw type that was requested.
 */
package app.adapters;

import com.google.gson.JsonSyntaxException;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class HierarchyTypeAdapterFactory implements TypeAdapterFactory {
	public final Class typeHierarchy;
	public final TypeAdapter adapter;

	public HierarchyTypeAdapterFactory(Class typeHierarchy, TypeAdapter adapter) {
		this.typeHierarchy = typeHierarchy;
		this.adapter = adapter;
	}

	@Override public final <T2> TypeAdapter<T2> create(Gson gson, final TypeToken<T2> type) {
		final Class<? super T2> rawType = type.getRawType();
		if (!typeHierarchy.isAssignableFrom(rawType)) {
			return null;
		}
		return (TypeAdapter<T2>) new TypeAdapter<Object>() {
			@Override public final Object read(JsonReader in) throws IOException {
				Object value = adapter.read(in);
				// A null read passes through. A non-null value that is not an instance of the
				// requested raw type fails with JsonSyntaxException; for example, a base-class
				// value read where a subclass was requested.
				if (value != null && !rawType.isInstance(value)) {
					throw new JsonSyntaxException("Expected a " + rawType.getName()
						+ " but was " + value.getClass().getName());
				}
				return value;
			}

			@Override public final void write(JsonWriter out, Object value) throws IOException {
				adapter.write(out, value);
			}
		};
	}

	@Override public final String toString() {
		return "Factory[typeHierarchy=" + typeHierarchy.getName()
			+ ",adapter=" + adapter
			+ "]";
	}
}
