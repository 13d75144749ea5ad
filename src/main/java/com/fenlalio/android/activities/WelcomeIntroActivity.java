/*
 * Builds a four-page onboarding pager and lays fixed overlays over it with SparkleMotion: a next
 * button on pages 0 to 1, page-indicator dots on pages 0 to 3, and one login button on page 0 and
 * another on page 3. Each overlay is a Decor held in place by a TranslationAnimation whose start
 * and end points are the same. Positions come from the display size, the button dimensions and the
 * status bar height. Click and page-change listeners receive this activity and call back into its
 * public methods, and finishWithSkip returns the outcome to the caller.
 */
package com.fenlalio.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ifttt.sparklemotion.SparkleViewPagerLayout;
import com.fenlalio.android.R;
import com.fenlalio.android.views.IntroVideoView;

import com.ifttt.sparklemotion.Decor;
import com.ifttt.sparklemotion.Page;
import com.ifttt.sparklemotion.SparkleMotion;
import com.ifttt.sparklemotion.animations.AlphaAnimation;
import com.ifttt.sparklemotion.animations.TranslationAnimation;
import app.listeners.BaseActivity;
import lib.app.core.activities.WelcomeIntroLoginClickListener;
import lib.app.core.activities.WelcomeIntroNextClickListener;
import lib.app.core.activities.WelcomeIntroPageChangeListener;
import lib.app.core.activities.WelcomeIntroVideoSeekRunnable;
import lib.app.core.adapters.BaseIntroPagerAdapter;
import lib.app.core.util.DeviceInfo;

/**
 * The activity for onboarding a user. The result of this activity indicates whether the user
 * requested to skip business creation.
 */
public class WelcomeIntroActivity extends BaseActivity {

    /**
     * Extra key under which finishWithSkip stores its boolean; the caller must read the result
     * with this same string.
     */
    private final static String WELCOME_INTRO_SKIP_BUSINESS_CREATION = "welcomeIntroSkipBusinessCreation";

    public SparkleViewPagerLayout viewPagerLayout;

