// Stand-in for the Apptimize SDK's com.apptimize.ApptimizeTestInfo (vendor repository, not served by Maven Central).
// Never produced by the Apptimize stand-in (it runs no experiment); the type carries what callers read.
package com.apptimize;

public interface ApptimizeTestInfo {
    Long getTestId();

    String getTestName();

    Long getEnrolledVariantId();

    String getEnrolledVariantName();

    boolean userHasParticipated();
}
