/*
 * Null-tolerant helpers for reading Gson trees. The opt and get readers return a default (empty
 * string, zero, false, an empty array or null) instead of throwing when the object is null, the
 * key is missing, or the value is JSON null or the wrong kind. isMeaningful, isPresent and
 * isAbsent decide what counts as an empty value, and the path walkers optStringAt and hasPath
 * build on them. getString and optStringOrFallback are layered on optString. The class also reads
 * a JSON file, extracts a zip stream into a directory and turns a string map into a JSON object.
 */
package app.analytics;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.joda.time.DateTime;

public final class JsonUtils {
	/**
	 * Treats null, the empty string, the empty-object text {} and the literal text null as
	 * carrying no value.
	 */
	public static boolean isMeaningful(String str) {
		return str != null && !str.equals("") && !str.equals("{}") && !str.equals("null");
	}

	public static boolean isPresent(JsonElement element) {
		// Judges by the serialized form, so an empty JsonObject prints as {} and counts as absent.
		// A string primitive prints with quotes, so it counts as present even when it is empty.
		return element != null && !(element instanceof JsonNull) && isMeaningful(element.toString());
	}

	public static boolean isAbsent(JsonElement element) {
		return !isPresent(element);
	}

	public static JsonElement parseElement(String elementAsString) {
		JsonElement parsed = JsonParser.parseString(elementAsString);
		// Maps a JSON null result to Java null, so callers test only one kind of nothing;
		// malformed text still makes Gson throw.
		return parsed instanceof JsonNull ? null : parsed;
	}

	/* Returns an empty string if the passed object is null or prints as <null> */
	public static String toSafeString(Object object) {
		return object == null || object.toString().equals("<null>") ? "" : object.toString();
	}

	/* Returns an empty array as default value when (key, value) pair is not in the input JsonObject */
	public static JsonArray optArray(JsonObject object, String key) {
		// Starting from an empty array means a missing key, JSON null or a non-array value all
		// yield an empty array rather than null.
		JsonArray array = new JsonArray();
		if (object != null && object.has(key)) {
			JsonElement keyObjectElement = object.get(key);
			if (!(keyObjectElement instanceof JsonNull)) {
				if (keyObjectElement instanceof JsonArray) {
					array = keyObjectElement.getAsJsonArray();
				}
			}
		}

		return array;
	}

	public static JsonObject optObject(JsonObject jsonObject, String key) {
		// Unlike optArray, this returns null when the key is missing, holds JSON null or is not an
		// object.
		JsonObject object = null;
		if (jsonObject != null && jsonObject.has(key)) {
			JsonElement keyObjectElement = jsonObject.get(key);
			if (!(keyObjectElement instanceof JsonNull)) {
				if (keyObjectElement instanceof JsonObject) {
					object = keyObjectElement.getAsJsonObject();
				}
			}
		}
		return object;
	}

	public static String optStringAt(JsonObject rootElement, String... keys) {
		// Walks one key per level, and each intermediate value must be a present JsonObject or the
		// walk stops with an empty string. Example: for {"a":{"b":"x"}}, keys a, b give x, while
		// key a alone reaches an object, not a primitive, and gives an empty string.
		JsonElement current = rootElement;
		for (int pathIndex = 0; pathIndex < keys.length; pathIndex++) {
			if (isAbsent(current)) {
				return "";
			}

			if (current instanceof JsonObject) {
				JsonObject object = current.getAsJsonObject();
				current = object.get(keys[pathIndex]);
			} else {
				return "";
			}
		}

		// Only a present primitive leaf is returned as text, so numbers and booleans come back in
		// string form.
		if (isPresent(current) && current instanceof JsonPrimitive) {
			return current.getAsString();
		} else {
			return "";
		}
	}

	public static boolean hasPath(JsonObject rootElement, String... keys) {
		// Same walk as optStringAt, but it succeeds for any present leaf, objects and arrays
		// included; with no keys it only checks the root itself.
		JsonElement current = rootElement;
		for (int pathIndex = 0; pathIndex < keys.length; pathIndex++) {
			if (isAbsent(current)) {
				return false;
			}

			if (current instanceof JsonObject) {
				JsonObject object = current.getAsJsonObject();
				current = object.get(keys[pathIndex]);
			} else {
				return false;
			}
		}

		return isPresent(current);
	}

