/*
 * Shows the example posts of one BusinessAction, which arrives serialized in the intent extras.
 * The post item views in the layout are filled in order from examplePosts, and only posts whose
 * account is in the account store are shown. The first shown post is selected and displayed in
 * mediaPreview. Clicking the preview or the create button starts loading the selected post through
 * PostLoader. A share-completed event finishes the activity, and a video-playback-completed event
 * moves to the next item unless the user picked a post by hand. The help overlay is a fragment on
 * the back stack, and static helpers let outside handlers act on this activity.
 */
package com.fenlalio.android.activities;

import app.state.AppState;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.ActionExamplePostItem;
import com.fenlalio.android.controls.MediaPreview;
import com.fenlalio.android.views.PopoverFragmentDismissLayer;
import com.fenlalio.android.views.WaitToInteractView;

import app.engagement.PostModel;
import app.ui.InfoOverlayFragment;
import lib.app.core.model.BusinessAction;
import lib.app.core.publish.LoaderOptions;
import lib.app.core.publish.PostLoader;
import lib.app.core.state.AccountState;
import lib.app.core.ui.ActionExamplesBackClickListener;
import app.listeners.BaseActivity;
import lib.app.core.ui.CreateActionHandler;
import lib.app.core.ui.DismissHandler;
import lib.app.core.ui.PostItemClickListener;
import lib.app.core.ui.ShareCallback;
import app.events.EventCenter;
import lib.app.core.util.click.ActionClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActionExamplesActivity extends BaseActivity {
  public static final String TAG = ActionExamplesActivity.class.getCanonicalName();
  /**
   * One loader per activity; its options are set again before each load.
   */
  public PostLoader loader = new PostLoader();
  public BusinessAction businessModel;
  public PostModel selectedPost;

  public WaitToInteractView waitView;
  public MediaPreview mediaPreview;
  /**
   * Blocks a second load while one is running. It is cleared in onResume and through setLoading.
   */
  public boolean isLoading;
  /**
   * Created with the activity, registered in onCreate and unregistered in onDestroy.
   */
  public final CompletionReceiver completionReceiver = new CompletionReceiver(this);
  public ImageView businessIconView;
  /**
   * Starts true, so the end of a video moves to the next post. selectPost sets it false, and
   * nothing in this class sets it true again.
   */
  public boolean pendingVideoPlayback = true;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Finishes before setContentView, so none of the view setup below runs while the app is
    // closing.
    if (AppState.instance.appClosing) {
      finish();
      return;
    }

    setContentView(R.layout.activity_action_examples);


    // businessModel is set only when extras exist, yet the code below dereferences it, so the
    // intent must carry "businessModel" as createIntent builds it.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      businessModel = (BusinessAction) extras.getSerializable("businessModel");
    }

    Toolbar toolbar = findViewById(R.id.toolbar);
    toolbar.setBackgroundColor(AppState.instance.appContext.getResources().getColor(R.color.riplNavy, null));
    a(toolbar);
    q().a(4);
    toolbar.setNavigationOnClickListener(new ActionExamplesBackClickListener(this));

    TextView titleView = (TextView) findViewById(R.id.business_action_name);
    titleView.setText(businessModel.name);

    businessIconView = (ImageView) findViewById(R.id.business_action_icon);
    Uri imageUri = Uri.parse(businessModel.iconUrl);
    // Glide is bound to the application context, so the icon request is not tied to this
    // activity's lifecycle.
    com.bumptech.glide.Glide.with(AppState.instance.appContext).load(imageUri.toString()).into(businessIconView);

    waitView = findViewById(R.id.wait_view);

    mediaPreview = findViewById(R.id.my_primary_media_preview);
    CreateActionHandler handler = new CreateActionHandler(this);
    // One listener instance is shared by the preview and the create button, so both start the same
    // action.
    ActionClickListener actionClickListener = new ActionClickListener(handler);
    mediaPreview.setOnClickListener(actionClickListener);

    findViewById(R.id.create_button).setOnClickListener(actionClickListener);
    refreshPostItems();

    // One receiver handles both events; onReceive tells them apart by action.
    EventCenter.registerReceiver(completionReceiver, "shareCompleted");
    EventCenter.registerReceiver(completionReceiver, "videoPlaybackCompleted");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventCenter.unregisterReceiver(completionReceiver);
  }

  @Override
  public void onPause() {
    super.onPause();
    LinearLayout container = (LinearLayout) findViewById(R.id.action_example_post_items);
    // Every child of the container is cast to ActionExamplePostItem. The images are cleared on
    // pause, and onResume loads the preview again.
    for (int i = 0; i < container.getChildCount(); i++) {
      ActionExamplePostItem postItem = ((ActionExamplePostItem) container.getChildAt(i));
      postItem.clearImage();
    }
  }
  @Override
  public void onResume() {
    super.onResume();

    // onResume also runs right after onCreate, so the item refresh runs twice on first start.
    // Clearing isLoading here lets a load that was interrupted by leaving the screen be started
    // again.
    isLoading = false;
    refreshPostItems();

    PostModel post = selectedPost;
    mediaPreview.setPost(post);
    mediaPreview.loadImage();
  }

  public synchronized void showHelpFragment(View view) {
    // Synchronized with popHelpFragment and isHelpShowing on the activity, so checking for the
    // help and adding it happen as one step.
    if (isHelpShowing()) {
      return;
    }

    View overlayContainer = findViewById(R.id.info_overlay_container);
    if (overlayContainer != null) {
      InfoOverlayFragment infoOverlayFragment = new InfoOverlayFragment();
      // Marks the help as seen; popHelpFragment sets the flag back to false.
      AppState.instance.getAppState().setSeen("actionExamples", true);
      FragmentManager fragmentManager = getFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.add(R.id.info_overlay_container, infoOverlayFragment);
      fragmentTransaction.addToBackStack(null);
      fragmentTransaction.commit();

      // The title is wrapped in bold tags and newlines in the description become <br/>, so both
      // are fed to the fragment as HTML. For example "Open\nDaily" becomes "Open<br/>Daily".
      infoOverlayFragment.title = "<b>"+businessModel.title+"</b>";
      infoOverlayFragment.bindTitle();

      infoOverlayFragment.body =  businessModel.description.replaceAll("\n", "<br/>");
      infoOverlayFragment.bindBody();
      infoOverlayFragment.imageResId = R.drawable.firstrun_meghan;
      PopoverFragmentDismissLayer dismissLayer = findViewById(R.id.popover_fragment_dismiss_layer);
      dismissLayer.setDismissHandler(new DismissHandler(this));
    }
  }

  // Returns the post of the item that follows the selected one, if any.
  public PostModel findSelectedPost() {
    LinearLayout container = (LinearLayout) findViewById(R.id.action_example_post_items);
    // Set on the item that matches the selected post; the first item after it that does not match
    // is returned. With items A, B, C and B selected, C is returned. With C selected, null is
    // returned.
    boolean previousIsSelected = false;
    for (int i = 0; i < container.getChildCount(); i++) {
      ActionExamplePostItem postItem = ((ActionExamplePostItem) container.getChildAt(i));
      if (postItem.matchesPostModel(selectedPost)) {
        previousIsSelected = true;
      } else {
        if (previousIsSelected) {
          return postItem.getPostModel();
        }
      }
    }
    return null;
  }

  /**
   * Static, with only a weak reference, so registering it with EventCenter does not keep a
   * destroyed activity reachable.
   */
  private static class CompletionReceiver extends BroadcastReceiver {
    public WeakReference<ActionExamplesActivity> activityRef;

    public CompletionReceiver(ActionExamplesActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override public void onReceive(Context context, Intent intent) {
      ActionExamplesActivity activity = activityRef.get();
      // Events that arrive after the activity is gone or finishing are dropped.
      if (activity == null || activity.isFinishing()) {
        return;
      }
      // Calls equals on the action, so each broadcast must carry a non-null action.
      if (intent.getAction().equals("shareCompleted")) {
        activity.finish();
      }

      if (intent.getAction().equals("videoPlaybackCompleted")) {
        playNextPost(activity);
      }
    }
  }

  public final synchronized void popHelpFragment() {
    if (isHelpShowing()) {
      FragmentManager fragmentManager = getFragmentManager();
      // Pops one back stack entry, which is the help fragment while it is the only entry.
      fragmentManager.popBackStack();
      AppState.instance.getAppState().setSeen("actionExamples", false);
    }
  }

  public final synchronized boolean isHelpShowing() {
    FragmentManager fragmentManager = getFragmentManager();
    // Any back stack entry counts as help showing, not only the help fragment.
    return fragmentManager.getBackStackEntryCount() > 0;
  }

  /**
   * Pairs child i of the container with examplePosts[i]. A child is hidden, deselected and made
   * unclickable when the list is shorter, when the post is null, or when the post's account is not
   * in the store. For example, with three children and posts [p0 with an unknown account, p1, p2],
   * child 0 is hidden, child 1 is selected and child 2 is shown. Posts beyond the child count are
   * ignored.
   */
  public final void refreshPostItems() {
    // Reset so that the check below selects the first eligible post of this pass.
    selectedPost = null;
    ArrayList<PostModel> postModels = businessModel.examplePosts;
    LinearLayout container = (LinearLayout) findViewById(R.id.action_example_post_items);

    for (int i = 0; i < container.getChildCount(); i++) {
      ActionExamplePostItem postItem = ((ActionExamplePostItem) container.getChildAt(i));

      if (i < postModels.size()) {
        PostModel postModel = postModels.get(i);
        if (postModel == null) {
          postItem.setSelected(false);
          postItem.setVisibility(View.GONE);
          postItem.setOnClickListener(null);
        } else {
          AccountState accountState = AppState.instance.getAccountState();
          String accountId = postModel.getAccountId();
          if (accountState.accountStore.findAccount(accountId) != null) {
            postItem.setPostModel(postModel);
            postItem.setSelected(false);
            postItem.setVisibility(View.VISIBLE);
            postItem.setOnClickListener(new PostItemClickListener(this, postItem));

            if (selectedPost == null) {
              postItem.setSelected(true);
              selectedPost = postModel;
            }
          } else {
            postItem.setSelected(false);
            postItem.setVisibility(View.GONE);
            postItem.setOnClickListener(null);
          }
        }
      } else {
        postItem.setSelected(false);
        postItem.setVisibility(View.GONE);
        postItem.setOnClickListener(null);
      }
    }
  }

  public static Intent createIntent(Context context, BusinessAction businessAction) {
    // The key must match the one onCreate reads, and the BusinessAction is stored with
    // putSerializable.
    Intent intent = new Intent(context, ActionExamplesActivity.class);
    Bundle bundle = new Bundle();
    bundle.putSerializable("businessModel", businessAction);
    intent.putExtras(bundle);
    return intent;
  }

  public static void closeHelp(ActionExamplesActivity activity) {
    activity.popHelpFragment();
  }

  public static void selectPost(ActionExamplesActivity activity, PostModel postModel) {
    // Picking a post by hand turns off moving to the next post when a video ends, for the rest of
    // this activity instance.
    activity.pendingVideoPlayback = false;
    activity.showPost(postModel);
  }

  public static void startActionExample(ActionExamplesActivity activity) {
    PostModel post = activity.selectedPost;
    // With no eligible post a toast is shown instead of loading.
    if (post == null) {
      Toast.makeText(AppState.instance.appContext, R.string.no_example_post_selected, Toast.LENGTH_LONG).show();
    } else {
      if (!activity.isLoading) {
        // Set before load is called, so repeated clicks do nothing until setLoading or onResume
        // clears the flag.
        activity.isLoading = true;

        String label = post.getId();
        LoaderOptions options = activity.loader.options;
        options.setEnabled(true);
        // The post id is the label, and the options are enabled, before load is called.
        options.label = label;
        activity.loader.load(
                post,
                new ShareCallback(activity),
                activity, "actionExamples");
      }
    }
  }

  public static void playNextPost(ActionExamplesActivity activity) {
    // Runs only while moving to the next post is on. At the last shown item findSelectedPost
    // returns null, so the selection stays where it is.
    if (activity.pendingVideoPlayback) {
      String tag = TAG;
      PostModel selectedPost = activity.findSelectedPost();
      if (selectedPost != null) {
        activity.showPost(selectedPost);
      }
    }
  }

  public final void showPost(PostModel postModel) {
    // The field is updated even when no child matches; then every item is deselected and the
    // preview keeps its old post.
    selectedPost = postModel;

    LinearLayout container = (LinearLayout) findViewById(R.id.action_example_post_items);
    for (int i = 0; i < container.getChildCount(); i++) {
      ActionExamplePostItem postItem = ((ActionExamplePostItem) container.getChildAt(i));
      if (postItem.matchesPostModel(selectedPost)) {
        postItem.setSelected(true);

        PostModel post = selectedPost;
        mediaPreview.setPost(post);
        mediaPreview.loadImage();
      } else {
        postItem.setSelected(false);
      }
    }
  }

  public static WaitToInteractView getWaitView(ActionExamplesActivity activity) {
    return activity.waitView;
  }

  public static boolean setLoading(ActionExamplesActivity activity, boolean isLoading) {
    // Returns the value just assigned, so callers can set and test the flag in one expression.
    return activity.isLoading = isLoading;
  }
}
