/*
 * Reports experiment participation to analytics when Apptimize runs an experiment with
 * participation tracking turned on. It looks up the experiment's test info, logs a "participated"
 * event carrying the experiment and variant names and ids, then passes the test info to the
 * tracker's experiment report.
 */
package app.state;

import app.util.StringUtils;

import com.apptimize.Apptimize;
import com.apptimize.ApptimizeTestInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.analytics.AnalyticsTracker;

public final class ExperimentRunListener implements Apptimize.OnExperimentRunListener {

  @Override
  public final void onExperimentRun(String experimentName, String variantName, boolean trackParticipated) {
    if (trackParticipated) {
      Map<String, ApptimizeTestInfo> infoMap = Apptimize.getTestInfo();
      // Returns without logging anything when the SDK has no test info at all, or none for this
      // experiment name.
      if (infoMap == null) return;
      ApptimizeTestInfo testInfo = infoMap.get(experimentName);
      if (testInfo == null) return;
      String nameAndVariation = StringUtils.concat(experimentName, "-", variantName);
      Map<String, String> properties = new HashMap<>(5);
      properties.put("experimentName", experimentName);
      properties.put("variantName", variantName);
      properties.put("nameAndVariation", nameAndVariation);
      // Ids are converted to text because the property map holds only String values.
      properties.put("experimentId", testInfo.getTestId().toString());
      properties.put("variantId", new Long(testInfo.getEnrolledVariantId()).toString());
      properties.put("participating", "true");
      AnalyticsTracker tracker = AppState.instance.getPostModel();
      if (!properties.isEmpty()) {
        tracker.logEventWithProperties("participated", new JSONObject(properties));
      }
      AppState.instance.getPostModel().reportExperiments(testInfo);
    }
  }
}
