/*
 * Lists either the comments or the reactions on a post, chosen by displayMode, and can append a
 * single load-more button as the last row. The item count, the view type and the binding all read
 * the same displayMode and hasLoadMore fields, so callers change those and then notify the
 * adapter. Rows of type 0 inflate the load-more cell, and rows of type 1 inflate a shared comment
 * and reaction cell whose fields are reset on every bind.
 */
package app.feed;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.CommentViewHolder;
import com.fenlalio.android.controls.LoadMoreViewHolder;
import com.fenlalio.android.controls.ScrollingCommentRecyclerViewContainer.DisplayMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.engagement.Comment;
import app.engagement.Described;

/**
 * The adapter and view element creator for the comment pane listing
 */
public final class CommentAdapter extends RecyclerView.Adapter {
	public DisplayMode displayMode = DisplayMode.Layout;
	public List<Comment> interactions = new ArrayList<>(0);
	public List<Described> reactions = new ArrayList<>(0);
	public boolean hasLoadMore = false;

	@Override
	public int getItemCount() {
		// In Layout mode, the default, neither list counts, so only the load-more row can appear.
		// For example, Interaction mode with 5 comments and hasLoadMore gives 6 rows.
		int count = 0;
		if (displayMode == DisplayMode.Interaction && interactions != null) {
			count += interactions.size();
		} else if (displayMode == DisplayMode.Reaction && reactions != null) {
			count += reactions.size();
		}
		if (hasLoadMore) {//stick the more button on the end
			count += 1;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Only the final row is the button: with 6 rows, position 5 returns type 0 and positions 0
		// to 4 return type 1.
		if (hasLoadMore && position == getItemCount() - 1) {
			return 0;
			//the button
		}
		return 1;//like or whatever
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof LoadMoreViewHolder) {return;}//the load more button has nothing to bind
		CommentViewHolder viewHolder = (CommentViewHolder) holder;
		if (displayMode == DisplayMode.Interaction && interactions != null && interactions.size() > position) {
			Comment model = interactions.get(position);
			// Each bind sets one of commentModel and authorModel and clears the other, because a
			// recycled holder may still carry the model from its previous row.
			viewHolder.commentModel = model;
			viewHolder.authorModel = null;
			viewHolder.profileImage.loadImage(model.getPictureUrl());
			viewHolder.commentorName.setText(viewHolder.commentModel.getName());
			viewHolder.reactionIcon.setVisibility(View.INVISIBLE);
			// Only comments from the page owner are parsed as HTML; all other text is shown
			// literally.
			viewHolder.commentText.setText(model.isFromPageOwner()?Html.fromHtml(model.getText()):model.getText());
			viewHolder.commentText.setVisibility(View.VISIBLE);
			String timeStamp = null;
			Date timeStampDate = viewHolder.commentModel.getCreatedAt();
			if (timeStampDate != null) {
				// Formats the time in 12-hour form with an AM/PM marker, then the abbreviated
				// month and the day, in the device's formatting locale. A missing date leaves the
				// label text null.
				timeStamp = new SimpleDateFormat("hh:mm a',' MMM'.' dd", Locale.getDefault(Locale.Category.FORMAT)).format(timeStampDate);
			}
			viewHolder.timeStampLabel.setText(timeStamp);
			viewHolder.timeStampLabel.setVisibility(View.VISIBLE);
		} else if (displayMode == DisplayMode.Reaction && reactions != null && reactions.size() > position) {
			Described reaction = reactions.get(position);
			viewHolder.authorModel = reaction;
			viewHolder.commentModel = null;
			viewHolder.profileImage.loadImage(reaction.getDescription());
			viewHolder.commentorName.setText(viewHolder.authorModel.getName());
			viewHolder.reactionIcon.setVisibility(View.VISIBLE);
			viewHolder.reactionIcon.setImageResource(viewHolder.authorModel.getCount());
			// INVISIBLE rather than GONE keeps the space these views take in the cell.
			viewHolder.commentText.setVisibility(View.INVISIBLE);
			viewHolder.commentText.setText("");
			viewHolder.timeStampLabel.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View commentItem;
		if (viewType == 0) {
			commentItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_view_holder, parent, false);
			return new LoadMoreViewHolder(commentItem);
		} else {
			commentItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_like_view_holder, parent, false);
			return new CommentViewHolder(commentItem);
		}
	}

}
