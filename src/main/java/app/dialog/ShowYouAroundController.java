/*
 * Runs a paged walkthrough overlay on top of an activity: showTour builds a ShowCaseView for the
 * current page, tourBinder fills in that overlay's text, buttons, tab dots and position when it
 * attaches, and dismissCallback decides on dismissal whether to show another page or end the tour.
 * The page and autoAdvance fields are the shared state: the next button and tab dots set
 * autoAdvance to false and change page before dismissing, which makes dismissCallback call
 * showTour again, while the decline button leaves autoAdvance true so the dismissal ends the tour.
 * activity must be set before showTour is called.
 */
package app.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.fenlalio.android.R;
import com.fenlalio.android.controls.OpenSansTextView;

import app.config.ShowCaseAnimations;
import app.config.ShowCaseConfig;
import app.config.ViewTarget;
import app.posts.EventTracker;
import app.ripl.helpers.AppHelpers;
import app.listener.DismissListener;
import listeners2.ViewAttachListener;
import app.showcase.ShowCaseShape;
import app.showcase.ShowCaseView;
import app.state.AppState;
import app.touch.ActivityTouchListener;

/**
 * Manages showing the overlay intended to highlight parts of the app
 * that a new user should know.
 */
public final class ShowYouAroundController
    {
    // The currently active page index.
    public int page;

    // When set, dismissing the overlay ends the tour instead of showing the current page again.
    public boolean autoAdvance = true;

    public final static int zeroIndex = 0;

    /**
     * The overlay most recently built by showTour; the click and tab handlers dismiss it, and the
     * margin calculation receives it.
     */
    public ShowCaseView showCase;
    /**
     * Host activity for target lookups, animations, touch handling and the root-view search in
     * onDismiss; it must be non-null before showTour runs.
     */
    public Activity activity;

    // When the next button is pressed we increment the page and re-display.
    public View.OnClickListener nextClickListener = (event) ->
        {
        // Cleared before dismiss() so that dismissCallback, which reads it, re-shows the tour at
        // the incremented page instead of ending it.
        autoAdvance = false;
        final String pageName = this.pageNames.getIntroScreenName(page);
        // The Create page's button carries the done label, so only that tap is logged as finishing
        // the tour.
        if (pageName != null && "Create".equals(pageName))
            {
            AppState.instance.getPostModel().logEventToAllSdks("showYouAroundP4DoneTapped");
            }
        ++page;
        showCase.dismiss();
        };

    // When the decline button (on the intro screen) is pressed, we don't increment the
    // page, just dismiss the view.
    public View.OnClickListener declineClickListener = (event) ->
        {
        // Leaving autoAdvance true makes dismissCallback end the tour and log it; the decline
        // button is wired only on the Intro page, which dismissCallback logs with the source not
        // now.
        autoAdvance = true;
        page = page;
        showCase.dismiss();
        };

    // Provides human-readable names for each of the showcase pages.
    public final AppHelpers pageNames = new AppHelpers();

    // Map a showcase view to its content.
    public final ViewAttachListener tourBinder = new ViewAttachListener()
        {
        // Every lookup below goes through getIntroScreenName(page), so the text, button labels,
        // margins and tab selection all follow the page value at the moment the overlay attaches.
        @Override
        public void onViewAttached(final View attached)
            {
            // Set the title text.
            final TextView titleView = (TextView) attached.findViewById(R.id.title_text_view);
            final String titlePage = pageNames.getIntroScreenName(page);
            String label = "";
            String title;
            // A null page name, or one not in the switch, leaves the title empty; the message
            // below follows the same rule.
            if (titlePage != null)
                {
                switch (titlePage)
                    {
                    case "Search":
                        title = AppState.instance.appContext.getString(R.string.show_you_around_search_title);
                        break;
                    case "Collections":
                        title = AppState.instance.appContext.getString(R.string.show_you_around_collections_title);
                        break;
                    case "Calendar":
                        title = AppState.instance.appContext.getString(R.string.show_you_around_social_calendar_title);
                        break;
                    case "Intro":
                        title = AppState.instance.appContext.getString(R.string.show_you_around_intro_title);
                        break;
                    case "Create":
                        title = AppState.instance.appContext.getString(R.string.show_you_around_create_title);
                        break;
                    default:
                        title = "";
                        break;
                    }
                }
            else
                {
                title = "";
                }
            titleView.setText(title);

            // Set the message text.
            final OpenSansTextView tv = attached.findViewById(R.id.message_text_view);
            final String messagePage = pageNames.getIntroScreenName(page);
            String message;
            if (messagePage != null)
                {
                switch (messagePage)
                    {
                    case "Search":
                        message = AppState.instance.appContext.getString(R.string.show_you_around_search_message);
                        break;
                    case "Collections":
                        message = AppState.instance.appContext.getString(R.string.show_you_around_collections_message);
                        break;
                    case "Calendar":
                        message = AppState.instance.appContext.getString(R.string.show_you_around_social_calendar_message);
                        break;
                    case "Intro":
                        message = AppState.instance.appContext.getString(R.string.show_you_around_intro_message);
                        break;
                    case "Create":
                        message = AppState.instance.appContext.getString(R.string.show_you_around_create_message);
                        break;
                    default:
                        message = "";
                        break;
                    }
                }
            else
                {
                message = "";
                }
            tv.setText(message);

            // Set the specific next button text for this page.
            Button button = attached.findViewById(R.id.confirmation_button);
            final String labelPage = pageNames.getIntroScreenName(page);
            // Search, Collections and Calendar get the next label, Intro the go label and Create
            // the done label; any other page keeps the empty label, yet the button is still wired
            // to advance.
            if (labelPage != null)
                {
                switch (labelPage)
                    {
                    case "Search":
                    case "Collections":
                    case "Calendar":
                        label = AppState.instance.appContext.getString(R.string.button_next);
                        break;
                    case "Intro":
                        label = AppState.instance.appContext.getString(R.string.dialog_go);
                        break;
                    case "Create":
                        label = AppState.instance.appContext.getString(R.string.done);
                        break;
                    default:
                        break;
                    }
                }
            button.setText(label);
            button.setOnClickListener(nextClickListener);

            // For the intro page, we need to add the "not now" option.
            final String declineLabel;
            // The decline button is looked up only on the Intro page, which uses the splash layout
            // that showTour chooses for it.
            if ("Intro".equals(pageNames.getIntroScreenName(page)))
                {
                declineLabel = AppState.instance.appContext.getString(R.string.not_now);
                }
            else
                {
                declineLabel = null;
                }
            if (declineLabel != null)
                {
                Button declineButton = attached.findViewById(R.id.decline_button);
                declineButton.setText(declineLabel);
                declineButton.setOnClickListener(declineClickListener);
                }

            // Position the content once the view has been laid out.
            new Handler(Looper.getMainLooper()).post(new Runnable()
                {
                @Override
                public void run()
                    {
                    // Attach a touch listener to the main view wrapper.
                    final ViewGroup viewWrapper = attached.findViewById(R.id.view_wrapper);
                    // The wrapper gets a touch listener bound to the activity; the empty anonymous
                    // subclass adds no behaviour of its own.
                    viewWrapper.setOnTouchListener(new ActivityTouchListener(activity) {});

                    // Override the top margin of the content for the current page.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                        (viewWrapper.getLayoutParams()
                    );
                    // The height is read inside the posted runnable, after the overlay has had a
                    // chance to lay out; when showTour runs on the main thread it has also stored
                    // this overlay in showCase by now, which computeTopMargin receives.
                    final int viewHeight = viewWrapper.getHeight();
                    final String marginPage = pageNames.getIntroScreenName(page);
                    int marginTop;
                    // Each page passes a different dp offset, converted to pixels, to
                    // computeTopMargin, e.g. Search uses 30 dp and Calendar 10 dp; Intro and
                    // unknown pages get a top margin of 0.
                    if (marginPage != null)
                        {
                        switch (marginPage)
                            {
                            case "Search":
                                marginTop = AppHelpers.computeTopMargin(viewHeight, (int) AppHelpers.dpToPx(30.0F), showCase);
                                break;
                            case "Collections":
                                marginTop = AppHelpers.computeTopMargin(viewHeight, (int) AppHelpers.dpToPx(15.0F), showCase);
                                break;
                            case "Calendar":
                                marginTop = AppHelpers.computeTopMargin(viewHeight, (int) AppHelpers.dpToPx(10.0F), showCase);
                                break;
                            case "Create":
                                marginTop = AppHelpers.computeTopMargin(viewHeight, (int) AppHelpers.dpToPx(40.0F), showCase);
                                break;
                            default:
                                marginTop = 0;
                                break;
                            }
                        }
                    else
                        {
                        marginTop = 0;
                        }
                    final int marginEnd = params.getMarginEnd();
                    final int marginStart = params.getMarginStart();
                    // The existing start and end margins are kept while the bottom margin is
                    // forced to 0; changing the params in place does not trigger layout, hence the
                    // requestLayout at the end.
                    params.setMargins(marginStart, marginTop, marginEnd, 0);

                    // Locate the tab object
                    final TabLayout tabs = attached.findViewById(R.id.show_you_around_tab_dots);

                    // Connect the tab object to its screen-manipulating listener.
                    if (tabs != null)
                        {
                        // The current page's dot is selected before the listener is added, so this
                        // programmatic selection does not fire onTabSelected and dismiss the
                        // overlay it belongs to.
                        TabLayout.Tab selected = tabs.getTabAt(page);
                        if (selected != null)
                            {
                            selected.select();
                            }
                        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
                            {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab)
                                {
                                // Tapping a dot jumps straight to that page: autoAdvance is
                                // cleared and page set to the tab index before dismissal, so
                                // dismissCallback re-shows the tour there as long as the index is
                                // from 0 to 4.
                                autoAdvance = false;
                                page = tab.getPosition();
                                showCase.dismiss();
                                }

                            @Override
                            public void onTabUnselected(TabLayout.Tab tab)
                                {
                                }

                            @Override
                            public void onTabReselected(TabLayout.Tab tab)
                                {
                                }
                            });
                        }

                    // Re-layout with the new margins.
                    attached.requestLayout();
                    }});

            // Reset at the end of each attach so that a dismissal not preceded by Next or a tab
            // dot ends the tour; those handlers clear it again right before they dismiss.
            autoAdvance = true;
            final String shownPage = pageNames.getIntroScreenName(page);
            // Intro logs showYouAroundDisplayed; other named pages insert their name, e.g.
            // Calendar logs showYouAroundCalendarDisplayed. A null name logs nothing.
            if (shownPage != null)
                {
                if ("Intro".equals(shownPage))
                    {
                    AppState.instance.getPostModel().logEventToAllSdks("showYouAroundDisplayed");
                    }
                else
                    {
                    AppState.instance.getPostModel().logEventToAllSdks(String.format("showYouAround%sDisplayed", shownPage));
                    }
                }

            // On the collections page, fling the collections row to show that it scrolls.
            if ("Collections".equals(pageNames.getIntroScreenName(page)))
                {
                // The recycler view is looked up in the activity's own layout, not in the overlay;
                // if it is absent the scrolling demonstration is skipped.
                RecyclerView rv = activity.findViewById(R.id.collection_row_recycler_view);

                if (rv != null)
                    {
                    // Fling forward, then back.
                    new Handler().postDelayed(new FlingForwardRunnable(rv), 750);
                    // Both delays count from this attach: the forward fling starts at 750 ms and
                    // the backward one at 2500 ms, leaving 1750 ms for the first fling before it
                    // is reversed.
                    new Handler().postDelayed(new FlingBackRunnable(rv), 2500);
                    }
                }
            }
        };

    public DismissListener dismissCallback = new DismissListener()
        {
        @Override
        public void onBeforeDismiss()
            {
            }

        @Override
        public void onDismiss()
            {
            // The page < 5 bound is what ends the tour after the last Next: e.g. Next on page 4
            // sets page to 5, so this branch is skipped and the dismissal is logged instead. A
            // page below 0 or of 5 and above is never re-shown.
            if (!autoAdvance && page >= 0 && page < 5)
                {
                showTour();
                return;
                }

            // Maps the page name at dismissal to the logged source value; after the last Next the
            // page is already past the final one, so that page's name decides the value, and a
            // null or unmatched name gives an empty source.
            final String pageName = pageNames.getIntroScreenName(page);
            String source;
            if (pageName != null)
                {
                switch (pageName)
                    {
                    case "Search":
                        source = "p4";
                        break;
                    case "Collections":
                        source = "p3";
                        break;
                    case "Calendar":
                        source = "p2";
                        break;
                    case "Intro":
                        source = "not now";
                        break;
                    case "Create":
                        source = "p5";
                        break;
                    default:
                        source = "";
                        break;
                    }
                }
            else
                {
                source = "";
                }
            EventTracker.trackEvent(AppState.instance.getPostModel(),
                "source",
                source,
                "showYouAroundDismissed");

            // Dismiss the overlay that is currently attached to the activity, if any.
            final ShowCaseView current = (ShowCaseView) AppHelpers.getRootView(activity).findViewWithTag("ShowCaseViewTag");
            // The overlay is found by the ShowCaseViewTag tag on the activity's root view rather
            // than through showCase; with no such view attached nothing is dismissed.
            if (current != null)
                {
                current.dismiss();
                }
            }
        };

    /**
     * Show the tour at the current page.
     */
    public void showTour()
        {
        // Find the view that needs to be highlighted with ShowCase.
        View view = null;

        // Intro and any unlisted page get no target view, so the overlay is shown without a focus
        // area; a listed target missing from the activity's layout has the same effect.
        final String targetName = pageNames.getIntroScreenName(page);
        if (targetName != null)
            {
            switch (targetName)
                {
                case "Search" :
                view = activity.findViewById(R.id.content_search_magnifying_glass);
                break;
                case "Collections":
                view = activity.findViewById(R.id.collection_row);
                break;
                case "Calendar":
                view = activity.findViewById(R.id.social_calendar);
                break;
                case "Create":
                view = activity.findViewById(R.id.gradient_plus_button_layout);
                break;
                }
            }

        // Choose which layout to use.
        final String layoutName = pageNames.getIntroScreenName(page);
        // Intro uses the splash layout, which holds the decline button that tourBinder wires;
        // every other page uses the standard layout.
        final boolean splash = "Intro".equals(layoutName);
        final int layout = (splash) ? R.layout.show_you_around_intro_view : R.layout.show_you_around_view;

        // Collections and calendar use a rounded rectangle, the other pages a circle.
        final String shapeName = pageNames.getIntroScreenName(page);
        final boolean rectShape = "Collections".equals(shapeName) ||
                                  "Calendar".equals(shapeName);
        final ShowCaseShape shape = (rectShape) ?
            ShowCaseShape.ROUNDED_RECTANGLE :
            ShowCaseShape.CIRCLE;

        // Tell ShowCase to construct the overlay.
        ShowCaseConfig showcaseConfig = new ShowCaseConfig(0);
        ShowCaseAnimations showcaseAnimations = new ShowCaseAnimations(0);
        showcaseAnimations.enterAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
        showcaseAnimations.exitAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out);
        showcaseConfig.shape = shape;
        // The same dismissCallback and tourBinder are passed on every showTour, so each page's
        // overlay reports back to this controller's page and autoAdvance.
        showcaseConfig.dismissListener = dismissCallback;
        showcaseConfig.cancelable = false;
        showcaseConfig.layout = layout;
        showcaseConfig.attachListener = tourBinder;

        // Focus on the target view, if any.
        if (view != null)
            {
            showcaseConfig.target = new ViewTarget(view);
            }

        // showCase is assigned only after show(), so while show() runs showCase still refers to
        // the previous page's overlay.
        ShowCaseView scv = new ShowCaseView(activity, showcaseConfig, showcaseAnimations);
        scv.show();

        showCase = scv;
        }
    }
