package app.signin;

import a1.w_2;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.fenlalio.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import q7.a_2;
import q7.b_2;

import r7.m_2;

import s7.u_2;

import v7.f_2;

import w7.o;

import y8.i_2;
import y8.j_2;
import y8.q;
import y8.x_2;
import y8.y_2;

/**
 * This class holds methods related to google auth and setup
 */
public final class SignInHelper {

    /**
     * Set only by initialize; getSignInIntent and signInSilently read it without a null check, so
     * initialize must run first.
     */
    public a_2 signInClient;

    /**
     * Reads the sign-in status and account from the intent and returns the account,
     * or throws an {@link ApiException} when the sign-in did not succeed.
     */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) throws ApiException {
        u_2 logger = m_2.a;
        b_2 result;
        if (data == null) {
            // A null intent gives the same failure status as an intent with neither account nor
            // status.
            result = new b_2(null, Status.g);
        } else {
            Status intentStatus = (Status) data.getParcelableExtra("googleSignInStatus");
            GoogleSignInAccount intentAccount = (GoogleSignInAccount) data.getParcelableExtra("googleSignInAccount");
            if (intentAccount == null) {
                // With no account, the status stored in the intent is kept when present; otherwise
                // Status.g is used.
                result = new b_2(null, intentStatus == null ? Status.g : intentStatus);
            } else {
                // An account in the intent counts as success even if the intent also carries a
                // status.
                result = new b_2(intentAccount, Status.e);
            }
        }
        GoogleSignInAccount googleSignInAccount = result.b;
        Status status = result.a;
        // Both checks are needed: a success status without an account still takes the error path
        // below.
        if (status.a <= 0 /* success */ && googleSignInAccount != null) {
            return (GoogleSignInAccount) j_2.e(googleSignInAccount).j(ApiException.class);
        }
        return (GoogleSignInAccount) j_2.d(w_2.B(status)).j(ApiException.class);
    }

    public final Intent getSignInIntent() {
        //use the sign in client to get intent
        a_2 client = signInClient;
        Context context = client.a;
        int mode = client.d();
        // The mode is shifted by one before the branches: d() returning 3 gives index 2 and the
        // fallback action, 4 gives index 3 with no action set.
        int modeIndex = mode - 1;
        if (mode == 0) {
            throw null;
        }
        Intent intent;
        if (modeIndex != 2) {
            // Any mode other than 3 or 4 gets the NO_IMPL action.
            if (modeIndex != 3) {
                GoogleSignInOptions options = (GoogleSignInOptions) client.d_3;
                m_2.a.a("getNoImplementationSignInIntent()");
                intent = m_2.a(context, options);
                intent.setAction("com.google.android.gms.auth.NO_IMPL");
            } else {
                intent = m_2.a(context, (GoogleSignInOptions) client.d_3);
            }
        } else {
            GoogleSignInOptions options = (GoogleSignInOptions) client.d_3;
            m_2.a.a("getFallbackSignInIntent()");
            intent = m_2.a(context, options);
            intent.setAction("com.google.android.gms.auth.APPAUTH_SIGN_IN");
        }
        return intent;
    }

    public final void initialize(Activity activity) {
        //get client id from resources
        String clientId = activity.getResources().getString(R.string.google_login_client_id);

        //configure google signin options, starting from a copy of the default options
        GoogleSignInOptions defaults = GoogleSignInOptions.l;
        new HashSet<>();
        new HashMap<>();
        o.i(defaults);
        // The scopes are copied, so adding or removing scopes below leaves the shared default
        // options unchanged.
        HashSet scopes = new HashSet<>(defaults.b);
        boolean firstFlag = defaults.e;
        boolean secondFlag = defaults.f;
        String serverClientId = defaults.g;
        Account account = defaults.c;
        String extraValue = defaults.h;
        HashMap optionMap = GoogleSignInOptions.s(defaults.i);
        String extraTag = defaults.j;

        //set client id and build the sign in options
        o.e(clientId);
        // A server client id already present in the defaults must match the resource value, or
        // building fails here.
        o.a("two different server client ids provided", serverClientId == null || serverClientId.equals(clientId));
        scopes.add(GoogleSignInOptions.m);
        // o_2 is dropped only when p is also requested.
        if (scopes.contains(GoogleSignInOptions.p)) {
            Scope replacedScope = GoogleSignInOptions.o_2;
            if (scopes.contains(replacedScope)) {
                scopes.remove(replacedScope);
            }
        }
        if (account == null || !scopes.isEmpty()) {
            scopes.add(GoogleSignInOptions.n);
        }
        GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList<>(scopes), account, true,
                firstFlag, secondFlag, clientId, extraValue, optionMap, extraTag);

        signInClient = new a_2(activity, signInOptions);
    }

    public final void signInSilently(Activity activity) {
        y_2 pendingTask = signInClient.c();
        CompletionListener listener = new CompletionListener();
        q completionEntry = new q(i_2.a, listener);
        pendingTask.b.a(completionEntry);

        //tie the listener to the activity's lifecycle
        f_2 fragment = LifecycleCallback.b(activity);
        x_2 stopCallback;
        // Lookup and creation run under the fragment lock, so an existing TaskOnStopCallback is
        // reused instead of a second one being made.
        synchronized (fragment) {
            stopCallback = (x_2) fragment.h(x_2.class, "TaskOnStopCallback");
            if (stopCallback == null) {
                stopCallback = new x_2(fragment);
            }
        }
        synchronized (stopCallback.b) {
            // A weak reference lets the callback list hold the entry without keeping it reachable.
            stopCallback.b.add(new WeakReference(completionEntry));
        }
        // Called only after the listener and the stop callback are registered.
        pendingTask.u();
    }

    public static final int DEFAULT_CODE = 0;
}
