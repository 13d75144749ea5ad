package clicks;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.fenlalio.android.activities.EditActivity;

/**
 * Done button of an editor control popover: closes the open control the way the editor's own
 * navigation does. The owner must be shown inside EditActivity.
 */
public final class DoneClickListener implements View.OnClickListener {
    public final Fragment owner;
    public final int kind;

    public DoneClickListener(Fragment owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        ((EditActivity) owner.getActivity()).resetToolbarNavigation();
    }
}
