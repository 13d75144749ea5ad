/*
 * Gson type token for reading JSON as an ArrayList of strings.
 */
package app.analytics;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public final class StringListType extends TypeToken<ArrayList<String>> {
}
