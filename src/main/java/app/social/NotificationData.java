package app.social;

import app.analytics.JsonUtils;

public final class NotificationData {
    public boolean viewed;
    public gb.n_2 unviewedNotification;
    public gb.n_2 content;
    public boolean badged;

    /**
     * Missing values get different defaults: viewed falls back to false, badged to true.
     */
    public NotificationData(gb.n_2 jObj) {
        this.unviewedNotification = jObj.y("unviewed_notification").m();
        Object o = jObj.x("viewed");
        this.viewed = false;
        if (JsonUtils.isMeaningful(String.valueOf(o))) {
            // Boolean.valueOf accepts only "true", in any case. Any other text gives false.
            this.viewed = Boolean.valueOf(String.valueOf(o)).booleanValue();
        }
        o = jObj.x("badged");
        this.badged = true;
        if (JsonUtils.isMeaningful(String.valueOf(o))) {
            this.badged = Boolean.valueOf(String.valueOf(o)).booleanValue();
        }
    }
    
    /**
     * The content JSON string is parsed on first use and cached in content. A value that is not
     * meaningful comes back as an empty string.
     */
    public final String getContentString(String key) {
        gb.n_2 jObj = this.content;
        if (jObj == null) {
                jObj = gb.o.b(unviewedNotification.x("content").p()).m();
        }
        this.content = jObj;
        String str = jObj.x(key).p();
        return JsonUtils.isMeaningful(str) ? str : "";
    }
}
