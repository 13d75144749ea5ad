/*
 * Runs the design editor screen. It hosts a web view that renders the design, a horizontal tray of
 * design previews, a row of design controls and a static/animated toggle. onCreate wires these
 * views, registers one EditEventReceiver for many event-bus actions, and loads the design through
 * a CommandBridge. The receiver then routes each action to control fragments, child activities or
 * scripts run in the page. Leaving the screen starts a snapshot handshake: a "prepareForSnap"
 * script runs, a ready-for-capture event triggers "getSnap", and the static onSnapFinished reads
 * cancelRequested to open sharing or cancel. Nested listeners hold the activity through weak
 * references, and onDestroy unregisters and clears them.
 */
package com.fenlalio.android.activities;

import app.analytics.AnalyticsTracker;
import app.analytics.FileUtils;
import app.analytics.JsonUtils;
import app.analytics.SharedPrefs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.billing.PurchaseRegistrar;

import callbacks.ResultHandler;
import app.callback2.TextCallback;

import app.overlay.OnOverlayClickListener;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import com.fenlalio.android.R;
import com.fenlalio.android.controls.DesignControlAdapter;
import com.fenlalio.android.controls.DesignControlListener;
import com.fenlalio.android.controls.HeaderTextView;
import com.fenlalio.android.controls.HorizontalItemDecoration;
import com.fenlalio.android.controls.OverlayWithHoleView;
import com.fenlalio.android.controls.RiplResizingWebView;
import com.fenlalio.android.controls.RiplWebView;
import com.fenlalio.android.controls.ScrollingDesignControlsRow;
import com.fenlalio.android.alnevel.activities.ESEvneViaActivity;
import com.fenlalio.android.views.RightTriangleShape;

import app.events.EventCenter;

import app.config.AddTextFeature;

import app.designs.CustomFontManager;
import app.designs.CatalogFont;
import app.designs.FontUploadCallback;
import app.designs.SessionManager;

import app.dialog.LogoPickerDialog;
import app.dialog.SingleButtonDialog;
import app.dialog.TwoButtonDialog;

import app.editor.AddTextCallback;
import app.editor.AnimationEndListener;
import app.editor.CommandBridge;
import app.editor.EditorState;
import app.editor.ExportSettingsCallback;
import app.editor.FinishedSnapCallback;
import app.editor.NamedValue;
import app.editor.NoOpCallback2;
import app.editor.PrepareSnapCallback;
import app.editor.ScriptResultLogger;
import app.editor.ScriptResultLoggerB;
import app.editor.WebViewCallback;

import app.ui.AssetPickerFragment;
import app.ui.BackgroundMediaFragment2;
import app.ui.BrandSlidePopoverFragment;
import app.ui.ColorPickerFragment3;
import app.ui.EditorCallback;
import app.ui.SizePickerFragment;
import app.ui.TextEditingFragment;
import app.ui.TextEditingPopoverFragment;

import app.engagement.BusinessProfile;

import app.feed.DesignsAdapter;

import app.flags.FeatureFlags;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.listeners.CustomizeClickListener;
import app.listeners.EditActivityCallback;
import app.listeners.EditActivityMenuListener;
import app.listeners.EditAnimationEndListener2;
import app.listeners.EditAnimationListener;
import app.listeners.EditClickListener;
import app.listeners.EditActivityClickListener;
import app.listeners.EditCoachmarkListener;
import app.listeners.EditFontCssCallback;
import app.listeners.EditHideClickListener;
import app.listeners.EditLayoutMeasureFunction;
import app.listeners.EditWebViewCallback3;
import app.listeners.EditResizeListener;
import app.listeners.EditSaveClickListener;
import app.listeners.EditSegmentListener;
import app.listeners.EditSnapCallback;
import app.listeners.EditSnapTimerRunnable;
import app.listeners.EditTextBackClickListener;
import app.listeners.EditWebViewCallback;
import app.listeners.EditWebViewCallback2;
import app.listeners.MixFlowBaseActivity;
import app.listeners.PlaceholderClickListener;

import app.music.MusicPlayer;
import app.music.MusicTrack;
import app.music.VideoAudioTrack;

import org.json.JSONObject;

import app.publish.AlertDialogs;
import app.publish.PostDialogs;
import app.publish.StoragePermissions;

import app.social.SerializableHolder;
import app.social.SerializableUrl;
import app.social.ServerCommandUri;
import app.social.VideoAttachment;

import app.state.AppState;
import app.state.UiStrings;

import app.template.BackgroundMediaControlModel;
import app.template.ChoiceItem;
import app.template.ChoiceListModel;
import app.template.FontChoiceModel;
import app.template.MediaTemplate;
import app.template.MusicTemplate;
import app.template.SolidColorModel;

/**
 * The activity receives template picks through onText and back-stack changes through
 * onBackStackChanged, and every back-stack change re-lays out the design view. onCreate also sets
 * this instance as both the listener and the store of the preview tray's adapter. Most state lives
 * in public fields so that the nested listener classes and the static helpers can read and change
 * it.
 */
public class EditActivity extends MixFlowBaseActivity implements TextCallback, ResultHandler, FragmentManager.OnBackStackChangedListener {

    /**
     * The inner web view of mainTemplateView, taken in onCreate. Snapshot scripts such as
     * "getSnap" run on it directly rather than through the bridge.
     */
    public RiplWebView webView;
    /**
     * Its receiver is registered for "purchaseRegistrarFinished" when the watermark upsell starts,
     * and onDestroy unregisters it if it is still set.
     */
    public PurchaseRegistrar shareReceiverHolder;
    /**
     * A second receiver instance, used only for "purchaseRegistrarFinished". It is registered just
     * before an upsell is shown, and the receiver unregisters it as soon as that action arrives,
     * so each upsell is handled once.
     */
    public EditEventReceiver purchaseReceiver = new EditEventReceiver(this);
    /**
     * Draft-dialog callbacks. handleBackPress replaces this instance with a new one each time the
     * skip-plus-button flag sends Back to the save-draft dialog.
     */
    public ActivityHost activityHost = new ActivityHost(this);
    /**
     * Read from the saved state and then from the intent extras, so the intent value wins when
     * extras are present. When true, cancelEdit shows the save-draft dialog instead of exporting
     * and finishing.
     */
    public boolean isCopyOfPost;

    /**
     * Created lazily by initWebViewBridge, which onCreate calls only when editor state exists.
     * Most handlers dereference it without a null check, so they assume the bridge was built.
     */
    public CommandBridge webViewBridge;
    public ControlChoiceListener controlChoiceListener = new ControlChoiceListener(this);
    /**
     * Holds the result of the text-input activity (request 6) until the template has loaded.
     * onTemplateLoaded broadcasts it and then clears it.
     */
    public Intent pendingIntent;
    public EditEventReceiver eventReceiver = new EditEventReceiver(this);
    /**
     * True between onResume and onPause. isAnimatedEditable requires it, so music never starts
     * while the screen is paused.
     */
    public boolean resumed = false;
    /**
     * Set once by onTemplateLoaded. handleBackPress only takes a snapshot once this is set, and
     * text-input results are broadcast at once only when it is set.
     */
    public boolean templateLoaded;
    public MusicPlayer musicPlayer;
    /**
     * The height that counts as scale 1.0 in animateLayoutForControls. Every scale factor there is
     * some height divided by this value.
     */
    public int originalWebHeight;
    public ControlActionListener controlActionListener = new ControlActionListener(this);
    public Button nextButton;
    public boolean hasRemixChoice;
    public Handler coachmarkTwoTimer;
    public View coachmarkTwo;
    public RightTriangleShape coachmarkOneTriangle;
    public View coachmarkOneOverlay;
    public RiplResizingWebView mainTemplateView;
    /**
     * Updated from "text_focus_changed". While it is true, animateLayoutForControls keeps only 60%
     * of the display height, which leaves room for the keyboard.
     */
    public boolean textFieldFocused;
    public Handler coachmarkOneTimer;
    /**
     * Read by the animation-started handler. When it is true, the call-to-action keyword check is
     * skipped and onTemplateLoaded runs directly.
     */
    public boolean animationStarted;
    public View coachmarkOne;
    /**
     * Set when the "customizeAndShareDesign" upsell ends with a premium session. onResume clears
     * it and exports the design settings once.
     */
    public boolean pendingPurchaseUpgrade;
    /**
     * Decides how onSnapFinished ends. Back sets it to true, which leads to cancelEdit.
     * completeRemix sets it to false, which leads to the share screen.
     */
    public boolean cancelRequested;
    /**
     * Carries the 10-second snapshot timeout posted by handleBackPress. cancelEdit removes its
     * callbacks and drops it.
     */
    public Handler snapTimeoutHandler;
    /**
     * Set by the Back snapshot path and cleared in onSnapFinished. While it is set, a further Back
     * press cancels at once instead of starting a second snapshot.
     */
    public boolean snapInProgress;
    public ScrollingDesignControlsRow controlsRow;
    /**
     * The color model the color picker edits. ControlChoiceListener.onHidden writes the last
     * chosen value into it.
     */
    public SolidColorModel activeColorControl;
    /**
     * Made visible while the brand-slide preview is showing. resetToolbarNavigation always hides
     * it again.
     */
    public View brandSlideBlocker;
    public Toolbar toolbar;
    public HeaderTextView headerText;

    /**
     * Kept in step with the toggle position chosen in onCreate: 0 for the "static" animation style
     * and 1 for anything else.
     */
    public int outputModeIndex = 1;
    public SegmentedButtonGroup outputModeToggle;
    public RecyclerView previewTray;
    public DesignsAdapter previewTrayAdapter;
    /**
     * These three flags stop the same picker from being launched twice while it is already open.
     * onCreate clears all three, and so does every onActivityResult, whatever the request code.
     */
    public boolean singleMediaOpen;
    public boolean mediaPickerOpen;
    /**
     * Kept across the storage-permission prompt, so that a grant for request code 6 can still open
     * the replace picker for the same media object.
     */
    public SerializableUrl replaceMediaObject;
    public boolean replacePickerOpen;

    public OverlayWithHoleView deleteModeOverlay;

    public View waitView;

