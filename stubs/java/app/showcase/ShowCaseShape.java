// Stand-in for the focus-shape enum of the showcase (coach-mark) library the app was built with, which no registry
// serves: the shape of the clear area that ShowCaseView leaves around its target.
package app.showcase;

public enum ShowCaseShape {
    CIRCLE,
    ROUNDED_RECTANGLE
}
