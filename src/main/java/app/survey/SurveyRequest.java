package app.survey;

import com.fenlalio.android.activities.ShareUploadActivity;

import org.json.JSONObject;

/**
 * What the after-share survey needs: the screen that asked for it, the request code its result
 * comes back under, the survey code and the custom parameters sent with it.
 */
public final class SurveyRequest {
    public ShareUploadActivity activity;
    public int count;
    public JSONObject parameters;
    public String surveyCode;
}