    /**
     * Ends the snapshot step. It clears snapInProgress, lets the page run finishedSnap() when the
     * bridge has a web view, and persists the model. When cancelRequested is set, the edit is
     * cancelled. Media types 3 to 6 clear the stored media URI and start the custom-element
     * uploads. Every other media type uploads custom music and then opens sharing. For example,
     * completeRemix with mediaType 4 and no customizable elements goes straight to
     * openShareScreen.
     */
    public static void onSnapFinished(EditActivity activity) {
        activity.snapInProgress = false;
        RiplWebView bridgeWebView = activity.webViewBridge.webView;
        if (bridgeWebView != null) {
            bridgeWebView.evaluateScript("finishedSnap();", new FinishedSnapCallback());
        }
        // The model is persisted before either branch runs, so the cancel path also keeps the
        // latest edits.
        activity.getMixModel().persist();
        if (!activity.cancelRequested) {
            int exportType = activity.getMixModel().mediaType;
            if (exportType == 3 || exportType == 4 || exportType == 5 || exportType == 6) {
                AppState.instance.mixState.mediaUri = null;
                HashSet<NamedValue> customFonts = activity.getMixModel().getCustomizableElements();
                // With no customizable elements there is nothing to upload, so the share screen
                // opens at once.
                if (customFonts.isEmpty()) {
                    activity.openShareScreen();
                } else {
                    // every custom font is uploaded before the share screen opens
                    for (NamedValue font : customFonts) {
                        CustomFontManager fontManager = AppState.instance.getGroupModel();
                        String fontName = font.key;
                        EditFontCssCallback uploadListener = new EditFontCssCallback(activity, font);
                        // The element's key is used to look up the group's catalog font. If no
                        // file is found, the listener is failed at once and the loop moves on, so
                        // one missing file does not stop the uploads of the remaining elements.
                        CatalogFont fontFile = (CatalogFont) fontManager.customFonts.get(fontName);
                        if (fontFile == null) {
                            uploadListener.onResult(new Exception("No font file to upload"), null);
                            continue;
                        }
                        fontManager.uploadFontFile("Font", fontFile, new FontUploadCallback("Font", fontName, uploadListener));
                    }
                }
            } else {
                // Only media types other than 3 to 6 reach this branch. They upload custom music
                // for the mix state and open sharing without waiting for any font upload.
                AppState.instance.getNotifier().uploadCustomMusic(AppState.instance.mixState, null);
                activity.openShareScreen();
            }
        } else {
            activity.cancelEdit();
        }
    }

    /**
     * Returns true only when the model and its previewSettings exist, no control fragment is on
     * the back stack, the animation style is exactly "animated", and the activity is resumed. For
     * example, while the color picker is open this returns false, so onTemplateLoaded does not
     * start the music.
     */
    public final boolean isAnimatedEditable() {
        if ((getMixModel() == null) ||
                (getMixModel().previewSettings == null) ||
                (hasBackStackEntries())) {
            return false;
        }

        return ("animated".equals(getMixModel().animationStyle) && resumed);
    }

    /**
     * The bridge is created only once; later calls just refresh its template. The page script
     * reaches the Java side through the name "androidInterface", which WebView exposes only to
     * pages loaded after registration. When there is no active template id, the template keeps
     * its previous value.
     */
    public final void initWebViewBridge() {
        if (webViewBridge == null) {
            webViewBridge = new CommandBridge(webView);
            webView.addJavascriptInterface(webView.jsBridge, "androidInterface");
        }

        String activeTemplateId = getMixModel().getCurrentPageId();
        if (activeTemplateId != null) {
            webViewBridge.template = webViewBridge.getDesign().getOrCreatePage(activeTemplateId);
        }
    }

    /**
     * The blocker is always hidden. When a control fragment is open, one back-stack entry is
     * popped, which happens asynchronously and later fires onBackStackChanged and a relayout. The
     * title and Next button are also restored. The navigation click handler is reinstalled because
     * the text-editing branch replaces it with EditTextBackClickListener. With an empty back
     * stack, only the blocker changes.
     */
    public final void resetToolbarNavigation() {
        brandSlideBlocker.setVisibility(View.GONE);
        if (hasBackStackEntries()) {
            getSupportFragmentManager().popBackStack();
            headerText.setText(getResources().getString(R.string.customize_activity_title));
            nextButton.setVisibility(View.VISIBLE);
            OnOverlayClickListener onOverlayClickListener = new OnOverlayClickListener(
                    new EditActivityClickListener(this));
            toolbar.setNavigationOnClickListener(onOverlayClickListener);
            onOverlayClickListener.attach(toolbar);
        }
    }

