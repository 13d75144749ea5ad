package app.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.fenlalio.android.R;

/**
 * This class holds methods related to google auth and setup
 */
public final class SignInHelper {

    /**
     * Set only by initialize; getSignInIntent and signInSilently read it without a null check, so
     * initialize must run first.
     */
    public GoogleSignInClient signInClient;

    /**
     * Reads the sign-in status and account from the intent and returns the account,
     * or throws an {@link ApiException} when the sign-in did not succeed.
     */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) throws ApiException {
        return GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
    }

    public final Intent getSignInIntent() {
        //use the sign in client to get intent
        return signInClient.getSignInIntent();
    }

    public final void initialize(Activity activity) {
        //get client id from resources
        String clientId = activity.getResources().getString(R.string.google_login_client_id);

        //configure google signin options, starting from the default options
        //set client id and build the sign in options
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId).requestEmail().build();

        signInClient = GoogleSignIn.getClient(activity, signInOptions);
    }

    public final void signInSilently(Activity activity) {
        CompletionListener listener = new CompletionListener();
        //tie the listener to the activity's lifecycle
        signInClient.silentSignIn().addOnCompleteListener(activity, listener);
    }

    public static final int DEFAULT_CODE = 0;
}
