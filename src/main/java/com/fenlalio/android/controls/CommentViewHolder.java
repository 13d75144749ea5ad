/*
 * Holds one comment row. The constructor looks up its five subviews once, so binding code can fill
 * them without searching the layout again.
 */
package com.fenlalio.android.controls;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.engagement.Comment;
import app.engagement.Described;

import com.fenlalio.android.R;

public final class CommentViewHolder extends RecyclerView.ViewHolder {
  /**
   * Not set by the constructor. This field and authorModel stay null until something assigns them.
   */
  public Comment commentModel;

  public CommentViewHolder(final View itemView) {
    super(itemView);
    profileImage = itemView.findViewById(R.id.profile_image);
    commentorName = itemView.findViewById(R.id.commentor_name);
    commentText = itemView.findViewById(R.id.comment_text);
    timeStampLabel= itemView.findViewById(R.id.time_stamp_label_text);
    reactionIcon = itemView.findViewById(R.id.reaction_icon);
  }

  public TextView commentorName;
  public CircularProfileImageView profileImage;
  public TextView timeStampLabel;
  public ImageView reactionIcon;
  public TextView commentText;
  public Described authorModel;
}
