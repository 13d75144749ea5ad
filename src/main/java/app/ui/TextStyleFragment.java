/*
 * Shows the stylized text options in a four-column grid backed by TextStyleAdapter, with
 * FourColumnSpacingDecoration spacing the items. The fragment implements PopoverDoneListener, and
 * all of its setup happens in onCreateView.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;

import app.feed.TextStyleAdapter;
import design.catalog.FourColumnSpacingDecoration;

public class TextStyleFragment extends Fragment implements PopoverDoneListener {
    public View rootView;
    public RecyclerView stylizedTextRecycler;

    @Override
    @NonNull
    public final View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        rootView = inflater.inflate(R.layout.fragment_text_style, container, false);
        stylizedTextRecycler = rootView.findViewById(R.id.stylized_text_recycler_view);
        // The adapter is built with no arguments, so it takes no data from this fragment.
        TextStyleAdapter textStyleAdapter = new TextStyleAdapter();
        stylizedTextRecycler.setAdapter(textStyleAdapter);
        stylizedTextRecycler.setLayoutManager(
            new GridLayoutManager(getContext(), 4));
        // The decoration is added after the layout manager and adapter are set, so it applies to
        // every item from the first layout.
        stylizedTextRecycler.addItemDecoration(new FourColumnSpacingDecoration());
        return rootView;
    }

    @Override
    public final void onDone() {
    }
}
