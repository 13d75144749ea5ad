/*
 * Shows one social post as a card. The constructor inflates the layout and keeps its child views,
 * and bind fills them from a post and sets the cell's click handler. bind also stores the post in
 * a field, and the engagement button's handler reads that field at tap time, so the panel opens
 * for the post bound last. Tapping the button adds an engagement fragment to the cell's container
 * and registers a dismiss handler on the activity's popover layer. Tapping again while any
 * back-stack entry exists pops that entry instead.
 */
package com.fenlalio.android.controls;

import app.engagement.SocialPost;
import app.ui.EngagementFragment2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.fenlalio.android.R;
import com.fenlalio.android.views.LazyLoadingMediaView;
import com.fenlalio.android.views.PopoverFragmentDismissLayer;

import java.text.DateFormat;
import java.util.Locale;

public class HomeLearnPostCell extends FrameLayout {

    public static final int NO_VALUE = 0;
    public final View contentView;
    public final LazyLoadingMediaView mediaView;
    public final OpenSansTextView timestampView;
    public final Button engagementButton;
    public final OpenSansTextView contentTextView;
    public SocialPost post;
    public final View engagementContainer;

    public HomeLearnPostCell(Context context, AttributeSet attributeSet) {
        // NO_VALUE passes 0 as the default style attribute, so no theme style is applied.
        super(context, attributeSet, NO_VALUE);

        // Inflating with this cell as root attaches the layout and returns the root, so
        // contentView is the cell itself.
        contentView = inflate(context, R.layout.home_learn_post_cell, this);

        mediaView = contentView.findViewById(R.id.my_lazy_media_view);
        timestampView = contentView.findViewById(R.id.my_timestamp_text_view);
        contentTextView = contentView.findViewById(R.id.my_content_text_view);
        engagementButton = contentView.findViewById(R.id.post_engagement_button);
        engagementContainer = contentView.findViewById(R.id.post_engagement_container);
        // The scheduled button is hidden here, and this class never shows it again.
        contentView.findViewById(R.id.post_scheduled_button).setVisibility(View.GONE);
    }

    public final void bind(@NonNull final SocialPost detailedPost, OnClickListener postClickListener) {
        post = detailedPost;

        String gifUrl = post.videoUrl;
        String thumbnailUrl = post.getPreviewUrl();
        // "video".equals also copes with a null postType, which falls to the last branch. Video
        // posts pass only the preview URL with null as the second argument, and status posts hide
        // the media. Every other type passes videoUrl as the second argument.
        if ("video".equals(post.postType)) {
            mediaView.setVisibility(VISIBLE);
            mediaView.loadMedia(thumbnailUrl, null);
        } else if ("status".equals(post.postType)) {
            mediaView.setVisibility(GONE);
        } else {
            mediaView.setVisibility(VISIBLE);
            mediaView.loadMedia(thumbnailUrl, gifUrl);
        }

        //bind text
        contentTextView.setText(post.content);

        //bind timestamp
        timestampView.setText(DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM, Locale.getDefault()).format(post.elementTime.toDate()));

        // A later bind replaces this listener, so a reused cell passes clicks to the handler from
        // its newest bind.
        setOnClickListener(postClickListener);

        setupEngagementButton(post);

        String postId = post.id;
        mediaView.getVisibility();
    }

    private void setupEngagementButton(@NonNull SocialPost post) {
        engagementButton.setBackgroundColor(getResources().getColor(R.color.riplCobalt, null));

        // When saveToPhotos is set, the button and its container are hidden, but the click
        // listener below is still attached.
        if(post.saveToPhotos)
        {
            engagementButton.setVisibility(GONE);
            engagementContainer.setVisibility(GONE);
        }
        else
        {
            engagementButton.setVisibility(VISIBLE);
            engagementContainer.setVisibility(VISIBLE);

            String displayFanScore;
            // A score of 0 shows as "--". A score of 12 shows as "12".
            if (post.fanScore == 0)
            {
                displayFanScore = "--";
            }
            else
            {
                displayFanScore = String.valueOf(post.fanScore);
            }

            engagementButton.setText(displayFanScore);
        }

        engagementButton.setOnClickListener(new OnClickListener()
        {
            public void onClick(View view)
            {
                // The cast requires the cell to be inflated in an AppCompatActivity.
                AppCompatActivity activity = (AppCompatActivity)contentView.getContext();

                //check if post is being shown
                boolean engagementShown = activity.getSupportFragmentManager().getBackStackEntryCount() > 0;

                // Any back-stack entry counts as an open panel, including entries this cell did
                // not add.
                if(!engagementShown)
                {
                    EngagementFragment2 engagementFragment = new EngagementFragment2();
                    engagementFragment.model = HomeLearnPostCell.this.post;
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    // The fragment is placed in engagementContainer, so that view needs an ID.
                    // addToBackStack lets popBackStack, or the back button, remove it later.
                    ft.add(engagementContainer.getId(), engagementFragment);
                    ft.addToBackStack(null);
                    ft.commit();

                    //allow the activity to dismiss fragment when the user is done
                    PopoverFragmentDismissLayer dismissLayer = activity.findViewById(R.id.popover_fragment_dismiss_layer);
                    // This replaces any handler the layer already had, so the cell opened most
                    // recently controls dismissal.
                    dismissLayer.setDismissHandler(new HomeLearnPostDismissListener(HomeLearnPostCell.this, activity));
                }
                else
                {
                    if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        activity.getSupportFragmentManager().popBackStack();
                    }
                }
            }
        });
    }
}
