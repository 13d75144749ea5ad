/*
 * Classifies deep-link strings in two forms. In ripl-scheme links the host names the target and
 * parameters come from the query. On the production or staging API host the first path segment
 * names the target and later segments carry values. Static helpers extract the target, plan period
 * and parameters, and shouldHandleLink combines them to decide whether a link is recognized. An
 * instance builds its flow helpers and a list of targets that count when they carry an "i"
 * parameter, and hasDeferredDeepLink checks a stored deferred link for a team invite.
 */
package app.publish;

import android.net.Uri;

import app.analytics.SharedPrefs;
import app.callback2.ActionCallback;
import app.dialog.FeedManager;
import app.dialog.PendingDialogState;
import app.dialog.PostFlowManager;
import app.dialog.ProUpsellHelper;
import app.dialog.TeamManager;
import app.dialog.TemplateLauncher;
import app.dialog.UploadManager;
import app.media.MediaUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class DeepLinkParser {
    public PendingDialogState subscriptions;
    public TemplateLauncher teamInvites;
    public PostFlowManager postFlow;
    public UploadManager uploadFlow;
    public ProUpsellHelper loginFlow;
    public MediaUtils tokenStore;
    public TeamManager teamFlow;
    public FeedManager feedFlow;
    /**
     * Targets accepted outright when the link has an "i" query parameter; it starts with only
     * "openPostDetails".
     */
    public ArrayList pendingActions;
    public AdIdKey linkRouter;

    public interface DeepLinkCallback extends PostEditor.EditListener, ActionCallback {
    }

    public DeepLinkParser() {
        subscriptions = new PendingDialogState();
        teamInvites = new TemplateLauncher();
        postFlow = new PostFlowManager();
        uploadFlow = new UploadManager();
        loginFlow = new ProUpsellHelper();
        tokenStore = new MediaUtils();
        teamFlow = new TeamManager();
        feedFlow = new FeedManager();
        pendingActions = new ArrayList();
        pendingActions.add("openPostDetails");
        linkRouter = new AdIdKey();
    }

    public static void dispatchComplete(DeepLinkCallback deepLinkCallback) {
        if (deepLinkCallback != null) {
            deepLinkCallback.onAction();
        }
    }

    public static String getDeepLinkTarget(String link) {
        if (isRiplScheme(link)) {
            return Uri.parse(link).getHost();
        }
        if (isApiHost(link) && (Uri.parse(link).getPathSegments().size() >= 1 || (!Uri.parse(link).getPathSegments().isEmpty() && ((String) Uri.parse(link).getPathSegments().get(0)).equals("logMeIn")))) {
            return (String) Uri.parse(link).getPathSegments().get(0);
        }
        return null;
    }

    /**
     * Returns "" when no period is found. "annual" in any case maps to "annual", and every other
     * value, such as "yearly", maps to "monthly"; API links need at least two segments and use the
     * last.
     */
    public static String getPlanPeriod(String link) {
        String period = null;
        if (isRiplScheme(link)) {
            period = Uri.parse(link).getQueryParameter("p");
        } else if (isApiHost(link) && Uri.parse(link).getPathSegments().size() >= 2) {
            period = Uri.parse(link).getLastPathSegment();
        }
        if (period == null) {
            return "";
        }
        return "annual".equalsIgnoreCase(period) ? "annual" : "monthly";
    }

    /**
     * The name is used only for ripl links. API links return the second-to-last segment with four
     * or more segments, the last with two or three, so segments [openDesign, abc, x, y] give "x".
     */
    public static String getLinkParam(String link, String name) {
        if (isRiplScheme(link)) {
            return Uri.parse(link).getQueryParameter(name);
        }
        Uri parse = Uri.parse(link);
        if (isApiHost(link) && Uri.parse(link).getPathSegments().size() >= 4) {
            return (String) parse.getPathSegments().get(parse.getPathSegments().size() - 2);
        }
        if (isApiHost(link) && Uri.parse(link).getPathSegments().size() >= 2) {
            return parse.getLastPathSegment();
        }
        return null;
    }

    /**
     * True only when a non-empty deferredDeepLink is stored and it is a team invite with a token.
     */
    public static boolean hasDeferredDeepLink() {
        String link = SharedPrefs.getString("deferredDeepLink", null);
        if (!StringUtils.isEmpty(link)) {
            new DeepLinkParser();
            if (isTeamInviteLink(link)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRiplScheme(String link) {
        // Compared case-insensitively; the link must have a scheme, since a null scheme cannot be
        // lowercased.
        return "ripl".toLowerCase().equals(Uri.parse(link).getScheme().toLowerCase());
    }

    public static boolean isApiHost(String link) {
        String host = Uri.parse(link).getHost();
        // Exact host match on production or staging; the link must have a host.
        return host.equals("api.service.example") || host.equals("api-stg.service.example");
    }

    public static boolean isTeamInviteLink(String link) {
        String deepLinkTarget = getDeepLinkTarget(link);
        String queryParameter = Uri.parse(link).getQueryParameter("token");
        // Needs the acceptTeamInvite target plus a non-empty token query parameter.
        return "acceptTeamInvite".equals(deepLinkTarget) && !(queryParameter == null || StringUtils.isEmpty(queryParameter));
    }

    public static boolean isMyPostsLink(String link) {
        // Repeats the target extraction inline: ripl host, or the first path segment on the API
        // host.
        return "openMyPosts".equals(isRiplScheme(link) ? Uri.parse(link).getHost() : isApiHost(link) && !Uri.parse(link).getPathSegments().isEmpty() ? (String) Uri.parse(link).getPathSegments().get(0) : null);
    }

    public static boolean isSubscribeLink(String link) {
        // An empty period from getPlanPeriod fails this check, so subscribe links must name a
        // period.
        return "subscribe".equals(getDeepLinkTarget(link)) && BILLING_PERIODS.contains(getPlanPeriod(link));
    }

    /**
     * A pending-action target with an "i" parameter is accepted at once; otherwise the link must
     * match one of the known targets below.
     */
    public final boolean shouldHandleLink(String link) {
        String deepLinkTarget = getDeepLinkTarget(link);
        String queryParameter = Uri.parse(link).getQueryParameter("i");
        if (!pendingActions.contains(deepLinkTarget) || queryParameter == null) {
            String designTarget = getDeepLinkTarget(link);
            String designParam = getLinkParam(link, "d");
            // Any link with an "a" query parameter is accepted whatever its target.
            if (("openDesign".equals(designTarget) && designParam != null) || "openApp".equals(getDeepLinkTarget(link)) || Uri.parse(link).getQueryParameter("a") != null || isSubscribeLink(link)) {
                return true;
            }
            String tier = Uri.parse(link).getQueryParameter("t");
            if (tier != null) {
                tier = tier.toUpperCase();
            }
            if (isSubscribeLink(link) && PLAN_TIERS.contains(tier)) {
                return true;
            }
            if (isMyPostsLink(link) || "openBusinessProfile".equals(getDeepLinkTarget(link)) || "refer".equals(getDeepLinkTarget(link))) {
                return true;
            }
            String collectionTarget = getDeepLinkTarget(link);
            // For API links the "c" name is ignored and the collection id comes from the path
            // position.
            String collectionParam = getLinkParam(link, "c");
            if ("openCollection".equals(collectionTarget) && collectionParam != null) {
                return true;
            }
            if ("openSearch".equals(getDeepLinkTarget(link)) || "connectSocialNetwork".equals(getDeepLinkTarget(link)) || "connectSocialNetwork".equals(getDeepLinkTarget(link)) || isTeamInviteLink(link) || "scheduledPost".equals(getDeepLinkTarget(link))) {
                return true;
            }
            return false;
        }
        return true;
    }

    public static final List<String> PLAN_TIERS = Arrays.asList(new String[]{"BASE", "PREMIUM"});
    /**
     * Holds exactly the two non-empty values getPlanPeriod can return.
     */
    public static final List<String> BILLING_PERIODS = Arrays.asList(new String[]{"monthly", "annual"});
}
