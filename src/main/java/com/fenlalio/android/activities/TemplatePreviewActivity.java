/*
 * Shows a template preview panel that slides up over an overlay, with controls to close, customize
 * and apply brand styles. onCreate reads the post and holiday extras, wires the views and
 * listeners, starts the show animation, registers PreviewEventReceiver for four events and logs an
 * analytics event. A back press while the panel is fully shown goes through hidePreview, which
 * runs the hide animation with finish as its end action. finish turns off the window transition,
 * so that slide is the visible exit. loadPreview records the collection slug, the post id and a
 * source tag in the launcher's ProgressState before launching the template, and the receiver keeps
 * the brand-styles controls in step with profile changes and preview loading.
 */
package com.fenlalio.android.activities;

import com.google.gson.JsonObject;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.analytics.AnalyticsTracker;
import app.designs.SessionManager;
import app.dialog.TemplateLauncher;
import app.engagement.BusinessProfile;
import app.engagement.SocialPost;
import app.events.EventCenter;
import app.listeners.ActivityClickDispatcher;
import app.listeners.BaseActivity;
import app.listeners.BrandStylesLinkSpan;
import app.listeners.MultiActionClickListener;
import app.listeners.TemplateDisconnectClickListener;
import app.listeners.TemplatePreviewAnimationListener;
import app.listeners.TemplatePreviewAnimatorListener;
import app.listeners.TemplatePreviewCheckedListener;
import app.publish.ProgressState;
import app.publish.HasWeakHolder;
import app.publish.PostPresenter;
import app.publish.WeakListenerHolder;
import app.state.AppState;
import app.ui2.VideoPreviewPresenter;

import com.fenlalio.android.R;
import com.fenlalio.android.views.DeterminateProgressView;
import com.fenlalio.android.views.LazyLoadingMediaView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import app.template.PreviewModel;

public class TemplatePreviewActivity extends BaseActivity implements HasWeakHolder {
    /**
     * onBackPressed ignores back presses while isClosing or isLoading is true.
     */
    public boolean isClosing = false;
    /**
     * Built in onCreate only when extras are present; getSocialPost and the analytics step in
     * onCreate dereference it.
     */
    public PreviewModel templateHolder;
    public boolean isLoading = false;
    public String holidayName;
    public String holidayKey;
    public SwitchCompat brandStyleSwitch;
    public TextView brandStylesHintText;
    /**
     * When true, onCreate runs the show animation.
     */
    public boolean animateOnStart = true;
    public String startingMixType;
    public View templateView;
    public View overlayView;
    public View applyBrandStylesRow;
    public VideoPreviewPresenter previewHelper;
    public TemplateLauncher presenter;
    public DeterminateProgressView progressView;
    /**
     * Constructed with this activity when the field is initialized, before onCreate runs; onCreate
     * then marks it as showing.
     */
    public final PostPresenter<TemplatePreviewActivity> stateHolder = new PostPresenter<>(this);
    /**
     * A single receiver instance handles all four actions registered in onCreate and is
     * unregistered in onDestroy.
     */
    public final PreviewEventReceiver receiver = new PreviewEventReceiver(this);

    public final void hidePreview() {
        // Disabling the overlay first stops its click listener from starting a second hide while
        // the animation runs.
        this.overlayView.setEnabled(false);
        LazyLoadingMediaView mediaView = this.previewHelper.mediaView;
        // When the media view is not visible, its video view is given the same visibility so the
        // video is hidden along with it.
        if (mediaView.getVisibility() != View.VISIBLE) {
            mediaView.videoView.setVisibility(mediaView.getVisibility());
        }
        // finish is passed as the end action, which goes to the slide animator's listener.
        this.animatePreview(true, this::finish);
    }

