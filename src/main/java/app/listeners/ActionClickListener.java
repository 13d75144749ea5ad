/*
 * Ends the current screen in one of four ways, chosen by the action code given at construction.
 * Action 0 sends a back press to the target. Action 1 returns the target's media object with
 * result code 702 and finishes. Action 2 returns a returnToCustomize flag with RESULT_OK and
 * finishes. Any other value just finishes the target. The code and the activity passed in must
 * match, because each branch casts the target to the type it expects.
 */
package app.listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenlalio.android.activities.ContentSearchActivity;
import com.fenlalio.android.activities.SingleMediaViewActivity;
import com.fenlalio.android.alnevel.activities.ESCollectionDetailActivity;
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity;

public final class ActionClickListener implements View.OnClickListener{

    public final int action;
    public final BaseActivity target;

    public ActionClickListener(int action, BaseActivity target) {

        this.action = action;
        this.target = target;
    }

    /*  ---------------------------------------------------
        CALLBACKS
        ---------------------------------------------------*/

    @Override
    public void onClick(View v) {

        // 0 is ContentSearchActivity, 1 is SingleMediaViewActivity, 2 is
        // ESCollectionDetailActivity, and any other value is ESEvneViaActivity.
        switch (this.action) {
            case 0:
                // A target of the wrong activity type for its action throws ClassCastException at
                // this cast.
                ContentSearchActivity act = (ContentSearchActivity)this.target;

                act.onBackPressed();
                return;
            case 1:
                SingleMediaViewActivity activity = (SingleMediaViewActivity) this.target;

                Intent intent = new Intent();
                // The caller that started this activity for a result gets back the media object it
                // held, keyed as mediaObjectModel.
                intent.putExtra("mediaObjectModel", activity.mediaObject);
                activity.setResult(702, intent);
                activity.finish();
                return;
            case 2:
                ESCollectionDetailActivity act2 = (ESCollectionDetailActivity) this.target;

                Intent returnItent = new Intent();
                returnItent.putExtra("returnToCustomize", true);
                act2.setResult(Activity.RESULT_OK, returnItent);
                act2.finish();
                return;
            default:
                ESEvneViaActivity act3 = (ESEvneViaActivity)this.target;

                act3.finish();
        }
    }
}