	public static ArrayList<JsonObject> getObjectList(JsonArray jsonItems) {
		ArrayList<JsonObject> jsonItemList = new ArrayList();
		// Non-object elements such as strings or nulls are skipped, so the result may be shorter
		// than the input.
		for (JsonElement element : jsonItems.getAsJsonArray()) {
			if (element instanceof JsonObject) {
				jsonItemList.add((JsonObject) element);
			}
		}

		return jsonItemList;
	}

	public static JsonObject getObjectAt(JsonArray jsonItems, int index) {
		// An index at or past the end, JSON null and non-object elements all give null.
		if (index < jsonItems.size()) {
			JsonElement element = jsonItems.get(index);
			if (!(element instanceof JsonNull)) {
				if (element instanceof JsonObject) {
					return element.getAsJsonObject();
				}
			}
		}
		return null;
	}

	public static ArrayList<String> getStringList(JsonArray jsonItems) {
		ArrayList<String> jsonItemList = new ArrayList();
		// Each element is read with getAsString, so the array is expected to hold primitives.
		for (JsonElement element : jsonItems.getAsJsonArray()) {
			jsonItemList.add(element.getAsString());
		}

		return jsonItemList;
	}

	public static Integer optInteger(JsonObject object, String key) {
		// A missing or non-primitive value yields 0 rather than null.
		return optInt(object, key, DEFAULT_VALUE);
	}

	public static Boolean optBooleanObject(JsonObject object, String key) {
		/* check is null and key exist in item */
		Boolean value = Boolean.FALSE;
		if (object != null && object.has(key)) {
			JsonElement element = object.get(key);
			value = element instanceof JsonNull ? Boolean.FALSE : Boolean.TRUE;
		}
		return value;
	}

	public static int optInt(JsonObject object, String key, int defaultValue) {
		int value = defaultValue;
		/* check is null and key exist in item */
		if (object != null && object.has(key)) {
			JsonElement element = object.get(key);
			if (!(element instanceof JsonNull)) {
				if (element instanceof JsonPrimitive) {
					// getAsInt on a non-numeric string primitive throws NumberFormatException,
					// which is not caught here.
					value = element.getAsInt();
				}
			}
		}
		return value;
	}

	public static boolean optBoolean(JsonObject object, String key, boolean defaultValue) {
		boolean value = defaultValue;
		/* check is null and key exist in item */
		if (object != null && object.has(key)) {
			JsonElement element = object.get(key);
			if (!(element instanceof JsonNull)) {
				if (element instanceof JsonPrimitive) {
					// A string primitive counts as true only if it reads true, ignoring case; a
					// numeric primitive gives false.
					value = element.getAsBoolean();
				}
			}
		}
		return value;
	}

	public static DateTime optDateTime(JsonObject object, String key) {
		DateTime timeValue = null;
		// getString returns an empty string for a missing key, so absence ends in a null result. A
		// non-empty string must be ISO 8601 text that DateTime.parse accepts, or parsing throws.
		String dateTimeStr = getString(object, key);
		if (dateTimeStr != null && !dateTimeStr.isEmpty()) {
			timeValue = DateTime.parse(dateTimeStr);
		}
		return timeValue;
	}

	public static Uri optUri(JsonObject object, String key) {
		Uri url = null;
		/* check is null and key exist in item */
		if (object != null && object.has(key)) {
			String urlStr = getString(object, key);
			// An empty or missing string gives null instead of an empty Uri.
			if (urlStr != null && !urlStr.isEmpty()) {
				url = Uri.parse(urlStr);
			}
		}
		return url;
	}

	public static String optString(JsonObject object, String key, String defaultString) {
		String value = defaultString;
		if (object != null && object.has(key)) {
			JsonElement element = object.get(key);
			if (element != null) {
				// Primitives give their raw text, objects and arrays give their JSON
				// serialization, and JSON null keeps the default. Example: {"k":[1,2]} gives the
				// string [1,2] for key k.
				if (!(element instanceof JsonNull) && element instanceof JsonPrimitive) {
					value = element.getAsString();
				} else if (!(element instanceof JsonNull)) {
					value = element.toString();
				}
			}
		}
		return value;
	}

