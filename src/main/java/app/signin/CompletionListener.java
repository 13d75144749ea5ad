package app.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Attached in signInSilently; the task's outcome is ignored, success or failure.
 */
public final class CompletionListener implements OnCompleteListener<GoogleSignInAccount> {
    //NO-OP listener for the result of the silent sign in
    @Override
    public final void onComplete(Task<GoogleSignInAccount> task) {
    }
}
