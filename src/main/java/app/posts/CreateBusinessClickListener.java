/*
 * Click listener that opens CreateBusinessActivity with aShouldRequireBusinessName set to true,
 * starting it from the context of the view captured at construction rather than from the clicked
 * view.
 */
package app.posts;

import android.content.Intent;
import android.view.View;

import com.fenlalio.android.activities.CreateBusinessActivity;

public final class CreateBusinessClickListener implements View.OnClickListener {
    public final View view;

    public CreateBusinessClickListener(View view) {
        this.view = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Intent intent = new Intent(this.view.getContext(), CreateBusinessActivity.class);
        intent.putExtra("aShouldRequireBusinessName", true);
        this.view.getContext().startActivity(intent);
    }
}
