/*
 * Shows a confirmation dialog for the post detail delete button, whose accept button runs the post
 * detail delete callback.
 */
package app.listeners;

import android.content.res.Resources;
import android.view.View;

import com.fenlalio.android.R;
import com.fenlalio.android.activities.PostDetailActivity;

import app.dialog.SingleButtonDialog;
import app.engagement.SocialPost;

public final class PostDetailDeleteListener implements View.OnClickListener
{
	public final PostDetailActivity postDetailActivity;

	public PostDetailDeleteListener( PostDetailActivity postDetailActivity )
	{
		this.postDetailActivity = postDetailActivity;
	}

	@Override
	public void onClick( View aView )
	{
		SingleButtonDialog theDialog = new SingleButtonDialog();
		Resources theResources = postDetailActivity.getResources();
		SocialPost theContent = postDetailActivity.post;
		// External posts get hide wording; other posts, and a missing post, get delete wording.
		// For example, a null post shows the delete title and message. The accept label is the
		// same in both cases.
		boolean isHide = ( theContent != null && theContent.isExternalPost() );

		final String theTitle = isHide
				? theResources.getString( R.string.hide_confirmation_title )
				: theResources.getString( R.string.delete_confirmation_title );
		final String theMessage = isHide
				? theResources.getString( R.string.hide_confirmation_message )
				: theResources.getString( R.string.delete_confirmation_message );
		final String theButton = theResources.getString( R.string.delete_confirmation_accept );

		theDialog.setContentWithDefaultLayout( theTitle, theMessage, theButton,
				new PostDetailDeleteCallback( postDetailActivity ) );
		theDialog.show( postDetailActivity.getSupportFragmentManager(), null );
	}
}
