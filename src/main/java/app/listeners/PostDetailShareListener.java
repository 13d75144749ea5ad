/*
 * Locks the duplicate and reshare buttons and shows an indeterminate wait view, then either
 * reposts the post detail's post or shows an upsell.
 */
package app.listeners;

import android.view.View;

import com.fenlalio.android.activities.PostDetailActivity;

import app.designs.SessionManager;
import app.publish.PostEditor;
import app.state.AppState;

public final class PostDetailShareListener implements View.OnClickListener
{
	public final PostDetailActivity activity;
	public final PostDetailActivity activityContext;

	public PostDetailShareListener( PostDetailActivity anActivity, PostDetailActivity anActivityContext )
	{
		activity = anActivity;
		activityContext = anActivityContext;
	}

	@Override
	public void onClick( View aView )
	{
		activity.duplicateButton.setEnabled( false );
		activity.reshareButton.setEnabled( false );
		activity.waitView.setIndeterminate( true );
		activity.waitView.setVisibility( View.VISIBLE );

		SessionManager theSession = SessionManager.getInstance();

		// Pro, preview or trial sessions repost through a new editor built on this post. Others
		// see the makeCopyOfSharedPost upsell, and this handler leaves the buttons disabled.
		if( theSession.hasProOrPreview() || theSession.isTrial() )
		{
			PostEditor theEditor = new PostEditor();
			theEditor.post = activity.post;
			theEditor.repost( activity, null );
		}
		else
		{
			AppState.instance.getTemplateModel().showUpsell( activityContext, "makeCopyOfSharedPost" );
		}
	}
}