    /**
     * Nothing in this class assigns this field, and ensureVideoPlaying does nothing while it is
     * null.
     */
    public IntroVideoView introVideoView;
    /**
     * Login buttons returned by createLoginButton for page 0 and page 3, kept as fields once
     * onCreate has run.
     */
    public Button firstLoginButton;
    public Button lastLoginButton;

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so Back neither closes the
        // intro nor delivers a result.
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome_intro);

        this.viewPagerLayout = (SparkleViewPagerLayout) findViewById(R.id.view_pager_layout);
        // SparkleMotion is attached to the pager layout so decors drawn over it can be animated
        // per page.
        final SparkleMotion motion = SparkleMotion.with(viewPagerLayout);

        // Inflated with attachToRoot false because the Decor registered below adds the view to the
        // layout, not the inflater.
        final View nextButtonView = LayoutInflater.from(viewPagerLayout.getContext()).inflate(R.layout.welcome_intro_next_button, viewPagerLayout, false);

        Button myNextButton = (Button) nextButtonView.findViewById(R.id.myNextButton);

        int myButtonWidth = getResources().getDimensionPixelSize(R.dimen.welcome_intro_small_button_width);
        int myButtonHight = getResources().getDimensionPixelSize(R.dimen.welcome_intro_button_height);
        int myButtonPadding = getResources().getDimensionPixelSize(R.dimen.welcome_login_internal_padding);

        myNextButton.setOnClickListener(new WelcomeIntroNextClickListener(this));

        // Decor shown across pages 0 and 1; slideOut lets it scroll away with the page once that
        // range ends.
        final Page nextButtonPage = Page.pageRange(0, 1);
        final Decor.Builder nextButtonBuilder = new Decor.Builder(nextButtonView);
        nextButtonBuilder.setPage(nextButtonPage);
        nextButtonBuilder.slideOut();
        final Decor nextButtonItem = nextButtonBuilder.build();

        {
            // place the button at the bottom right of the screen
            DisplayMetrics myDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(myDisplayMetrics);

            // Bottom-right anchor: on a 1080x1920 display with a 240x120 button, 32px padding and
            // a 63px status bar, endx = 1080 - 240 - 32 = 808 and endy = 1920 - 120 - 32 - 63 =
            // 1705.
            int endx = myDisplayMetrics.widthPixels - myButtonWidth - myButtonPadding;
            int endy = myDisplayMetrics.heightPixels - myButtonHight - myButtonPadding - getStatusBarHeight();

            // Identical start and end points keep the decor at that offset throughout its page
            // range instead of moving it.
            motion.animate(
                    new TranslationAnimation(nextButtonPage, endx, endy, endx, endy, true));
            motion.on(nextButtonItem);
        }

        final View inflatedView = LayoutInflater.from(viewPagerLayout.getContext()).inflate(R.layout.welcome_intro_tab_dots, viewPagerLayout, false);

        ViewPager introViewPager = (ViewPager) findViewById(R.id.view_pager);
        TabLayout tabLayout = (TabLayout) inflatedView.findViewById(R.id.tab_dots);
        // Links the dots to the pager so they follow the selected page; the page count comes from
        // the adapter set further down.
        tabLayout.setupWithViewPager(introViewPager);

        final Decor.Builder itemBuilder = new Decor.Builder(inflatedView);
        itemBuilder.setPage(Page.pageRange(0, 3));
        itemBuilder.slideOut();
        final Decor item = itemBuilder.build();

        {
            DisplayMetrics myDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(myDisplayMetrics);
            // Puts the dots two thirds of the way down, raised by half the status bar height; with
            // integer division, 1920 and 63 give 1280 - 31 = 1249.
            int linePosition = myDisplayMetrics.heightPixels * 2 / 3 - getStatusBarHeight() / 2;
            motion.animate(
                    new TranslationAnimation(Page.allPages(), 0, linePosition, 0, linePosition, true));
            motion.on(item);
        }

        // Each call builds an independent button decor, one for the first page and one for the
        // last of the four.
        firstLoginButton = createLoginButton(motion, 0);
        lastLoginButton = createLoginButton(motion, 3);

        // Four pages, 0 to 3, matching the page ranges the decors above use.
        viewPagerLayout.getViewPager().setAdapter(new IntroPagerAdapter());

        getWindow().setStatusBarColor(ContextCompat.getColor(viewPagerLayout.getContext(), R.color.riplWhite));

        // The listener is given this activity so page changes can reach its public methods.
        viewPagerLayout.getViewPager().addOnPageChangeListener(new WelcomeIntroPageChangeListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the intro video on return to the activity, if it has been set and has stopped.
        ensureVideoPlaying();
    }

    /**
     * Gets the height of the android status bar.
     *
     * @return height of the android status bar
     */
    public final int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is missing, and the method then yields 0, so the positions above lose their
        // status bar inset.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public final void ensureVideoPlaying() {
        // Starts playback only when not already playing, so repeated onResume calls don't restart
        // it, then places the video's surface on top of the window.
        if (introVideoView != null && !introVideoView.isPlaying()) {
            introVideoView.start();
            introVideoView.setZOrderOnTop(true);
        }
    }

    public final void postVideoSeek(final int millis) {
        // Posts the seek to the video view's queue only when DeviceInfo reports the exact string
        // "26"; on any other value the call does nothing.
        if (DeviceInfo.getSdkVersion().equals("26")) {
            this.introVideoView.post(new WelcomeIntroVideoSeekRunnable(this, millis));
        }
    }

    /**
     * Inflates a new login button, pins it bottom-left on the single page given, adds an alpha
     * animation for that page, and returns the Button.
     */
    public final Button createLoginButton(SparkleMotion motion, final int pageIndex) {
        final View signinButtonView = LayoutInflater.from(viewPagerLayout.getContext()).inflate(R.layout.welcome_intro_login_button, viewPagerLayout, false);

        Button myLoginButton = (Button) signinButtonView.findViewById(R.id.myLoginButton);

        int myButtonHight = getResources().getDimensionPixelSize(R.dimen.welcome_intro_button_height);
        int myButtonPadding = getResources().getDimensionPixelSize(R.dimen.welcome_login_internal_padding);

        myLoginButton.setOnClickListener(new WelcomeIntroLoginClickListener(this));

        // place the button at the bottom left of the screen
        DisplayMetrics myDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(myDisplayMetrics);

        // The left inset is just the padding; y uses the same bottom inset formula as the next
        // button, so both sit on one line.
        int endx = myButtonPadding;
        int endy = myDisplayMetrics.heightPixels - myButtonHight - myButtonPadding - getStatusBarHeight();

        final TranslationAnimation loginMove = new TranslationAnimation(
                Page.singlePage(pageIndex),
                endx, endy, endx, endy,
                true);


        final Decor.Builder signinButtonBuilder = new Decor.Builder(signinButtonView);
        signinButtonBuilder.setPage(Page.singlePage(pageIndex));
        signinButtonBuilder.slideOut();
        final Decor signinButtonItem = signinButtonBuilder.build();

        // fade in button
        final AlphaAnimation loginTextFadeIn = new AlphaAnimation(Page.singlePage(pageIndex), 1f, 0f);

        // Each animate call is followed by on(signinButtonItem), which binds that animation to
        // this decor; the move and the alpha change both apply only on pageIndex.
        motion.animate(loginMove);
        motion.on(signinButtonItem);

        motion.animate(loginTextFadeIn);
        motion.on(signinButtonItem);
        return myLoginButton;
    }

    public final void finishWithSkip(boolean skipBusinessCreate) {
        // Returns RESULT_OK with the skip flag in the extras, then closes the activity.
        Intent result = new Intent();
        result.putExtra(WELCOME_INTRO_SKIP_BUSINESS_CREATION, skipBusinessCreate);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Intent that opens this activity; start it for a result to receive the skip flag.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, WelcomeIntroActivity.class);
    }

    /**
     * Fixes the page count at four; everything else comes from BaseIntroPagerAdapter.
     */
    public class IntroPagerAdapter extends BaseIntroPagerAdapter {

        @Override
        public int getCount() {
            return 4;
        }
    }
}