    /**
     * hide true hides the panel and false shows it, and both animators start together. Example with
     * a panel height of 800: hiding moves translationY from 0 to 800 and alpha from 1 to 0, while
     * showing moves translationY from 800 to 0 and alpha from 0 to 1. If the panel has not been
     * laid out yet, its height is 0 and only the fade is visible.
     */
    public final void animatePreview(boolean hide, Runnable endAction) {
        // Read at call time. The hide branch moves this value to endY and reuses the variable as
        // the start position of 0.
        int height = this.templateView.getHeight();
        float startAlpha = 0.0F;
        float endAlpha;
        int endY;
        // Hiding slides the panel down and fades the overlay out; showing does the reverse
        if (hide) {
            endAlpha = 0.0F;
            startAlpha = 1.0F;
            endY = height;
            height = 0;
        } else {
            endAlpha = 1.0F;
            endY = 0;
        }
        ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(this.templateView, "translationY", new float[]{height, endY});
        // Only the slide animator gets endAction, so that callback follows the panel movement rather than
        // the fade.
        slideAnimator.addListener(new TemplatePreviewAnimatorListener(this, hide, endAction));
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        // The fade runs on the overlay with its own listener bound to the activity and carries no
        // end action.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this.overlayView, "alpha", new float[]{startAlpha, endAlpha});
        fadeAnimator.addListener(new TemplatePreviewAnimationListener(this));
        // Neither animator sets a duration, so both use the animator default and run side by side.
        slideAnimator.start();
        fadeAnimator.start();
    }

    public final SocialPost getSocialPost() {
        return this.templateHolder.post;
    }

    /**
     * Does nothing without intent extras. For collectionType "user_recent_posts", the state gets
     * secondaryUrl "collection" and dirty false, and primaryUrl is left as it was. Otherwise,
     * secondaryUrl is "postIntent" when isPostIntent is true and "collection" when it is not,
     * dirty is true and primaryUrl becomes the post's copyMessage. Example: slug "s", post id "p",
     * isPostIntent true and any other collection type give jsonData {collectionSlug: s,
     * collectionPostId: p}, secondaryUrl "postIntent" and dirty true.
     */
    public final void loadPreview(boolean isPostIntent) {
        Bundle bundle = this.getIntent().getExtras();
        String collectionSlug;
        if (bundle == null) {
            return;
        }
        collectionSlug = bundle.getString("collectionSlug");
        if ("user_recent_posts".equals(bundle.getString("collectionType"))) {
            TemplateLauncher presenter = this.presenter;
            PostPresenter<TemplatePreviewActivity> postPresenter = this.stateHolder;
            SocialPost post = this.getSocialPost();
            String id = post.id;
            ProgressState state = presenter.templateFlow.progress;
            // getClass() here only forces a NullPointerException if the progress state is missing,
            // as in the two branches below.
            state.getClass();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("collectionSlug", collectionSlug);
            jsonObject.addProperty("collectionPostId", id);
            state.jsonData = jsonObject;
            state.secondaryUrl = "collection";
            presenter.templateFlow.progress.dirty = false;
            presenter.launchTemplate(this, postPresenter, post);
        } else {
            TemplateLauncher presenter = this.presenter;
            PostPresenter<TemplatePreviewActivity> postPresenter = this.stateHolder;
            SocialPost post = this.getSocialPost();
            if (isPostIntent) {
                String id = post.id;
                ProgressState state = presenter.templateFlow.progress;
                state.getClass();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("collectionSlug", collectionSlug);
                jsonObject.addProperty("collectionPostId", id);
                state.jsonData = jsonObject;
                state.secondaryUrl = "postIntent";
            } else {
                String id = post.id;
                ProgressState state = presenter.templateFlow.progress;
                state.getClass();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("collectionSlug", collectionSlug);
                jsonObject.addProperty("collectionPostId", id);
                state.jsonData = jsonObject;
                state.secondaryUrl = "collection";
            }
            String message = post.copyMessage;
            ProgressState state = presenter.templateFlow.progress;
            // dirty and primaryUrl are set for both non-recent branches, after the branch-specific
            // json data and secondaryUrl.
            state.dirty = true;
            state.primaryUrl = message;
            presenter.launchTemplate(this, postPresenter, post);
        }
    }

