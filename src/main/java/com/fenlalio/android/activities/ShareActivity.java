/*
 * Runs the share screen for the post draft held in AppState.instance.mixState. onCreate restores
 * or loads the draft, binds the caption editor, preview and buttons, and may start a server-side
 * RecordingSession. clearAccountViews builds one row per connected account, or a connector row for
 * a network with none, sorts the rows and adds them to the accounts container. Caption edits and
 * account changes run through validateText, which drives the over-limit highlight, the count
 * label, the hashtag warning and whether sharing is enabled. onProgress and onMediaReady post
 * their UI work to the UI thread. startUpload hands the recorder to ShareUploadActivity through a
 * binder extra and then finishes this activity.
 */
package com.fenlalio.android.activities;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import app.accounts.SocialAccounts;
import app.analytics.AnalyticsTracker;
import analytics.CharacterLimits;
import app.analytics.SharedPrefs;
import app.util.StringUtils;
import app.engagement.AccountInfo;
import app.callback2.PostActionListener;
import captions.CharacterCounter;
import app.media.MediaUtils;
import app.events.EventCenter;
import app.share2.FacebookPersonalNetwork;
import app.format.ModelFormatter;
import app.linkedin.LinkedInConnector;
import app.listeners.BaseSocialConnectActivity;
import app.listeners.EasyCaptionClickListener;
import app.listeners.FacebookDisconnectListener;
import app.listeners.NonEmptyStringPredicate;
import app.listeners.ShareActivityCallback2;
import app.listeners.ShareActivityListener;
import app.listeners.ShareBackClickListener;
import app.listeners.ShareCompletionListener;
import app.listeners.ShareErrorListener;
import app.listeners.ShareHideClickListener;
import app.listeners.ShareProgressRunnable;
import app.listeners.ShareTextWatcher;
import app.listeners.ShareVisibilityClickListener;
import listeners.VideoPreviewClickListener;
import app.editor.EditorState;
import app.editor.PostDraft;
import app.onboarding.CoachmarkBinder;
import app.onboarding.CoachmarkConfig;
import app.onboarding.CoachmarkDismissListener;
import app.onboarding.InvalidAccountDialog;
import app.showcase.ShowCaseView;
import app.facebook.InstagramPermissions;
import app.facebook.PagePermissions;
import app.facebook.ReadPermissionConnector;
import app.publish.BinderHolder;
import app.publish.ModelStorage;
import app.publish.PostDialogs;
import app.publish.RecordingSession;
import app.publish.SchedulePicker;
import app.publish.StoragePermissions;
import app.posting.UploadTask;
import app.designs.SessionManager;
import app.social.AccountOrderComparator;
import app.social.FacebookInstagramConnector;
import app.social.FacebookPagesConnector;
import app.social.InstagramConnector;
import app.social.LinkedInWebConnector;
import app.social.SaveToPhotosAccount;
import app.social.ShareAccountsAction;
import app.social.SocialNetworkAccount;
import app.social.TwitterNetwork;
import app.social.YouTubeNetwork;
import app.state.AppState;
import app.state.UiStrings;
import app.sharing.AccountSorter;
import app.config.ShowCaseAnimations;
import app.config.ShowCaseConfig;
import app.config.ViewTarget;
import app.billing.UpsellDialogs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.CircularProfileImageView;
import com.fenlalio.android.controls.ShareAccountSettingsView;
import com.fenlalio.android.controls.BaseAccountItemView;
import com.fenlalio.android.controls.SocialNetworkAccountView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONObject;

