package app.survey;

import org.json.JSONObject;

/**
 * Fetches the survey page for a request. The survey screen of the survey library is not part of
 * this build, so once the page has been read the share ends, as it does when the survey closes.
 */
public final class SurveyTask extends SurveyFetchTask {
    public final SurveyRequest request;

    public SurveyTask(SurveyRequest request) {
        this.request = request;
    }

    @Override
    public final void onPostExecute(JSONObject surveyData) {
        request.activity.onShareFinished();
    }
}
