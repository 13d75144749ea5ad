/*
 * Drives sign-in to a social network inside a WebView and then links the chosen account to the
 * current business. onCreate must run first because it assigns webView; setupWebView then installs
 * AuthWebClient and loads the subclass's auth URL. When a finished page passes isCallbackPage, the
 * client sets redirecting and schedules a DelayedAuthRunnable three seconds later. Through
 * UserJsonCallback, handleAuthCallback finds the signed-in account and sends it to the server,
 * possibly after a switch dialog.
 */
package social.oauth;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import app.accounts.AddAccountCallback;
import app.analytics.AnalyticsTracker;
import app.analytics.ApiUrlBuilder;
import app.analytics.JsonUtils;
import app.ripl.helpers.AppHelpers;
import app.designs.SessionManager;
import app.editor.PostDraft;
import app.engagement.AccountInfo;
import app.listeners.BaseActivity;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.ion.future.ResponseFuture;
import app.accounts.SocialAccounts;
import app.onboarding.AccountSwitchDialog;
import app.publish.ApiClientFactory;
import app.social.SocialNetworkAccount;
import app.state.AppState;
import app.tasks.DelayedAuthRunnable;
import app.media.MediaUtils;
import app.welcome.BusinessService;
import app.welcome.UserBusinessResponseHandler;

import com.fenlalio.android.R;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base for sign-in through a web page. Subclasses supply the auth URL, platform id, error message
 * and callback-page test. Every failure ends with RESULT_CANCELED.
 */
public abstract class SocialAuthActivity extends BaseActivity {
    public static final int defaultResult = 0;
    /**
     * Cleared on every failure path and whenever a page finishes after a redirect has been
     * scheduled.
     */
    public boolean authenticated;
    /**
     * Set once a callback page is seen, so later page loads cannot schedule a second delayed
     * check.
     */
    public boolean redirecting;

    /**
     * Null until onCreate finds the view; every other method dereferences it.
     */
    public WebView webView;

    public abstract String getAuthUrl();

    public abstract int getErrorMessageId();

    public abstract String getPlatformId();

    /**
     * Tested against the URL of every page that finishes loading.
     */
    public abstract boolean isCallbackPage(String url);

    /**
     * Asked after the user JSON parses; true makes UserJsonCallback load its URL again.
     */
    public abstract boolean shouldReloadAuthUrl();

    /**
     * When true, all WebView cookies are removed each time the auth page itself finishes loading.
     */
    public boolean shouldClearCookies() {
        return false;
    }

    public String getUserAgent() {
        return "Mozilla/5.0 (Linux; Android 11.0.0;) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/87.0.4280.101 Mobile Safari/537.36";
    }

    /**
     * Sends a single account to the add_business_account endpoint for the current business. The
     * body takes the saved business id and a one-element id list, for example
     * {"user_business_id":"b1","social_account_id_list":["a9"]}. The URL instead uses the slug and
     * auth query of SessionManager's currentBusiness. The response goes to
     * UserBusinessResponseHandler, which wraps an AddAccountCallback for this activity and
     * account.
     */
    public void addSocialAccount(final SocialNetworkAccount socialNetworkAccount) {
        final BusinessService businessService = new BusinessService();
        ArrayList accounts = new ArrayList();
        accounts.add(socialNetworkAccount);
        String businessId = SessionManager.getSavedBusinessId();
        final AddAccountCallback addAccountCallback = new AddAccountCallback(this, socialNetworkAccount);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("user_business_id", businessId);
        JsonArray jsonArray = new JsonArray();
        Iterator it = accounts.iterator();
        while (it.hasNext()) {
            jsonArray.add(((SocialNetworkAccount) it.next()).getAccountId());
        }
        jsonObject.add("social_account_id_list", jsonArray);
        String host = "api.app.example";
        // Staging builds target the staging API host; all others use the production host.
        if (AppHelpers.isStaging()) {
            host = "api-staging.app.example";
        }
        AccountInfo accountInfo = SessionManager.getInstance().currentBusiness;
        String url = String.format("%s://%s/users/%s/add_business_account.json?%s&%s", "https", host, accountInfo.slug, ApiUrlBuilder.authQuery(accountInfo), ApiUrlBuilder.commonQueryParams());
        // The client carries the current business as extras; the callback is attached only after
        // the request future exists.
        ResponseFuture<JsonObject> future = ApiClientFactory.createClientWithExtras(AppState.instance.appContext, SessionManager.getInstance().currentBusiness).load(url).setJsonObjectBody(jsonObject).asJsonObject();
        ((Future) future).setCallback(new UserBusinessResponseHandler(businessService, addAccountCallback));
    }