public class ShareActivity extends SocialNetworkAccountActivity
            implements UploadTask.UploadListener, SchedulePicker.ScheduleListener {
  /**
   * Starting value of magicCaptionUsageCount.
   */
  public static final int DEFAULT_VALUE = 0;
  /**
   * Reloaded from SessionManager on every clearAccountViews call, so rows always reflect the
   * session's current accounts.
   */
  public SocialAccounts socialNetworkAccounts;
  /**
   * Created lazily by getCharacterCountModel and pointed at the current draft and caption text on
   * every call, so it is never stale when read.
   */
  public CharacterCounter characterCountModel;
  public ImageView sharePreviewImage;
  public ProgressBar recordingProgressBar;
  public Button shareButton;
  public Button magicCaptionButton;
  public TextView outputDescription;
  public EditText shareText;
  public ImageButton playPreviewButton;
  public VideoView previewVideoView;
  public View waitView;
  public View magicCaptionWaitView;
  public RelativeLayout videoPreviewLayout;
  public View crownImageView;
  /**
   * Joined last, after headline and body, by buildAccountNames.
   */
  public String fallbackText = "";
  /**
   * startUpload compares this with the final caption: a blank value is reported as no magic
   * caption used, and exact equality as magic caption not changed.
   */
  public String originalCaption = "";
  /**
   * Sent as magicCaptionUsageCount with the shareButtonTapped analytics event.
   */
  public int magicCaptionUsageCount = DEFAULT_VALUE;
  /**
   * Taken from the launching intent, falling back to the saved instance state, and written back in
   * onSaveInstanceState so it survives recreation.
   */
  public boolean isReshareMode = false;
  /**
   * Set true around programmatic applyMagicCaptionHighlight calls (onResume and the changeViaText
   * purchase broadcast), because that method rewrites shareText.
   */
  public boolean suppressTextChange = false;
  /**
   * Set when the via-text upsell is shown from applyMagicCaptionHighlight; cleared again by the
   * purchaseRegistrarFinished broadcast.
   */
  public boolean viaTextChangeInProgress = false;
  /**
   * Only ever set to true in this class, so the via-text upsell appears at most once per activity
   * instance.
   */
  public boolean magicCaptionPrompted;
  /**
   * First formatter token found in the caption during onCreate; applyMagicCaptionHighlight checks
   * the caption still contains it and uses its length for the grey span.
   */
  public String magicCaptionToken = "";
  /**
   * Text written back into the caption when the magic caption token is no longer present.
   */
  public String defaultText;
  public FrameLayout shareHintFrame;
  /**
   * Created in onCreate only when shouldRecordOnServer is true; read by onMediaReady, onError,
   * releaseRecorder, startUpload and the retry callback.
   */
  public RecordingSession serverRecorder;
  /**
   * Copied from the draft's mediaUri when refreshPreview shows the play button.
   */
  public Uri previewUri;
  /**
   * Exists only when the draft's loadedFlag was set during clearAccountViews; permission request
   * code 2 calls into it.
   */
  public SaveToPhotosAccount permissionHelper;
  /**
   * Limits the recording error dialog to one showing until onRetry clears it.
   */
  public boolean recordingFailedShown;
  // pending flag to keep the user from potentially double clicking
  public boolean calendarPending;
  /**
   * Set by validateText: true when the caption count exceeds the limit with a social account
   * selected.
   */
  public boolean characterLimitExceeded;
  public boolean pendingAction;

  /**
   * Anchors a coachmark on the account row whose network id and key match the intent extras. It
   * returns silently if either extra is missing or no row matches. Before showing, it records in
   * shared preferences that the story or feed prompt was seen, and ShareReceiver checks those
   * flags before calling this again.
   */
  public static void showInstagramCoachmark(
          final ShareActivity activity,
          final Intent intent) {
    if (!intent.hasExtra("network_id")
            || !intent.hasExtra("account_type")) {
      return;
    }

    String networkId = intent.getStringExtra("network_id");
    String networkKey = intent.getStringExtra("account_type");

    View anchor = null;
    LinearLayout accountsContainer = activity.findViewById(R.id.social_network_accounts);
    // Only SocialNetworkAccountView children carry an accountModel to match against; any other
    // child is skipped.
    for (int i = 0; i < accountsContainer.getChildCount(); i++) {
      View view = accountsContainer.getChildAt(i);
      if (view instanceof SocialNetworkAccountView) {
        SocialNetworkAccountView accountView = (SocialNetworkAccountView) view;
        if (networkId.equals(accountView.accountModel.getNetworkId())
                && networkKey.equals(accountView.accountModel.getNetworkKey())) {
          anchor = view;
          break;
        }
      }
    }

    if (null == anchor) {
      return;
    }

    int messageId = R.string.instagram_feed_coachmark_message;
    // A 9:16 draft gets the story message and the story seen-flag; every other aspect ratio gets
    // the feed message and flag.
    if ("9:16".equals(activity.getShareModel().aspectRatio)) {
      messageId = R.string.instagram_story_coachmark_message;
      AppState.instance.appContext.
              getSharedPreferences("riplAndroid", Context.MODE_PRIVATE)
              .edit().putBoolean("hasSeenInstagramBusinessStoriesPrompt", true).apply();
    } else {
      AppState.instance.appContext.
              getSharedPreferences("riplAndroid", Context.MODE_PRIVATE)
              .edit().putBoolean("hasSeenInstagramBusinessFeedPrompt", true).apply();
    }

    CoachmarkConfig coachmarkConfig = new CoachmarkConfig();
    ShareActivityCallback2 callback2 =
            new ShareActivityCallback2(
                    activity, anchor);
    // The config, target, colours, layout, binder and dismiss listener are all set before the
    // ShowCaseView is built and shown on the last line.
    coachmarkConfig.textResId = messageId;
    ShowCaseConfig options = new ShowCaseConfig(0);
    ShowCaseAnimations animation = new ShowCaseAnimations(0);
    options.target = new ViewTarget(anchor);
    options.backgroundColor =
            AppState.instance.appContext.
                    getColor(R.color.transparent_white);
    CoachmarkBinder binder = new CoachmarkBinder(coachmarkConfig, anchor);
    options.layout = R.layout.coachmark_with_border;
    options.attachListener = binder;
    options.cancelable = true;
    animation.animationListener = null;
    options.dismissListener = new CoachmarkDismissListener(callback2);
    (coachmarkConfig.target = new ShowCaseView(activity, options, animation)).show();
  }

  /**
   * Storage permission matters only when an Instagram vertical, Facebook personal or media
   * vertical destination is selected. With none of those selected, or with permission already
   * held, the upload starts at once; otherwise it is deferred to the permission result.
   */
  public static void checkStorageThenUpload(final ShareActivity activity) {
    StoragePermissions storageHelper = new StoragePermissions();
    PostDraft model = activity.getShareModel();
    if (!(model.isInstagramVerticalSelected()
            || model.isFacebookPersonalSelected()
            || model.isMediaVerticalSelected())
            || StoragePermissions.hasStoragePermissions()) {
      activity.startUpload();
    } else {
      // the upload starts from onRequestPermissionsResult once the user
      // approves the permissions
      storageHelper.requestStoragePermissions(activity, 4);
    }
  }

  /**
   * Joins headline, body and fallbackText with ", ", dropping nulls and anything
   * NonEmptyStringPredicate rejects. Example: headline "Sale", body null and fallbackText "Shop"
   * give "Sale, Shop" when the predicate keeps both strings.
   */
  public static String buildAccountNames(final ShareActivity activity) {
    PostDraft model = activity.getShareModel();
    final String[] fields = {model.inputHeadlineText, model.inputBodyText, activity.fallbackText};
    return Arrays.stream(fields)
            .filter(Objects::nonNull)
            .filter(new NonEmptyStringPredicate())
            .collect(Collectors.joining(", "));
  }

  @Override
  public final void onScheduled(Date date) {
    getShareModel().setScheduledTime(date);
    updateScheduleLabel(date);
    InputMethodManager inputManager = (InputMethodManager)
            getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.showSoftInput(shareText, 0);

    this.calendarPending = false;
  }

  @Override
  public final void onProgress(String msg, float progress) {
    if (!this.paused) {
      runOnUiThread(
              new ShareProgressRunnable(this,
                      Math.round(progress * 100))
      );
    }
  }

  @Override
  public final void onMediaReady(final Uri aUri,
                           final int aImageCount,
                           final double aDuration,
                           final double aTime,
                           final String aType,
                           final boolean aLocal) {
    RecordingSession recorder = serverRecorder;
    recorder.videoDuration = aDuration;
    recorder.recordingTime = aTime;
    PostDraft model = AppState.instance.mixState;
    if (model != null) {
      model.mediaUri = aUri;
      model.mediaIndex = aImageCount;
    }

    recorder.sendRecordingCompleted();
    runOnUiThread(ShareActivity.this::refreshPreview);
  }

  @Override
  public final void onSetup() {
    // Loads the LinkedIn logout page with no callback.
    LinkedInConnector logout = new LinkedInConnector();
    logout.loadLogoutPage(this, null);
  }

  @Override
  public final void clearAccountViews() {
    // Syncs the draft's selection before the base class clears the existing views.
    getShareModel().syncAccountSelection();
    super.clearAccountViews();
    socialNetworkAccounts
            = SessionManager.getInstance().
            getSocialAccounts();
    // addAccounts returns false when nothing survives filtering. That false result is what adds
    // the network's connector placeholder instead.
    if (!addAccounts(socialNetworkAccounts.getAccountsByNetwork("Twitter")))
      mediaItems.add(new TwitterNetwork());
    if (!addAccounts(socialNetworkAccounts.getInstagramAccounts()))
      mediaItems.add(new InstagramConnector());
    if (!addAccounts(socialNetworkAccounts.getLinkedInAccounts()))
      mediaItems.add(new LinkedInWebConnector());
    if (!addAccounts(socialNetworkAccounts.getAccountsByNetwork("YouTube")))
      mediaItems.add(new YouTubeNetwork());

    // Facebook personal accounts are added without filterAccounts. The connector is added only
    // when there are none.
    ArrayList<SocialNetworkAccount> fbAccts =
            socialNetworkAccounts.getAccountsByNetwork("FacebookPersonal");
    for (SocialNetworkAccount account : fbAccts) {
      account.onAccountChanged();
    }
    mediaItems.addAll(fbAccts);
    if (fbAccts.size() <= 0)
      mediaItems.add(new FacebookPersonalNetwork());

    // if we need to request page permissions, or there are
    // no FB page accounts, add the page connector
    PagePermissions FBPermissions = new PagePermissions();
    // Because || short-circuits, missing page permission skips addAccounts entirely: page accounts
    // are not added at all and only the connector appears.
    if (!FBPermissions.isGranted() ||
            !addAccounts(socialNetworkAccounts.getAccountsByNetwork("FacebookPage")))
      mediaItems.add(new FacebookPagesConnector());

    // The save-to-photos entry is added only for drafts with loadedFlag, and is kept in
    // permissionHelper for request code 2.
    if (getShareModel().loadedFlag) {
      permissionHelper = new SaveToPhotosAccount();
      mediaItems.add(permissionHelper);
    }

    // This entry is added unconditionally; its network key routes it to a ShareAccountSettingsView
    // below.
    ShareAccountsAction shareAccountsAction = new ShareAccountsAction();
    shareAccountsAction.host = new ShareActivityListener(this);
    mediaItems.add(shareAccountsAction);

    // Facebook instagram
    InstagramPermissions instagramPermissions = new InstagramPermissions();
    // Same short-circuit as the page check: without Instagram permission no Facebook-Instagram
    // accounts are listed, only the connector.
    if (!instagramPermissions.isGranted()
            || !addAccounts(socialNetworkAccounts.getFacebookInstagramAccounts()))
      mediaItems.add(new FacebookInstagramConnector());

    // Put this list in priority order
    AccountSorter manager = new AccountSorter();
    // Sorts a copy, so mediaItems keeps its insertion order.
    ArrayList<SocialNetworkAccount> sortedList = new ArrayList<>(mediaItems.size());
    sortedList.addAll(mediaItems);
    Collections.sort(sortedList, new AccountOrderComparator(manager));
    SessionManager sessionManager = SessionManager.getInstance();
    for (SocialNetworkAccount account : sortedList) {
      // Business-only sessions drop every entry that cannot connect.
      if ((sessionManager.isBusinessOnly()
              && !account.canConnect())) {
        continue;
      }
      account.getDisplayName();
      account.getNetworkKey();
      BaseAccountItemView accountView;
      // The settings entry gets no connection error handler; only real account rows get a
      // ShareErrorListener.
      if ("Connect Accounts".equals(account.getNetworkKey())) {
        accountView = new ShareAccountSettingsView(this);
        accountView.setSocialNetworkAccountModel(account);
      } else {
        SocialNetworkAccountView snAccountView = new SocialNetworkAccountView(this);
        accountView = snAccountView;
        accountView.setSocialNetworkAccountModel(account);
        snAccountView.setAccountConnectionHandler(new ShareErrorListener(this));
        // && binds tighter than ||, so this reads (YouTube and not video-like) or (Instagram and
        // post type "status"). Either case disables the row and fades its parts, and the model's
        // pending state is reset.
        if ((account.getNetworkKey().equals("YouTube") && !getShareModel().isVideoLike()
                || account.getNetworkKey().equals("Instagram") &&
                ("status".equals(getShareModel().postType)))) {
          snAccountView.enabled = false;
          ((CircularProfileImageView) accountView
                  .findViewById(R.id.share_icon))
                  .profileImageView.setColorFilter(
                          AppState.instance.appContext.getColor(R.color.riplLightGreyWithAlpha));
          ImageView shareIcon = accountView.findViewById(R.id.tiny_share_icon);
          ColorMatrix desaturatedMatrix = new ColorMatrix();
          // Saturation 0 turns the small network icon greyscale before it is faded to 20% alpha.
          desaturatedMatrix.setSaturation(0);
          shareIcon.setColorFilter(new ColorMatrixColorFilter(desaturatedMatrix));
          shareIcon.setAlpha(0.2f);
          accountView.findViewById(R.id.social_network_checkbox).setEnabled(false);
          accountView.findViewById(R.id.social_network_checkbox)
                  .setAlpha(0.2f);
          accountView.findViewById(R.id.social_network_label).setAlpha(0.2f);
          accountView.findViewById(R.id.connect_button).setAlpha(0.2f);
          accountView.accountModel.resetPendingState();
        }
      }

      // getShareModel above may already have finished the activity for a missing draft; views are
      // not attached in that case.
      if (!this.isFinishing()) {
        ((LinearLayout) findViewById(R.id.social_network_accounts))
                .addView(accountView);
      }
    }
  }

  /**
   * Filters the list, notifies each survivor, appends the survivors to mediaItems, and reports
   * whether any survived. Example: two accounts of which filterAccounts keeps none → nothing is
   * appended and the result is false.
   */
  public final boolean addAccounts(ArrayList<SocialNetworkAccount> accts) {
    accts = SocialAccounts.filterAccounts(accts);
    for (SocialNetworkAccount acct : accts) {
      acct.onAccountChanged();
    }
    mediaItems.addAll(accts);
    return (accts.size() > 0);
  }

  /**
   * Deselects and disconnects every selected account whose token is invalid or that has no
   * account, then shows one dialog naming them. Iterating over a copy of the id list keeps the
   * loop independent of the deselection it performs. Ids with no matching account are skipped.
   */
  public final void showDisconnectedAccountsWarning() {
    SessionManager sessionManager = SessionManager.getInstance();
    SocialAccounts accounts = sessionManager.getSocialAccounts();
    PostDraft model = this.getShareModel();
    ArrayList<String> accountNames = new ArrayList<>();

    ArrayList<String> selectedAccountsIds =
            new ArrayList<>(model.selectedAccountIds);

    for (String accountId : selectedAccountsIds) {
      SocialNetworkAccount account = accounts.getAccount(accountId);
      if (account != null &&
              (account.hasInvalidToken()
                      || !account.hasAccount())) {
        accountNames.add(account.getDisplayName());
        model.setSocialAccountSelected(account.getAccountId(), false);
        account.disconnect(accountCallback);
      }
    }

    // With nothing disconnected, no dialog is shown.
    if (accountNames.size() < 1) {
      return;
    }

    String message;

    // Names are joined with bare commas and nulls become empty. Example: ["Shop", "Cafe"] →
    // "Social Network Accounts Shop,Cafe, have been disconnected…"; ["Shop", null] → "Shop,".
    if (accountNames.size() > 1) {
      // comma separated names, missing names are left empty
      StringBuilder joinedNames = new StringBuilder(accountNames.size() * 16);
      for (int i = 0; i < accountNames.size(); i++) {
        if (i > 0) {
          joinedNames.append(',');
        }
        String name = accountNames.get(i);
        if (name != null) {
          joinedNames.append(name);
        }
      }
      message = String.format(
              "Social Network Accounts %s, have been disconnected. You will need " +
                      "to reconnect to share this post",
              joinedNames.toString());

    } else {
      message = String.format(
              "Social Network Account %s has been disconnected. You will need to" +
                      " reconnect to share this post",
              accountNames.get(0));
    }
    InvalidAccountDialog.showInvalidAccountDialog(this, message);
  }

  /**
   * Returns the shared draft when it and its mediaLayout exist. Otherwise it resets the models,
   * logs errorOpeningShareView, finishes the activity and returns a new empty PostDraft, so
   * callers never get null. That draft is not stored anywhere by this method.
   */
  public final PostDraft getShareModel() {
    AppState appState = AppState.instance;
    PostDraft model = appState.mixState;
    if (model == null
            || model.mediaLayout == null) {
      appState.resetModels();
      AppState.instance.getPostModel()
              .trackShareEvent(null, "errorOpeningShareView",
                      null);
      finish();
      return new PostDraft();
    } else {
      return model;
    }
  }

  /**
   * Requires shareText to be bound (done in onCreate). The three calls in updateCharacterCount all
   * return this one instance.
   */
  public final CharacterCounter getCharacterCountModel() {
    if (characterCountModel == null) {
      characterCountModel = new CharacterCounter();
    }

    characterCountModel.model = getShareModel();
    characterCountModel.text = shareText.getText().toString();
    return characterCountModel;
  }

  /**
   * Uses the preview video view's window token, which belongs to the same window as the caption
   * field.
   */
  public final void hideKeyboard2() {
    InputMethodManager imm =
            (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(this.previewVideoView.getWindowToken(), 0);
  }

  /**
   * Free users get no highlight and no rewrite. If the stored token is gone from the caption, the
   * caption is reset to defaultText with the caret at 0, and the upsell is shown the first time
   * only. The first formatter token found is then greyed for magicCaptionToken's length. Example:
   * a token at index 10 and a token length of 5 grey characters 10–15.
   */
  public final void applyMagicCaptionHighlight() {
    if (SessionManager.getInstance().isFreeUser()) {
      return;
    }
    // if the ripl Text is no longer in the share text we need to over write it
    int cursorLocation = shareText.getSelectionStart();
    String captionText = shareText.getText().toString();
    if (!captionText.contains(magicCaptionToken)) {
      captionText = this.defaultText;
      if (!this.viaTextChangeInProgress && !this.magicCaptionPrompted) {
        this.viaTextChangeInProgress = true;
        this.magicCaptionPrompted = true;
        // prompt the user who is trying to change the via ripl text
        AppState.instance.getTemplateModel().showUpsell(this, "changeViaText");
      }
      // Rewriting shareText fires the text watcher added in onCreate, which is why callers set
      // suppressTextChange around this method.
      shareText.setText(captionText);
      cursorLocation = 0;
    }
    SpannableString result = new SpannableString(captionText);

    int startIndex = -1;
    ModelFormatter formatter = new ModelFormatter();
    for (String token : formatter.getTokens()) {
      startIndex = captionText.indexOf(token);
      if (startIndex != -1) {
        break;
      }
    }
    if (startIndex != -1) {
      ForegroundColorSpan span = new ForegroundColorSpan(Color.LTGRAY);
      result.setSpan(span, startIndex, (startIndex + magicCaptionToken.length()),
              Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      shareText.setText(result);
      // Restores the caret the user had, or 0 after a reset, because setText moves it.
      shareText.setSelection(cursorLocation);
    }
  }

  /**
   * The share button is disabled first so repeated taps can't start a second upload. The recorder
   * travels to ShareUploadActivity inside a BinderHolder extra rather than being serialized, and
   * this activity then finishes.
   */
  public final void startUpload() {
    shareButton.setEnabled(false);
    Intent i = new Intent(ShareActivity.this, ShareUploadActivity.class);
    AnalyticsTracker tracker = new AnalyticsTracker();
    boolean recordingFinished = getShareModel().mediaUri != null;
    boolean magicCaptionUsed = !StringUtils.isBlank(this.originalCaption);
    // Exact match only: any edit, including whitespace, reports the magic caption as changed.
    boolean magicCaptionNotChanged = this.originalCaption.equals(shareText.getText().toString());
    int usageCount = this.magicCaptionUsageCount;
    JSONObject properties = new JSONObject();
    AnalyticsTracker.putBoolean("recordingFinished", properties, recordingFinished);
    AnalyticsTracker.putBoolean("magicCaptionUsed", properties, magicCaptionUsed);
    AnalyticsTracker.putBoolean("magicCaptionNotChanged", properties, magicCaptionNotChanged);
    AnalyticsTracker.putLong(properties, "magicCaptionUsageCount", usageCount);
    tracker.logEventWithProperties("shareButtonTapped", properties);
    Bundle extras = new Bundle();
    extras.putBinder("recorder", new BinderHolder(this.serverRecorder));
    i.putExtras(extras);
    startActivity(i);
    finish();
  }

  /**
   * Removes only background spans, that is the red over-limit marks from validateText; the grey
   * foreground span from applyMagicCaptionHighlight stays.
   */
  public final void clearHighlights() {
    for (BackgroundColorSpan span : shareText.getText().getSpans(0,
            shareText.getText().length(), BackgroundColorSpan.class)) {
      shareText.getText().removeSpan(span);
    }
  }

  /**
   * Server recording applies only to status, video and photo posts that are not templates and
   * whose output type isn't "image". Example: a video post with output "video" → true; a photo
   * post with output "image" → false.
   */
  public final boolean shouldRecordOnServer() {
    PostDraft model = getShareModel();
    String postType = model.postType;
    if (!("status".equals(postType)
            || "video".equals(postType)
            || "photo".equals(postType))
            || model.isRiplTemplate()
            || "image".equals(model.outputType)) {
      return false;
    }
    return true;
  }

  /**
   * calendarPending is set before branching. The upsell path clears it at once, while the picker
   * path leaves it set until onScheduled or onCancelled clears it. A purchaseRegistrarFinished
   * broadcast from a schedule source also clears it.
   */
  public void calendarButtonAction(View view) {
    // prevent the user from double clicking on the picker
    if (this.calendarPending) return;
    SessionManager sessionManager = SessionManager.getInstance();
    this.calendarPending = true;
    if (sessionManager.isScheduleLocked()) {
      // Sessions flagged isPaidNotFromAndroid get the blocked dialog instead of a purchase upsell.
      if (sessionManager.isPaidNotFromAndroid()) {
        UpsellDialogs.showSubscribedBlocked(this, "schedulePost");
      } else {
        AppState.instance.getTemplateModel().showUpsell(this, "schedulePost");
      }
      this.calendarPending = false;
    } else {
      this.hideKeyboard2();
      PostDraft model = this.getShareModel();
      // The activity is passed as the picker's listener; the result comes back through onScheduled
      // or onCancelled.
      new SchedulePicker(this, model.scheduledSendAt, this);
      AnalyticsTracker tracker =
              AppState.instance.getPostModel();
      JSONObject properties = new JSONObject();
      AnalyticsTracker.putIfNotNull("sourcePage", "details", properties);
      tracker
              .trackShareEvent(model,
                      "scheduleSendCalendarDisplayed",
                      properties);
    }
  }

  /**
   * Playback is stopped as well as hidden, so the video doesn't keep running behind the closed
   * layout.
   */
  public final void hidePreview() {
    this.videoPreviewLayout.setVisibility(View.GONE);
    this.previewVideoView.setVisibility(View.GONE);
    this.previewVideoView.stopPlayback();
  }

  /**
   * Stops the recorder's upload pipeline: the upload client's server is stopped, which drops the
   * tasks still queued on it. This lets a later beginRecording start on a clean server. The client
   * and listener are detached and the timers cancelled so no further upload callbacks reach this
   * activity. Safe to call when nothing is recording.
   */
  public final void releaseRecorder() {
    RecordingSession recorder = serverRecorder;
    if (recorder != null) {
      UploadTask uploadTask = recorder.request;
      if (uploadTask != null) {
        // stop the client's server, which drops every task still waiting on it
        if (uploadTask.uploadClient != null) uploadTask.uploadClient.getServer().stop();
        uploadTask.uploadClient = null;
        uploadTask.listener = null;
        uploadTask.cancelTimers();
      }
      // onRetry relies on request being null and started false here before it calls beginRecording
      // again on the same session.
      recorder.request = null;
      recorder.started = false;
    }
  }

  /**
   * With no social account selected, the label is hidden and red marks are cleared. Otherwise it
   * shows limit − count. Visibility uses the warning threshold when the draft asks for one,
   * creating default CharacterLimits if needed; otherwise the label appears only when over the
   * limit.
   */
  public final void updateCharacterCount() {
    if (!this.getShareModel().hasAnySocialSelected()) {
      ((TextView) findViewById(R.id.text_character_count)).setVisibility(View.INVISIBLE);
      clearHighlights();
    } else {
      CharacterCounter countModel = this.getCharacterCountModel();
      ((TextView) findViewById(R.id.text_character_count)).setText(String.valueOf(
              countModel.limit() - countModel.count()));
      CharacterCounter visibilityModel = this.getCharacterCountModel();
      boolean showCount;
      if (visibilityModel.model.usesWarningThreshold()) {
        int remaining = visibilityModel.limit() - visibilityModel.count();
        if (visibilityModel.limits == null) {
          visibilityModel.limits = new CharacterLimits();
        }
        showCount = remaining < visibilityModel.limits.warningThreshold;
      } else {
        showCount = visibilityModel.limit() - visibilityModel.count() < 0;
      }
      ((TextView) findViewById(R.id.text_character_count)).setVisibility(
              showCount
                      ? View.VISIBLE : View.INVISIBLE);
      // Red once count + 11 exceeds the limit, meaning 10 or fewer characters remain. Example:
      // limit 280 and count 270 → 281 > 280 → red with 10 left; count 269 → black with 11 left.
      CharacterCounter colorModel = this.getCharacterCountModel();
      ((TextView) findViewById(R.id.text_character_count)).setTextColor(
              (colorModel.count() + 11) > colorModel.limit() ?
                      Color.RED : Color.BLACK);
    }
  }

  /**
   * The draft's isScheduled decides the branch; date is formatted only when scheduled. The pattern
   * gives an abbreviated month followed by a period, the day, the year, then 12-hour time with an
   * AM/PM marker, in the device's format locale.
   */
  public final void updateScheduleLabel(Date date) {
    String formattedDate;
    TextView dateLabel = findViewById(R.id.schedule_post_date_textview);
    TextView schedulePostLabel = findViewById(R.id.schedule_post_textview);
    if (this.getShareModel().isScheduled()) {
      SimpleDateFormat sdf = new SimpleDateFormat("MMM'.' dd yyyy',' hh:mm a",
              Locale.getDefault(Locale.Category.FORMAT));
      formattedDate = this.getString(R.string.scheduled_for_format, sdf.format(date));
      dateLabel.setText(formattedDate);
      schedulePostLabel.setVisibility(View.GONE);
      dateLabel.setVisibility(View.VISIBLE);
    } else {
      dateLabel.setVisibility(View.GONE);
      schedulePostLabel.setVisibility(View.VISIBLE);
      // toggle the crown visibility
      if (SessionManager.getInstance().isScheduleLocked()) {
        crownImageView.setVisibility(View.VISIBLE);
      } else {
        crownImageView.setVisibility(View.GONE);
      }
    }
    if (this.getShareModel().isScheduled()) {
      shareButton.setText(R.string.schedule);
    } else {
      shareButton.setText(R.string.share);
    }
  }

  /**
   * Central recheck after caption or selection changes. It marks overflow, toggles the share
   * button, refreshes the count label and toggles the hashtag warning.
   */
  public final void validateText() {
    CharacterCounter countModel = this.getCharacterCountModel();
    boolean overLimit = countModel.model.hasAnySocialSelected()
            && countModel.count() > countModel.limit();
    if (overLimit) {
      int cursorLocation = shareText.getSelectionStart();
      String captionText = shareText.getText().toString();
      SpannableString result = new SpannableString(captionText);

      // Red covers the last |limit − count| characters. Example: 300 characters counted as 300
      // against a limit of 280 → characters 280–300 turn red.
      BackgroundColorSpan span = new BackgroundColorSpan(Color.RED);
      result.setSpan(span,
              captionText.length() - Math.abs(
                      countModel.limit() - countModel.count()
              ),
              captionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

      shareButton.setEnabled(false);
      shareText.setText(result);
      shareText.setSelection(cursorLocation);
      this.characterLimitExceeded = true;
    } else {
      this.characterLimitExceeded = false;
      clearHighlights();
      // Sharing is re-enabled unless the draft is video-like and its media isn't ready yet;
      // refreshPreview calls back here once mediaUri arrives.
      if (!(this.getShareModel().isVideoLike()
              && this.getShareModel().mediaUri == null)
              && !this.characterLimitExceeded) {
        shareButton.setEnabled(true);
        shareButton.setTextColor(getColor(R.color.white));
      }
    }

    if (this.getShareModel().hasAnySocialSelected() &&
            (countModel.count() <= countModel.limit()
                    && this.characterLimitExceeded)) {
      clearHighlights();
      applyMagicCaptionHighlight();
      this.characterLimitExceeded = false;
    }

    updateCharacterCount();
    if ((this.getShareModel().isMediaAccountSelected()
            || this.getShareModel().isInstagramSelected())) {
      // Splitting on "#" followed by a character that is neither "#" nor whitespace, with limit -1
      // keeping trailing empty parts, gives matches + 1 parts. Example: "a #x #y" → 3 parts → 2
      // hashtags. More than 30 shows the warning.
      int hashCount = shareText.getText().toString().split("#[^#\\s]", -1).length - 1;
      if (hashCount > 30) {
        findViewById(R.id.too_many_hashtags).setVisibility(View.VISIBLE);
      } else {
        findViewById(R.id.too_many_hashtags).setVisibility(View.INVISIBLE);
      }
    } else {
      findViewById(R.id.too_many_hashtags).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Acts only for a video-like draft whose media URI has arrived and while not paused. It then
   * clears the waiting views, revalidates so sharing can be enabled, and wires the play button and
   * completion listener to the recorded media.
   */
  public final void refreshPreview() {
    PostDraft model = this.getShareModel();
    if (model.isVideoLike()
            && (model.mediaUri != null)
            && !this.paused) {
      recordingProgressBar.setVisibility(View.GONE);
      waitView.setVisibility(View.GONE);
      validateText();
      if (this.getShareModel().isVideoLike()) {
        playPreviewButton.setVisibility(View.VISIBLE);
        previewUri = this.getShareModel().mediaUri;

        playPreviewButton.setOnClickListener(new app.listeners.ShareClickListener(this));

        previewVideoView.setOnCompletionListener(new ShareCompletionListener(this));

      } else {
        playPreviewButton.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public final void onBackPressed() {
    boolean previewShowing = this.videoPreviewLayout.getVisibility() == View.VISIBLE;
    if (previewShowing) {
      hidePreview();
    } else {
      releaseRecorder();
      PostDraft model = this.getShareModel();
      if (shareText.getText() != null) {
        model.setCaption(shareText.getText().toString());
      }
      super.onBackPressed();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setTheme(R.style.AppTheme);
    // manage reshare mode
    boolean reshareModeValue = false;
    if (savedInstanceState != null) {
      reshareModeValue = savedInstanceState.getBoolean("isReshareMode");
    }
    // An isReshareMode intent extra takes precedence; the saved instance state is only the
    // fallback.
    isReshareMode = getIntent().getBooleanExtra("isReshareMode", reshareModeValue);
    if (isReshareMode) {
      Context applicationContext = this.getApplicationContext();
      // only restore the post model when none is loaded
      synchronized (ModelStorage.class) {
        if (AppState.instance.mixState == null) {
          PostDraft restoredModel =
                  ModelStorage.loadObject(applicationContext, PostDraft.class, "shareModel.ser");
          AppState.instance.mixState = restoredModel;
        }
      }
    } else {
      ModelStorage.restoreModels(this.getApplicationContext());
    }

    setContentView(R.layout.activity_share);

    PostDraft model = this.getShareModel();
    if (!model.isValidForPosting()) {
      AppState.instance.resetModels();
      AppState.instance.getPostModel()
              .trackShareEvent(null, "errorOpeningShareView",
                      null);
      EventCenter.broadcast("badShareModelEvent");
      this.finish();
      return;
    }

    Toolbar myToolbar = findViewById(R.id.toolbar);
    this.setSupportActionBar(myToolbar);

    this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);

    myToolbar.setNavigationOnClickListener(new ShareBackClickListener(this));

    this.shareButton = findViewById(R.id.share_button);
    this.shareButton.setOnClickListener(new ShareClickListener(this));
    this.magicCaptionButton = findViewById(R.id.magic_caption_button);
    ImageView easyCaptionHelp = findViewById(R.id.magic_caption_help);

    SessionManager sessionManager =
            SessionManager.getInstance();
    AccountInfo currentBusiness = sessionManager.currentBusiness;
    // Magic caption controls stay only for PREMIUM or LEGACY tiers or business-only sessions; a
    // null current business hides them.
    if (currentBusiness != null
            && ("PREMIUM".equals(currentBusiness.productTier) ||
            "LEGACY".equals(sessionManager.currentBusiness.productTier) ||
            sessionManager.isBusinessOnly())) {

      this.magicCaptionButton.
              setOnClickListener(new EasyCaptionClickListener(this));
      easyCaptionHelp.setOnClickListener(new ShareVisibilityClickListener(this));
    } else {
      this.magicCaptionButton.setVisibility(View.GONE);
      easyCaptionHelp.setVisibility(View.GONE);
    }

    crownImageView = findViewById(R.id.crown_image_view);

    playPreviewButton = findViewById(R.id.play_preview_button);
    playPreviewButton.setVisibility(View.GONE);

    sharePreviewImage = findViewById(R.id.share_image_preview);
    sharePreviewImage.setVisibility(View.GONE);
    shareText = findViewById(R.id.share_text);
    outputDescription = findViewById(R.id.output_description);
    previewVideoView = findViewById(R.id.share_preview_video_view);
    previewVideoView.setVisibility(View.GONE);

    waitView = findViewById(R.id.wait_view);
    magicCaptionWaitView = findViewById(R.id.wait_view_magic_caption);

    videoPreviewLayout = findViewById(R.id.video_preview);
    videoPreviewLayout.setVisibility(View.GONE);

    videoPreviewLayout.setOnClickListener(new VideoPreviewClickListener());

    // for regular videos
    if (getShareModel().isVideoLike()) {
      recordingProgressBar = findViewById(R.id.recording_progressbar);
      waitView = findViewById(R.id.recording_wait_view);
      waitView.setVisibility(View.VISIBLE);
    }

    // if we have a preview image, set it here
    if (model.getThumbnailBitmap() != null) {
      Bitmap previewBitmap = model.getThumbnailBitmap();
      sharePreviewImage.setImageBitmap(previewBitmap);
      sharePreviewImage.setVisibility(View.VISIBLE);
    }

    final EditorState serverModel =
            AppState.instance.serverModel;
    // Static output shows the description; a 16:9 draft applies the
    // share_image_output_text_negative_margin dimension as its top margin.
    if (serverModel != null && "static".equals(serverModel.animationStyle)) {
      outputDescription.setVisibility(View.VISIBLE);
      if (serverModel.aspectRatio.equals("16:9")) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                outputDescription.getLayoutParams();
        int offsetPixels = getResources().getDimensionPixelSize(
                R.dimen.share_image_output_text_negative_margin);
        params.setMargins(0, offsetPixels, 0, 0);
        outputDescription.setLayoutParams(params);
      }
    } else { // hide the output descriptor if this is not a static output
      outputDescription.setVisibility(View.GONE);
    }

    // the share hint starts hidden
    this.shareHintFrame = findViewById(R.id.share_hint_frame);
    this.shareHintFrame.setVisibility(View.GONE);
    this.shareHintFrame.setOnClickListener(new ShareHideClickListener(this));

    PostDraft captionModel = this.getShareModel();
    String caption;
    // A draft that already has a caption keeps it, with null becoming "". Otherwise the suggested
    // caption is used and a new line with the hashtag text and the via text is appended. The
    // suffix is skipped only when a free user has turned the showViaRiplText preference off.
    if (captionModel.hasCaption) {
      caption = captionModel.caption;
      if (caption == null) {
        caption = "";
      }
    } else {
      String suggestedCaption = captionModel.caption;
      if (suggestedCaption != null && !suggestedCaption.isEmpty()) {
        caption = StringUtils.concat(captionModel.caption, "");
      } else {
        caption = "";
      }
      // add the via ripl text unless a free user turned it off
      if (!(SessionManager.getInstance().isFreeUser()
              && !SharedPrefs.getBoolean2("showViaRiplText", true))) {
        caption = StringUtils.concat(caption, StringUtils.newBuilder(" \n")
                .append(UiStrings.hashtagText + " via ripl.com").toString());
      }
    }
    shareText.setText(caption);

    // This is the inverse of the suffix condition, so token lookup and highlighting run exactly
    // when the suffix would have been added.
    if (!SessionManager.getInstance().isFreeUser()
            || SharedPrefs
            .getBoolean2("showViaRiplText", true)) {
      shareText.setSelection(0);
      String currentText = shareText.getText().toString();
      ModelFormatter formatter = new ModelFormatter();
      for (String hash : formatter.getTokens()) {
        if (currentText.contains(hash)) {
          magicCaptionToken = hash;
          break;
        }
      }
      applyMagicCaptionHighlight();
    }

    // The watcher is attached after the initial setText and highlight, so filling in the starting
    // caption doesn't reach it.
    shareText.addTextChangedListener(new ShareTextWatcher(this));

    AppState
            .instance
            .getPostModel()
            .trackShareEvent(model,
                    "shareViewOpened",
                    null);

    // register the receiver with the event center
    EventCenter.registerReceiver(this.receiver, new IntentFilter("accountEnabledStateChanged"));
    EventCenter.registerReceiver(this.receiver, new IntentFilter("instagramBusinessQuestionMarkTapped"));
    EventCenter.registerReceiver(this.receiver, new IntentFilter("purchaseRegistrarFinished"));
    EventCenter.registerReceiver(this.receiver, new IntentFilter("updateSubscriptionFinished"));

    // Recording starts only for drafts shouldRecordOnServer accepts; progress, completion and
    // failure return through onProgress, onMediaReady and onError.
    if (this.shouldRecordOnServer()) {
      if (serverRecorder == null) {
        serverRecorder = new RecordingSession(this);
      }
      this.serverRecorder.beginRecording();
    }

  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    EventCenter.unregisterReceiver(this.receiver);
  }

  @Override
  public final void onPause() {
    super.onPause();
    PostDraft model = this.getShareModel();
    if (shareText.getText() != null) {
      model.setCaption(shareText.getText().toString());
    }
  }

  @Override
  public final void onRequestPermissionsResult(
          int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    boolean success =
            grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    if (requestCode == 4) {
      if (success) {
        this.startUpload();
      }
    } else if (requestCode == 2) {
      permissionHelper.saveIfPermitted();
    }

    if (!success) {
      SharedPrefs.putBoolean2("storagePermissionsPromptSeen", true);
    }
  }

  @Override
  public final void onResume() {
    super.onResume();

    this.refreshPreview();

    if (this.previewVideoView != null
            && this.previewVideoView.getVisibility() == View.VISIBLE) {
      this.previewVideoView.start();
    }

    this.suppressTextChange = true;
    this.applyMagicCaptionHighlight();
    this.suppressTextChange = false;
    this.updateCharacterCount();

    if (this.getShareModel().isScheduled()) {
      shareButton.setText(R.string.schedule);
    } else {
      shareButton.setText(R.string.share);
    }

    PostDraft model = this.getShareModel();
    // With a Facebook page or group selected, a recorded token error or missing read permission
    // triggers an async token refresh handled by FacebookDisconnectListener. Only when no refresh
    // is needed does the invalid-account check run here.
    if ((model.isFacebookPageSelected()
            || model.isFacebookGroupSelected())
            && (SessionManager.getInstance()
            .currentBusiness
            .invalidFacebookUserTokenErrorCount > 0
            || !new ReadPermissionConnector().isGranted())) {
      AppState.instance.getPostModel()
              .logEventToAllSdks("facebookUserTokenRefresh");
      FacebookDisconnectListener disconnectListener = new FacebookDisconnectListener(this);
      com.facebook.AccessToken.refreshCurrentAccessTokenAsync(disconnectListener);
    } else {
      showDisconnectedAccountsWarning();
    }
  }

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The flag is saved for onCreate to fall back on, and models are persisted through the same
    // ModelStorage that onCreate restores from.
    outState.putBoolean("isReshareMode", isReshareMode);
    ModelStorage.persistModels(this.getApplicationContext());
  }

  @Override
  public final void onStart() {
    super.onStart();
    // Runs after onCreate has bound the views, so the label and the share button state reflect the
    // restored draft.
    this.updateScheduleLabel(getShareModel().scheduledSendAt);
    this.validateText();
  }

  @Override
  public final void onCancelled() {
    // Cancelling the picker reopens the keyboard and frees the calendar button, like onScheduled
    // but without changing the draft.
    InputMethodManager inputManager = (InputMethodManager)
            getSystemService(Context.INPUT_METHOD_SERVICE);
    inputManager.showSoftInput(shareText, 0);
    this.calendarPending = false;
  }

  @Override
  public final void onError(Exception ex) {
    RecordingSession recorder = serverRecorder;
    new AnalyticsTracker().trackServerRecordingFailed(ex, recorder.failed);
    AnalyticsTracker analyticsTracker = new AnalyticsTracker();
    AnalyticsTracker.reportException(
            MediaUtils.wrapException("ServerRecordingHelper Error", ex));
    analyticsTracker.trackEventWithError("recordingErrorThrown", ex.getMessage());
    if (!this.recordingFailedShown) {
      this.recordingFailedShown = true;
      if (this.shouldRecordOnServer()) {
        PostDialogs.showShareError(new ShareDraftCallbacks(this), R.string.server_recoding_failed_message);
      } else {
        PostDialogs.showShareError(new ShareDraftCallbacks(this), R.string.non_recording_failed_message);
      }
    }
  }

  /**
   * Dialog callbacks hold the activity weakly so an open dialog doesn't keep it alive; each action
   * does nothing once the activity is gone.
   */
  public static final class ShareDraftCallbacks implements PostDialogs.DraftSaveCallbacks {
    public final WeakReference<ShareActivity> activityRef;

    public ShareDraftCallbacks(ShareActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onBackConfirmed() {
      ShareActivity activity = this.activityRef.get();
      if (activity != null) {
        if (activity.videoPreviewLayout.getVisibility() == View.VISIBLE) {
          activity.hidePreview();
        } else {
          activity.releaseRecorder();
          PostDraft model = activity.getShareModel();
          if (activity.shareText.getText() != null) {
            model.setCaption(activity.shareText.getText().toString());
          }
          activity.finish();
        }
      }
    }

    @Override
    public final void onRetry() {
      ShareActivity activity = this.activityRef.get();
      if (activity != null) {
        activity.recordingFailedShown = false;
        activity.releaseRecorder();
        activity.serverRecorder.beginRecording();
      }
    }

    @Override
    public final AppCompatActivity getHostActivity() {
      return this.activityRef.get();
    }

    @Override
    public final void onSaveToDraftStarted() {
      // The event is logged even when the activity is gone; the wait view is shown only if it
      // still exists.
      AnalyticsTracker tracker = new AnalyticsTracker();
      tracker.logEventToAllSdks("saveToDraftStarted");
      ShareActivity activity = this.activityRef.get();
      if (activity != null) activity.waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onFinishRequested() {
      Activity activity = this.activityRef.get();
      if (activity != null) activity.finish();
    }
  }

  /**
   * Passed to disconnect in showDisconnectedAccountsWarning. Both state callbacks update the
   * business and broadcast socialNetworkAccountsChanged only for a non-null, enabled result;
   * anything else is ignored.
   */
  public PostActionListener accountCallback
          = new PostActionListener() {

    @Override
    public final void onAccountStateChanged(AccountInfo accountInfo,
                  boolean isEnabled) {
      if (accountInfo != null && isEnabled) {
        SessionManager.getInstance()
                .updateBusiness(accountInfo);
        EventCenter.broadcast(
                "socialNetworkAccountsChanged");
      }
    }

    @Override
    public final void onAccountSourceChanged(AccountInfo accountInfo,
                  String networkKey, boolean isEnabled) {
      if (accountInfo != null && isEnabled) {
        SessionManager.getInstance()
                .updateBusiness(accountInfo);
        EventCenter.broadcast(
                "socialNetworkAccountsChanged");
      }
    }

    @Override
    public final BaseSocialConnectActivity getActivity() {
      return ShareActivity.this;
    }
  };

  /**
   * Created with the activity, so onCreate can register it and onDestroy can unregister it.
   */
  public final ShareReceiver receiver = new ShareReceiver(this);

  /**
   * Routes EventCenter broadcasts to the activity, ignoring them once it is collected or
   * finishing.
   */
  public static final class ShareReceiver extends BroadcastReceiver {
    public WeakReference<ShareActivity> activityRef;

    public ShareReceiver(ShareActivity activity) {
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
      ShareActivity activity = this.activityRef.get();
      if (activity != null && !activity.isFinishing()) {
        if ("accountEnabledStateChanged".equals(intent.getAction())) {
          activity.validateText();
          // The coachmark is considered only when a FacebookInstagram account was just enabled,
          // and shown only if the story or feed prompt (by aspect ratio) hasn't been seen yet.
          boolean shouldShowCoachmark =
                  intent.hasExtra("account_enabled")
                          && intent.hasExtra("account_type")
                          && intent.getBooleanExtra("account_enabled", false)
                          && "FacebookInstagram".equals(
                          intent.getStringExtra("account_type"));
          if (shouldShowCoachmark) {
            final boolean userAlreadyNotified =
                    ("9:16".equals(activity.getShareModel().aspectRatio)) ?
                            AppState.instance.appContext.
                                    getSharedPreferences("riplAndroid", Context.MODE_PRIVATE)
                                    .getBoolean("hasSeenInstagramBusinessStoriesPrompt", false) :
                            AppState.instance.appContext.
                                    getSharedPreferences("riplAndroid", Context.MODE_PRIVATE)
                                    .getBoolean("hasSeenInstagramBusinessFeedPrompt", false);
            if (!userAlreadyNotified) {
              ShareActivity.showInstagramCoachmark(activity, intent);
            }
          }
        }
        if ("instagramBusinessQuestionMarkTapped".equals(intent.getAction())) {
          // A tap on the question mark shows the coachmark regardless of the seen flags.
          ShareActivity.showInstagramCoachmark(activity, intent);
        }
        if ("purchaseRegistrarFinished".equals(intent.getAction())) {
          String upsellSource = (String) intent.getExtras().get("upsellSource");
          // A purchase started from a schedule upsell frees the calendar button again.
          if ("scheduleCalendar".equals(upsellSource)
                  || "schedulePost".equals(upsellSource)) {
            activity.viaTextChangeInProgress = false;
            activity.calendarPending = false;
          }
          // After the via-text upsell, the highlight is reapplied with text changes suppressed and
          // the upsell flag cleared.
          if ("changeViaText".equals(upsellSource)) {
            activity.suppressTextChange = true;
            activity.applyMagicCaptionHighlight();
            activity.suppressTextChange = false;
            activity.viaTextChangeInProgress = false;
          }
        }
        if ("updateSubscriptionFinished".equals(intent.getAction())) {
          // Hides the crown on the schedule label once a subscription update finishes.
          activity.crownImageView.setVisibility(View.GONE);
        }
      }
    }
  }
}
