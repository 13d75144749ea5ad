/*
 * Horizontal strip of account cells where selecting a cell marks it alone as selected and records
 * its index. When a network-change listener is set, selection also reaches the post detail
 * activity through the listener. The selected network's name chooses an engagement provider for
 * that activity, and a provider that exists starts fetching that post's engagements while the
 * comment container shows its progress bar. The listener must be set with
 * setOnSocialNetworkChangeListener before selectCell for the fetch to happen.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.PostDetailActivity;

import app.engagement.ConnectedNetwork;
import app.engagement.EngagementProvider;
import app.engagement.FacebookEngagements;
import app.engagement.FacebookInstagramEngagements;
import app.engagement.DefaultFacebookEngagements;
import app.engagement.FacebookPersonalEngagements;
import app.engagement.InstagramEngagements;
import app.engagement.LinkedInEngagements;
import app.engagement.TwitterEngagements;
import app.engagement.YouTubeEngagements;
import app.listeners.PostDetailCommentsCallback;
import app.listeners.ScrollingAccountListener;

import java.util.ArrayList;
import java.util.Iterator;

public class ScrollingAccountSwitcher extends HorizontalScrollView {

	public static final int DEFAULT_INDEX = 0;
	public LinearLayout cellContainer;
	/**
	 * Cells in display order; selection state and selectedIndex are both derived from this list.
	 */
	public ArrayList cells = new ArrayList(0);
	/**
	 * Set by selectCell from cells.indexOf, so it is -1 when the selected cell is not in the list.
	 */
	public int selectedIndex;
	public SocialNetworkChangeListener socialNetworkChangeListener;

	public interface ColorChangeListener {
		void onColorChanged();
	}

	public interface SocialNetworkChangeListener {
	}

	public ScrollingAccountSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		inflate(context, R.layout.scrolling_account_switcher, this);
		cellContainer = (LinearLayout) findViewById(R.id.account_cell_container);
	}

	public final void selectCell(AccountSwitcherItemCell cell) {
		SocialNetworkChangeListener listener = socialNetworkChangeListener;
		if (listener != null) {
			ConnectedNetwork socialNetworkPost = cell.getSocialNetworkPost();
			// The listener must be a ScrollingAccountListener, or this cast throws
			// ClassCastException.
			PostDetailActivity activity = ((ScrollingAccountListener) listener).p;
			// Pick the engagement source matching the selected network
			String sourceName = socialNetworkPost.getNetwork();
			EngagementProvider provider;
			if (sourceName.equals("Instagram")) {
				provider = new InstagramEngagements();
			} else if (sourceName.equals("FacebookInstagram")) {
				provider = new FacebookInstagramEngagements();
			} else if (sourceName.equals("Twitter")) {
				provider = new TwitterEngagements();
			} else if (sourceName.equals("Facebook") || sourceName.equals("FacebookGroup")) {
				provider = new FacebookEngagements();
			} else if (sourceName.equals("FacebookPage")) {
				provider = new DefaultFacebookEngagements();
			} else if (sourceName.equals("LinkedIn")) {
				provider = new LinkedInEngagements();
			} else if (sourceName.equals("YouTube")) {
				provider = new YouTubeEngagements();
			} else if (sourceName.equals("FacebookPersonal")) {
				provider = new FacebookPersonalEngagements();
			} else {
				// An unrecognised network name clears the activity's provider, so the next check
				// skips the fetch and the progress bar stays as it was.
				provider = null;
			}
			activity.engagements = provider;
			if (provider != null) {
				activity.commentContainer.loadingProgressBar.setVisibility(View.VISIBLE);
				// The post id is read from the network post's JSON as a string; the activity's
				// callback receives the result.
				activity.engagements.fetchEngagements(new PostDetailCommentsCallback(activity), socialNetworkPost.json.get("id").getAsString());
			}
		}
		for (Iterator iterator = cells.iterator(); iterator.hasNext();) {
			AccountSwitcherItemCell accountswitcheritemcell = (AccountSwitcherItemCell) iterator.next();
			// Every cell is updated, so exactly the matching cell, by identity, ends up selected.
			accountswitcheritemcell.setSelectionState(cell == accountswitcheritemcell);
		}
		selectedIndex = cells.indexOf(cell);
	}

	public void setOnColorChangeListener(ColorChangeListener colorchangelistener) {
	}

	public void setOnSocialNetworkChangeListener(SocialNetworkChangeListener l) {
		socialNetworkChangeListener = l;
	}

}