    /**
     * The reason is ignored; the activity always ends with RESULT_CANCELED.
     */
    public void onAuthFailed(String reason) {
        setResult(RESULT_CANCELED, null);
        this.authenticated = false;
        finish();
    }

    /**
     * Reads account_id from the callback URL's query and URL-decodes it; when the parameter is
     * absent it stays empty. It then picks the first session account whose network id equals that
     * value and whose network key equals getPlatformId(). For example, account_id=123 matches only
     * an account with network id "123" and this activity's platform key. With no match, a toast
     * shows the error text plus the id and the activity cancels. Otherwise the current business is
     * refreshed and the account is added, directly or after confirmation.
     */
    public void handleAuthCallback(SessionManager sessionManager, String callbackUrl) {
        Uri uri = Uri.parse(callbackUrl);
        String accountId = "";
        try {
            String queryParameter = uri.getQueryParameter("account_id");
            if (queryParameter != null) {
                accountId = URLDecoder.decode(queryParameter, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // Only logged; accountId keeps its initial value and the lookup still runs.
            e.printStackTrace();
        }
        // UserJsonCallback calls updateFromJson just before this, so the list reflects the
        // signed-in user.
        SocialAccounts socialAccounts = SessionManager.getInstance().getSocialAccounts();
        String platformId = getPlatformId();
        Iterator<SocialNetworkAccount> it = socialAccounts.getAccounts().iterator();
        SocialNetworkAccount account = null;
        while (it.hasNext()) {
            SocialNetworkAccount next = it.next();
            if (next.getNetworkId().equals(accountId) && next.getNetworkKey().equals(platformId)) {
                account = next;
                break;
            }
        }
        if (account == null) {
            String message = getString(getErrorMessageId()) + accountId;
            Context context = AppState.instance.displayContext;
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED, null);
            this.authenticated = false;
            finish();
            return;
        }
        sessionManager.updateBusiness(sessionManager.currentBusiness);
        // Confirming adds the account, and declining cancels the activity without adding it.
        if (SocialAccounts.needsAccountSwitch(account)) {
            final SocialNetworkAccount switchAccount = account;
            AccountSwitchDialog.showAccountSwitchDialog(this, account.getDisplayName(), new AccountSwitchDialog.AccountSwitchListener() {
                @Override
                public final void onConfirm() {
                    SocialAuthActivity.this.addSocialAccount(switchAccount);
                }

                @Override
                public final void onDecline() {
                    SocialAuthActivity.this.setResult(RESULT_CANCELED);
                    SocialAuthActivity.this.finish();
                }
            });
        } else {
            addSocialAccount(account);
        }
    }

    /**
     * authUrl is given to the client to detect the auth page, while the page actually loaded comes
     * from getAuthUrl(). A load failure is only reported to analytics, and the activity stays
     * open.
     */
    public void setupWebView(final String authUrl) {
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUserAgentString(getUserAgent());
        this.webView.setWebViewClient(new AuthWebClient(authUrl));
        try {
            this.webView.loadUrl(getAuthUrl());
        } catch (Exception e) {
            new AnalyticsTracker();
            AnalyticsTracker.reportException(MediaUtils.wrapException("SocialNetworkAuthenticateWebviewActivity setupWebview Error", e));
        }
    }

    public final class AuthWebClient extends WebViewClient {
        /**
         * Lets UserJsonCallback reach the activity through the client.
         */
        public final SocialAuthActivity activity = SocialAuthActivity.this;
        private final String authUrl;

        AuthWebClient(String authUrl) {
            this.authUrl = authUrl;
        }

        @Override // android.webkit.WebViewClient
        public final void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Only the finished URL loses its trailing slash, so authUrl must be stored without
            // one to match.
            if (url.replaceAll("/$", "").equals(this.authUrl) && SocialAuthActivity.this.shouldClearCookies()) {
                CookieManager.getInstance().removeAllCookies(value -> String.valueOf(value));
            }
            SocialAuthActivity socialAuthActivity = SocialAuthActivity.this;
            // After scheduling, any further page finish only clears authenticated.
            if (socialAuthActivity.redirecting) {
                socialAuthActivity.authenticated = false;
            } else if (socialAuthActivity.isCallbackPage(url)) {
                SocialAuthActivity.this.redirecting = true;
                // The no-argument Handler posts to the current thread's looper, which runs the
                // delayed task after 3000 ms with the client, authUrl and the callback page URL.
                new Handler().postDelayed(new DelayedAuthRunnable(1, this, this.authUrl, url), 3000L);
            }
        }

        @Override // android.webkit.WebViewClient
        public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            Uri url = webResourceRequest.getUrl();
            // Redirects to localhost are sent on to the emulator's host address.
            AppHelpers.isStaging();
            boolean isLocalhost = url != null && "localhost".equals(url.getHost());
            boolean isHttps = url != null && url.getScheme() != null && "https".equals(url.getScheme().toLowerCase());
            if (isLocalhost && isHttps) {
                String localhostPrefix = String.format("%s://%s", "https", "localhost");
                AppHelpers.isStaging();
                String emulatorHostPrefix = String.format("%s://%s", "https", "10.0.2.2");
                webView.loadUrl(url.toString().replaceFirst(localhostPrefix, emulatorHostPrefix));
                return true;
            }
            AppHelpers.isStaging();
            if (url != null && "localhost".equals(url.getHost())) {
                String localhostPrefix = String.format("%s://%s", "http", "localhost");
                AppHelpers.isStaging();
                String emulatorHostPrefix = String.format("%s://%s", "https", "10.0.2.2");
                webView.loadUrl(url.toString().replaceFirst(localhostPrefix, emulatorHostPrefix));
                return true;
            }
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }
    }

    /**
     * Selects the account in the current post draft only when it is the sole account of its
     * network key visible to the current business. An account counts as visible when it has no
     * meaningful business id or its business id equals the saved one. For example, with two
     * visible accounts of the same key, nothing is selected. Without a draft, nothing happens.
     */
    public void markSingleAccount(SocialNetworkAccount socialNetworkAccount) {
        PostDraft postDraft = AppState.instance.mixState;
        if (postDraft != null) {
            String networkKey = socialNetworkAccount.getNetworkKey();
            SocialAccounts socialAccounts = SessionManager.getInstance().getSocialAccounts();
            String businessId = SessionManager.getSavedBusinessId();
            ArrayList visibleAccounts = new ArrayList();
            Iterator<SocialNetworkAccount> it = socialAccounts.getAccounts().iterator();
            while (it.hasNext()) {
                SocialNetworkAccount next = it.next();
                if (!JsonUtils.isMeaningful(next.getBusinessId()) || next.getBusinessId().equals(businessId)) {
                    visibleAccounts.add(next);
                }
            }
            if (SocialAccounts.filterByType(networkKey, visibleAccounts).size() == 1) {
                postDraft.setSocialAccountSelected(socialNetworkAccount.getAccountId(), true);
            }
        }
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.instagram_authenticate_webview);
        this.webView = (WebView) findViewById(R.id.webViewOAuth);
    }
}
