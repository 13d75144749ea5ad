/*
 * Shows the background media choices from the fragment arguments in a three-column grid. The
 * adapter draws from the model, and onDone redraws every cell after the popover closes.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

import app.feed.BackgroundMediaAdapter;
import app.template.BackgroundMediaControlModel;
import design.catalog.ThreeColumnSpacingDecoration;

public class BackgroundMediaFragment
    extends Fragment
	implements PopoverDoneListener
{
	public BackgroundMediaControlModel mediaRepository;
	public BackgroundMediaAdapter      adapter;
	public RecyclerView                recyclerView;
	public View                        rootView;

    @Override
    public final void onDone()
    {
        // Rebinds every visible cell rather than single items, since the popover may have changed
        // any choice.
        this.adapter.notifyDataSetChanged();
    }

    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_background_media_choices, container, false);
		// The model comes only from the arguments bundle, so the fragment must be created with
		// those arguments set.
		mediaRepository = BackgroundMediaControlModel.fromBundle(this.getArguments());

        recyclerView = rootView.findViewById(R.id.background_media_choices_recycler_view);
        adapter = new BackgroundMediaAdapter(mediaRepository);

		recyclerView.setAdapter(adapter);

		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
		// MediaSpanSizeLookup gives position 0 all three spans and every other item one, so the
		// first item fills a row by itself.
		layoutManager.setSpanSizeLookup(new MediaSpanSizeLookup());

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new ThreeColumnSpacingDecoration());

		return rootView;
	}
}