	public static String getString(JsonObject object, String key) {
		return optString(object, key, DEFAULT_STRING);
	}

	public static String optStringOrFallback(JsonObject object, String key, String defaultString) {
		String value = optString(object, key, defaultString);
		// optString already uses defaultString for missing or null keys, so this check also swaps
		// in the fallback when the stored string itself is empty.
		if (DEFAULT_STRING.equals(value)) {
			value = defaultString;
		}
		return value;
	}

	public static HashSet toStringSet(JsonElement jsonElement) {
		// Returns null, not an empty set, for anything that is not an array; duplicate strings
		// collapse in the set.
		if (!(jsonElement instanceof JsonArray)) {
			return null;
		}

		HashSet<String> set = new HashSet(0);
		for (JsonElement element : jsonElement.getAsJsonArray()) {
			set.add(element.getAsString());
		}

		return set;
	}

	private static final String DEFAULT_STRING = "";
	private static final int DEFAULT_VALUE = 0;

	public static JsonElement readJsonFile(String filePath) throws Exception {
		/* read file */
		FileInputStream fileInputStream = new FileInputStream(filePath);

		// Sizes the buffer from available() and fills it with a single read, then decodes it as
		// UTF-8 before parsing.
		int fileSize = fileInputStream.available();
		byte[] buffer = new byte[fileSize];

		fileInputStream.read(buffer);
		fileInputStream.close();

		String json = new String(buffer, "UTF-8");

		return parseElement(json);
	}

	/**
	 * Unzip a zip file.  Will overwrite existing files.
	 *
	 * @param location Directory to unzip into
	 * @param improc      Zip file to unzip
	 * @return true if no entry failed to extract
	 */
	public static boolean unzipTo(File location, InputStream improc) throws IOException {
		int errors = 0;
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(improc));
		try {
			ZipEntry ze;
			int count;
			byte[] buffer = new byte[8192];
			while ((ze = zis.getNextEntry()) != null) {
				// Each entry path is resolved canonically and must equal the target directory or
				// lie under it. An entry such as ../x resolves outside, and the SecurityException
				// it throws is caught below, counted as an error, and ends extraction.
				File file = new File(location, ze.getName());
				String targetPath = location.getCanonicalPath();
				String filePath = file.getCanonicalPath();
				if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
					throw new SecurityException("Zip path traversal failed validation: " + filePath);
				}
				// Creates the entry's directory, or the file's parent, before writing. A failure
				// throws and, through the outer catch, stops extraction with a false result.
				File dir = ze.isDirectory() ? file : file.getParentFile();
				if (!dir.isDirectory() && !dir.mkdirs())
					throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());

				if (ze.isDirectory())
					continue;

				FileOutputStream fout = new FileOutputStream(file);
				try {
					// A copy failure counts one error but extraction continues with the next
					// entry; the output file is closed either way.
					while ((count = zis.read(buffer)) != -1)
						fout.write(buffer, 0, count);
				} catch (Exception e) {
					errors++;
					e.toString();
				} finally {
					fout.close();
				}
			}
		} catch (Exception e) {
			errors++;
			e.toString();
		} finally {
			zis.close();
		}

		// True only when no copy failed and no exception ended the loop.
		return errors == 0;
	}

	public static String mapToJson(Map map){
		JsonObject jsonObject = new JsonObject();
		// Keys and values are cast to String, so the map must hold only strings. Values starting
		// with { are parsed and nested as JSON, null values become JSON null, and anything else is
		// stored as a string property. Example: {a=1, b={"c":2}} gives {"a":"1","b":{"c":2}}.
		for (String key : (Set<String>) map.keySet()) {
			String value = (String) map.get(key);
			if (value!=null && value.startsWith("{")){//Check if it's json
				JsonElement element = JsonParser.parseString(value);
				jsonObject.add(key, element);
			}else
				jsonObject.addProperty(key, value);
		}

		return jsonObject.toString();
	}
}
