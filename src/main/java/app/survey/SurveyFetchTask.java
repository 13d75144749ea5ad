/*
 * Downloads a page in the background and extracts a JSON object embedded in its markup.
 * doInBackground opens the URL given as the first argument, reads the body with readStream, and
 * passes the text to parseSurveyData, which wraps the embedded object together with the whole
 * page.
 */
package app.survey;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyFetchTask extends AsyncTask<String, Void, JSONObject> {

    @Override
    public final JSONObject doInBackground(String... params) {
        String jsonSurveySnippet;
        JSONObject surveyData = new JSONObject();
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(params[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream());
            jsonSurveySnippet = readStream(in);
            surveyData = parseSurveyData(jsonSurveySnippet);
        } catch (Exception e) {
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        // Returns the empty object if any step threw, but null when the page had no marker.
        return surveyData;
    }

    public static String readStream(BufferedInputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        StringBuilder responseSb = new StringBuilder();
        String read;
        // readLine drops line endings, so lines are joined with no separator.
        while ((read = reader.readLine()) != null) {
            responseSb.append(read);
        }
        return new String(responseSb);
    }

    public static JSONObject parseSurveyData(String htmlPage) throws JSONException {
        JSONObject surveyJson = new JSONObject();
        String searchStart = "id=\"embed_data";
        int index = htmlPage.indexOf(searchStart);
        if (index != -1) {
            // 14 is the length of the marker, so the substring starts just after it.
            index += 14;
            String html = htmlPage.substring(index);
            // Keeps the text from the first brace after a quote through the first brace before a
            // quote, so data='{"a":1}' yields {"a":1}.
            String senseiEmbedMetadata = html.substring(html.indexOf("'{")+1, html.indexOf("}'")+1);
            surveyJson.put("survey_status", new JSONObject(senseiEmbedMetadata));
            surveyJson.put("html", htmlPage);
            return surveyJson;
        }
        return null;
    }
}
