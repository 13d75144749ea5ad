package app.analytics;

import com.apptimize.ApptimizeTestInfo;

import java.util.LinkedList;

/**
 * Collects the experiments a user has participated in, one entry per list for each test, in the
 * order they are recorded.
 */
public final class ApptimizeEnrollmentLog {
    public final LinkedList labels = new LinkedList();
    public final LinkedList testIds = new LinkedList();
    public final LinkedList variantNames = new LinkedList();
    public final LinkedList experimentNames = new LinkedList();

    /**
     * label is the name the test is listed under; experimentNames takes the test name, a hyphen,
     * then the variant name.
     */
    public final void recordEnrollment(ApptimizeTestInfo testInfo, String label) {
        this.labels.add(label);
        this.testIds.add(String.valueOf(testInfo.getTestId()));
        this.variantNames.add(testInfo.getEnrolledVariantName());
        this.experimentNames.add(testInfo.getTestName() + "-" + testInfo.getEnrolledVariantName());
    }
}
