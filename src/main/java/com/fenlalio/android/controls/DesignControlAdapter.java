/*
 * Feeds a RecyclerView one cell per design control of the page now being edited. The page is read
 * from AppState on each call, not cached. Each element's class picks a view type, the type picks a
 * layout and holder, and binding passes the element and listener to the holder. It then sets the
 * holder's active state from the animation style. With no server model or no current page, the
 * list is empty.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.ControlsJsonBuilder;
import app.editor.DesignState;
import app.state.AppState;
import app.template.BackgroundMediaControlModel;
import app.template.ChoiceItem;
import app.template.ChoiceListModel;
import app.template.SerializableTemplate;
import app.template.SolidColorModel;

import com.fenlalio.android.R;

/**
 * An adapter used to populate a RecyclerView content for providing
 * the design element controls (text, size, color properties) for
 * the current active page.
 */
public final class DesignControlAdapter extends RecyclerView.Adapter {
  /**
   * Passed to each holder on bind. It may be null, and DesignControlClickListener then ignores
   * clicks.
   */
  public DesignControlListener listener;

  /** @return An object that describes the page the user is currently viewing/editing. */
  public static DesignState getActivePageDetails() {
    if (AppState.instance.serverModel == null) {
      return null;
    }
    ControlsJsonBuilder currentPage = AppState.instance.serverModel.getCurrentPage();
    if (currentPage == null) {
      return null;
    }
    return currentPage.controls;
  }

  @Override
  public final int getItemCount() {
    // The count is zero when there is no server model or no current page.
    DesignState pageDetails = getActivePageDetails();
    if (pageDetails != null) {
      return pageDetails.elements.size();
    } else {
      return 0;
    }
  }

  @Override
  public final int getItemViewType(int position) {
    // The checks run in order and the first match wins. An element of none of the four classes
    // gets type 0.
    DesignState pageDetails = getActivePageDetails();
    ChoiceItem choiceItem = (ChoiceItem) pageDetails.elements.get(position);

    if (choiceItem instanceof ChoiceListModel) {
      return 1;
    } else if (choiceItem instanceof SolidColorModel) {
      return 2;
    } else if (choiceItem instanceof BackgroundMediaControlModel) {
      return 4;
    } else if (choiceItem instanceof SerializableTemplate) {
      return 3;
    }
    return 0;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    DesignState pageDetails = getActivePageDetails();
    if (pageDetails == null) {
      return;
    }
    
    ChoiceItem controlItem = (ChoiceItem) pageDetails.elements.get(position);
    // Calling equals on the literal makes a null animation style count as not animated. The server
    // model is non-null here, because getActivePageDetails returned a page.
    boolean isAnimated = "animated".equals(AppState.instance.serverModel.animationStyle);

    // Every holder bound here must implement ControlBindable, otherwise this cast throws.
    ControlBindable design = (ControlBindable)holder;
    design.bind(controlItem, listener);
    design.setActive(isAnimated, controlItem);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    Context context = parent.getContext();
    if (viewType == 1) {
      View designAssetCell = LayoutInflater.from(context).inflate(R.layout.recycler_design_control_asset, parent,false);
      viewHolder = new AssetControlViewHolder(designAssetCell);
    } else if (viewType == 2) {
      View designColorCell = LayoutInflater.from(context).inflate(R.layout.recycler_design_control_color, parent,false);
      viewHolder = new ColorViewHolder(designColorCell);
    } else if (viewType == 3) {
      View genericCell = LayoutInflater.from(context).inflate(R.layout.recycler_design_control_generic, parent,false);
      viewHolder = new GenericControlViewHolder(genericCell);
    } else if (viewType == 4) {
      View backgroundMediaCell = LayoutInflater.from(context).inflate(R.layout.recycler_design_control_background_media, parent,false);
      viewHolder = new BackgroundMediaViewHolder(backgroundMediaCell);
    } else {
      // Type 0 has no layout and yields no holder.
      viewHolder = null;
    }
    return viewHolder;
  }
}
