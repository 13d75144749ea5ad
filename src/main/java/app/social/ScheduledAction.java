/*
 * Parses one scheduled daily action from JSON into its date string and a SocialNetworkInfo built
 * from the business_action object.
 */
package app.social;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.analytics.JsonUtils;

public final class ScheduledAction {
    public String date;
    public SocialNetworkInfo businessAction;

    public ScheduledAction(JsonObject dailyActionJson) {
        try {
            this.date = JsonUtils.getString(dailyActionJson, "date");
            // The parsed Date is discarded. A bad date is only printed, and the raw string stays
            // in date.
            new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(this.date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        JsonUtils.optInteger(dailyActionJson, "business_type_id");
        this.businessAction = new SocialNetworkInfo(JsonUtils.optObject(dailyActionJson, "business_action"));
    }
}
