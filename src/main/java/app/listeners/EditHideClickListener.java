package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.EditActivity;

import app.feed.DesignsAdapter;

public final class EditHideClickListener implements View.OnClickListener {
    private final EditActivity activity;

    public EditHideClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        EditActivity a = activity;
        // GONE, so the delete overlay stops taking layout space.
        a.deleteModeOverlay.setVisibility(View.GONE);
        DesignsAdapter adapter = a.previewTrayAdapter;
        int index = 0;
        int count = adapter.boundHolders.size();
        // Walks the bound holders by index rather than by key, since the keys need not be
        // contiguous.
        while (index < count) {
            int key = adapter.boundHolders.keyAt(index);
            ((DesignsAdapter.DesignViewHolder) adapter.boundHolders.get(key)).deleteButton.setVisibility(View.INVISIBLE);
            index++;
        }
        adapter.deleteMode = false;
        // deleteMode is cleared before the rebind, so the rebind sees delete mode as off.
        adapter.notifyDataSetChanged();
    }
}