    /**
     * Cancels any pending coachmark timer so that it cannot fire after dismissal. It then records
     * the coachmark as seen and fades the coachmark views out over 600 ms. When the fade ends, the
     * views are hidden, the elevations are reset to 15 and 1, undoing the 0 and 3 set in
     * onTemplateLoaded, and the design is reloaded with TRUE when the style is "animated".
     */
    public final void dismissCoachmarkOne() {
        if (coachmarkOneTimer != null) {
            coachmarkOneTimer.removeCallbacksAndMessages(null);
            coachmarkOneTimer = null;
        }

        // Writes the same key that onTemplateLoaded checks, so coachmark one is shown only until
        // it has been dismissed once.
        SharedPreferences sharedPreferences = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putBoolean("hasSeenEditActivityCoachmarkOne", true)
                .apply();

        // The fade starts at 0.55, not 1.0, so each view jumps to that alpha before fading to
        // zero. The same animated value drives the coachmark, its triangle and its overlay, so all
        // three stay in step.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.55F, 0.0F);
        valueAnimator.setDuration(600L);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coachmarkOne.setAlpha((Float) animation.getAnimatedValue());
                coachmarkOneTriangle.setAlpha((Float) animation.getAnimatedValue());
                coachmarkOneOverlay.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                coachmarkOne.setVisibility(View.GONE);
                coachmarkOneTriangle.setVisibility(View.GONE);
                coachmarkOneOverlay.setVisibility(View.GONE);
                // The controls row is looked up again by id rather than through controlsRow, and
                // its elevation is only restored if it is found.
                View designControlsRow = (ScrollingDesignControlsRow) findViewById(R.id.design_controls_row);
                if (designControlsRow != null) {
                    designControlsRow.setElevation(15.0F);
                }
                if (outputModeToggle != null) {
                    outputModeToggle.setElevation(1.0F);
                }
                // Pairs with the reloadDesign(FALSE) call made when the coachmark was shown. The
                // design is reloaded only for the animated style and only when the bridge exists.
                if ("animated".equals(getMixModel().animationStyle) && webViewBridge != null) {
                    webViewBridge.reloadDesign(Boolean.TRUE);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Follows the same pattern as dismissCoachmarkOne for the single coachmark-two view. It
     * cancels the timer, records the coachmark as seen, fades from 0.55 to 0 over 600 ms and hides
     * the view at the end, without touching any elevation or reloading the design.
     */
    public final void dismissCoachmarkTwo() {
        if (coachmarkTwoTimer != null) {
            coachmarkTwoTimer.removeCallbacksAndMessages(null);
            coachmarkTwoTimer = null;
        }

        SharedPreferences sharedPreferences = AppState.instance.appContext.getSharedPreferences("riplAndroid", Context.MODE_PRIVATE);
        sharedPreferences
                .edit()
                .putBoolean("hasSeenEditActivityCoachmarkTwo", true)
                .apply();

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.55F, 0.0F);
        valueAnimator.setDuration(600L);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                coachmarkTwo.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                coachmarkTwo.setVisibility(View.GONE);
            }
        });
        valueAnimator.start();
    }

    /**
     * Removes the snapshot timeout first so it cannot fire after cancelling, then records a
     * "cancelRemix" event. A copy of a post goes to the save-draft dialog. Otherwise the design
     * settings are exported, and finish runs only from the export's onLoad callback, so the
     * activity closes after the export reports back.
     */
    public final void cancelEdit() {
        if (snapTimeoutHandler != null) {
            snapTimeoutHandler.removeCallbacksAndMessages(null);
            snapTimeoutHandler = null;
        }

        AppState.instance.getPostModel().trackPostEvent(getMixModel(), "cancelRemix", null);

        if (isCopyOfPost) {
            PostDialogs.showSaveDraftDialog(new ActivityHost(this));
        } else {
            webViewBridge.exportDesignSettings2(new RiplWebView.OnLoadListener() {
                @Override
                public void onLoad() {
                    finish();
                }
            });
        }
    }

    /**
     * A one-button dialog with no click listener, so pressing OK only dismisses it.
     */
    public static void showCancelUploadDialog(EditActivity activity) {
        SingleButtonDialog singleButtonDialog = new SingleButtonDialog();
        singleButtonDialog.setContentWithDefaultLayout(activity.getString(R.string.CANCEL_IMAGE_UPLOAD_TITLE), activity.getString(R.string.CANCEL_IMAGE_UPLOAD_MESSAGE), activity.getString(R.string.ok_confirm), null);
        singleButtonDialog.show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Marks the template as loaded and starts preview music for animated designs. It then delivers
     * any queued text-input result, shows coachmark one on the first visit, and finally enables
     * the output-mode toggle, which stays untouched until the template is ready.
     */
    public final void onTemplateLoaded() {
        templateLoaded = true;

        // Video-audio tracks are skipped here. Their playback starts from the
        // "mainTemplateStartedPlayingInputVideo" event instead, once the matching video is known.
        if ((isAnimatedEditable()) && !(getMixModel().previewSettings instanceof VideoAudioTrack)) {
            musicPlayer.currentTrack = getMixModel().previewSettings;
            musicPlayer.prepareAndPlay();
            // The editable check is repeated after prepareAndPlay, and playback restarts from
            // position 0 only if a track is still set. Every start is announced with
            // "musicPlaybackStateChanged".
            if (isAnimatedEditable()) {
                if (musicPlayer.currentTrack != null) {
                    musicPlayer.mediaPlayer.seekTo(0);
                    musicPlayer.mediaPlayer.start();
                    EventCenter.broadcast("musicPlaybackStateChanged");
                }
            }
        }

        if (pendingIntent != null) {
            EventCenter.sendBroadcast(pendingIntent);
            pendingIntent = null;
        }

        // Coachmark one is shown only while the seen flag is false. dismissCoachmarkOne sets that
        // flag.
        if (!SharedPrefs.getBoolean2("hasSeenEditActivityCoachmarkOne", false)) {
            coachmarkOne = findViewById(R.id.coachmark_one);
            coachmarkOneOverlay = findViewById(R.id.coachmark_one_overlay);

            coachmarkOneTriangle = findViewById(R.id.coachmark_one_right_triangle_shape);
            if (coachmarkOneTriangle != null) {
                coachmarkOneTriangle.setColor(getColor(R.color.riplWhite));
            }

            coachmarkOne.setOnClickListener(new EditCoachmarkListener(this));

            // While the coachmark shows, the controls row is lowered to elevation 0 and the toggle
            // is raised to 3. dismissCoachmarkOne restores them to 15 and 1.
            View designControlsRow = (ScrollingDesignControlsRow) findViewById(R.id.design_controls_row);
            if (designControlsRow != null) {
                designControlsRow.setElevation(0.0F);
            }
            if (outputModeToggle != null) {
                outputModeToggle.setElevation(3.0F);
            }

            webViewBridge.reloadDesign(Boolean.FALSE);

            // One 1.5-second fade-in animation object is shared by the three coachmark views, so
            // they appear together. The views are made visible right after the animation starts.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
            alphaAnimation.setDuration(1500L);
            coachmarkOne.startAnimation(alphaAnimation);
            coachmarkOneTriangle.startAnimation(alphaAnimation);
            coachmarkOneOverlay.startAnimation(alphaAnimation);

            coachmarkOne.setVisibility(View.VISIBLE);
            coachmarkOneTriangle.setVisibility(View.VISIBLE);
            coachmarkOneOverlay.setVisibility(View.VISIBLE);

            alphaAnimation.setAnimationListener(new EditAnimationListener(this));
        }

        if (outputModeToggle != null) {
            outputModeToggle.setEnabled(true);
        }
    }

    /**
     * Dismisses whichever coachmark is visible, and coachmark one takes priority when both are.
     * When neither is visible, this does nothing.
     */
    public void dismissCoachmarkOnTouch(View view) {
        if ((coachmarkOne != null) && (coachmarkOne.getVisibility() == View.VISIBLE)) {
            dismissCoachmarkOne();
        } else if ((coachmarkTwo != null) && (coachmarkTwo.getVisibility() == View.VISIBLE)) {
            dismissCoachmarkTwo();
        }
    }

    /**
     * The expected fragment class depends on the brand: the foundation brand uses the full
     * text-editing fragment and other brands use the popover. The class must match exactly, so a
     * color or size picker under the same tag gives false. The text-event handler relies on this
     * check before it casts the fragment.
     */
    public final boolean isDesignControlFragmentShown() {
        Class fragmentClass;

        if (getMixModel().isFoundationBrand()) {
            fragmentClass = TextEditingFragment.class;
        } else {
            fragmentClass = TextEditingPopoverFragment.class;
        }

        Fragment designControlFragment = getSupportFragmentManager().findFragmentByTag("designControlFragmentTag");

        return designControlFragment != null && designControlFragment.getClass().equals(fragmentClass);
    }

    @Override
    public final void onBackPressed() {
        handleBackPress();
    }

    /**
     * Back first closes an open control fragment. With nothing open, the skip-plus-button flag
     * sends Back to the save-draft dialog, but only when the model exists. Otherwise a loaded
     * template with no snapshot in progress starts a cancel snapshot, and any other case cancels
     * at once.
     */
    public final void handleBackPress() {
        if (hasBackStackEntries()) {
            resetToolbarNavigation();
        } else {
            if (new FeatureFlags().isFeatureOn("shouldSkipPlusButtonScreen")) {
                activityHost = new ActivityHost(this);
                if (getMixModel() != null) {
                    PostDialogs.showSaveDraftDialog(activityHost);
                }
            } else {
                AppState.instance.getPostModel().trackPostFlowBackSelected(getMixModel(), this.getClass().getName());

                // Example: a template loaded with no snapshot running shows the loading view,
                // posts a 10 000 ms timeout, sets mediaType to 2 and cancelRequested to true, and
                // then runs prepareForSnap. onSnapFinished later sees cancelRequested and calls
                // cancelEdit.
                if (templateLoaded && (!snapInProgress)) {
                    setLoading(true);

                    snapTimeoutHandler = new Handler();
                    snapTimeoutHandler.postDelayed(new EditSnapTimerRunnable(this), 10000L);
                    snapInProgress = true;
                    getMixModel().mediaType = 2;
                    cancelRequested = true;
                    webViewBridge.webView.evaluateScript("prepareForSnap();", new PrepareSnapCallback());
                } else {
                    // Reached when the template has not loaded yet or a snapshot is already
                    // running, so a second Back press during a snapshot cancels straight away.
                    cancelEdit();
                }
            }
        }
    }

    /**
     * Within this class, only showFragment adds back-stack entries, so a non-zero count means a
     * design-control fragment is open. Most control handlers refuse to open another fragment in
     * that case.
     */
    public final boolean hasBackStackEntries() {
        return (getSupportFragmentManager().getBackStackEntryCount() > 0);
    }

    public final void hideEndCard() {
        webViewBridge.webView.evaluateScript("hideEndCard();", new ScriptResultLoggerB());
    }

    /**
     * The Next button is disabled while loading and enabled again afterwards. When not loading,
     * the wait view is made INVISIBLE rather than GONE, so it keeps its layout space.
     */
    public final void setLoading(boolean isLoading) {
        boolean buttonStatus = !isLoading;

        if (nextButton != null) {
            nextButton.setEnabled(buttonStatus);
        }
        if (isLoading) {
            waitView.setVisibility(View.VISIBLE);
        } else {
            waitView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only pauses playback. The player is kept and released later in onDestroy.
     */
    public final void stopMusicPreview() {
        musicPlayer.pause();
    }

    /**
     * With a control fragment open, the toolbar and the preview tray slide up by their own
     * heights, and the design shrinks to fit above the panel. Example: display 2000 with a focused
     * field gives 1200, and subtracting panel 600, status bar 60 and padding 2×16 gives a target
     * of 508. A web height of 1000 with originalWebHeight 1000 gives scale 0.508 and y 0. With no
     * fragment, all three views animate back to their resting places.
     */
    public final void animateLayoutForControls() {
        Fragment dialogFragment = getSupportFragmentManager().findFragmentByTag("designControlFragmentTag");

        if (dialogFragment != null) {
            if (toolbar != null) {
                toolbar
                        .animate()
                        .y(-toolbar.getHeight())
                        .setDuration(300L)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
            }

            if (previewTray != null) {
                previewTray
                        .animate()
                        .y(-previewTray.getHeight())
                        .setDuration(300L)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
            }

            if (webView != null) {
                Display display = getWindowManager().getDefaultDisplay();

                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);

                int displayHeight = metrics.heightPixels;
                if (textFieldFocused) {
                    // leave room for the soft keyboard
                    double fullHeight = displayHeight;
                    displayHeight = (int) (fullHeight - 0.4 * fullHeight);
                }
                int controlsHeight = dialogFragment.getView().getHeight();
                int toolbarHeight = toolbar.getHeight();
                Window window = getWindow();
                Rect rect = new Rect();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;

                // height left for the design above the control panel
                int target = displayHeight - controlsHeight - statusBarHeight - (int) getResources().getDimension(R.dimen.standard_padding) * 2;
                int webHeight = mainTemplateView.getWebView().getHeight();
                int scaledTarget;
                // A web view already shorter than the target keeps scale 1.0 (originalWebHeight /
                // originalWebHeight). Example: web height 400 and target 508 give scaledWebHeight
                // 400 and y = −(1000−400)/2 + (508−400)/2 = −300 + 54 = −246.
                if (webHeight < target) {
                    scaledTarget = originalWebHeight;
                } else {
                    scaledTarget = target;
                }
                float scale = (float) scaledTarget / originalWebHeight;
                int scaledWebHeight = (int) (webHeight * scale);
                int translationY = 0 - (scaledTarget - scaledWebHeight) / 2 + (target - scaledWebHeight) / 2;

                // Pivoting at the top centre makes the design shrink towards its top edge while
                // staying horizontally centred, which matches the y value computed above.
                mainTemplateView.setPivotY(0.0F);
                mainTemplateView.setPivotX(mainTemplateView.getWidth() / 2.0f);
                mainTemplateView.animate()
                        .y(translationY)
                        .scaleX(scale)
                        .scaleY(scale)
                        .setDuration(300L)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
            }
        } else {
            if (toolbar != null) {
                toolbar
                        .animate()
                        .y(0.0F)
                        .setDuration(300L)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
            }

            if (previewTray != null) {
                previewTray
                        .animate()
                        .y(toolbar.getHeight())
                        .setDuration(300L)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
            }

            if (webView != null) {
                mainTemplateView = findViewById(R.id.main_template_webview);
                ViewPropertyAnimator animator = mainTemplateView.animate();

                // At rest, the design sits directly below the toolbar and the preview tray at full
                // scale, and the tray sits just below the toolbar.
                int translationY = toolbar.getHeight() + previewTray.getHeight();
                animator
                        .y(translationY)
                        .scaleX(1.0F)
                        .scaleY(1.0F)
                        .setDuration(300L)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
            }
        }
    }

    /**
     * Defers the relayout to a later main-thread message. A call from onBackStackChanged or from a
     * broadcast therefore runs after the current message has finished, and the method can be
     * called from any thread.
     */
    public final void relayoutDesignWebView() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                animateLayoutForControls();
            }
        });
    }

    public final void refreshPreviewTray() {
        previewTrayAdapter.notifyDataSetChanged();
    }

    /**
     * Adds the fragment (it does not replace) under the fixed tag that
     * isDesignControlFragmentShown and animateLayoutForControls look up. Because the fragment goes
     * on the back stack, Back and resetToolbarNavigation can pop it. The commit is asynchronous,
     * which is why callers check hasBackStackEntries before showing another fragment.
     */
    public final void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.add(R.id.design_control_fragment_container, fragment, "designControlFragmentTag");
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Guarded by mediaPickerOpen, so repeated taps start only one picker. The flag stays set until
     * the next onActivityResult, whatever its request code.
     */
    public final void launchMediaPicker() {
        if (mediaPickerOpen) {
            return;
        }

        mediaPickerOpen = true;
        Intent mediaPicker = new Intent(getApplicationContext(), MediaPickerActivity.class);
        startActivityForResult(mediaPicker, 5);
    }

    /**
     * The forward path. Unlike Back, it clears cancelRequested so that onSnapFinished opens
     * sharing, and it sets no timeout and no snapInProgress flag.
     */
    public final void completeRemix() {
        setLoading(true);

        AppState.instance.getPostModel().trackPostEvent(getMixModel(), "completeRemix", null);
        cancelRequested = false;
        webViewBridge.webView.evaluateScript("prepareForSnap();", new PrepareSnapCallback());
    }

    public static Intent createEditIntent(Context context) {
        Intent i = new Intent(context, EditActivity.class);
        // CLEAR_TOP removes any activities above an existing instance of this screen in the task.
        // onNewIntent handles the case where that instance receives the new intent.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    public static Intent createCopyIntent(Context context) {
        Intent i = createEditIntent(context);
        // This extra is read in onCreate and again in onNewIntent, and it sets isCopyOfPost.
        i.putExtra("com.fenlalio.android.copyOfPost", true);

        return i;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All picker flags are cleared before the request code is checked, so any returning
        // activity re-enables every picker.
        mediaPickerOpen = false;
        singleMediaOpen = false;
        replacePickerOpen = false;

        // Recording result (request 4, result 100). Any media type other than "HDanimation"
        // uploads music and opens the hardware recording screen, and the return skips the
        // remaining checks. "HDanimation" shows an error alert instead.
        if (requestCode == 4 && resultCode == 100) {
            if (!"HDanimation".equals(getMixModel().getMediaTypeName())) {
                AppState.instance.getNotifier().uploadCustomMusic(AppState.instance.mixState, null);
                startActivity(new Intent(this, HardwareRecordingActivity.class));
                return;
            }
            Resources resources = getResources();
            AlertDialogs.showAlert(this, resources.getString(R.string.error_title), resources.getString(R.string.recording_failed), "Ok", null);
        }

        if (requestCode == 3 && resultCode == RESULT_OK && getMixModel() != null) {
            getMixModel().onCameraResult();
        }

        // Text-input result. It is broadcast at once when the template is loaded, otherwise it is
        // queued for onTemplateLoaded. A result without data is ignored.
        if (requestCode == 6 && data != null) {
            if (templateLoaded) {
                EventCenter.sendBroadcast(data);
            } else {
                pendingIntent = data;
            }
        }

        // The single-media screen (request 700) asked to pick new media. If permission is missing,
        // it is requested with code 1, and a grant then resumes launchMediaPicker from
        // onRequestPermissionsResult.
        if (requestCode == 700 && resultCode == 701) {
            StoragePermissions storagePermissions = new StoragePermissions();
            if (!storagePermissions.hasStoragePermissions()) {
                storagePermissions.requestStoragePermissions(this, 1);
            } else {
                launchMediaPicker();
            }
        }

        // The single-media screen asked to replace media. The object is stored before the
        // permission request so that a grant for code 6 can reopen the replace picker for it.
        if (requestCode == 700 && resultCode == 702) {
            replaceMediaObject = (SerializableUrl) data.getSerializableExtra("mediaObjectModel");
            StoragePermissions storagePermissions = new StoragePermissions();
            if (!storagePermissions.hasStoragePermissions()) {
                storagePermissions.requestStoragePermissions(this, 6);
            } else {
                launchReplacePhotoPicker(replaceMediaObject);
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views created
        // afterwards.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);

        // During an app reset the activity finishes straight away, before any view is inflated or
        // any bridge is built.
        if (AppState.instance.resetting) {
            finish();
            return;
        }

        if (savedInstanceState != null) {
            isCopyOfPost = savedInstanceState.getBoolean("isCopyOfPost", false);
        }

        mediaPickerOpen = false;
        singleMediaOpen = false;
        replacePickerOpen = false;

        musicPlayer = new MusicPlayer();

        shareReceiverHolder = new PurchaseRegistrar();
        hasRemixChoice = false;

        if (getIntent().getExtras() != null) {
            isCopyOfPost = getIntent().getBooleanExtra("com.fenlalio.android.copyOfPost", false);
        }
        // A single receiver instance handles every editor action. EventCenter.unregisterReceiver
        // in onDestroy removes it with one call.
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.appCommandEditText");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.fontChanged");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.musicChanged");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.appCommandEditModelText");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.appCommandEditTextObjectsEvent");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.appCommandPickPhoto");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.appCommandPickFonts");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.designListChanged");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.mainTemplateReadyForImageCapture");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.launchWatermarkManipulator");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.controlChoiceChanged");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.watermarkManipulatedEvent");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.refreshPreviewsForModelChangeEvent");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.mainTemplateAnimationStarted");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.mainTemplateAnimationComplete");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.mainTemplateStartedPlayingInputVideo");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.mainTemplateStoppedPlayingInputVideo");
        EventCenter.registerReceiver(eventReceiver, "outputChoiceUpsellFinished");
        EventCenter.registerReceiver(eventReceiver, "outputChoiceUpsellFinished");
        EventCenter.registerReceiver(eventReceiver, "aspectRatioChanged");
        EventCenter.registerReceiver(eventReceiver, "hideContextualTextEditingInEditor");
        EventCenter.registerReceiver(eventReceiver, "hideBackgroundMediaEditingInEditor");
        EventCenter.registerReceiver(eventReceiver, "showBrandSlidePreview");
        EventCenter.registerReceiver(eventReceiver, "hideBrandSlidePreview");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.brandSlideDataUpdatedEvent");
        EventCenter.registerReceiver(eventReceiver, "startUpsellForBrandSlideToggleEvent");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.maxDesignErrorCountReached");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.reloadMainTemplate");
        EventCenter.registerReceiver(eventReceiver, "requestAddText");
        EventCenter.registerReceiver(eventReceiver, "text_focus_changed");
        EventCenter.registerReceiver(eventReceiver, "requestLayoutDesignWebView");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.designElementSelectionChanged");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.updateCommonInputDataText");
        EventCenter.registerReceiver(eventReceiver, "com.fenlalio.android.teamInvitedAccepted");

        // The views are looked up only after setContentView. Every field read here comes from
        // activity_edit.
        setContentView(R.layout.activity_edit);
        toolbar = findViewById(R.id.toolbar);
        headerText = findViewById(R.id.toolbar_header);

        nextButton = findViewById(R.id.next_button);

        FeatureFlags flags = new FeatureFlags();
        if (flags.isFeatureOn("shouldSkipPlusButtonScreen")) {
            toolbar.setNavigationIcon(R.drawable.cancel_x);
        }

        nextButton.setOnClickListener(new CustomizeClickListener(this));

        View.OnClickListener backClickListener = new EditActivityClickListener(this); // with no control open, the × asks to save the draft like Back
        OnOverlayClickListener onOverlayClickListener = new OnOverlayClickListener(backClickListener);
        toolbar.setNavigationOnClickListener(onOverlayClickListener);
        onOverlayClickListener.attach(toolbar);

        // mainTemplateView wraps the web view and reports aspect-ratio changes to
        // EditResizeListener. webView is taken from it for direct script calls.
        mainTemplateView = findViewById(R.id.main_template_webview);
        mainTemplateView.setAspectRatioSetListener(new EditResizeListener(this));

        webView = mainTemplateView.getWebView();

        deleteModeOverlay = findViewById(R.id.design_tray_delete_mode_overlay);
        OnOverlayClickListener onOverlayClickListener1 = new OnOverlayClickListener(new EditHideClickListener(this));
        deleteModeOverlay.setOnClickListener(onOverlayClickListener1);
        onOverlayClickListener1.attach(deleteModeOverlay);

        // Setting a click listener makes the fragment container clickable, so taps on it are
        // handled there rather than by the views beneath.
        OnOverlayClickListener fragmentOverlay = new OnOverlayClickListener(new PlaceholderClickListener());
        View placeHolderView = findViewById(R.id.design_control_fragment_container);
        placeHolderView.setOnClickListener(fragmentOverlay);
        fragmentOverlay.attach(placeHolderView);

        previewTray = findViewById(R.id.design_preview_tray);
        DesignsAdapter adapter = new DesignsAdapter();
        previewTrayAdapter = adapter;
        adapter.designsListener = this;
        adapter.designStore = this;

        previewTray.setAdapter(adapter);
        previewTray.setHasFixedSize(true);
        // A horizontal list whose item size does not change with its content, with 20 item views
        // cached off screen.
        previewTray.setItemViewCacheSize(20);
        previewTray.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        controlsRow = findViewById(R.id.design_controls_row);
        controlsRow.setVisibility(View.VISIBLE);
        // The decoration's spacing comes from the control-width dimension, measured in pixels.
        controlsRow.addItemDecoration(new HorizontalItemDecoration(getResources().getDimensionPixelSize(R.dimen.recycler_design_control_width)));

        if (controlsRow != null) {
            controlsRow.setAdapter(new DesignControlAdapter());
            controlsRow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            controlsRow.setDelegate(this.controlActionListener);
        }

        outputModeToggle = findViewById(R.id.design_output_mode_toggle);
        outputModeToggle.setVisibility(View.VISIBLE);

        // select the toggle segment without animating it
        if ("static".equals(getMixModel().animationStyle)) {
            outputModeToggle.setPosition(0, false);
            outputModeIndex = 0;
        } else {
            outputModeToggle.setPosition(1, false);
            outputModeIndex = 1;
        }

        outputModeToggle.setOnClickedButtonListener(new EditSegmentListener(this));

        waitView = findViewById(R.id.wait_view);

        brandSlideBlocker = findViewById(R.id.brand_slide_blocker);
        brandSlideBlocker.setOnClickListener(new EditSaveClickListener(this));

        // Only with editor state present: refresh the template, build the bridge, load the design,
        // fill the tray with design ids, close any fragment, refresh the controls, and scroll the
        // tray to the current page's index from indexOf. It then records "customizeScreenLoaded"
        // and persists the state.
        EditorState editorState = getMixModel();
        if (editorState != null) {
            getMixModel().refreshTemplateIfChanged();

            initWebViewBridge();
            webViewBridge.loadDesign();
            previewTrayAdapter.templateIds = getMixModel().stateHolder.getDesignIds();
            previewTrayAdapter.notifyDataSetChanged();

            resetToolbarNavigation();
            if (controlsRow.adapter != null) {
                controlsRow.adapter.notifyDataSetChanged();
            }

            String activeTemplateId = getMixModel().getCurrentPageId();
            int currentTemplateIndex = previewTrayAdapter.templateIds.indexOf(activeTemplateId);
            previewTray.scrollToPosition(currentTemplateIndex);

            AppState.instance.getPostModel().trackPostEvent(editorState, "customizeScreenLoaded", null);

            editorState.persist();
        }

        // Runs whether or not editor state exists.
        AppState.instance.getNotifier().uploadCustomMusic(AppState.instance.mixState, null);

        getSupportFragmentManager().addOnBackStackChangedListener(this);

        // measure the design once the template view has been laid out
        View templateView = mainTemplateView;
        // If the template view is already laid out and no new layout is pending, the measurement
        // runs now. Otherwise a one-shot listener removes itself before measuring, so the
        // measurement runs only once.
        final EditLayoutMeasureFunction layoutMeasureFunction = new EditLayoutMeasureFunction(this);
        if (ViewCompat.isLaidOut(templateView) && !templateView.isLayoutRequested()) {
            layoutMeasureFunction.invoke(templateView);
        } else {
            templateView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    view.removeOnLayoutChangeListener(this);
                    layoutMeasureFunction.invoke(view);
                }
            });
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_rebranded, menu);
        return true;
    }

    @Override
    public final void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        // setIntent makes later getIntent calls see the new intent. Only the copy flag is read
        // again here; the design is not reloaded.
        setIntent(newIntent);

        if (getIntent().getExtras() != null) {
            isCopyOfPost = getIntent().getBooleanExtra("com.fenlalio.android.copyOfPost", false);
        }
    }

    @Override
    public final void onPause() {
        // Clearing resumed before pausing the music stops isAnimatedEditable from restarting
        // playback. Any open control fragment is popped, and the end card is hidden.
        super.onPause();
        resumed = false;
        stopMusicPreview();
        resetToolbarNavigation();
        hideEndCard();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and 0 is PERMISSION_GRANTED. Request codes: 0 opens
        // the logo watermark picker (as request 1), 1 opens the media picker, and 6 opens the
        // replace picker for replaceMediaObject. A denial or an empty result records that the
        // storage prompt has been seen.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            if (requestCode == 0) {
                Intent intent = new Intent(this, WatermarkPickerActivity.class);
                intent.putExtra("processImagesForMixModel", false);
                intent.putExtra("pickingLogo", true);
                startActivityForResult(intent, 1);
            } else if (requestCode == 1) {
                launchMediaPicker();
            } else if (requestCode == 6) {
                launchReplacePhotoPicker(replaceMediaObject);
            }
        } else {
            SharedPrefs.putBoolean2("storagePermissionsPromptSeen", true);
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Clears the loading state left by openShareScreen or handleBackPress when the user
        // returns to this screen.
        setLoading(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        resumed = true;
        // Consumes the flag set after a premium purchase, so the settings are exported once. The
        // layout is then recomputed on every resume.
        if (pendingPurchaseUpgrade) {
            pendingPurchaseUpgrade = false;
            webViewBridge.exportDesignSettings2(new EditWebViewCallback3(this));
        }
        animateLayoutForControls();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isCopyOfPost", isCopyOfPost);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Merges the business's end-card position data into the editor's state JSON. Example: if
        // the state JSON is null, "{}" is used, giving {"endCardLayoutPositionData": <parsed
        // data>}. Gson's add replaces any existing value under that key.
        BusinessProfile business = SessionManager.getInstance().findCurrentBusinessProfile();
        if (business != null) {
            EditorState editorState = getMixModel();
            String endCardLayoutPositionData = business.endCardPositionData;
            if (endCardLayoutPositionData != null) {
                JsonElement settings = editorState.getStateJsonObject();
                JsonObject settingsObject = (settings == null ? JsonUtils.parseElement("{}") : settings).getAsJsonObject();
                settingsObject.add("endCardLayoutPositionData", JsonUtils.parseElement(endCardLayoutPositionData));
                editorState.stateJson = settingsObject.toString();
            }
        }
        setLoading(false);
    }

    /**
     * The model is saved before leaving. The loading view stays on until onRestart or onStart
     * clears it.
     */
    public final void openShareScreen() {
        getMixModel().persist();
        setLoading(true);
        startActivity(new Intent(getApplicationContext(), ShareActivity.class));
    }

    /**
     * With a brand slide, the preview is hidden and the brand slide editor opens. Without one,
     * purchaseReceiver is registered first and the "brandSlide" upsell is shown, and the
     * receiver's "brandSlide" branch opens the editor if the purchase succeeded.
     */
    public void showBrandSlide(View view) {
        if (SessionManager.getInstance().hasBrandSlide()) {
            EventCenter.broadcast("hideBrandSlidePreview");
            startActivity(new Intent(this, BrandSlideActivity.class));
        } else {
            EventCenter.registerReceiver(purchaseReceiver, "purchaseRegistrarFinished");
            AppState.instance.getTemplateModel().showUpsell(this, "brandSlide");
        }
    }

    @Override
    public final void onText(String templateId) {
        // A null id means no template was picked. The activity closes any control fragment and
        // brings an existing catalog screen to the front instead of creating a new one.
        if (templateId == null) {
            resetToolbarNavigation();

            Intent i = new Intent(this, CatalogActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
            return;
        }

        // The picked id becomes the default design and the model is flagged for refresh. The web
        // view then fades from alpha 1 to 0, and AnimationEndListener receives the current page
        // id.
        getMixModel().stateHolder.defaultDesign = templateId;
        getMixModel().needsRefresh = true;

        AnalyticsTracker postModel = AppState.instance.getPostModel();
        EditorState editorState = getMixModel();
        JSONObject properties = new JSONObject();
        AnalyticsTracker.putIfNotNull("template", editorState.getCurrentPageId(), properties);
        postModel.trackPostEvent(editorState, "templateChanged", properties);

        String activeTemplateId = getMixModel().getCurrentPageId();
        webViewBridge.animateAlpha(1.0F, 0.0F, new AnimationEndListener(webViewBridge, activeTemplateId));

        resetToolbarNavigation();

        if (controlsRow.adapter != null) {
            controlsRow.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Guarded by replacePickerOpen like the other pickers. The result comes back as request 800,
     * and onActivityResult clears the flag.
     */
    public final void launchReplacePhotoPicker(SerializableUrl mediaObjectModel) {
        if (replacePickerOpen) {
            return;
        }

        replacePickerOpen = true;
        Intent videoTemplateIntent = new Intent(getApplicationContext(), ReplaceMediaPickerActivity.class);
        videoTemplateIntent.putExtra("mediaObjectModel", mediaObjectModel);
        startActivityForResult(videoTemplateIntent, 800);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Unregisters the editor receiver, then stops the timers, the music player and the bridge.
        // It also unregisters the share receiver if one was created.
        EventCenter.unregisterReceiver(eventReceiver);
        if (coachmarkOneTimer != null) {
            coachmarkOneTimer.removeCallbacksAndMessages(null);
            coachmarkOneTimer = null;
        }
        if (coachmarkTwoTimer != null) {
            coachmarkTwoTimer.removeCallbacksAndMessages(null);
            coachmarkTwoTimer = null;
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        if (webViewBridge != null) {
            webViewBridge.destroy();
        }
        if (shareReceiverHolder != null) {
            BroadcastReceiver receiver = shareReceiverHolder.receiver;
            if (receiver != null) {
                EventCenter.unregisterReceiver(receiver);
            }
        }

        // Nulling the listeners and detaching the tray adapter drops the references that views and
        // the adapter hold to this activity or its helpers.
        controlChoiceListener = null;
        if (controlsRow != null) {
            controlsRow.setDelegate(null);
        }
        controlActionListener = null;
        eventReceiver = null;
        purchaseReceiver = null;

        if (previewTray != null) {
            previewTray.setAdapter(null);
        }

        if (previewTrayAdapter != null) {
            previewTrayAdapter.designStore = null;
            previewTrayAdapter.designsListener = null;
        }
        previewTrayAdapter = null;
    }

    /**
     * Delegate for the controls row. It holds the activity weakly, so the row does not keep a
     * destroyed activity alive, and each callback does nothing once the activity is gone.
     */
    public static final class ControlActionListener implements DesignControlListener {

        public final WeakReference<EditActivity> activityReference;

        public ControlActionListener(EditActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        /**
         * Ignored while another control fragment is open. Otherwise it remembers the color model
         * for ControlChoiceListener.onHidden, pauses the music, and opens the color picker with
         * the current color under the "color" argument.
         */
        @Override
        public final void onColorSelected(int color, SolidColorModel colorModel) {
            EditActivity editActivity = activityReference.get();
            if (editActivity == null) {
                return;
            }

            if (editActivity.hasBackStackEntries()) {
                return;
            }

            editActivity.activeColorControl = colorModel;
            editActivity.stopMusicPreview();

            ColorPickerFragment3 dialogFragment = new ColorPickerFragment3();
            Bundle bundle = new Bundle();
            bundle.putInt("color", color);

            dialogFragment.setArguments(bundle);
            dialogFragment.listener = editActivity.controlChoiceListener;
            editActivity.showFragment(dialogFragment);
        }

        /**
         * Despite its name, this opens media. Without storage permission it requests permission
         * with code 1, and a grant resumes launchMediaPicker. With a media object, it opens the
         * single-media screen (request 700) once. With no media object, it opens the media picker.
         */
        @Override
        public final void onFontSelected(SerializableUrl activeMediaObject) {
            EditActivity editActivity = activityReference.get();
            if (editActivity == null) {
                return;
            }

            StoragePermissions storagePermissions = new StoragePermissions();
            if (!storagePermissions.hasStoragePermissions()) {
                storagePermissions.requestStoragePermissions(editActivity, 1);
            } else {
                if (activeMediaObject != null) {
                    if (!editActivity.singleMediaOpen) {
                        editActivity.singleMediaOpen = true;
                        final Intent intent = new Intent(editActivity, SingleMediaViewActivity.class);
                        intent.putExtra("mediaObjectModel", activeMediaObject);
                        editActivity.startActivityForResult(intent, 700);
                    }
                } else {
                    editActivity.launchMediaPicker();
                }
            }
        }

        @Override
        public final void onTextSelected() {
            EditActivity editActivity = activityReference.get();
            if (editActivity == null || editActivity.webViewBridge == null) {
                return;
            }

            // Builds the script call "requestTextObjectsForActivePage()" and ignores its return
            // value.
            editActivity.webViewBridge.webView.evaluateScript(String.format("%s()", "requestTextObjectsForActivePage"), new NoOpCallback2());
        }

        /**
         * Ignored while another control fragment is open. Otherwise the control model is attached
         * to a new background-media fragment, which is then shown.
         */
        @Override
        public final void onBackgroundSelected(BackgroundMediaControlModel controlModel) {
            EditActivity editActivity = activityReference.get();
            if (editActivity == null) {
                return;
            }

            if (editActivity.hasBackStackEntries()) {
                return;
            }

            BackgroundMediaFragment2 dialogFragment = new BackgroundMediaFragment2();
            BackgroundMediaControlModel.attachTo(dialogFragment, controlModel);

            editActivity.showFragment(dialogFragment);
        }

        /**
         * The size picker opens only when the activity exists and no fragment is open. The
         * "sizeControlOpened" event is logged in every case.
         */
        @Override
        public final void onSizeSelected() {
            EditActivity editActivity = activityReference.get();
            if (editActivity != null && !editActivity.hasBackStackEntries()) {
                editActivity.stopMusicPreview();
                editActivity.showFragment(new SizePickerFragment());
            }

            AppState.instance.getPostModel().logEventToAllSdks("sizeControlOpened");
        }

        @Override
        public final void onBrandSelected() {
            EditActivity editActivity = activityReference.get();
            if (editActivity == null) {
                return;
            }

            // With a current business, the blocker is shown and the end-card preview is broadcast
            // before the back stack is checked. The preview therefore shows even when no popover
            // can be added. Without a business, an alert explains how to create one.
            if (SessionManager.getInstance().hasCurrentBusiness()) {
                editActivity.brandSlideBlocker.setVisibility(View.VISIBLE);
                EventCenter.broadcast("showBrandSlidePreview");
                if (editActivity.hasBackStackEntries()) {
                    return;
                }

                editActivity.stopMusicPreview();

                BrandSlidePopoverFragment dialogFragment = new BrandSlidePopoverFragment();
                editActivity.showFragment(dialogFragment);

            } else {
                AlertDialogs.showAlert(editActivity, "Create a business to add a brand slide", "Set up your business from the menu on the home screen to add your personal branding to every creation.", "Ok", null);
            }
        }

        @Override
        public final void onMediaSelected(ChoiceListModel controlModel) {
            EditActivity editActivity = activityReference.get();
            if (editActivity == null) {
                return;
            }

            if (editActivity.hasBackStackEntries()) {
                return;
            }

            editActivity.stopMusicPreview();

            // Music controls open their own screen, keyed by the control id. Any other choice list
            // is shown in the asset picker fragment.
            if (controlModel instanceof MusicTemplate) {
                MediaTemplate musicControlModel = (MusicTemplate) controlModel;

                Intent intent = new Intent(editActivity, ESEvneViaActivity.class);
                intent.putExtra("com.fenlalio.android.musicControlId", musicControlModel.getId());
                editActivity.startActivity(intent);
            } else {
                AssetPickerFragment dialogFragment = new AssetPickerFragment();
                dialogFragment.assetPickerAdapter = controlModel;
                editActivity.showFragment(dialogFragment);
            }
        }
    }

    @Override
    public final void onBackStackChanged() {
        relayoutDesignWebView();
    }

    /**
     * Listener for the color picker. onAction only remembers the last choice, and the value is
     * applied when the picker hides.
     */
    public static final class ControlChoiceListener implements EditorCallback {

        public String selectedChoice;

        public final WeakReference<EditActivity> activityReference;

        public ControlChoiceListener(EditActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public final void onAction(String choiceId) {
            // Never reset, so a hide without a new action writes the previous choice again, or
            // null on the first use.
            selectedChoice = choiceId;
        }

        @Override
        public final void onShown() {
        }

        @Override
        public final void onHidden() {
            EditActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }

            // The broadcast leads the receiver to refresh the controls row and export the design
            // settings.
            activity.activeColorControl.colorValue = selectedChoice;
            EventCenter.broadcast("com.fenlalio.android.controlChoiceChanged");
        }
    }

    /**
     * Callbacks for the save-draft dialog. It holds the activity weakly, so each callback does
     * nothing once the activity is gone.
     */
    public static final class ActivityHost implements PostDialogs.DraftSaveCallbacks {
        public final WeakReference<EditActivity> activityReference;

        public ActivityHost(EditActivity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public final void onBackConfirmed() {
            EditActivity editActivity = activityReference.get();
            if (editActivity == null) {
                return;
            }

            // Confirming Back exports the design settings first, and EditWebViewCallback handles
            // the rest.
            editActivity.webViewBridge.exportDesignSettings2(new EditWebViewCallback(editActivity));
        }

        @Override
        public final void onRetry() {
            EditActivity editActivity = activityReference.get();
            if (editActivity == null) {
                return;
            }

            editActivity.setLoading(false);
        }

        @Override
        public final void onFinishRequested() {
            Activity editActivity = activityReference.get();
            if (editActivity == null) {
                return;
            }

            editActivity.finish();
        }

        @Override
        public final AppCompatActivity getHostActivity() {
            // Returns null once the activity has been collected.
            return activityReference.get();
        }

        @Override
        public final void onSaveToDraftStarted() {
            // The event is logged even when the activity is gone. Only the loading view depends on
            // the activity.
            new AnalyticsTracker().logEventToAllSdks("saveToDraftStarted");
            EditActivity editActivity = activityReference.get();
            if (editActivity == null) {
                return;
            }
            editActivity.setLoading(true);
        }
    }

    /**
     * The single dispatcher for editor events. It does nothing once the activity has been
     * collected or is finishing, then branches on the action string. Each branch runs on the
     * thread that delivered the broadcast and reads the activity's fields directly.
     */
    public static final class EditEventReceiver extends BroadcastReceiver {

        public final WeakReference<EditActivity> activityReference;

        public EditEventReceiver(EditActivity editActivity) {
            activityReference = new WeakReference<>(editActivity);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            EditActivity activity = activityReference.get();
            if (activity == null) {
                return;
            }

            if (activity.isFinishing()) {
                return;
            }

            final String action = intent.getAction();
            if ("purchaseRegistrarFinished".equals(action)) {
                // A missing source becomes "", which matches none of the three cases below. The
                // receiver is unregistered first, so it handles only one purchase result per
                // registration.
                String upsellSource = intent.hasExtra("upsellSource") ? intent.getStringExtra("upsellSource") : "";

                EventCenter.unregisterReceiver(activity.purchaseReceiver);

                // Despite the variable's name, this only checks the upsell source. A premium
                // session sets pendingPurchaseUpgrade for onResume, and anything else just clears
                // the loading view.
                final boolean wasPurchased = "customizeAndShareDesign".equals(upsellSource);
                if (wasPurchased) {
                    if (SessionManager.getInstance().isPremium()) {
                        activity.pendingPurchaseUpgrade = true;
                    } else {
                        activity.setLoading(false);
                    }
                }

                final boolean wasPurchasedBrandSlide = "brandSlide".equals(upsellSource);
                if (wasPurchasedBrandSlide && SessionManager.getInstance().hasBrandSlide()) {
                    EventCenter.broadcast("hideBrandSlidePreview");

                    Intent i = new Intent(activity, BrandSlideActivity.class);
                    activity.startActivity(i);
                }

                // A brand-slide toggle purchase turns the watermark on for the mix when the
                // session now has a brand slide.
                final boolean wasPurchasedBrandSlideForHUD = "brandSlideToggle".equals(upsellSource) && SessionManager.getInstance().hasBrandSlide();
                if (wasPurchasedBrandSlideForHUD) {
                    activity.getMixModel().hasWatermark = true;
                }
            } else if ("com.fenlalio.android.appCommandEditModelText".equals(action)) {
                Intent intent1 = new Intent(context, InputActivity.class);
                activity.startActivity(intent1);
            } else if ("com.fenlalio.android.fontChanged".equals(action)) {
                String fontControlFontName = intent.getStringExtra("com.fenlalio.android.fontControlFontName");
                String fontControlFontUrlString = intent.getStringExtra("com.fenlalio.android.fontControlFontCssUrl");
                String fontControlId = intent.getStringExtra("com.fenlalio.android.fontControlId");

                // The control is looked up on the current page by the id carried in the intent.
                // Only a font control is updated, and the change is broadcast so that the row and
                // the page refresh.
                ChoiceItem editorControlModel = activity.getMixModel()
                        .getCurrentPage()
                        .controls
                        .findElementById(fontControlId);

                if (editorControlModel instanceof FontChoiceModel) {
                    FontChoiceModel fontControlModel = (FontChoiceModel) editorControlModel;

                    NamedValue namedValue = new NamedValue(fontControlFontName, fontControlFontUrlString);
                    fontControlModel.selectFont(namedValue);

                    EventCenter.broadcast("com.fenlalio.android.controlChoiceChanged");
                }
            } else if ("com.fenlalio.android.musicChanged".equals(action)) {
                String musicControlId = intent.getStringExtra("com.fenlalio.android.musicControlId");

                ChoiceItem editorControlModel = activity.getMixModel()
                        .getCurrentPage()
                        .controls
                        .findElementById(musicControlId);

                if (editorControlModel instanceof MusicTemplate) {
                    EditorState editorState = activity.getMixModel();
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        // The track comes from the "musicItem" extra, and an absent extra stores
                        // null. Elements of type 3 are then refreshed for the new track.
                        editorState.previewSettings = (MusicTrack) extras.get("com.fenlalio.android.musicItem");
                    }
                    editorState.refreshElementsOfType(3);
                    EventCenter.broadcast("com.fenlalio.android.controlChoiceChanged");
                }
            } else if ("aspectRatioChanged".equals(action)) {
                // Fades the web view from alpha 1 to 0, and EditAnimationEndListener takes over
                // when the fade ends.
                activity.webViewBridge.animateAlpha(1.0F, 0.0F, new EditAnimationEndListener2(activity));
            } else if ("showBrandSlidePreview".equals(action)) {
                activity.webViewBridge.webView.evaluateScript("navigateToEndCard();", new ScriptResultLogger());
            } else if ("hideBrandSlidePreview".equals(action)) {
                activity.resetToolbarNavigation();
                activity.hideEndCard();
            } else if ("hideContextualTextEditingInEditor".equals(action)) {
                activity.resetToolbarNavigation();
            } else if ("hideBackgroundMediaEditingInEditor".equals(action)) {
                activity.resetToolbarNavigation();
            } else if ("startUpsellForBrandSlideToggleEvent".equals(action)) {
                EventCenter.registerReceiver(activity.purchaseReceiver, "purchaseRegistrarFinished");
                AppState.instance.getTemplateModel().showUpsell(activity, "brandSlideToggle");
            } else if ("com.fenlalio.android.brandSlideDataUpdatedEvent".equals(action)) {
                activity.webViewBridge.loadDesign();
            } else if ("com.fenlalio.android.appCommandEditText".equals(action)) {
                Intent i = new Intent(context, DesignTextOnlyInputActivity.class);
                final Bundle extras = intent.getExtras();
                if (extras != null) {
                    // All the incoming extras are forwarded to the text-input screen. Its result
                    // returns as request 6 and is broadcast from onActivityResult.
                    i.putExtras(extras);
                }
                activity.startActivityForResult(i, 6);
            } else if ("com.fenlalio.android.appCommandEditTextObjectsEvent".equals(action)) {
                // With the text fragment already open, the new extras are pushed into it. With a
                // different fragment open, the event is ignored. With nothing open, a new text
                // fragment is shown, the title changes, Next is hidden, and Back is rerouted until
                // resetToolbarNavigation restores it. The casts succeed because
                // isDesignControlFragmentShown checks the exact class.
                if (activity.hasBackStackEntries()) {
                    if (activity.isDesignControlFragmentShown()) {
                        final Bundle extras = intent.getExtras();
                        if (activity.getMixModel().isFoundationBrand()) {
                            ((TextEditingFragment) activity.getSupportFragmentManager().findFragmentByTag("designControlFragmentTag")).restoreFromArguments(extras);
                        } else {
                            ((TextEditingPopoverFragment) activity.getSupportFragmentManager().findFragmentByTag("designControlFragmentTag")).restoreState(extras);
                        }
                    }
                } else {
                    activity.stopMusicPreview();

                    Fragment designControlFragment;

                    if (activity.getMixModel().isFoundationBrand()) {
                        designControlFragment = new TextEditingFragment();
                    } else {
                        designControlFragment = new TextEditingPopoverFragment();
                    }

                    final Bundle extras = intent.getExtras();

                    designControlFragment.setArguments(extras);

                    activity.showFragment(designControlFragment);
                    String editTextToolbarTitle = activity.getResources().getString(R.string.edit_text_toolbar_title);
                    activity.headerText.setText(editTextToolbarTitle);
                    activity.nextButton.setVisibility(View.INVISIBLE);
                    activity.toolbar.setNavigationOnClickListener(new EditTextBackClickListener(activity));
                }
            } else if ("com.fenlalio.android.appCommandPickPhoto".equals(action)) {
                StoragePermissions storagePermissions = new StoragePermissions();
                if (!storagePermissions.hasStoragePermissions()) {
                    storagePermissions.requestStoragePermissions(activity, 1);
                } else {
                    ControlActionListener controlActionListener = activity.controlActionListener;
                    // The payload's "mediaObject" parameter, when present, is parsed from JSON
                    // into a media object. Without it, onFontSelected receives null and opens the
                    // media picker.
                    SerializableHolder serializableHolder = (SerializableHolder) intent.getSerializableExtra("com.fenlalio.android.appCommandPickPhotoPayload");

                    SerializableUrl mediaObjectModel = null;
                    if (serializableHolder != null) {
                        String mediaObjectModelJson = serializableHolder.payload.getParam("mediaObject");
                        if (mediaObjectModelJson != null) {
                            JsonElement mediaObjectModelJsonElement = JsonUtils.parseElement(mediaObjectModelJson);
                            mediaObjectModel = new SerializableUrl(mediaObjectModelJsonElement);
                        }
                    }
                    controlActionListener.onFontSelected(mediaObjectModel);
                }
            } else if ("com.fenlalio.android.appCommandPickFonts".equals(action)) {
                String fontControlId = intent.getStringExtra("com.fenlalio.android.fontControlId");

                ChoiceItem editorControlModel = activity.getMixModel().getCurrentPage().controls.findElementById(fontControlId);

                if (editorControlModel instanceof FontChoiceModel) {
                    FontChoiceModel fontControlModel = (FontChoiceModel) editorControlModel;
                    // Opens the font chooser with the control id and the currently selected font's
                    // name and CSS URL, under the same three keys that the fontChanged branch
                    // reads.
                    Intent fontsIntent = new Intent(context, FontsActivity.class);
                    fontsIntent.putExtra("com.fenlalio.android.fontControlId", fontControlModel.getId());
                    NamedValue selectedFont = fontControlModel.getFontAt(fontControlModel.selectedIndex);
                    fontsIntent.putExtra("com.fenlalio.android.fontControlFontName", selectedFont.key);
                    fontsIntent.putExtra("com.fenlalio.android.fontControlFontCssUrl", selectedFont.value);
                    activity.startActivity(fontsIntent);
                }
            } else if ("com.fenlalio.android.designListChanged".equals(action)) {
                EditorState state = activity.getMixModel();

                // Mirrors the refresh in onCreate: new design ids for the tray, a fade-out for the
                // current page, any open fragment closed, and the controls refreshed.
                state.refreshTemplateIfChanged();

                activity.previewTrayAdapter.templateIds = state.stateHolder.getDesignIds();
                activity.previewTrayAdapter.notifyDataSetChanged();

                String activeTemplateId = state.getCurrentPageId();
                activity.webViewBridge.animateAlpha(1.0F, 0.0F, new AnimationEndListener(activity.webViewBridge, activeTemplateId));
                activity.resetToolbarNavigation();
                if (activity.controlsRow.adapter != null) {
                    activity.controlsRow.adapter.notifyDataSetChanged();
                }

            } else if ("com.fenlalio.android.mainTemplateReadyForImageCapture".equals(action)) {
                EditSnapCallback snapCallback = new EditSnapCallback(activity);
                RiplWebView templateWebView = activity.webView;
                EditorState currentState = AppState.instance.serverModel;
                // With no server model, the callback receives null at once. Otherwise the two
                // sizes are spliced into the script, so sizes of 512 and 1080 produce
                // "getSnap(512,1080);".
                if (currentState == null) {
                    snapCallback.onReceiveValue(null);
                } else {
                    templateWebView.evaluateScript("getSnap(" + currentState.getPreviewSize() + "," + currentState.getOutputSize() + ");", snapCallback);
                }
            } else if ("com.fenlalio.android.launchWatermarkManipulator".equals(action)) {

                // With a brand slide, the logo dialog is shown. Without one, the share receiver is
                // registered for the purchase result and the "watermark" upsell is shown.
                if (SessionManager.getInstance().hasBrandSlide()) {
                    String watermarkManipulatorStatus = activity.getResources().getString(R.string.logo_dialog_title);

                    String logoDialogCancel = UiStrings.hidePostLabel;
                    String logoDialogOkButton = UiStrings.changeLogoLabel;

                    TwoButtonDialog logoDialog = new LogoPickerDialog();
                    logoDialog.setContent(watermarkManipulatorStatus, null, logoDialogOkButton, logoDialogCancel, new EditActivityCallback(activity));
                    logoDialog.show(activity.getSupportFragmentManager(), null);
                } else {
                    IntentFilter filter = new IntentFilter("purchaseRegistrarFinished");
                    EventCenter.registerReceiver(activity.shareReceiverHolder.receiver, filter);
                    AppState.instance.getTemplateModel().showUpsell(activity, "watermark");
                }

            } else if ("com.fenlalio.android.controlChoiceChanged".equals(action)) {
                if (activity.controlsRow.adapter != null) {
                    activity.controlsRow.adapter.notifyDataSetChanged();
                }

                // Every choice change redraws the controls row and exports the design settings to
                // the page.
                activity.webViewBridge.exportDesignSettings2(new ExportSettingsCallback(activity.webViewBridge, null));
            } else if ("com.fenlalio.android.watermarkManipulatedEvent".equals(action)) {
                boolean hideWatermark = intent.getBooleanExtra("watermarkWasHidden", false);
                String watermarkPickerSourceActivity = intent.getStringExtra("watermarkPickerSourceActivity");

                // Clears loading, points the watermark at the profile image, and redraws the tray.
                activity.setLoading(false);

                EditorState activeTemplatePageTrayModel = activity.getMixModel();
                activeTemplatePageTrayModel.watermarkUrl = SessionManager.getInstance().getProfileImageUrl();
                activity.refreshPreviewTray();

                SharedPreferences sharedPreferences = AppState.instance.appContext.getSharedPreferences("riplAndroid",
                        Context.MODE_PRIVATE);
                final boolean hasUploadedBefore = sharedPreferences.getBoolean("hasUploadedLogo", false);
                // Only the first visible logo upload goes further. The flag is saved before the
                // business check, so a session without a business still marks the upload as done
                // and then returns.
                if (!hasUploadedBefore && !hideWatermark) {
                    sharedPreferences
                            .edit()
                            .putBoolean("hasUploadedLogo", true)
                            .apply();

                    SessionManager sessionManager = SessionManager.getInstance();
                    boolean didCustomizeBrandSettings = false;

                    if (sessionManager.hasCurrentBusiness()) {
                        BusinessProfile businessProfile = sessionManager.findCurrentBusinessProfile();
                        didCustomizeBrandSettings = businessProfile.hasCustomColors() || businessProfile.hasCustomFonts();
                    } else {
                        return;
                    }

                    // The brand-colors prompt appears only when the business has neither custom
                    // colors nor custom fonts and the event did not come from the brand slide
                    // screen.
                    boolean shouldShowDialog = (!didCustomizeBrandSettings && !"brandSlideActivity".equals(watermarkPickerSourceActivity));
                    if (shouldShowDialog) {
                        TwoButtonDialog dialog = new TwoButtonDialog();
                        dialog.setContent(activity.getString(R.string.SUCCESSFUL_IMAGE_UPLOAD_BRAND_COLOR_INFO_TITLE), activity.getString(R.string.SUCCESSFUL_IMAGE_UPLOAD_BRAND_COLOR_INFO_MESSAGE), activity.getString(R.string.dialog_yes), activity.getString(R.string.dialog_no), new EditActivityMenuListener(activity));
                        dialog.show(activity.getSupportFragmentManager(), null);
                    }
                }
            } else if ("com.fenlalio.android.refreshPreviewsForModelChangeEvent".equals(action)) {
                activity.refreshPreviewTray();
            } else if ("com.fenlalio.android.mainTemplateAnimationStarted".equals(action)) {
                // Finds the earliest of four keywords in the call to action, and the search is
                // case-sensitive. Example: "Tap the link" finds "link" at 8, so onTemplateLoaded
                // runs. "Shop now" finds none, so updateAllSettingsData() runs first. "call"
                // matches "all" at 1. A null call to action counts as none found. When
                // animationStarted is set, the check is skipped and onTemplateLoaded runs.
                boolean usingDefaultSettings = false;
                if (!activity.animationStarted) {
                    final String callToAction = activity.getMixModel().callToAction;
                    // position of the first keyword found in the call to action, -1 if none
                    int firstKeywordIndex = -1;
                    if (callToAction != null) {
                        String[] keywords = {"all", "link", "text", "photo"};
                        int lowestIndex = Integer.MAX_VALUE;
                        for (String keyword : keywords) {
                            int index = callToAction.indexOf(keyword, 0);
                            if (index != -1 && index < lowestIndex) {
                                lowestIndex = index;
                            }
                        }
                        if (lowestIndex != Integer.MAX_VALUE) {
                            firstKeywordIndex = lowestIndex;
                        }
                    }
                    usingDefaultSettings = firstKeywordIndex == -1;
                }
                if (usingDefaultSettings) {
                    activity.webViewBridge.evaluateScript("updateAllSettingsData();", new EditWebViewCallback2(activity));
                } else {
                    activity.onTemplateLoaded();
                }
            } else if ("com.fenlalio.android.mainTemplateStartedPlayingInputVideo".equals(action)) {
                // The media id comes from the command model's "mediaId" parameter. The handler
                // returns early unless the design is animated-editable and the preview is a
                // video-audio track.
                ServerCommandUri serverCommandUri = (ServerCommandUri) intent.getSerializableExtra("com.fenlalio.android.appCommandModel");
                final String mediaIdFromURI = serverCommandUri.getParam("mediaId");

                if (!activity.isAnimatedEditable()) {
                    return;
                }
                if (!(activity.getMixModel().previewSettings instanceof VideoAudioTrack)) {
                    return;
                }
                VideoAudioTrack mixMusicModel = (VideoAudioTrack) activity.getMixModel().previewSettings;

                // Each attachment's name is reduced to its last path segment, and a failure counts
                // as no id. A match sets the video and audio URIs from the attachment's name and
                // URL. The loop does not stop at the first match, so the last match wins. A null
                // media id matches nothing, but playback still starts.
                for (VideoAttachment attachment : mixMusicModel.tracks) {
                    String videoUri = attachment.name;
                    String videoUriMediaId;
                    if (videoUri != null) {
                        try {
                            new FileUtils();
                            videoUriMediaId = FileUtils.getLastPathSegment2(videoUri);
                        } catch (Exception e) {
                            e.getMessage();
                            videoUriMediaId = null;
                        }
                    } else {
                        videoUriMediaId = null;
                    }
                    if (mediaIdFromURI == null) {
                        continue;
                    }
                    if (!mediaIdFromURI.equals(videoUriMediaId)) {
                        continue;
                    }
                    String videoLocalPath = attachment.name;
                    String audioLocalPath = attachment.url;
                    mixMusicModel.videoUri = Uri.parse(videoLocalPath);
                    mixMusicModel.localUri = Uri.parse(audioLocalPath);
                }

                // Starts playback in the same way as onTemplateLoaded: prepare, recheck that the
                // design is editable, then restart from 0 and broadcast the playback change.
                MusicPlayer musicPlayer = activity.musicPlayer;
                musicPlayer.currentTrack = activity.getMixModel().previewSettings;
                musicPlayer.prepareAndPlay();
                if (activity.isAnimatedEditable()) {
                    if (musicPlayer.currentTrack != null) {
                        musicPlayer.mediaPlayer.seekTo(0);
                        musicPlayer.mediaPlayer.start();
                        EventCenter.broadcast("musicPlaybackStateChanged");
                    }
                }
            } else if ("com.fenlalio.android.mainTemplateStoppedPlayingInputVideo".equals(action)) {
                // Only a video-audio preview is paused when the input video stops. A plain music
                // track keeps playing until the animation completes.
                if (activity.getMixModel().previewSettings instanceof VideoAudioTrack) {
                    activity.stopMusicPreview();
                }
            } else if ("com.fenlalio.android.mainTemplateAnimationComplete".equals(action)) {
                activity.stopMusicPreview();
            } else if ("outputChoiceUpsellFinished".equals(action)) {
                activity.refreshPreviewTray();
                // After an output-choice upsell, the tray is redrawn and the design settings are
                // exported again.
                activity.webViewBridge.exportDesignSettings2(new WebViewCallback(activity.webViewBridge));
            } else if ("com.fenlalio.android.maxDesignErrorCountReached".equals(action)) {
                SingleButtonDialog singleButtonDialog = new SingleButtonDialog();

                String dialogMessage = activity.getString(R.string.there_was_a_problem);
                String dialogDetails = activity.getString(R.string.design_error_alert_message);
                String dialogOk = activity.getString(R.string.error_ok_button_text);

                singleButtonDialog.setContentWithDefaultLayout(dialogMessage, dialogDetails, dialogOk, null);
                singleButtonDialog.show(activity.getSupportFragmentManager(), null);
            } else if ("com.fenlalio.android.reloadMainTemplate".equals(action)) {
                activity.webViewBridge.loadDesign();
            } else if ("requestAddText".equals(action)) {
                // The flag is sent as the string "true" or "false", not as a JSON boolean. The
                // add-text feature is created lazily on the shared app state. When it is enabled,
                // the call becomes "handleAddTextField( {...})" with the JSON parameters;
                // otherwise it is "handleAddTextField()".
                final Bundle extras = intent.getExtras();
                HashMap<String, String> paramsMap = new HashMap<>();
                if (extras != null) {
                    boolean showOnAllSlides = extras.getBoolean("showOnAllSlides", false);
                    paramsMap.put("showOnAllSlides", showOnAllSlides ? "true" : "false");
                }

                if (activity.webViewBridge != null) {
                    RiplWebView bridgeWebView = activity.webViewBridge.webView;
                    AppState appState = AppState.instance;
                    if (appState.addTextFeature == null) {
                        appState.addTextFeature = new AddTextFeature();
                    }
                    bridgeWebView.evaluateScript(appState.addTextFeature.isEnabled()
                            ? String.format("%s( %s)", "handleAddTextField", JsonUtils.mapToJson(paramsMap))
                            : String.format("%s()", "handleAddTextField"), new AddTextCallback());
                }
            } else if ("text_focus_changed".equals(action)) {
                // Only stored here. The next animateLayoutForControls call uses it to shrink the
                // height available to the design.
                activity.textFieldFocused = intent.getBooleanExtra("textFieldHasFocus", false);
            } else if ("requestLayoutDesignWebView".equals(action)) {
                activity.relayoutDesignWebView();
            } else if ("com.fenlalio.android.designElementSelectionChanged".equals(action)) {
                if (activity.webViewBridge != null) {
                    // New text objects are requested only while the text fragment is open, so that
                    // it can update its contents.
                    if (activity.isDesignControlFragmentShown()) {
                        activity.webViewBridge.webView.evaluateScript(String.format("%s()", "requestTextObjectsForActivePage"), new NoOpCallback2());
                    }
                }
            } else if ("com.fenlalio.android.updateCommonInputDataText".equals(action)) {
                if (intent.hasExtra("com.fenlalio.android.updateCommonInputDataTextModel")) {
                    ServerCommandUri serverCommandUri = (ServerCommandUri) intent.getSerializableExtra("com.fenlalio.android.updateCommonInputDataTextModel");
                    if (serverCommandUri != null) {
                        HashMap<String, String> params = serverCommandUri.params;

                        // A literal "null" string clears the field, and an absent key leaves it
                        // unchanged. Example: {"originalText": "null"} sets bodyText to null and
                        // keeps headlineText as it was.
                        String originalHeadlineText = params.get("originalHeadlineText");
                        String originalText = params.get("originalText");

                        if (originalHeadlineText != null) {
                            originalHeadlineText = originalHeadlineText.equals("null") ? null : originalHeadlineText;
                            activity.getMixModel().headlineText = originalHeadlineText;
                        }

                        if (originalText != null) {
                            originalText = originalText.equals("null") ? null : originalText;
                            activity.getMixModel().bodyText = originalText;
                        }
                    }
                }
            } else if ("com.fenlalio.android.teamInvitedAccepted".equals(action)) {
                activity.finish();
            }
        }
    }
}
