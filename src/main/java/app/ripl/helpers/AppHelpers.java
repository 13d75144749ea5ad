package app.ripl.helpers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.login.LoginManager;
import com.fenlalio.android.activities.StartupActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.analytics.SharedPrefs;
import app.designs.SessionManager;
import app.events.EventCenter;
import app.state.AppState;

/**
 * Small helpers shared by many screens: the staging switch, dp conversion, sign-out, the show-you-
 * around page names and the design-controls lookups. The broadcast helpers go through EventCenter.
 */
public final class AppHelpers {

    /** The show-you-around pages in tour order; page 0 is the intro splash. */
    public static final String[] INTRO_SCREEN_NAMES = {"Intro", "Calendar", "Collections", "Search", "Create"};

    /**
     * The build's staging switch. Every API host is picked with it, for example
     * {@code isStaging() ? "api-staging.example" : "api.example"}. There is no build config in
     * this project, so the app talks to the production hosts.
     */
    public static boolean isStaging() {
        return false;
    }

    public static boolean isStagingBuild() {
        return isStaging();
    }

    /**
     * Converts density-independent pixels to pixels with the display density of the app context,
     * for example 40 dp gives 120 px at density 3.0.
     */
    public static float dpToPx(float dp) {
        return dp * AppState.instance.appContext.getResources().getDisplayMetrics().density;
    }

    /**
     * The top margin for the show-you-around content: the content is centred in the overlay and
     * then moved down by the page's offset. Never negative.
     */
    public static int computeTopMargin(int viewHeight, int offset, View showCase) {
        int margin = (showCase.getHeight() - viewHeight) / 2 + offset;
        return Math.max(margin, 0);
    }

    /**
     * The activity's window decor view, which holds every view of the window, overlays included.
     */
    public static ViewGroup getRootView(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * Signs the user out the way the start-up 401 check does: the account and the saved user JSON
     * are cleared and Facebook is logged out. The start-up screen then opens as a new task and routes to the login or welcome
     * screens.
     */
    public static void signOut() {
        AppState.instance.getPostModel().logEventToAllSdks("userLoggedOut");
        SessionManager.getInstance().currentBusiness = null;
        SharedPrefs.putString2("userJson", null);
        LoginManager.getInstance().logOut();
        Context context = AppState.instance.appContext;
        Intent intent = new Intent(context, StartupActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Compares two values with null ordered first, so two nulls are equal.
     */
    public static <T extends Comparable<? super T>> int compareNullable(T first, T second) {
        if (first == second) {
            return 0;
        }
        if (first == null) {
            return -1;
        }
        if (second == null) {
            return 1;
        }
        return first.compareTo(second);
    }

    /**
     * Clamps value to [min, max], for example 3.5 in [-2, 2] gives 2.0.
     */
    public static float coerceInFloat(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        return value > max ? max : value;
    }

    /**
     * The id of the first control whose type is "backgroundMedia", or null when there is none.
     */
    public static String findBackgroundMediaId(JsonArray controls) {
        for (JsonElement element : controls) {
            JsonObject control = element.getAsJsonObject();
            if (control.has("type") && "backgroundMedia".equals(control.get("type").getAsString())) {
                return control.get("id").getAsString();
            }
        }
        return null;
    }

    /**
     * The id of the color control that the background media replaces: the first "color" control
     * carrying suppressWhenHaveReplacementBackgroundMedia. When that key holds a string it must
     * name the background media id. Null when there is none.
     */
    public static String findColorIdForBackground(JsonArray controls, String backgroundMediaId) {
        for (JsonElement element : controls) {
            JsonObject control = element.getAsJsonObject();
            if (!control.has("type") || !"color".equals(control.get("type").getAsString())) {
                continue;
            }
            JsonElement suppress = control.get("suppressWhenHaveReplacementBackgroundMedia");
            if (suppress == null) {
                continue;
            }
            if (suppress.isJsonPrimitive() && suppress.getAsJsonPrimitive().isString()
                    && !suppress.getAsString().equals(backgroundMediaId)) {
                continue;
            }
            return control.get("id").getAsString();
        }
        return null;
    }

    public static void registerReceiver(BroadcastReceiver receiver, String action) {
        EventCenter.registerReceiver(receiver, action);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        EventCenter.unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        EventCenter.sendBroadcast(intent);
    }

    public static void sendBroadcast(String action) {
        EventCenter.broadcast(action);
    }

    /**
     * The name of the show-you-around page at this index, or null outside pages 0 to 4.
     */
    public final String getIntroScreenName(int page) {
        if (page < 0 || page >= INTRO_SCREEN_NAMES.length) {
            return null;
        }
        return INTRO_SCREEN_NAMES[page];
    }
}
