package app.account;

/**
 * Delegate of the welcome forms (sign-in, sign-up, forgot password, business type and name). The
 * hosts implement the part they show: LoginActivity the sign-in forms (show* methods),
 * CreateBusinessActivity, ManageUserBusinessesActivity and MoreMenuActivity the business form.
 * The hosts name the same step differently, so each view-side name below leads to the host names
 * through defaults; whatever a host does not show does nothing.
 */
public interface EmailAccountController {

    // LoginActivity: which sign-in form is showing

    default void showLoginWithEmail() {
    }

    default void showLoginWithoutEmail() {
    }

    default void showCreateAccountWithEmail() {
    }

    default void showCreateAccountWithoutEmail() {
    }

    default void showForgotPassword() {
    }

    default void showBusinessType() {
    }

    default void setEmailOptInChecked(boolean checked) {
    }

    default void onIntroDismissed() {
    }

    default void onBusinessTypeChanged(String businessName) {
    }

    // business form: the type and name the view reports

    default void setBusinessTypeId(String businessTypeId) {
    }

    default void setBusinessName(String businessName) {
    }

    /** Whether the business form asks for a name after the type (false while signing up). */
    default boolean isBackEnabled() {
        return isNameRequired();
    }

    default boolean isNameRequired() {
        return isIntroSkipped();
    }

    default boolean isIntroSkipped() {
        return false;
    }

    /** The business form is done; the sign-in host goes on to account creation. */
    default void createBusiness() {
        submitBusiness();
    }

    default void submitBusiness() {
        showCreateAccountWithoutEmail();
    }

    default void showMainView() {
    }

    // host events without a caller among the views

    default void onAccountSelected() {
    }

    default void onAccountVerified() {
    }

    default void onAccountLinked() {
    }

    default void onAccountChecked(boolean exists) {
    }

    default void onAccountRemoved() {
    }

    default void onAccountReset() {
    }

    default void onAccountError() {
    }

    default void onEnabledChanged(boolean enabled) {
    }

    default void onReset() {
    }

    default void onStopRequested() {
    }

    default void onAccountChanged() {
    }

    default void onDataLoaded() {
    }

    default void onRefresh() {
    }

    // the names the views call

    /** "Log in" on the create-account form; back on the email login form. */
    default void onSubmit() {
        showLoginWithoutEmail();
    }

    /** "Create account" on either login form. */
    default void onLogin() {
        showCreateAccountWithoutEmail();
    }

    /** "Log in" on the email create-account form: the login forms, as from the other create form. */
    default void onCreateAccountClicked() {
        showLoginWithoutEmail();
    }

    /** "Log in with email" on the login form. */
    default void onLoginWithoutEmail() {
        showLoginWithEmail();
    }

    /** "Forgot password" on the email login form. */
    default void onLoginWithEmail() {
        showForgotPassword();
    }

    /** "Create with email" on the create-account form. */
    default void onCreateAccountWithoutEmail() {
        showCreateAccountWithEmail();
    }

    /** Back on the create-account form. */
    default void onCreateAccountRequested() {
        showBusinessType();
    }

    default void onForgotPasswordBackClicked() {
        showLoginWithEmail();
    }

    default void onEmailOptInChanged(boolean checked) {
        setEmailOptInChecked(checked);
    }

    /** Back on the email create-account form; Next when the business form is done. */
    default void onNavigateBack() {
        createBusiness();
    }

    /** Upper back on the business type step. */
    default void onBusinessBackClicked() {
        showMainView();
    }

    default boolean isBusinessTypeSelected() {
        return isBackEnabled();
    }

    default void onBusinessNameChanged(String name) {
        setBusinessName(name);
    }
}