    /**
     * A logo counts only when a custom watermark exists and showBusinessLogo is on. Example: no
     * logo, neither color set, an empty primary font key and a non-empty secondary font key still
     * count as brand styles, so the apply row is shown.
     */
    public final void updateBrandStylesVisibility() {
        BusinessProfile businessProfile = SessionManager.getInstance().findCurrentBusinessProfile();
        if (businessProfile != null) {
            // Brand styles can be applied once a logo, a color or a font is set up
            boolean hasBrandStyles = true;
            boolean hasLogo = businessProfile.hasCustomWatermark() && businessProfile.showBusinessLogo;
            if (!hasLogo && !(businessProfile.hasPrimaryColor() || businessProfile.hasSecondaryColor())) {
                // The secondary font is consulted only when the primary font key is null or empty.
                String primaryFontName = businessProfile.primaryFont.key;
                boolean hasFont;
                if (primaryFontName != null && primaryFontName.length() != 0) {
                    hasFont = true;
                } else {
                    String secondaryFontName = businessProfile.secondaryFont.key;
                    hasFont = secondaryFontName != null && secondaryFontName.length() != 0;
                }
                if (!hasFont) {
                    hasBrandStyles = false;
                }
            }
            if (hasBrandStyles) {
                // Exactly one of the hint and the apply
                // row is shown. Without a business profile, the hint is shown.
                this.brandStylesHintText.setVisibility(View.GONE);
                this.applyBrandStylesRow.setVisibility(View.VISIBLE);
                return;
            }
        }
        this.brandStylesHintText.setVisibility(View.VISIBLE);
        this.applyBrandStylesRow.setVisibility(View.GONE);
    }

    @Override
    public final WeakListenerHolder getHolder() {
        // Each call wraps the current progress view in a new holder.
        return new WeakListenerHolder(this.progressView);
    }

