package app.signin;

import y8.c_2;
import y8.g_2;

/**
 * Attached in signInSilently; the task's outcome is ignored, success or failure.
 */
public final class CompletionListener implements c_2<Void> {
    //NO-OP listener for the result of the silent sign in
    @Override
    public final void d(g_2<Void> task) {
        int SILENT_SIGN_IN_CODE = SignInHelper.DEFAULT_CODE;
    }
}
