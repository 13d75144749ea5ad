/*
 * Wraps one private SharedPreferences file, reached through AppState's application context, with
 * typed getters and setters that write asynchronously through apply(). On top of it the class
 * stores a JSON array of per-network authorization objects, a string set of name-and-millisecond
 * download timestamps, a JSON list of unpacked design names and up to five recent colors. The
 * social network methods share one key built by shareStatesKey, and each rewrites the whole array.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.state.AppState;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class SharedPrefs {
	public static String getString(String key, String defaultValue) {
		SharedPreferences sharedPreferences = getPreferences();
		// Returns null, not defaultValue, if no preferences object is available.
		if (sharedPreferences != null) {
			return sharedPreferences.getString(key, defaultValue);
		}
		return null;
	}

	public static SharedPreferences getPreferences() {
		return AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
	}

	public static String getSharedPrefsDir() {
		// Android keeps preference XML files in shared_prefs beside the files directory, and
		// hasPrefsFile looks for key.xml there.
		return AppState.instance.appContext.getFilesDir().getParent() + "/shared_prefs/";
	}

	public static void putString2(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	public static int getInt2(String key, int defaultVal) {
		return getPreferences().getInt(key, defaultVal);
	}

	public static boolean getBoolean2(String key, boolean defaultVal) {
		return getPreferences().getBoolean(key, defaultVal);
	}

	public static void putBoolean2(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static void removePreference(String preferenceKey) {
		getPreferences().edit().remove(preferenceKey).apply();
	}

	public static void incrementCounter(String counterKey) {
		// A missing counter starts at 0, so the first call stores 1.
		int counterVal = getInt2(counterKey, 0) + 1;
		getPreferences().edit().putInt(counterKey, counterVal).apply();
	}

	public static List<String> getUnpackedDesigns() {
		List<String> unpacked = new ArrayList<>(0);
		String value = getString(UNPACKED_KEY, null);
		// A missing value or the literal text null yields an empty list. Otherwise the JSON is
		// read through StringListType as an ArrayList of strings.
		if (value != null && !value.equals("null")) {
			unpacked = new Gson().fromJson(value, new StringListType().getType());
		}

		return unpacked;
	}

	public static void updateSocialNetwork(String socialNetwork, boolean authorized) {
		// Removing first keeps at most one entry per network, and an unauthorized network stays
		// removed. Example: updateSocialNetwork("x", true) on an empty store saves [{"x":true}]
		// under socialNetworkShareStates.
		removeSocialNetwork(socialNetwork);

		if (authorized) {
			JsonArray jsonArray = loadSocialNetworks();
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty(socialNetwork, authorized);
			jsonArray.add(jsonObject);

			putString2(shareStatesKey("socialNetwork"), jsonArray.toString());
		}
	}

	public static void removeSocialNetwork(String socialNetwork) {
		JsonArray list = loadSocialNetworks();
		Iterator<JsonElement> iterator = list.iterator();
		while (iterator.hasNext()) {
			JsonElement element = iterator.next();
			// Each stored element must be an object. Any entry with this network as a key is
			// dropped, and the array is saved even when nothing changed.
			JsonObject itemObject = element.getAsJsonObject();
			if (itemObject.get(socialNetwork) != null) {
				iterator.remove();
			}
		}

		putString2(shareStatesKey("socialNetwork"), list.toString());
	}

	public static JsonArray loadSocialNetworks() {
		String defaultStates = "[]";
		String socialNetworks = SharedPrefs.getString(SharedPrefs.shareStatesKey("socialNetwork"), defaultStates);
		Gson g = new Gson();
		// An absent key defaults to [], so an empty store parses to an empty array.
		return g.fromJson(socialNetworks, JsonArray.class);
	}

	public static ArrayList<String> getSocialNetworkNames() {
		ArrayList<String> list = new ArrayList<>();
		JsonArray jsonArray = loadSocialNetworks();
		for (JsonElement element : jsonArray) {
			JsonObject object = element.getAsJsonObject();
			// Collects every key of every stored object, so a network appears once per object that
			// names it.
			for (Map.Entry<String, JsonElement> objectEntry : object.entrySet()) {
				list.add(objectEntry.getKey());
			}
		}

		return list;
	}

	public static String shareStatesKey(String baseKey) {
		// Example: socialNetwork becomes socialNetworkShareStates.
		return String.format("%sShareStates", baseKey);
	}

	public static boolean hasPrefsFile(String key) {
		String prefsPath = getSharedPrefsDir() + key + ".xml";
		File prefsFile = new File(prefsPath);
		return prefsFile.exists();
	}

	public static HashMap<String, Date> getLastDownloadTimestamps() {
		// date values are encoded in the set as "name millis" strings
		HashMap<String, Date> m = new HashMap<>(0);
		String key = "lastDownloadTimestampFileCache";
		Set<String> s = getPreferences().getStringSet(key, new HashSet<>(0));
		for (String mapping : s) {
			// Each entry is split on spaces: the first part is the name and the second is the
			// epoch milliseconds, so "a.png 1000" maps a.png to Date(1000).
			String[] keys = mapping.split(" ");
			String fn = keys[0];
			String date = keys[1];
			m.put(fn, new Date(Long.valueOf(date)));
		}

		return m;
	}

	public static Date getDate(String key) {
		// A missing key gives 0, which is the Unix epoch.
		long millis = getPreferences().getLong(key, 0);
		return new Date(millis);
	}

	public static void saveLastDownloadTimestamps(HashMap<String, Date> m) {
		Set s = new HashSet(m.size());
		String key = "lastDownloadTimestampFileCache";
		for (String k : m.keySet()) {
			// Writes the same "name millis" form that getLastDownloadTimestamps parses.
			s.add(k + " " + m.get(k).getTime());
		}

		getPreferences().edit().putStringSet(key, s).apply();
	}


	public static ArrayList<String> getRecentColors() {
		ArrayList<String> colorList = new ArrayList<>(0);
		int maxColors = 5;

		// Reads the slots mostRecentlyUsedColors0 to mostRecentlyUsedColors4 in order and keeps
		// only values exactly 7 characters long.
		for (int i = 0; i < maxColors; ++i) {
			String color = getString("mostRecentlyUsedColors" + i, null);
			if (color != null && color.length() == 7) {
				colorList.add(color);
			}
		}

		return colorList;
	}


	private static final String UNPACKED_KEY = "unpackedDesignsList";
}