    @Override
    public final void finish() {
        super.finish();
        // Zero transition resources disable the window's exit animation.
        this.overridePendingTransition(0, 0);
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored while loading or closing. A fully opaque overlay means the panel is
        // showing, so it is animated out. At any other alpha, such as 0.5 mid-animation, or with
        // no overlay, the activity finishes at once.
        if (!this.isLoading && !this.isClosing) {
            View view = this.overlayView;
            if (view != null && view.getAlpha() == 1.0f) {
                this.hidePreview();
            } else {
                this.finish();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // The post arrives as a Serializable extra under "postModel". The holiday name and key
            // are optional and are shown only when present.
            SocialPost post = (SocialPost) extras.getSerializable("postModel");
            this.templateHolder = new PreviewModel(post);
            this.holidayName = extras.getString("holidayName");
            this.holidayKey = extras.getString("holidayKey");
            this.startingMixType = extras.getString("startingMixType");
        }
        this.setContentView(R.layout.activity_template_preview);
        this.templateView = this.findViewById(R.id.template_preview_view);
        this.overlayView = this.findViewById(R.id.overlay);
        // Enabled here and disabled in hidePreview, so the overlay accepts clicks only until
        // closing starts.
        this.overlayView.setEnabled(true);
        this.overlayView.setOnClickListener(new ActivityClickDispatcher(this, 1));
        // Created after the views exist and before the show animation; its receiver is
        // unregistered in onDestroy.
        this.previewHelper = new VideoPreviewPresenter(this, this.templateHolder);
        if (this.animateOnStart) {
            // Showing needs no end action.
            this.animatePreview(false, null);
        }
        this.progressView = this.findViewById(R.id.wait_view);
        this.templateView.findViewById(R.id.close_button).setOnClickListener(new TemplateDisconnectClickListener(0, this));
        this.brandStylesHintText = this.templateView.findViewById(R.id.brand_styles_hint_text);
        String hintStart = this.getString(R.string.brand_styles_hint_section_1);
        SpannableString spannable = new SpannableString(this.getString(R.string.brand_styles_hint_link_text));
        String hintEnd = this.getString(R.string.brand_styles_link_section_2);
        // The link covers only the middle piece of the
        // hint text.
        spannable.setSpan(new BrandStylesLinkSpan(this), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        spannableBuilder.append(hintStart);
        spannableBuilder.append(spannable);
        spannableBuilder.append(hintEnd);
        this.brandStylesHintText.setText(spannableBuilder);
        // LinkMovementMethod is what lets the click span respond to taps.
        this.brandStylesHintText.setMovementMethod(LinkMovementMethod.getInstance());
        this.applyBrandStylesRow = this.templateView.findViewById(R.id.apply_brand_styles_row);
        this.brandStyleSwitch = this.findViewById(R.id.brand_style_switch);
        this.brandStyleSwitch.setOnCheckedChangeListener(new TemplatePreviewCheckedListener(this));
        // Runs once here and again from the receiver on business or user updates.
        this.updateBrandStylesVisibility();
        this.presenter = new TemplateLauncher();
        this.templateView.findViewById(R.id.customize_button).setOnClickListener(new MultiActionClickListener(this, 1));
        this.stateHolder.isShowing = true;
        if (this.holidayName != null) {
            TextView textView = this.templateView.findViewById(R.id.social_calendar_title);
            textView.setVisibility(View.VISIBLE);
            textView.setText(this.holidayName);
        }
        if (this.holidayKey != null) {
            TextView textView = this.templateView.findViewById(R.id.social_calendar_date);
            textView.setVisibility(View.VISIBLE);
            textView.setText(this.holidayKey);
        }
        // These four actions are the ones PreviewEventReceiver handles.
        EventCenter.registerReceiver(this.receiver, "userBusinessChangedEvent");
        EventCenter.registerReceiver(this.receiver, "com.fenlalio.android.userUpdate");
        EventCenter.registerReceiver(this.receiver, "templatePreviewWebviewPreviewLoading");
        EventCenter.registerReceiver(this.receiver, "templatePreviewWebviewPreviewLoaded");
        AnalyticsTracker analyticsTracker = AppState.instance.getPostModel();
        PreviewModel preview = this.templateHolder;
        // Throws if onCreate ran without extras, since templateHolder is then null.
        preview.getClass();
        String designSlug = preview.post.designSlug;
        analyticsTracker.getClass();
        JSONObject jsonObject = new JSONObject();
        // The source is always "merchandising", and the design comes from the previewed post.
        AnalyticsTracker.putIfNotNull("source", "merchandising", jsonObject);
        AnalyticsTracker.putIfNotNull("templatePreviewDesign", designSlug, jsonObject);
        analyticsTracker.logEventWithProperties("templatePreviewShown", jsonObject);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both receivers are removed; previewHelper may be null if onCreate stopped before
        // creating it.
        EventCenter.unregisterReceiver(this.receiver);
        VideoPreviewPresenter previewHelper = this.previewHelper;
        if (previewHelper != null) {
            EventCenter.unregisterReceiver(previewHelper.receiver);
        }
    }

    public static final class PreviewEventReceiver extends BroadcastReceiver {
        public final WeakReference<TemplatePreviewActivity> activityRef;

        public PreviewEventReceiver(TemplatePreviewActivity activity) {
            super();
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The weak reference lets a destroyed activity be collected, and broadcasts arriving
            // after that are dropped.
            TemplatePreviewActivity activity = this.activityRef.get();
            if (activity != null) {
                String action = intent.getAction();
                if ("userBusinessChangedEvent".equals(action)) {
                    activity.updateBrandStylesVisibility();
                } else if ("com.fenlalio.android.userUpdate".equals(action)) {
                    activity.updateBrandStylesVisibility();
                } else if ("templatePreviewWebviewPreviewLoading".equals(action)) {
                    // The switch stays disabled from the loading event until the loaded event, so
                    // brand styles cannot be toggled while the webview preview reloads.
                    activity.brandStyleSwitch.setEnabled(false);
                } else if ("templatePreviewWebviewPreviewLoaded".equals(action)) {
                    activity.brandStyleSwitch.setEnabled(true);
                }
            }
        }
    }
}
