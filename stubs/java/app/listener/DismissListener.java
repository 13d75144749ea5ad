// Stand-in for the dismiss listener of the showcase (coach-mark) library the app was built with, which no registry
// serves: ShowCaseView calls onBeforeDismiss() when dismissing starts and onDismiss() once it has left the screen.
package app.listener;

public interface DismissListener {
    void onBeforeDismiss();

    void onDismiss();
}
